// Stand-in for the Audience Network environment object handed to adapters.
package com.facebook.ads.internal;

public class hh {
}
