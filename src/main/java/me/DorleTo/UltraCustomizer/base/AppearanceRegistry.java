/*
 * Holds the appearance settings and moves them through the RegistryStorable state: getState writes
 * the fields to a JSON object and setState reads them back. Each mutator changes its field and
 * then calls sync. An unset prefix or interval is left out of the JSON, so after a reload it is
 * null again and the getters fall back to a default. The default prefix is never stored; it comes
 * from setDefaultPrefix.
 */
package me.DorleTo.UltraCustomizer.base;

import me.DorleTo.UltraCustomizer.base.registry.RegistryStorable;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

/**
 * Persists the appearance settings under "appearance": the chat prefix (a null prefix means the
 * default one), whether the in-game updater is on, and the GUI update interval in ticks (a null
 * interval means the default one).
 */
public class AppearanceRegistry extends RegistryStorable {

    /**
     * Used by getGuiUpdateInterval only while guiUpdateInterval is null. It is never written to
     * JSON, so changing it moves every install that has not set its own interval.
     */
    private static final int DEFAULT_GUI_UPDATE_INTERVAL = 5;

    /**
     * Stays as initialised until setDefaultPrefix runs, so an unmodified prefix read before that
     * gives this initial value.
     */
    private String defaultPrefix = "";

    /**
     * Null means not customised; isPrefixModified and getPrefix both branch on this.
     */
    private String prefix;
    private boolean prefixDisabled;
    /**
     * Starts true, matching setState, where a missing "updaterEnabled" key also means enabled.
     */
    private boolean updaterEnabled = true;
    private Integer guiUpdateInterval;

    public AppearanceRegistry() {
        super("appearance");
    }

    @Override
    public JsonObject getState() {
        JsonObject jsonObject = new JsonObject();

        // Leaving the key out for a null prefix is what makes setState turn it back into null.
        if (prefix != null)
            jsonObject.addProperty("prefix", prefix);
        jsonObject.addProperty("prefixDisabled", prefixDisabled);
        jsonObject.addProperty("updaterEnabled", updaterEnabled);
        if (guiUpdateInterval != null)
            jsonObject.addProperty("guiUpdateInterval", guiUpdateInterval);

        return jsonObject;
    }

    @Override
    public void setState(JsonObject jsonObject) {
        // Each absent key maps to its default. For example, {} gives prefix null, prefixDisabled
        // false, updaterEnabled true and guiUpdateInterval null, so getPrefix falls back to
        // defaultPrefix and getGuiUpdateInterval to 5.
        this.prefix = jsonObject.has("prefix") ? jsonObject.get("prefix").getAsString() : null;
        this.prefixDisabled = jsonObject.has("prefixDisabled") && jsonObject.get("prefixDisabled").getAsBoolean();
        this.updaterEnabled = !jsonObject.has("updaterEnabled") || jsonObject.get("updaterEnabled").getAsBoolean();
        this.guiUpdateInterval = jsonObject.has("guiUpdateInterval") ? jsonObject.get("guiUpdateInterval").getAsInt() : null;
    }

    /**
     * Set by the plugin when it registers this registry; the default depends on the plugin's name.
     */
    void setDefaultPrefix(String defaultPrefix) {
        this.defaultPrefix = defaultPrefix;
    }

    public boolean isPrefixModified() {
        return prefix != null;
    }

    public boolean isPrefixDisabled() {
        return prefixDisabled;
    }

    public void enablePrefix() {
        this.prefixDisabled = false;
        sync();
    }

    public void disablePrefix() {
        this.prefixDisabled = true;
        sync();
    }

    public void resetPrefix() {
        this.prefix = null;
        sync();
    }

    /**
     * Stored trimmed; TechPlugin.getPrefix adds exactly one trailing space.
     */
    public void setPrefix(String prefix) {
        // Calling trim throws on a null argument; resetPrefix is the way back to the default.
        this.prefix = prefix.trim();
        sync();
    }

    public String getPrefix() {
        return prefix != null ? prefix : defaultPrefix;
    }

    public boolean isUpdaterEnabled() {
        return updaterEnabled;
    }

    public void toggleUpdater() {
        this.updaterEnabled = !updaterEnabled;
        sync();
    }

    public int getGuiUpdateInterval() {
        return guiUpdateInterval != null ? guiUpdateInterval : DEFAULT_GUI_UPDATE_INTERVAL;
    }

    public boolean isGuiUpdateIntervalModified() {
        return guiUpdateInterval != null;
    }

    public void resetGuiUpdateInterval() {
        this.guiUpdateInterval = null;
        sync();
    }

    /**
     * Any int is stored and saved as given; no range is applied here.
     */
    public void setGuiUpdateInterval(int interval) {
        this.guiUpdateInterval = interval;
        sync();
    }
}
