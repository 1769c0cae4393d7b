// Stand-in for the Audience Network native adapter listener.
package com.facebook.ads.internal;

public interface ae {
    void a(v ad);

    void a(v ad, ib error);

    void b(v ad);

    void c(v ad);
}
