// Stand-in for an Audience Network ad error: an error type and a message.
package com.facebook.ads.internal;

import android.util.Log;

import com.facebook.ads.internal.protocol.AdErrorType;

public class ib {
    private final AdErrorType type;
    private final String message;

    private ib(AdErrorType type, String message) {
        this.type = type;
        this.message = message;
        Log.i("AudienceNetwork", "error " + this);
    }

    public static ib a(AdErrorType type, String message) {
        return new ib(type, message);
    }

    public static ib a(ic exception) {
        return new ib(AdErrorType.INTERNAL_ERROR, exception.getMessage());
    }

    @Override
    public String toString() {
        return type + ": " + message;
    }
}
