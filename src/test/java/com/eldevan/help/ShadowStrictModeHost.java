package com.eldevan.help;

import android.os.StrictMode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for StrictMode's VM policy: this JVM runs one app after another, and a database
 * that an earlier test's app left open (as a process keeps its providers' databases) is finalized
 * later, under the death policy that WeatherManager.getRemoteWeater sets, which would end the whole
 * run. No process of a device sees that, so here the VM policy is not installed. Named in
 * robolectric.properties.
 */
@Implements(StrictMode.class)
public class ShadowStrictModeHost {
	@Implementation
	protected static void setVmPolicy(StrictMode.VmPolicy policy) {
	}
}
