package com.telredex.packet.pts;

import java.util.HashMap;

/**
 * A request to a packet server: the server type and the parameters, "req" naming the command.
 */
public class Request {
    public String serverType;
    public HashMap<String, String> params = new HashMap<>();

    public Request() {
    }

    public Request(String serverType) {
        this.serverType = serverType;
    }
}
