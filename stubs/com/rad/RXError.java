package com.rad;

/** Stand-in for the RX SDK's error: a message. */
public class RXError {

    private final String msg;

    public RXError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
