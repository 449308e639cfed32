// Stand-in for the RuneLite API type OtlTokenRequester: only named in signatures here.
package com.jagex.oldscape.pub;

public interface OtlTokenRequester {
}
