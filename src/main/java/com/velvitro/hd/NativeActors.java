/*
 * Exposes the client's player and NPC objects as RuneLite Actor proxies and turns changes in its
 * actor arrays into RuneLite events. Caches keyed by object identity map each native actor to one
 * proxy, to the Model wrapper registered through remember, and to the spot value seen at the last
 * sync. Each sync call compares the current players and NPC arrays with that state. It then posts
 * spawn, graphic and despawn events and evicts departed actors. Proxy getters read native fields
 * through the access layer on every call, so they return the current values.
 */
package com.velvitro.hd;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;

import net.runelite.api.Actor;
import net.runelite.api.ActorSpotAnim;
import net.runelite.api.IndexedObjectSet;
import net.runelite.api.IterableHashTable;
import net.runelite.api.Model;
import net.runelite.api.NPC;
import net.runelite.api.NPCComposition;
import net.runelite.api.Player;
import net.runelite.api.PlayerComposition;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicChanged;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.PlayerDespawned;
import net.runelite.api.events.PlayerSpawned;
import net.runelite.api.kit.KitType;
import net.runelite.client.eventbus.EventBus;

/**
 * Exposes the v35 client's live actor objects as RuneLite API proxies and
 * posts spawn, despawn and graphic change events for them.
 */
final class NativeActors
{
	private final NativeClientApi client;
	private final NativeV35Access access;
	/**
	 * Identity maps are used because the native objects are matched by reference, whatever their
	 * equals does.
	 */
	private final IdentityHashMap<Object, Actor> actors = new IdentityHashMap<>();
	private final IdentityHashMap<Object, Model> bodies = new IdentityHashMap<>();
	/**
	 * Each entry holds the NPC definition id, or -1 for players, and the spot value seen at the
	 * last sync. The entry's presence also marks the actor as already spawned.
	 */
	private final IdentityHashMap<Object, int[]> previous = new IdentityHashMap<>();

	NativeActors(NativeClientApi client)
	{
		this.client = client;
		this.access = client.access;
	}

	/**
	 * getModel returns whatever wrapper was last stored here for the native object. It returns
	 * null until remember has been called.
	 */
	void remember(Object model, Model wrapper)
	{
		bodies.put(model, wrapper);
	}

	void sync(EventBus bus)
	{
		var seen = Collections.newSetFromMap(new IdentityHashMap<>());
		// Players are scanned before NPCs, so within one sync all player events are posted before
		// NPC events.
		for (boolean npc : new boolean[] { false, true })
		{
			for (Object raw : array(npc))
			{
				if (raw == null)
				{
					continue;
				}
				seen.add(raw);
				int npcId = npc ? access.integer("npcdef", "id", access.read("npc", "definition", raw)) : -1;
				int spot = value(raw, "spot");
				var old = previous.get(raw);
				var actor = actor(raw);
				// A native object not recorded by an earlier sync counts as new. Its spawn event
				// is posted before its GraphicChanged event.
				if (old == null)
				{
					bus.post(npc ? new NpcSpawned((NPC)actor) : new PlayerSpawned((Player)actor));
				}
				// A new actor always gets a GraphicChanged, even with no spot animation. A known
				// one gets it only when the spot value differs from the last sync.
				if (old == null || old[1] != spot)
				{
					var graphic = new GraphicChanged();
					graphic.setActor(actor);
					bus.post(graphic);
				}
				previous.put(raw, new int[] { npcId, spot });
			}
		}
		// Any tracked object missing from both arrays is despawned, and its proxy and model
		// entries are dropped. A later reappearance is then treated as a new spawn with a new
		// proxy.
		var iterator = previous.entrySet().iterator();
		while (iterator.hasNext())
		{
			var raw = iterator.next().getKey();
			if (!seen.contains(raw))
			{
				var actor = actors.get(raw);
				bus.post(actor instanceof NPC npc ? new NpcDespawned(npc) : new PlayerDespawned((Player)actor));
				iterator.remove();
				actors.remove(raw);
				bodies.remove(raw);
			}
		}
	}

	boolean isActor(Object raw)
	{
		// Tests against the client's actor class, so both players and NPCs pass and null does not.
		return raw != null && access.type("actor").isInstance(raw);
	}

	private int value(Object raw, String name)
	{
		return access.integer("actor", name, raw);
	}

	private Object[] array(boolean npc)
	{
		return (Object[])access.read("client", npc ? "npcs" : "players", client.nativeClient);
	}

