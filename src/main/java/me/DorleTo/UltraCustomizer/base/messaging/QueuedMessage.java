/*
 * A Message that also makes each subclass supply an onSend action; the key and data are passed
 * through unchanged.
 */
package me.DorleTo.UltraCustomizer.base.messaging;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

public abstract class QueuedMessage extends Message {

    public QueuedMessage(String key, JsonObject data) {
        super(key, data);
    }

    public abstract void onSend();

}
