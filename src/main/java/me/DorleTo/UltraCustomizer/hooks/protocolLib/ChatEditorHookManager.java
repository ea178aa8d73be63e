/*
 * Chooses the chat editor manager once, at construction. Without ProtocolLib it is a plain
 * ChatEditorManager that intercepts nothing. Otherwise it is a packet-handling subclass picked by
 * server version, and only then is a ChatEditor listener registered. getEditorManager returns that
 * single instance.
 */
package me.DorleTo.UltraCustomizer.hooks.protocolLib;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.legacy.utils.MinecraftVersion;
import me.DorleTo.UltraCustomizer.messageSystem.ChatEditor;

import org.bukkit.Bukkit;

public class ChatEditorHookManager {

    private final ChatEditorManager instance;

    public ChatEditorHookManager(UltraCustomizer plugin) {
        if (Bukkit.getPluginManager().isPluginEnabled("ProtocolLib")) {
            // Checks run in order, so the first isBelow that holds decides; Latest is used when
            // neither holds.
            if (MinecraftVersion.getServersVersion().isBelow(MinecraftVersion.V1_19_R1)) {
                this.instance = new Legacy(plugin);
            } else if (MinecraftVersion.getServersVersion().isBelow(MinecraftVersion.V1_19_R2)) {
                if (Updated.isUpdatedVersion()) {
                    this.instance = new Updated(plugin);
                } else {
                    this.instance = new NewVersion(plugin);
                }
            } else {
                this.instance = new Latest(plugin);
            }

            this.instance.registerListener(new ChatEditor(plugin));
        } else {
            this.instance = new ChatEditorManager(plugin);
        }
    }

    public ChatEditorManager getEditorManager() {
        return instance;
    }
}
