// Stand-in for an Audience Network setting flag; always off.
package com.facebook.ads.internal;

public class ht {
    public static boolean P() {
        return false;
    }
}
