package com.telredex.ptstalk.packet;

import java.util.HashMap;

/**
 * A request to the talk server: "req" names the command, the rest are its parameters.
 */
public class TalkRequest {
    public HashMap<String, String> getParams = new HashMap<>();
}
