// Stand-in for Google Play services' Plus Person: a Google+ profile (gender 0 male, 1 female, 2 other).
package com.google.android.gms.plus.model.people;

public class Person
{
	final String id, displayName;
	final Image image;
	final int gender;

	public Person(String id, String displayName, int gender)
	{
		this.id = id;
		this.displayName = displayName;
		this.gender = gender;
		image = new Image("https://lh3.googleusercontent.com/-" + id + "/photo.jpg?sz=50");
	}

	public String getId()
	{
		return id;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public Image getImage()
	{
		return image;
	}

	public int getGender()
	{
		return gender;
	}

	public static class Image
	{
		final String url;

		Image(String url)
		{
			this.url = url;
		}

		public String getUrl()
		{
			return url;
		}
	}
}
