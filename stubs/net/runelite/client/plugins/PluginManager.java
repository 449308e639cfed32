// Stand-in for RuneLite's PluginManager: holds the added plug-ins, writes their config defaults,
// stores their enabled flag and starts them.
package net.runelite.client.plugins;

import com.google.inject.Provides;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;

@Singleton
public class PluginManager {
	private final ConfigManager configManager;
	private final EventBus eventBus;
	private final List<Plugin> plugins = new CopyOnWriteArrayList<>();

	@Inject
	public PluginManager(ConfigManager configManager, EventBus eventBus) {
		this.configManager = configManager;
		this.eventBus = eventBus;
	}

	public void add(Plugin plugin) {
		if (!plugins.contains(plugin))
			plugins.add(plugin);
	}

	/** For each config interface a plug-in @Provides, stores the defaults of unset items. */
	public void loadDefaultPluginConfiguration(Collection<Plugin> plugins) {
		for (Plugin plugin : plugins) {
			for (Class<?> type = plugin.getClass(); type != Plugin.class; type = type.getSuperclass()) {
				for (Method method : type.getDeclaredMethods()) {
					if (method.isAnnotationPresent(Provides.class)
						&& Config.class.isAssignableFrom(method.getReturnType()))
						configManager.setDefaultConfiguration(method.getReturnType().asSubclass(Config.class));
				}
			}
		}
	}

	public void setPluginEnabled(Plugin plugin, boolean enabled) {
		configManager.setConfiguration("runelite",
			plugin.getClass().getSimpleName().toLowerCase(Locale.ROOT), enabled);
	}

	/** Starts an added plug-in, then registers it for events. */
	public void startPlugin(Plugin plugin) throws Exception {
		if (!plugins.contains(plugin))
			throw new IllegalArgumentException("Plugin was not added: " + plugin.getClass().getName());
		plugin.startUp();
		eventBus.register(plugin);
	}
}
