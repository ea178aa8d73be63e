/*
 * Base chat editor manager: it keeps the set of message listeners and offers static conversions
 * between Bungee components, Adventure components and JSON. Used directly, it intercepts nothing
 * and only stores listeners. The ProtocolLib subclasses share its listener set and converters. The
 * Adventure serializer is chosen once, when the class loads, from the server version.
 */
package me.DorleTo.UltraCustomizer.hooks.protocolLib;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.legacy.utils.MinecraftVersion;
import me.DorleTo.UltraCustomizer.messageSystem.MessageListener;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public class ChatEditorManager {

    /**
     * Returns true when either of two Paper configuration classes can be loaded, and false when
     * neither can.
     */
    public static boolean isPaper() {
        try {
            Class.forName("com.destroystokyo.paper.PaperConfig");
            return true;
        } catch (Exception e1) {
            try {
                Class.forName("io.papermc.paper.configuration.PaperConfigurations");
                return true;
            } catch (Exception e2) {
                return false;
            }
        }
    }

    public static String serialize(BaseComponent... components) {
        return components == null ? null : ComponentSerializer.toString(components);
    }

    public static TextComponent deserializeBungee(String string) {
        return string == null ? null : asTextComponent(ComponentSerializer.parse(string));
    }

    public static TextComponent asTextComponent(BaseComponent... components) {
        // A null array, an empty array or a single null element all give null. A single
        // TextComponent is returned as is, and anything else becomes children of a new
        // TextComponent.
        if (components == null || components.length == 0 || (components.length == 1 && components[0] == null)) { return null; }

        if (components.length == 1 && components[0] instanceof TextComponent) {
            return (TextComponent) components[0];
        }

        return new TextComponent(components);
    }

    public static TextComponent asTextComponent(Component component) {
        return deserializeBungee(serialize(component));
    }

    public static GsonComponentSerializer SERIALIZER;

    static {
        // Servers from V1_16_R1 get the full serializer; older ones get the downsampling variant,
        // which maps colours to the nearest legacy colour.
        if (MinecraftVersion.getServersVersion().isAboveOrEqual(MinecraftVersion.V1_16_R1)) {
            SERIALIZER = GsonComponentSerializer.gson();
        } else {
            SERIALIZER = GsonComponentSerializer.colorDownsamplingGson();
        }
    }

    public static String serialize(Component component) {
        return component == null ? null : SERIALIZER.serialize(component);
    }

    public static Component deserializeAdventure(String json) {
        return json == null ? null : SERIALIZER.deserialize(json);
    }

    public static Component asAdventureComponent(BaseComponent... components) {
        return deserializeAdventure(serialize(components));
    }

    protected final Set<MessageListener> listeners;

    public ChatEditorManager(UltraCustomizer plugin) {
        // The exact-class check separates the fallback instance from a ProtocolLib subclass, so
        // the log names which one is active.
        if (getClass() == ChatEditorManager.class) {
            plugin.log("No ProtocolLib found, the ChatEditor feature is not enabled!");
        } else {
            plugin.log("Hooking into ProtocolLib with " + getClass().getSimpleName());
        }

        // A concurrent set, because the packet handlers read it on ProtocolLib's asynchronous
        // thread while listeners may be added or removed elsewhere.
        this.listeners = ConcurrentHashMap.newKeySet();
    }

    public final boolean registerListener(MessageListener listener) {
        // Null is rejected, and adding a listener already present returns false.
        return listener != null && listeners.add(listener);
    }

    public final boolean removeListener(MessageListener listener) {
        return listener != null && listeners.remove(listener);
    }

    public final List<MessageListener> getListeners() {
        // Returns a copy, so callers cannot change the registered set through it.
        return new ArrayList<>(listeners);
    }

    public final void clearListeners() {
        this.listeners.clear();
    }

}
