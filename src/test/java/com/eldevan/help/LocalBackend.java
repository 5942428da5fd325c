/*
 * Reflectively starts one shared local server and returns its listening description, turning any
 * failure into an IllegalStateException.
 */
package com.eldevan.help;

/**
 * Starts the stand-in of the app's servers (stubs/server, com.eldevan.stubserver.StubServer) once
 * per JVM. It is loaded through the system class loader, so every Robolectric sandbox and the start
 * class share one server on 127.0.0.1:80 and :443; only JDK types cross between them.
 */
public final class LocalBackend {
	private LocalBackend() {
	}

	/** Returns a line that says where the server listens; throws if it could not start. */
	public static String ensureStarted() {
		try {
			Class<?> c = Class.forName("com.eldevan.stubserver.StubServer", true, ClassLoader.getSystemClassLoader());
			// A static no-argument method, so the receiver is null; a non-String result throws
			// ClassCastException, which the catch also wraps.
			return (String) c.getMethod("ensureStarted").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}
}
