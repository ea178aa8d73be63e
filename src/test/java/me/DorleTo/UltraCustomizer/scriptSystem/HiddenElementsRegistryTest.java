/*
 * Checks that an entry added to the plugin's hidden-element list is still there when
 * HiddenElementsRegistry is registered again from scratch, then restores the list it found.
 */
package me.DorleTo.UltraCustomizer.scriptSystem;

import static me.DorleTo.UltraCustomizer.TestServer.plugin;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import me.DorleTo.UltraCustomizer.base.registry.RegistrationChoice;
import me.DorleTo.UltraCustomizer.base.registry.Registry;

import org.junit.jupiter.api.Test;

class HiddenElementsRegistryTest {

    @Test
    void aHiddenElementSurvivesAReload() {
        HiddenElementsRegistry registry = plugin().getHiddenElementsRegistry();
        // The list is copied so the finally block can put back exactly what other tests expect.
        ArrayList<String> before = new ArrayList<>(registry.getHiddenElements());
        try {
            ArrayList<String> hidden = new ArrayList<>(before);
            hidden.add("HiddenElementsRegistryTest");
            registry.setHiddenElements(hidden);

            // A fresh Registry on the same plugin builds a new instance, so the check only passes
            // if the list set above was stored where a new instance reads it.
            HiddenElementsRegistry reloaded = new Registry(plugin()).register(HiddenElementsRegistry.class, RegistrationChoice.GLOBAL_IF_AVAILABLE);

            assertTrue(reloaded.getHiddenElements().containsAll(hidden), reloaded.getHiddenElements().toString());
        } finally {
            // Restoring here also runs when the assertion fails.
            registry.setHiddenElements(before);
        }
    }
}
