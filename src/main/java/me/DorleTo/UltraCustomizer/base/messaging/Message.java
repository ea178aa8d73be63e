/*
 * Holds a key and JSON data, and turns them into a Base64 string wrapping a JSON object with "key"
 * and "data" fields. The messaging services put the result of encode after their name prefix, and
 * decode rebuilds a Message from that Base64 text. Because data is stored as given, the caller's
 * JsonObject and the message share the same instance.
 */
package me.DorleTo.UltraCustomizer.base.messaging;

import java.nio.charset.StandardCharsets;

import me.DorleTo.UltraCustomizer.dependencies.commons.codec.binary.Base64;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonParser;

public class Message {

    private final String key;
    private final JsonObject data;

    public Message(String key, JsonObject data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public JsonObject getData() {
        return data;
    }

    /**
     * For key "k" and data {}, the JSON {"key":"k","data":{}} is built, each apostrophe in it is
     * prefixed with a backslash, and the result is Base64-encoded as UTF-8 bytes.
     */
    public String encode() {
        JsonObject message = new JsonObject();

        message.addProperty("key", key);
        message.add("data", data);

        return Base64.encodeBase64String(message.toString().replace("'", "\\'").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Undoes the Base64 and JSON steps; input without a "key" makes these calls throw, and a
     * message sent without data (null) comes back without data.
     */
    public static Message decode(String message) {
        String json = new String(Base64.decodeBase64(message), StandardCharsets.UTF_8);
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();

        String key = jsonObject.get("key").getAsString();
        JsonObject subObject = jsonObject.get("data").isJsonObject() ? jsonObject.get("data").getAsJsonObject() : null;

        return new Message(key, subObject);
    }

}
