/*
 * Wraps the default EventBus so a subscriber can be registered or unregistered more than once; the
 * isRegistered checks turn a repeated register, or an unregister of an unknown subscriber, into a
 * no-op.
 */
package com.example.yougusdk.base;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers subscribers with the default EventBus, once each.
 */
public class EventManager {
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
