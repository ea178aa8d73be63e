/*
 * Checks that the server loaded the plug-in as a SpigotLoader, enabled it and returns that same
 * object as UltraCustomizer's bootstrap, then that onEnable's defaults exist. The element count
 * only takes classes in the plug-in's own elements package, so elements that other tests register
 * on the same server, such as those in package addonstest, do not change it. Adding or removing a
 * default element means changing the expected count.
 */
package me.DorleTo.UltraCustomizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import me.DorleTo.UltraCustomizer.base.loader.SpigotLoader;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

class UltraCustomizerTest {

    @Test
    void theServerLoadsThePluginThroughItsLoaderAndEnablesIt() {
        UltraCustomizer plugin = TestServer.plugin();
        Plugin loaded = Bukkit.getPluginManager().getPlugin("UltraCustomizer");

        assertInstanceOf(SpigotLoader.class, loaded);
        assertTrue(loaded.isEnabled());
        assertSame(loaded, plugin.getBootstrap());

        // onEnable ran: the default elements are registered and a fresh install has its "Local" folder
        assertEquals(70, Arrays.stream(ElementRegistration.getElements())
                .filter(element -> element.getClass().getName().startsWith("me.DorleTo.UltraCustomizer.scriptSystem.elements."))
                .count());
        assertTrue(plugin.getLocalFolders().stream().anyMatch(folder -> folder.getName().equals("Local")));
    }
}
