package com.telredex.app.pts.network;

/**
 * The account server refused the session (HTTP 401): the user has to log in again.
 */
public class SessionExpiredException extends Exception {
    public SessionExpiredException() {
        super("session expired");
    }
}
