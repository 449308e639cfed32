// Stand-in for RuneLite's DeferredEventBus: bound under @Named("Deferred EventBus"). Nothing here
// defers, so it is a plain second bus.
package net.runelite.client.util;

import net.runelite.client.eventbus.EventBus;

public class DeferredEventBus extends EventBus {
}
