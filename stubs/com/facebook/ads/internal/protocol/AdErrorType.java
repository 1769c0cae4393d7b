// Stand-in for the Audience Network ad error types.
package com.facebook.ads.internal.protocol;

public enum AdErrorType {
    NO_FILL,
    INTERNAL_ERROR
}