	/**
	 * Does a linear scan of the current array by reference. A player that is absent from the array
	 * but is the local player gets the client's localIndex, and anything else gets -1.
	 */
	private int index(Object raw, boolean npc)
	{
		Object[] values = array(npc);
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] == raw)
			{
				return i;
			}
		}
		return !npc && raw == access.read("client", "localPlayer", null)
			? access.integer("client", "localIndex", null) : -1;
	}

	<T extends Actor> IndexedObjectSet<T> set(boolean npc)
	{
		return new IndexedObjectSet<>()
		{
			@SuppressWarnings("unchecked")
			@Override public T byIndex(int index)
			{
				Object[] values = array(npc);
				// An index out of range yields null, and so does an empty slot, because
				// actor(null) returns null.
				return index >= 0 && index < values.length
					? (T)actor(values[index]) : null;
			}

			@SuppressWarnings("unchecked")
			@Override public Iterator<T> iterator()
			{
				var result = new ArrayList<T>();
				// Builds a snapshot list of the non-null slots, so the iterator does not see later
				// changes to the array.
				for (Object raw : array(npc))
				{
					if (raw != null)
					{
						result.add((T)actor(raw));
					}
				}
				return result.iterator();
			}
		};
	}

	Actor actor(Object raw)
	{
		if (raw == null)
		{
			return null;
		}
		var cached = actors.get(raw);
		if (cached != null)
		{
			return cached;
		}
		// Whether to proxy as NPC or Player is fixed when the proxy is first built and cached.
		boolean npc = access.type("npc").isInstance(raw);
		var actor = (Actor)Proxy.newProxyInstance(Actor.class.getClassLoader(),
			new Class<?>[] { npc ? NPC.class : Player.class }, (proxy, method, args) -> {
			// The NPC definition is re-read on every call, so a definition swap in the client
			// shows up at once.
			Object definition = npc ? access.read("npc", "definition", raw) : null;
			return switch (method.getName())
			{
				case "getModel" -> bodies.get(raw);
				case "getModelHeight" -> access.integer("renderable", "height", raw);
				case "setModelHeight" ->
				{
					access.write("renderable", "height", raw, args[0]);
					yield null;
				}
				case "getAnimationHeightOffset" -> 0;
				case "getRenderMode" -> 0;
				case "getLocalLocation" -> new LocalPoint(value(raw, "x"), value(raw, "z"), client.worldView());
				// Local units are divided by 128 to get tiles. For example, x = 3200 gives 3200 >>
				// 7 = 25, and with baseX 3200 the world x is 3225.
				case "getWorldLocation" -> new WorldPoint(client.integer("baseX") + (value(raw, "x") >> 7),
					client.integer("baseY") + (value(raw, "z") >> 7), client.integer("plane"));
				case "getWorldView" -> client.worldView();
				case "getId" -> npc ? access.integer("npcdef", "id", definition) : index(raw, false);
				case "getIndex" -> index(raw, true);
				case "getName" -> npc
					? access.call("npc.name", raw, new Class<?>[0], new Object[0])
					: access.read("player", "name", raw);
				case "getCombatLevel" -> access.integer(npc ? "npcdef" : "player", "combat", npc ? definition : raw);
				case "getOrientation" -> value(raw, "orientation");
				case "getCurrentOrientation" -> value(raw, "currentOrientation");
				case "getAnimation" -> value(raw, "animation");
				case "getAnimationFrame" -> value(raw, "animationFrame");
				case "getPoseAnimation" -> value(raw, "pose");
				case "getPoseAnimationFrame" -> value(raw, "poseFrame");
				case "getIdlePoseAnimation" -> value(raw, "idle");
				case "getWalkAnimation" -> value(raw, "walk");
				case "getGraphic" -> value(raw, "spot");
				case "getGraphicHeight" -> value(raw, "spotHeight");
				case "getSpotAnimFrame" -> value(raw, "spotFrame");
				// The proxy holds only one spot value, so this is true only when that value equals
				// the queried id.
				case "hasSpotAnim" -> value(raw, "spot") == (Integer)args[0];
				case "getSpotAnims" -> spots(raw);
				case "getLogicalHeight" -> value(raw, "logicalHeight");
				case "getFootprintSize" -> value(raw, "size");
				case "getOverheadText" -> access.read("actor", "text", raw);
				case "getComposition", "getTransformedComposition" -> composition(definition);
				case "getModelOverrides", "getChatheadOverrides" -> null;
				case "getPlayerComposition" -> playerComposition(raw);
				case "getHash" -> 0L;
				case "getNext", "getPrevious" -> null;
				// Equality and hash use the proxy's identity, which is consistent because each
				// native object maps to one cached proxy.
				case "equals" -> proxy == args[0];
				case "hashCode" -> System.identityHashCode(proxy);
				case "toString" -> "VelviTro native " + (npc ? "NPC" : "player");
				// Any Actor method not listed here throws, rather than returning a default value.
				default -> throw new UnsupportedOperationException(
					"Native actor API: " + method.toGenericString());
			};
		});
		actors.put(raw, actor);
		return actor;
	}

	private NPCComposition composition(Object raw)
	{
		if (raw == null)
		{
			return null;
		}
		return (NPCComposition)Proxy.newProxyInstance(NPCComposition.class.getClassLoader(),
			new Class<?>[] { NPCComposition.class }, (proxy, method, args) -> switch (method.getName())
		{
			// For example, getConfigs reads the field configs and getSize reads size.
			// getFootprintSize also reads size, and getCombatLevel reads combat.
			case "getId", "getName", "getCombatLevel", "getConfigs", "getSize", "getFootprintSize", "getActions" ->
			{
				// Maps the getter name to the definition field name
				String name = method.getName().equals("getCombatLevel") ? "combat"
					: method.getName().equals("getFootprintSize") ? "size"
					: method.getName().substring(3, 4).toLowerCase() + method.getName().substring(4);
				Object value = access.read("npcdef", name, raw);
				// Byte fields are widened to Integer, so callers that expect an int get a boxed
				// int and not a Byte.
				yield value instanceof Byte small ? small.intValue() : value;
			}
			// Each call wraps the transformed definition in a new proxy, and a null result yields
			// null.
			case "transform" -> composition(access.call("npcdef.transform", raw, new Class<?>[0], new Object[0]));
			case "isFollower" ->
			{
				var actions = (String[])access.read("npcdef", "actions", raw);
				boolean follower = false;
				if (actions != null)
				{
					for (String action : actions)
					{
						// The check ignores case and is true if any action reads pick-up or
						// pickup.
						if (action != null && (action.equalsIgnoreCase("pick-up")
							|| action.equalsIgnoreCase("pickup")))
						{
							follower = true;
							break;
						}
					}
				}
				yield follower;
			}
			case "equals" -> proxy == args[0];
			case "hashCode" -> System.identityHashCode(raw);
			default -> throw new UnsupportedOperationException("NPC composition API: " + method.getName());
		});
	}

	private PlayerComposition playerComposition(Object raw)
	{
		return (PlayerComposition)Proxy.newProxyInstance(PlayerComposition.class.getClassLoader(),
			new Class<?>[] { PlayerComposition.class }, (proxy, method, args) -> switch (method.getName())
		{
			// Clones are returned, so changes made by the caller do not reach the native arrays.
			case "getEquipmentIds" -> ((int[])access.read("player", "equipment", raw)).clone();
			case "getColors" -> ((int[])access.read("player", "colors", raw)).clone();
			case "getGender" -> access.integer("player", "gender", raw);
			case "isFemale" -> access.integer("player", "gender", raw) == 1;
			case "getEquipmentId", "getKitId" ->
			{
				// Equipment slots hold item ids offset by 512 and kit ids offset by 256
				int id = ((int[])access.read("player", "equipment", raw))[((KitType)args[0]).getIndex()];
				// For example, a slot value of 1200 gives item 688 and no kit. A value of 300
				// gives kit 44 and no item, and 100 gives -1 for both.
				yield method.getName().equals("getEquipmentId")
					? id >= 512 ? id - 512 : -1
					: id >= 256 && id < 512 ? id - 256 : -1;
			}
			case "getTransformedNpcId" ->
			{
				Object transform = access.read("player", "transform", raw);
				// A player with no transform definition reports -1.
				yield transform == null ? -1 : access.integer("npcdef", "id", transform);
			}
			case "getColorTextureOverrides" -> null;
			case "getColorTextureOverride" -> null;
			case "equals" -> proxy == args[0];
			case "hashCode" -> System.identityHashCode(raw);
			default -> throw new UnsupportedOperationException("Player composition API: " + method.getName());
		});
	}

	private IterableHashTable<ActorSpotAnim> spots(Object actor)
	{
		return new IterableHashTable<>()
		{
			private ActorSpotAnim spot()
			{
				// A negative spot means there is no spot animation, so the table appears empty.
				if (value(actor, "spot") < 0)
				{
					return null;
				}
				return (ActorSpotAnim)Proxy.newProxyInstance(ActorSpotAnim.class.getClassLoader(),
					new Class<?>[] { ActorSpotAnim.class }, (proxy, method, args) -> switch (method.getName())
				{
					case "getId" -> value(actor, "spot");
					case "getHeight" -> value(actor, "spotHeight");
					case "getFrame" -> value(actor, "spotFrame");
					case "getHash" -> 0L;
					case "getNext", "getPrevious", "getModel" -> null;
					case "getRenderMode", "getAnimationHeightOffset" -> 0;
					case "hashCode" -> System.identityHashCode(actor);
					case "equals" -> proxy == args[0];
					default -> throw new UnsupportedOperationException(
						"Native spot animation API: " + method.getName());
				});
			}

			@Override public ActorSpotAnim get(long key)
			{
				// The native state holds at most one spot animation, and only key 0 returns it.
				return key == 0L ? spot() : null;
			}

			@Override public void put(ActorSpotAnim value, long key)
			{
				throw new UnsupportedOperationException("Native animation state is read-only");
			}

			@Override public Iterator<ActorSpotAnim> iterator()
			{
				var value = spot();
				// Yields zero or one entry, and the spot is checked again each time an iterator is
				// created.
				return value == null ? Collections.emptyIterator() : Collections.singleton(value).iterator();
			}
		};
	}
}
