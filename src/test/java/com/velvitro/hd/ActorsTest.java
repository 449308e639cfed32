/*
 * Checks that syncing the native actor arrays posts spawn, graphic and despawn events only when
 * something changed, and that a player's native equipment values split into item and kit ids.
 */
package com.velvitro.hd;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.NPC;
import net.runelite.api.PlayerComposition;
import net.runelite.api.events.GraphicChanged;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.kit.KitType;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import org.junit.jupiter.api.Test;

class ActorsTest extends RuleTestBase {
	final List<Object> events = new ArrayList<>();
	final EventBus bus = new EventBus();

	/**
	 * Records each event the bus delivers here, so sync can report them in order.
	 */
	@Subscribe
	void on(Object event) {
		events.add(event);
	}

	/**
	 * Returns only the events of this one sync, as simple class names.
	 */
	List<String> sync() {
		events.clear();
		n.syncActors(bus);
		return events.stream().map(e -> e.getClass().getSimpleName()).toList();
	}

	@Test
	void syncPostsSpawnsGraphicsAndDespawns() {
		bus.register(this);
		assertEquals(List.of(), sync()); // no world view yet
		n.api.getScene();
		// The first sync with a world view posts the local player's spawn and then each NPC's,
		// every spawn followed by a GraphicChanged.
		assertEquals(List.of("PlayerSpawned", "GraphicChanged", "NpcSpawned", "GraphicChanged", "NpcSpawned",
			"GraphicChanged"), sync());
		NPC guard = ((NpcSpawned) events.get(2)).getNpc(), kitten = ((NpcSpawned) events.get(4)).getNpc();
		// Nothing changed since the last sync, so nothing is posted.
		assertEquals(List.of(), sync());
		c.npcs[12].spot = 246;
		assertEquals(List.of("GraphicChanged"), sync());
		assertSame(kitten, ((GraphicChanged) events.get(0)).getActor());
		c.npcs[12].animation = 5; // not the spot: no event
		assertEquals(List.of(), sync());
		c.npcs[5] = null;
		assertEquals(List.of("NpcDespawned"), sync());
		// The despawn carries the same NPC object the spawn did.
		assertSame(guard, ((NpcDespawned) events.get(0)).getNpc());
	}

	@Test
	void equipmentSplitsItemsAndKits() {
		int[] equipment = v35.Client.localPlayer.equipment;
		equipment[KitType.WEAPON.getIndex()] = 1024;
		equipment[KitType.TORSO.getIndex()] = 300;
		equipment[KitType.HEAD.getIndex()] = 255;
		PlayerComposition me = n.api.getLocalPlayer().getPlayerComposition();
		// By these expected values, 1024 gives item 512 and no kit, 300 gives kit 44 and no item,
		// and 255 gives neither.
		assertArrayEquals(new int[] {512, -1, -1, 44, -1, -1},
			new int[] {me.getEquipmentId(KitType.WEAPON), me.getKitId(KitType.WEAPON), me.getEquipmentId(KitType.TORSO),
				me.getKitId(KitType.TORSO), me.getEquipmentId(KitType.HEAD), me.getKitId(KitType.HEAD)});
		List<NPC> npcs = n.api.getNpcs(); // guard, then kitten ("Pick-up")
		assertFalse(npcs.get(0).getComposition().isFollower());
		assertTrue(npcs.get(1).getComposition().isFollower());
	}
}
