// Stand-in for the Audience Network request ad size, given as height then width.
package com.facebook.ads.internal;

public class ku {
    private final int height;
    private final int width;

    public ku(int height, int width) {
        this.height = height;
        this.width = width;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
