// Stand-in for ProtocolLib (com.comphenix.protocol.wrappers.WrappedChatComponent): only the members this project calls.
package com.comphenix.protocol.wrappers;

import com.google.gson.JsonObject;

/** A chat component, kept as its JSON text. */
public class WrappedChatComponent {

    private final String json;

    private WrappedChatComponent(String json) {
        this.json = json;
    }

    public static WrappedChatComponent fromJson(String json) {
        return new WrappedChatComponent(json);
    }

    /** A component showing the text as it is. */
    public static WrappedChatComponent fromText(String text) {
        JsonObject object = new JsonObject();
        object.addProperty("text", text);
        return fromJson(object.toString());
    }

    /** The handle is what a packet field holds; on this stand-in that is the wrapper itself. */
    public static WrappedChatComponent fromHandle(Object handle) {
        return (WrappedChatComponent) handle;
    }

    public String getJson() {
        return json;
    }
}
