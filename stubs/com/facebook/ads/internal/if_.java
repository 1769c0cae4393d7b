// Stand-in for the Audience Network ad configuration passed to requests.
package com.facebook.ads.internal;

public class if_ {
}
