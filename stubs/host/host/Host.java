// The Unity host: stands in for the Unity engine that starts the game and whose C# scripts call the Java bridges.
// Runs HostRun inside Robolectric (the Android host); each input line is one call the game makes (see HostRun).
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Host
{
	public static void main(String[] args)
	{
		// HostRun runs in Robolectric's own class loader: the input file reaches it as a property
		if (args.length > 0)
			System.setProperty("host.input", args[0]);
		Result result = new JUnitCore().run(HostRun.class);
		for (Failure failure : result.getFailures())
			System.out.println("host failed: " + failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
