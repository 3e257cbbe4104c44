// Robolectric's runner for the host and the tests that reach HTTPS servers through Apache httpclient: android-all
// carries a few org.apache.http classes (SSLSocketFactory) that would shadow httpclient 4.5's and break its HTTPS;
// org.apache.http comes from the class path instead, as the app's httpclient library does on a device.
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner
{
	public HostRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http").build();
	}
}
