package com.dordenex.o2o;

import com.dordenex.o2o.application.ThinkO2O;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric ends every test with Application.onTerminate, which Android itself never calls on a
 * device; ThinkO2O's ends the process there, which would end the whole test run.
 */
@Implements(ThinkO2O.class)
public class ShadowThinkO2O extends ShadowApplication {

	@Implementation
	protected void onTerminate() {
	}
}
