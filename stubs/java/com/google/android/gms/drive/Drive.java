// Stand-in for Google Play services' Drive: the Drive API and its app-folder scope.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public class Drive
{
	public static final Api API = new Api("Drive.API");
	public static final Scope SCOPE_APPFOLDER = new Scope("https://www.googleapis.com/auth/drive.appfolder");
}
