// Stand-in for the Facebook SDK 3.x GraphObject: the JSON a Graph API call answered.
package com.facebook.model;

import org.json.JSONObject;

public class GraphObject
{
	final JSONObject json;

	public GraphObject(JSONObject json)
	{
		this.json = json;
	}

	public JSONObject getInnerJSONObject()
	{
		return json;
	}

	@Override
	public String toString()
	{
		return "GraphObject" + json;
	}
}
