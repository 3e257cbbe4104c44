// Stand-in for the Facebook SDK 3.x Request: one Graph API call, answered from the test account's own small graph
// (its profile, its friends who use the app, the app requests it has received); photos and posts are recorded.
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request
{
	static final String[] ME = { "100001", "Soulking Tester" };
	static final String[][] FRIENDS = { { "100002", "Mina Park" }, { "100003", "Joon Lee" } };
	static final List<String[]> appRequests = new ArrayList<String[]>(Arrays.asList(new String[] { "5001_100001", "100002", "Mina Park" }, new String[] { "5002_100001", "100003", "Joon Lee" },
			new String[] { "5003_100001", "100004", "Hana Choi" }));
	static final List<String> posted = new ArrayList<String>();
	final Session session;
	final String graphPath;
	final Bundle parameters;
	final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback)
	{
		this.session = session;
		this.graphPath = graphPath.replaceFirst("^/", "");
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public interface Callback
	{
		void onCompleted(Response response);
	}

	static Response error(int code, String message)
	{
		return new Response(null, new FacebookRequestError(code, message));
	}

	static JSONObject user(String id, String name) throws JSONException
	{
		return new JSONObject().put("id", id).put("name", name);
	}

	Response execute()
	{
		if (session == null || !session.isOpened())
			return error(2500, "An active access token must be used to query information about the current user.");
		try
		{
			String call = httpMethod + " " + graphPath;
			JSONObject answer = new JSONObject();
			JSONArray data = new JSONArray();
			if (call.equals("GET me"))
				answer = user(ME[0], ME[1]).put("email", "tester@soulking.test");
			else if (call.equals("GET me/ids_for_business"))
				answer.put("data", data.put(new JSONObject().put("id", ME[0]).put("app", new JSONObject().put("id", session.getApplicationId()).put("name", "Soulking"))));
			else if (call.equals("GET me/friends"))
			{
				for (String[] friend : FRIENDS)
					data.put(user(friend[0], friend[1]));
				answer.put("data", data);
			}
			else if (call.equals("GET me/apprequests"))
			{
				for (String[] request : appRequests)
					data.put(new JSONObject().put("id", request[0]).put("from", user(request[1], request[2])));
				answer.put("data", data);
			}
			else if (httpMethod == HttpMethod.DELETE)
			{
				for (String[] request : appRequests)
					if (request[0].equals(graphPath) && appRequests.remove(request))
						return new Response(new GraphObject(answer.put("success", true)), null);
				return error(100, "(#100) Invalid request id " + graphPath);
			}
			else if (call.equals("POST me/photos") || call.equals("POST me/feed"))
			{
				if (call.endsWith("photos") ? parameters.getParcelable("picture") == null : !parameters.containsKey("message") && !parameters.containsKey("link"))
					return error(324, "(#324) Requires upload file or message");
				String id = ME[0] + "_" + (posted.size() + 1), post = graphPath + " " + id;
				for (String key : parameters.keySet())
					post += " " + key + "=" + parameters.get(key);
				posted.add(post);
				System.out.println("Facebook " + post);
				answer.put("id", id);
			}
			else
				return error(2500, "Unknown path components: /" + graphPath);
			return new Response(new GraphObject(answer), null);
		}
		catch (JSONException e)
		{
			return error(1, e.toString());
		}
	}
}
