package me.DorleTo.UltraCustomizer.messageSystem;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

/**
 * A named span of a Message's original text. startPos is the first character of the span and
 * endPos the position right after its last, so "Hi Bob" with the span 3..6 covers "Bob".
 */
public class Variable {

    private final String name;
    private final int startPos;
    private final int endPos;

    public Variable(String name, int startPos, int endPos) {
        this.name = name;
        this.startPos = startPos;
        this.endPos = endPos;
    }

    public Variable(JsonObject json) {
        this(json.get("name").getAsString(), json.get("startPos").getAsInt(), json.get("endPos").getAsInt());
    }

    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("startPos", startPos);
        json.addProperty("endPos", endPos);
        return json;
    }

    public String getName() {
        return name;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getEndPos() {
        return endPos;
    }
}
