// Stand-in for the NMSecurity app-protection SDK (nmss.app.NmssSa): records and prints what the game hands it.
package nmss.app;

import android.app.Activity;

public class NmssSa
{
	static final NmssSa instance = new NmssSa();

	public Activity activity;
	public String accountCode;
	public boolean paused;

	public static NmssSa getInstObj()
	{
		return instance;
	}

	public void init(Activity activity, Object option)
	{
		this.activity = activity;
		System.out.println("NmssSa init " + activity.getClass().getName());
	}

	public void run(String accountCode)
	{
		this.accountCode = accountCode;
		System.out.println("NmssSa run " + accountCode);
	}

	public void onPause()
	{
		paused = true;
	}

	public void onResume()
	{
		paused = false;
	}
}
