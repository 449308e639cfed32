/*
 * Shared base for the tests that need a v35 client and its NativeClientApi, plus static helpers
 * other test classes call. The static block points user.home and the cache directory at a temp
 * folder, and JobsTest reaches the same folder through DIR. Each test gets a new client in open
 * and closes it in close. swap, recorder and config give access to the hooks' listener, a call
 * log, and a ConfigManager in its own folder.
 */
package com.velvitro.hd;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.runelite.api.hooks.DrawCallbacks;
import net.runelite.client.config.ConfigManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Shared set-up for the rule tests: a temp home, and a stand-in client with its API adapter. */
abstract class RuleTestBase {
	static final Path DIR;

	static {
		try {
			DIR = Files.createTempDirectory("velvitro-rules");
		} catch (IOException error) {
			throw new UncheckedIOException(error);
		}
		// Set in the class initializer so program code run later in this JVM writes under the temp
		// folder, not the real home.
		System.setProperty("user.home", DIR.toString());
		System.setProperty("velvitro.cache.dir", DIR.resolve("cache").toString());
	}

	v35.Client c;
	NativeClientApi n;

	@BeforeEach
	void open() throws Exception {
		c = v35.Client.create();
		// The adapter wraps the client made just before it; both are replaced for each test.
		n = new NativeClientApi(c);
	}

	@AfterEach
	void close() {
		c.close();
	}

	static NativeV35Access access() throws ClassNotFoundException {
		return new NativeV35Access(V35DrawHooks.class.getClassLoader(), Thread.currentThread());
	}

	/** Sets the hooks' listener, returning the one before. */
	static V35DrawHooks.Listener swap(V35DrawHooks.Listener listener) throws ReflectiveOperationException {
		// listener is a private static field of V35DrawHooks, read and set by reflection so tests
		// can install, inspect or clear it.
		Field field = V35DrawHooks.class.getDeclaredField("listener");
		field.setAccessible(true);
		V35DrawHooks.Listener old = (V35DrawHooks.Listener) field.get(null);
		field.set(null, listener);
		return old;
	}

	/** DrawCallbacks that logs each call as {name, args...}. */
	static DrawCallbacks recorder(List<Object[]> log) {
		// Each call is appended to log with the method name first, so the call's argument i sits
		// at index i + 1.
		return (DrawCallbacks) Proxy.newProxyInstance(DrawCallbacks.class.getClassLoader(),
			new Class<?>[] {DrawCallbacks.class}, (proxy, method, args) -> {
				// A call without arguments has args == null and logs only its name.
				Object[] call = new Object[args == null ? 1 : args.length + 1];
				call[0] = method.getName();
				if (args != null) System.arraycopy(args, 0, call, 1, args.length);
				log.add(call);
				return null;
			});
	}

	/** A ConfigManager saving to a fresh folder. */
	static ConfigManager config() throws IOException {
		// Each call makes a new subfolder under DIR, so every ConfigManager starts empty.
		System.setProperty("runelite.userhome", Files.createTempDirectory(DIR, "rl").toString());
		return new ConfigManager();
	}
}
