// Stand-in for RuneLite's Plugin: a Guice module (so Guice installs a plugin's @Provides methods)
// with the injector the host puts in its private field.
package net.runelite.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Injector;
import com.google.inject.Module;

public abstract class Plugin implements Module {
	private Injector injector;

	@Override
	public void configure(Binder binder) {
	}

	protected Injector getInjector() {
		return injector;
	}

	protected void startUp() throws Exception {
	}

	protected void shutDown() throws Exception {
	}
}
