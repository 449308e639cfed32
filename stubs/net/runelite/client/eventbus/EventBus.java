// Stand-in for RuneLite's EventBus: post(event) calls, in registration order, every registered
// @Subscribe method whose single parameter accepts the event.
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
	private static final class Subscriber {
		final Object target;
		final Method method;

		Subscriber(Object target, Method method) {
			this.target = target;
			this.method = method;
		}
	}

	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

	/** Adds the object's @Subscribe methods, also private and inherited ones. */
	public void register(Object object) {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1) {
					method.setAccessible(true);
					subscribers.add(new Subscriber(object, method));
				}
			}
		}
	}

	/** A handler's exception is rethrown to the poster, and later handlers do not run. */
	public void post(Object event) {
		for (Subscriber subscriber : subscribers) {
			if (!subscriber.method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				subscriber.method.invoke(subscriber.target, event);
			} catch (InvocationTargetException error) {
				Throwable cause = error.getCause();
				if (cause instanceof RuntimeException)
					throw (RuntimeException) cause;
				if (cause instanceof Error)
					throw (Error) cause;
				throw new IllegalStateException("Event handler " + subscriber.method + " failed", cause);
			} catch (IllegalAccessException error) {
				throw new IllegalStateException(error);
			}
		}
	}
}
