// Stand-in for the Kochava SDK's EventParameters: the fields of a standard event.
package com.kochava.android.tracker;

public class EventParameters {
    final EventType type;
    String userId;
    String currency;
    float price;
    String orderId;

    public EventParameters(EventType type) {
        this.type = type;
    }

    public void userId(String userId) {
        this.userId = userId;
    }

    public void currency(String currency) {
        this.currency = currency;
    }

    public void price(float price) {
        this.price = price;
    }

    public void orderId(String orderId) {
        this.orderId = orderId;
    }
}
