// Stand-in for Google Play services' Plus People API: the test account's Google+ profile and the people in its circles.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Arrays;
import java.util.List;

public class People
{
	static final Person ME = new Person("200001", "Soulking Tester", 0);
	static final List<Person> CIRCLES = Arrays.asList(new Person("200002", "Mina Park", 1), new Person("200003", "Joon Lee", 0), new Person("200004", "Alex Kim", 2));

	public Person getCurrentPerson(GoogleApiClient client)
	{
		return client.hasConnectedApi(Plus.API) ? ME : null;
	}

	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, int orderBy, String pageToken)
	{
		boolean connected = client.hasConnectedApi(Plus.API);
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(connected ? CommonStatusCodes.SUCCESS : CommonStatusCodes.SIGN_IN_REQUIRED), connected ? CIRCLES : Arrays.<Person>asList()));
	}

	public static class LoadPeopleResult
	{
		final Status status;
		final List<Person> people;

		LoadPeopleResult(Status status, List<Person> people)
		{
			this.status = status;
			this.people = people;
		}

		public Status getStatus()
		{
			return status;
		}

		public PersonBuffer getPersonBuffer()
		{
			return new PersonBuffer(people);
		}
	}
}
