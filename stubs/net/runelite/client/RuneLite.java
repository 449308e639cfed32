// Stand-in for RuneLite's main class: only its static injector, which the host sets and the
// settings dialog reads.
package net.runelite.client;

import com.google.inject.Injector;

public final class RuneLite {
	private static volatile Injector injector;

	private RuneLite() {
	}

	public static Injector getInjector() {
		return injector;
	}

	public static void setInjector(Injector injector) {
		RuneLite.injector = injector;
	}
}
