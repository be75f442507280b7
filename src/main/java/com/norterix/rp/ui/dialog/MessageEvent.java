package com.norterix.rp.ui.dialog;

/**
 * An EventBus message from MainActivity to the plugins: 1000/1001 camera permission granted/refused,
 * 1002/1003 record-audio permission granted/refused.
 */
public class MessageEvent {
    private final int code;

    public MessageEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
