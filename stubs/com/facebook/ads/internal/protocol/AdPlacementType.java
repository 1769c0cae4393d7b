// Stand-in for the Audience Network ad placement types.
package com.facebook.ads.internal.protocol;

public enum AdPlacementType {
    NATIVE,
    BANNER
}
