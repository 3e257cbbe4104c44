// Stand-in for the NMSecurity app-protection SDK (nmss.app.NmssSa): prints what the game hands it.
package nmss.app;

import android.app.Activity;

public class NmssSa
{
	static final NmssSa instance = new NmssSa();

	public static NmssSa getInstObj()
	{
		return instance;
	}

	public void init(Activity activity, Object option)
	{
		System.out.println("NmssSa init " + activity.getClass().getName());
	}

	public void run(String accountCode)
	{
		System.out.println("NmssSa run " + accountCode);
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}
}
