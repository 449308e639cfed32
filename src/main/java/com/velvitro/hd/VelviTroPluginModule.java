/*
 * Supplies the Guice bindings that RuneLite client classes in the host's injector ask for. These
 * are the RuneLite properties as named strings, fixed launch flags, local files, the client,
 * shared services and config objects. Network access is cut off by an HTTP client that fails every
 * request.
 */
package com.velvitro.hd;

import com.google.gson.Gson;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.name.Names;
import com.google.inject.util.Providers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Named;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.client.RuneLiteProperties;
import net.runelite.client.config.ChatColorConfig;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.RuneLiteConfig;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.util.DeferredEventBus;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class VelviTroPluginModule extends AbstractModule {
	private final Client client;
	private final ScheduledExecutorService executor;

	public VelviTroPluginModule(Client client, ScheduledExecutorService executor) {
		this.client = client;
		this.executor = executor;
	}

	@Override
	protected void configure() {
		Properties properties;
		try {
			// getProperties is private, so it is called reflectively. Each property then becomes a
			// named String constant, which the HttpUrl providers below read.
			Method method = RuneLiteProperties.class.getDeclaredMethod("getProperties");
			method.setAccessible(true);
			properties = (Properties) method.invoke(null);
		} catch (ReflectiveOperationException error) {
			throw new IllegalStateException("Pinned RuneLite host properties unavailable", error);
		}
		for (String name : properties.stringPropertyNames())
			bindConstant().annotatedWith(Names.named(name)).to(properties.getProperty(name));
		// Launch flags get fixed values here: telemetry is disabled and updates are off.
		bindConstant().annotatedWith(Names.named("developerMode")).to(false);
		bindConstant().annotatedWith(Names.named("safeMode")).to(false);
		bindConstant().annotatedWith(Names.named("disableTelemetry")).to(true);
		bindConstant().annotatedWith(Names.named("insecureWriteCredentials")).to(false);
		bindConstant().annotatedWith(Names.named("noupdate")).to(true);
		bind(String.class).annotatedWith(Names.named("profile")).toInstance("VelviTro HD");
		// toInstance cannot take null, so a provider yields null for the character name.
		bind(String.class).annotatedWith(Names.named("character")).toProvider(Providers.of(null));
		bind(File.class).annotatedWith(Names.named("sessionfile"))
			.toInstance(new File(System.getProperty("user.home"), "velvitro-hd/session.json"));
		bind(File.class).annotatedWith(Names.named("runeLiteDir"))
			.toInstance(new File(System.getProperty("user.home"), ".runelite"));
		bind(Client.class).toInstance(client);
		bind(Gson.class).toInstance(new Gson());
		bind(ScheduledExecutorService.class).toInstance(executor);
		// A single EventBus instance is bound, so every injection point shares the same bus.
		bind(EventBus.class).toInstance(new EventBus());
		bind(EventBus.class).annotatedWith(Names.named("Deferred EventBus")).to(DeferredEventBus.class);
		bind(OkHttpClient.class).toInstance(new OkHttpClient.Builder()
			.addInterceptor(chain -> {
				throw new IOException("RuneLite account/network services are not used by the VelviTro renderer host");
			})
			.build());
	}

	/**
	 * Config proxies come from ConfigManager and are singletons, so each is created once per
	 * injector.
	 */
	@Provides
	@Singleton
	RuneLiteConfig runeLiteConfig(ConfigManager manager) {
		return manager.getConfig(RuneLiteConfig.class);
	}

	@Provides
	@Singleton
	ChatColorConfig chatConfig(ConfigManager manager) {
		return manager.getConfig(ChatColorConfig.class);
	}

	/**
	 * Each URL provider parses the property string of the same name; HttpUrl.get throws
	 * IllegalArgumentException when the value is not a valid http or https URL.
	 */
	@Provides
	@Named("runelite.api.base")
	HttpUrl apiBase(@Named("runelite.api.base") String value) {
		return HttpUrl.get(value);
	}

	@Provides
	@Named("runelite.session")
	HttpUrl session(@Named("runelite.session") String value) {
		return HttpUrl.get(value);
	}

	@Provides
	@Named("runelite.static.base")
	HttpUrl staticBase(@Named("runelite.static.base") String value) {
		return HttpUrl.get(value);
	}

	@Provides
	@Named("runelite.ws")
	HttpUrl ws(@Named("runelite.ws") String value) {
		return HttpUrl.get(value);
	}

	@Provides
	@Named("runelite.pluginhub.url")
	HttpUrl hub(@Named("runelite.pluginhub.url") String value) {
		return HttpUrl.get(value);
	}
}
