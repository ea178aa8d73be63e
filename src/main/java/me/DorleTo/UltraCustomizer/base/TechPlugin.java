package me.DorleTo.UltraCustomizer.base;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.debug.DebugRegistery;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLManager;
import me.DorleTo.UltraCustomizer.base.registry.RegistrationChoice;
import me.DorleTo.UltraCustomizer.base.registry.Registry;
import me.DorleTo.UltraCustomizer.base.scheduler.Scheduler;
import me.DorleTo.UltraCustomizer.base.translations.TranslationManager;
import me.DorleTo.UltraCustomizer.dependencies.commons.io.FileUtils;

/**
 * Base for both platforms; the constructor runs the whole enable sequence, so a subclass is live
 * once constructed.
 */
@SuppressWarnings("Guava")
public abstract class TechPlugin<BOOTSTRAP> {

    /**
     * Set by the Spigot platform only, so it stays null on the proxy.
     */
    protected static TechPlugin<?> instance;
    public static boolean isDebugging;

    private BOOTSTRAP bootstrap;
    private Registry registry;
    private MySQLManager mySQLManager;
    private TranslationManager translationManager;
    private List<Runnable> disableHooks;
    private AppearanceRegistry appearanceRegistry;
    private DebugRegistery debugRegistery;

    public TechPlugin(BOOTSTRAP bootstrap) {
        this.bootstrap = bootstrap;

        long begin = System.currentTimeMillis();
        log("Loading Plugin...");

        // A false result skips platform and plugin enable, and the load-time message is never
        // logged.
        if (!onGlobalEnable())
            return;

        onPlatformEnable();
        onEnable();

        log("Successfully loaded in " + (System.currentTimeMillis() - begin) + " ms");
    }

    /**
     * Disables in reverse order of enabling: plugin, platform, then global hooks.
     */
    public void disable() {
        onDisable();
        onPlatformDisable();
        onGlobalDisable();
    }

    private boolean onGlobalEnable(){
        // Runs first so files moved out of System are already in the plugin folder when
        // the registry is built.
        relocateFilesFromSysDir();

        this.registry = new Registry(this);

        // MySQL comes first, so registrations made GLOBAL_IF_AVAILABLE know whether it is enabled.
        // A MySQL that cannot be reached is logged by the manager and stays disabled.
        this.mySQLManager = new MySQLManager(this);

        this.translationManager = new TranslationManager(this);
        this.disableHooks = new ArrayList<>();

        // Default is the name's camel-case words joined by spaces in blue, ending with ">".
        appearanceRegistry = registry.register(AppearanceRegistry.class, RegistrationChoice.GLOBAL_IF_AVAILABLE);
        appearanceRegistry.setDefaultPrefix("§9" + String.join(" ", Tools.splitCamelCase(getName())) + ">");
        debugRegistery = registry.register(DebugRegistery.class, RegistrationChoice.LOCAL);

        return true;
    }

    // Moves files from the legacy "System" subfolder into the plugin folder
    private void relocateFilesFromSysDir() {
        File sysDir = new File(getPluginFolder().getAbsolutePath() + "/System");

        if(sysDir.exists()){
            Arrays.stream(sysDir.listFiles()).forEach(file -> {
                try {
                    // A failed copy is printed and the remaining files are still copied. A copied
                    // file leaves the folder, so a later start does not copy it over again.
                    FileUtils.copyFileToDirectory(file, getPluginFolder());
                    FileUtils.forceDelete(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });

            try {
                // A file whose copy failed is still in the folder, which is then kept with it.
                if (sysDir.list().length == 0)
                    FileUtils.deleteDirectory(sysDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void onGlobalDisable() {
        disableHooks.forEach(Runnable::run);
        mySQLManager.close();
    }

    protected abstract void onEnable();

    protected abstract void onDisable();

    protected abstract void onPlatformEnable();

    protected abstract void onPlatformDisable();

    public BOOTSTRAP getBootstrap() {
        return bootstrap;
    }

    public abstract String getName();

    public abstract String getVersion();

    public abstract File getPluginFolder();

    public abstract File getServerFolder();

    public abstract Scheduler getScheduler();

    protected abstract void sendConsole(String message);

    public static TechPlugin<?> getInstance() {
        return instance;
    }

    public Registry getRegistry() {
        return registry;
    }

    /**
     * Empty while the prefix is disabled.
     */
    public String getPrefix() {
        return appearanceRegistry.isPrefixDisabled() ? "" : Tools.c(appearanceRegistry.getPrefix().trim()) + " ";
    }

    public AppearanceRegistry getAppearanceRegistry() {
        return appearanceRegistry;
    }

    public DebugRegistery getDebugRegistery() {
        return debugRegistery;
    }

    public void log(String msg) {
        sendConsole("§b[§7" + getName() + "§b] §r" + msg);
    }

    public MySQLManager getMySQLManager() {
        return mySQLManager;
    }

    public void addDisableHook(Runnable runnable) {
        disableHooks.add(runnable);
    }

    public TranslationManager getTranslationManager() {
        return translationManager;
    }
}
