package com.dordenex.o2o;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The one runner of every Robolectric test: Apache HttpClient 4.5 stays outside the sandbox,
 * so the app's requests use it instead of the old classes inside android-all, and so does the
 * stand-in server, which is started once for the whole run. Both sides share android-all's org.json,
 * so a test reads and changes the server's records directly.
 */
public class O2OTestRunner extends RobolectricTestRunner {

	public O2OTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("stubserver.")
				.doNotAcquirePackage("org.json.").build();
	}
}
