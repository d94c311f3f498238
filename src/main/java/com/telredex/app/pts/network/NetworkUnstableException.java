package com.telredex.app.pts.network;

/**
 * A server could not be reached or gave no readable answer.
 */
public class NetworkUnstableException extends Exception {
    public NetworkUnstableException() {
        super("network unstable");
    }
}
