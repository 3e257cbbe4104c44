package com.jalbenex.payment.util;

import android.content.Context;

// The library's resources (mol_*) are the app's own, found by name
public final class ResourceHelper
{
	private static int get(Context context, String name, String type)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStyleId(Context context, String name)
	{
		return get(context, name, "style");
	}

	public static int getLayoutId(Context context, String name)
	{
		return get(context, name, "layout");
	}

	public static int getLayout(Context context, String name)
	{
		return get(context, name, "layout");
	}

	public static int getId(Context context, String name)
	{
		return get(context, name, "id");
	}

	public static int getDrawableId(Context context, String name)
	{
		return get(context, name, "drawable");
	}

	public static int getDimen(Context context, String name)
	{
		return get(context, name, "dimen");
	}
}
