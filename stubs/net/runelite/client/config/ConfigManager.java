// Stand-in for RuneLite's ConfigManager: config stored as "group.key" properties in
// settings.properties under the folder of system property runelite.userhome, and config
// interfaces answered by proxies (stored value, else the interface's default).
package net.runelite.client.config;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.inject.Singleton;

@Singleton
public class ConfigManager {
	private final Properties properties = new Properties();

	/**
	 * Each change writes the whole file at once, unlike RuneLite's ConfigManager, which collects
	 * changes and saves them later.
	 */
	private static Path file() {
		String home = System.getProperty("runelite.userhome",
			Paths.get(System.getProperty("user.home"), ".runelite").toString());
		return Paths.get(home, "settings.properties");
	}

	/** Replaces the values in memory with the stored file; a missing file leaves none. */
	public synchronized void load() {
		properties.clear();
		Path file = file();
		if (!Files.exists(file))
			return;
		try (Reader in = Files.newBufferedReader(file)) {
			properties.load(in);
		} catch (IOException error) {
			throw new UncheckedIOException("Cannot read " + file, error);
		}
	}

	private void save() {
		Path file = file();
		try {
			Files.createDirectories(file.getParent());
			try (Writer out = Files.newBufferedWriter(file)) {
				properties.store(out, "VelviTro HD settings");
			}
		} catch (IOException error) {
			throw new UncheckedIOException("Cannot save " + file, error);
		}
	}

	public String getConfiguration(String group, String key) {
		return properties.getProperty(group + "." + key);
	}

	/** Stores the value (null removes it) and saves the file. */
	public synchronized void setConfiguration(String group, String key, Object value) {
		if (value == null)
			properties.remove(group + "." + key);
		else
			properties.setProperty(group + "." + key, text(value));
		save();
	}

	/** Stores each item default of the config interface whose key is still unset, then saves. */
	public synchronized void setDefaultConfiguration(Class<? extends Config> type) {
		Config proxy = getConfig(type);
		String group = group(type);
		for (Method method : type.getMethods()) {
			ConfigItem item = method.getAnnotation(ConfigItem.class);
			if (item == null || !method.isDefault() || method.getParameterCount() != 0
				|| getConfiguration(group, item.keyName()) != null)
				continue;
			try {
				properties.setProperty(group + "." + item.keyName(),
					text(InvocationHandler.invokeDefault(proxy, method)));
			} catch (Throwable error) {
				throw new IllegalStateException("Cannot read default of " + method, error);
			}
		}
		save();
	}

	public <T extends Config> T getConfig(Class<T> type) {
		String group = group(type);
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
			(proxy, method, args) -> answer(group, proxy, method, args)));
	}

	private static String group(Class<?> type) {
		ConfigGroup group = type.getAnnotation(ConfigGroup.class);
		if (group == null)
			throw new IllegalArgumentException(type.getName() + " has no @ConfigGroup");
		return group.value();
	}

	private Object answer(String group, Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class) {
			switch (method.getName()) {
				case "equals": return proxy == args[0];
				case "hashCode": return System.identityHashCode(proxy);
				default: return "Config " + group;
			}
		}
		ConfigItem item = method.getAnnotation(ConfigItem.class);
		if (item != null && method.getParameterCount() == 0) {
			String stored = getConfiguration(group, item.keyName());
			// A malformed stored value reads as unset.
			Object value = stored == null ? null : parse(stored, method.getReturnType());
			if (value != null)
				return value;
		}
		if (method.isDefault())
			return InvocationHandler.invokeDefault(proxy, method, args);
		if (item == null)
			throw new UnsupportedOperationException("Not a config item: " + method);
		Class<?> type = method.getReturnType();
		return type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : null;
	}

	private static String text(Object value) {
		if (value instanceof Color)
			return String.valueOf(((Color) value).getRGB());
		if (value instanceof Enum)
			return ((Enum<?>) value).name();
		return String.valueOf(value);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object parse(String text, Class<?> type) {
		try {
			if (type == String.class)
				return text;
			if (type == boolean.class)
				return text.equalsIgnoreCase("true") ? Boolean.TRUE
					: text.equalsIgnoreCase("false") ? Boolean.FALSE : null;
			if (type == int.class)
				return Integer.parseInt(text.trim());
			if (type == Color.class)
				return new Color(Integer.parseInt(text.trim()), true);
			if (type.isEnum())
				return Enum.valueOf((Class<? extends Enum>) type, text.trim());
		} catch (IllegalArgumentException malformed) {
			return null;
		}
		// Only String, boolean, int, Color and enum items are read here, and any other return type
		// throws, whereas RuneLite's ConfigManager also parses types such as long, double and
		// Keybind.
		throw new UnsupportedOperationException("Unsupported config type " + type.getName());
	}
}
