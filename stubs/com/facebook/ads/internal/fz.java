// Stand-in for an Audience Network placement entry: its data names the placement and index.
package com.facebook.ads.internal;

public class fz {
    private final String data;

    public fz(String data) {
        this.data = data;
    }

    public String c() {
        return data;
    }
}
