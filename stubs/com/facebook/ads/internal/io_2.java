// Stand-in for an Audience Network ad response carrying one placement.
package com.facebook.ads.internal;

public class io_2 {
    private final gb placement;

    public io_2(gb placement) {
        this.placement = placement;
    }

    public gb a() {
        return placement;
    }
}
