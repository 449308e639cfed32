// Stand-in for the RuneLite API event FocusChanged: the canvas gained or lost focus.
package net.runelite.api.events;

public final class FocusChanged {
    private boolean focused;

    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
}
