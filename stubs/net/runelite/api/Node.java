// Stand-in for the RuneLite API's Node: a linked cache node.
package net.runelite.api;

public interface Node {
    long getHash();
    Node getNext();
    Node getPrevious();
    void unlink();
}
