// Stand-in for RuneLiteProperties: the service URLs that the host binds as @Named constants.
// Nothing is fetched from them; they point at localhost.
package net.runelite.client;

import java.util.Properties;

public final class RuneLiteProperties {
	private RuneLiteProperties() {
	}

	// Private, as in RuneLite; the host reads it by reflection. A new copy per call.
	private static Properties getProperties() {
		Properties properties = new Properties();
		properties.setProperty("runelite.api.base", "http://localhost/runelite/api/");
		properties.setProperty("runelite.session", "http://localhost/runelite/session/");
		properties.setProperty("runelite.static.base", "http://localhost/runelite/static/");
		properties.setProperty("runelite.ws", "http://localhost/runelite/ws/");
		properties.setProperty("runelite.pluginhub.url", "http://localhost/runelite/pluginhub/");
		return properties;
	}
}
