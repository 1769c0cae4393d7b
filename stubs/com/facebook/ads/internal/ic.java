// Stand-in for the Audience Network checked exception thrown while building request info.
package com.facebook.ads.internal;

public class ic extends Exception {
    public ic(String message) {
        super(message);
    }
}
