/*
 * Gson deserializer for DownloadErrorResponse. getAsJsonObject throws IllegalStateException for
 * anything but a JSON object; otherwise the object is passed back to the context to be read as
 * DownloadErrorResponse.
 */
package me.DorleTo.UltraCustomizer.base.update.responses;

import java.lang.reflect.Type;

import me.DorleTo.UltraCustomizer.dependencies.gson.JsonDeserializationContext;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonDeserializer;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonElement;

public class DownloadErrorDeserializer implements JsonDeserializer<DownloadErrorResponse> {

    @Override
    public DownloadErrorResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return context.deserialize(json.getAsJsonObject(), DownloadErrorResponse.class);
    }
}
