// Stand-in for the RuneLite API event GraphicChanged: an actor's spot animation changed.
package net.runelite.api.events;

import net.runelite.api.Actor;

public final class GraphicChanged {
    private Actor actor;

    public Actor getActor() { return actor; }
    public void setActor(Actor actor) { this.actor = actor; }
}
