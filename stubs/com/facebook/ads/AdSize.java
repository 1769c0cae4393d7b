// Stand-in for the Audience Network ad size: a width and a height.
package com.facebook.ads;

import android.util.Log;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
        Log.i("AudienceNetwork", "AdSize " + width + "x" + height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
