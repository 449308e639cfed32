// Stand-in for the RuneLite API type RefreshAccessTokenRequester: only named in signatures here.
package com.jagex.oldscape.pub;

public interface RefreshAccessTokenRequester {
}
