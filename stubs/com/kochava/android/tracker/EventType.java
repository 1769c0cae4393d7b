// Stand-in for the Kochava SDK's EventType: the standard event kinds used here.
package com.kochava.android.tracker;

public enum EventType {
    Purchase
}
