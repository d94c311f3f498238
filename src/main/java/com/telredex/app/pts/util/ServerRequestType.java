package com.telredex.app.pts.util;

import com.telredex.packet.pts.ServerType;

/**
 * The server type a list asks the server for: a PC variant asks as its phone type.
 */
public class ServerRequestType {

    public static String requestType(String serverType) {
        if (ServerType.KT30_PC.equals(serverType)) return ServerType.KT30;
        if (ServerType.PTS_KEYBOARD_PC.equals(serverType)) return ServerType.PTS_KEYBOARD;
        if (ServerType.DODOL_LAUNCHER_PC.equals(serverType)) return ServerType.DODOL_LAUNCHER;
        return serverType;
    }
}
