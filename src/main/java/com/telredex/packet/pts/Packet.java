package com.telredex.packet.pts;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The envelope of every message to and from the packet servers: the data together with the
 * name of its class, so that the receiver gets it back as that class.
 * JSON: {"type":"com.telredex.packet.pts.Result$AppInfo","data":{...}}
 */
public class Packet<T> {
    public String type;
    public T data;

    public Packet(T data) {
        this.data = data;
        this.type = data == null ? null : data.getClass().getName();
    }

    public T getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    /**
     * Parses an envelope; the data comes back as the class its type names.
     * Returns null for text that is no envelope or names no known class, or a class (or array of
     * one) that is neither the app's own nor String.
     */
    public static Packet<?> toPacket(String json) {
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            JsonElement type = object.get("type");
            JsonElement data = object.get("data");
            if (type == null || type.isJsonNull()) return null;
            String name = type.getAsString();
            String element = name.replaceFirst("^\\[+L(.*);$", "$1");
            if (!element.startsWith("com.telredex.") && !element.equals(String.class.getName())) return null;
            Class<?> cls = Class.forName(name, false, Packet.class.getClassLoader());
            Packet<Object> packet = new Packet<>(null);
            packet.type = cls.getName();
            packet.data = data == null || data.isJsonNull() ? null : new Gson().fromJson(data, cls);
            return packet;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
