// Stand-in for the Facebook SDK 3.x Response: the answer of one Graph API call.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response
{
	final GraphObject graphObject;
	final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error)
	{
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject()
	{
		return graphObject;
	}

	public FacebookRequestError getError()
	{
		return error;
	}

	@Override
	public String toString()
	{
		return "{Response: graphObject: " + graphObject + ", error: " + error + "}";
	}
}
