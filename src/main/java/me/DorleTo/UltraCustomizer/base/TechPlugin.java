package me.DorleTo.UltraCustomizer.base;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.mysql.MySQLConnectionManager;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLSettings;
import me.DorleTo.UltraCustomizer.base.mysql.TestedMySQLSettings;
import me.DorleTo.UltraCustomizer.base.scheduler.Scheduler;
import me.DorleTo.UltraCustomizer.base.systemStorage.Mode;
import me.DorleTo.UltraCustomizer.base.systemStorage.MySQLSettingsAdapter;
import me.DorleTo.UltraCustomizer.base.systemStorage.SystemField;
import me.DorleTo.UltraCustomizer.base.systemStorage.SystemStorage;
import me.DorleTo.UltraCustomizer.dependencies.commons.io.FileUtils;
import me.DorleTo.UltraCustomizer.tpl.Tools;
import me.DorleTo.UltraCustomizer.tpl.translations.TranslationManager;

/**
 * Base for both platforms; the constructor runs the whole enable sequence, so a subclass is live
 * once constructed.
 */
@SuppressWarnings("Guava")
public abstract class TechPlugin<BOOTSTRAP> {

    private BOOTSTRAP bootstrap;
    private SystemStorage systemStorage;
    private MySQLConnectionManager mySQLConnectionManager;
    private TranslationManager translationManager;
    private List<Runnable> disableHooks;
    private SystemField prefixField;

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

        long time = System.currentTimeMillis() - begin;
        log("Successfully loaded in " + time + " ms");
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
        // SystemStorage is built.
        relocateFilesFromSysDir();

        this.systemStorage = new SystemStorage(this);

        MySQLSettings settings = MySQLSettingsAdapter.read(this);
        if (settings != null) {
            TestedMySQLSettings testedSettings = settings.testConnection();
            // An invalid connection leaves the manager null when loading is allowed to continue.
            if (testedSettings.isValid()) {
                mySQLConnectionManager = new MySQLConnectionManager(testedSettings);
            } else {
                if (!isAllowingInvalidMySQL()) {
                    log("§cPlugin will stop loading because the MySQL is not available:");
                    log("§c" + testedSettings.getError());
                    return false;
                }
            }
        }

        this.translationManager = new TranslationManager(this);
        this.disableHooks = new ArrayList<>();

        // Default is the name's camel-case words joined by spaces in blue, ending with ">".
        prefixField = systemStorage.newField("Prefix", "§9" + String.join(" ", Tools.splitCamelCase(getName())) + ">", Mode.GLOBAL_PREFERRED);
        // Stored trimmed; getPrefix adds exactly one trailing space.
        prefixField.set(prefixField.get().toString().trim());

        return true;
    }

    // Moves files from the legacy "System" subfolder into the plugin folder
    private void relocateFilesFromSysDir() {
        File sysDir = new File(getPluginFolder().getAbsolutePath() + "/System");

        if(sysDir.exists()){
            Arrays.stream(sysDir.listFiles()).forEach(file -> {
                try {
                    // A failed copy is printed and the remaining files are still copied.
                    FileUtils.copyFileToDirectory(file, getPluginFolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });

            try {
                FileUtils.deleteDirectory(sysDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void onGlobalDisable() {
        disableHooks.forEach(Runnable::run);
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

    public SystemStorage getSystemStorage() {
        return systemStorage;
    }

    public String getPrefix() {
        return Tools.c(prefixField.get().toString().trim()) + " ";
    }

    public SystemField getPrefixSetting() {
        return prefixField;
    }

    public void log(String msg) {
        sendConsole("§b[§7" + getName() + "§b] §r" + msg);
    }

    public MySQLConnectionManager getMySQLConnectionManager() {
        return mySQLConnectionManager;
    }

    public void addDisableHook(Runnable runnable) {
        disableHooks.add(runnable);
    }

    /**
     * Subclasses may return true to keep loading without MySQL.
     */
    public boolean isAllowingInvalidMySQL() {
        return false;
    }

    public void setMySQLSettings(TestedMySQLSettings mySQLSettings) {
        // Settings are persisted before the old connection is closed and replaced.
        Preconditions.checkArgument(mySQLSettings.isValid(), "Cannot set invalid MySQL Credentials");
        MySQLSettingsAdapter.write(this, mySQLSettings);

        if (mySQLConnectionManager != null)
            mySQLConnectionManager.close();

        this.mySQLConnectionManager = new MySQLConnectionManager(mySQLSettings);
    }

    public TranslationManager getTranslationManager() {
        return translationManager;
    }
}
