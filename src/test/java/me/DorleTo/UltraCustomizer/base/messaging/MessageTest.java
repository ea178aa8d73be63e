/*
 * Checks that a Message encoded and then decoded keeps its key and its data, and that decoding
 * input without a key throws NullPointerException.
 */
package me.DorleTo.UltraCustomizer.base.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

import org.junit.jupiter.api.Test;

class MessageTest {

    @Test
    void decodeGivesBackWhatWasEncoded() {
        JsonObject data = new JsonObject();
        data.addProperty("name", "Tom's folder");

        Message decoded = Message.decode(new Message("rename", data).encode());

        assertEquals("rename", decoded.getKey());
        assertEquals("Tom's folder", decoded.getData().get("name").getAsString());
    }

    @Test
    void decodeWithoutKeyThrows() {
        // The keyless input is built by hand as Base64 of JSON holding only a "data" object.
        String noKey = java.util.Base64.getEncoder().encodeToString("{\"data\":{}}".getBytes());
        assertThrows(NullPointerException.class, () -> Message.decode(noKey));
    }
}
