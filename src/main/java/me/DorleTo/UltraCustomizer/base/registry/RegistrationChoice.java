package me.DorleTo.UltraCustomizer.base.registry;

/**
 * Where a registered RegistryStorable is kept: LOCAL always in the plug-in folder,
 * GLOBAL_IF_AVAILABLE in MySQL while MySQL is enabled, else in the plug-in folder.
 */
public enum RegistrationChoice {
    LOCAL,
    GLOBAL_IF_AVAILABLE
}
