package com.telredex.packet.pts;

/**
 * Kinds of list request a screen is opened for.
 */
public class RequestType {
    public enum RequestKind {
        REQ_BELL_DECO, REQ_THREE
    }
}
