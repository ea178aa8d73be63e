/*
 * Main plugin class on the Spigot side: onEnable wires up hooks, script elements, recipes,
 * commands and folder storage, and the rest of the class hands out folders and addon data. Folders
 * live in a local file storage and, when the MySQL manager is enabled, in a second MySQL storage;
 * getFolders merges both. The static instance and api are set during onEnable, so getInstance
 * returns null before then.
 */
package me.DorleTo.UltraCustomizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.DorleTo.UltraCustomizer.addons.UCAddonManager;
import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.addons.AddonManager;
import me.DorleTo.UltraCustomizer.base.registry.RegistrationChoice;
import me.DorleTo.UltraCustomizer.base.storage.SimpleStorage;
import me.DorleTo.UltraCustomizer.base.storage.implementations.LocalFile;
import me.DorleTo.UltraCustomizer.base.storage.implementations.MySQL;
import me.DorleTo.UltraCustomizer.hooks.PlaceholderAPIHook;
import me.DorleTo.UltraCustomizer.hooks.protocolLib.ChatEditorHookManager;
import me.DorleTo.UltraCustomizer.hooks.protocolLib.ChatEditorManager;
import me.DorleTo.UltraCustomizer.interfaceSystem.InterfaceCommand;
import me.DorleTo.UltraCustomizer.recipeAndTradeSystem.RecipeRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.HiddenElementsRegistry;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class UltraCustomizer extends SpigotTechPlugin implements UltraCustomizerAPI {

    private static UltraCustomizer instance;
    private static UltraCustomizerAPI api;
    private ChatEditorHookManager chatEditorHookManager;
    private AddonManager addonManager;

    private SimpleStorage<Folder> local;
    /**
     * Stays null unless MySQL is enabled at startup; storage() and getFolders both allow for that.
     */
    private SimpleStorage<Folder> mysql;
    private HiddenElementsRegistry hiddenElementsRegistry;

    /**
     * Script elements contributed by each addon, keyed by addon name.
     */
    private final HashMap<String, List<Element>> addonElements = new HashMap<>();

    public UltraCustomizer(JavaPlugin plugin) {
        super(plugin);
    }

    @Override
    protected void onEnable() {

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            log("Hooked into PlaceholderAPI version: " + Bukkit.getPluginManager().getPlugin("PlaceholderAPI").getDescription().getVersion());
            PlaceholderAPIHook.setEnabled(true);
        }else{
            log("Could not hook into PlaceholderAPI, placeholders will not work.");
            PlaceholderAPIHook.setEnabled(false);
        }

        ElementRegistration.init(this);
        ElementRegistration.registerDefaults();

        RecipeRegistration.init(this);

        api = this;
        instance = this;

        enableMetrics(17216);

        new MainCommand(this);
        new InterfaceCommand(this);

        local = new SimpleStorage<>(this, "Data", Folder.class, LocalFile.class, true);
        hiddenElementsRegistry = getRegistry().register(HiddenElementsRegistry.class, RegistrationChoice.GLOBAL_IF_AVAILABLE);

        // A fresh install starts with one local folder named Local.
        if (local.get().size() == 0) newFolder("Local", StorageType.LOCAL);

        if (getMySQLManager().isEnabled()) mysql = new SimpleStorage<>(this, "Data", Folder.class, MySQL.class, true);

        chatEditorHookManager = new ChatEditorHookManager(this);

        // Runs after both storages are set up, because it reads the scripts of every folder to
        // create commands for their names.
        new CustomCommandTabCompleter(this);

        RecipeRegistration.registerRecipes();

        // The addon manager is created last, so getAddonManager returns null until onEnable
        // reaches this line.
        addonManager = UCAddonManager.makeAddonManager(this);
    }

    @Override
    protected void onDisable() {
        getAddonManager().onDisable();
    }

    public Set<Folder> getFolders() {
        Set<Folder> folders = new HashSet<>();

        // Builds a new set on each call and skips either storage while it is null.
        if (local != null) folders.addAll(local.get());
        if (mysql != null) folders.addAll(mysql.get());

        return folders;
    }

    public Collection<Folder> getLocalFolders(){
        return local == null ? new HashSet<>() : local.get();
    }

    private SimpleStorage<Folder> storage(StorageType type) {
        // Asking for MYSQL when MySQL is not set up falls back to the local storage without any
        // notice.
        if (type == StorageType.MYSQL && mysql != null) return mysql;
        return local;
    }

    public Folder newFolder(String name, StorageType type) {
        return storage(type).create(new Folder(name, this));
    }

    public Folder importFolder(String name, StorageType type, File file) {
        // The folder is created empty first and then filled, so it stays in the chosen storage
        // even if the file cannot be read. It keeps the given name, since importFromFile restores
        // it.
        Folder folder = newFolder(name, type);
        folder.importFromFile(file);
        return folder;
    }

    @Override
    public AddonManager getAddonManager() {
        return addonManager;
    }

    public ChatEditorManager getChatEditor(){
        return chatEditorHookManager.getEditorManager();
    }

    public List<Element> getElements(String addonName){
        // An unknown addon gets a new empty list that is not stored, so adding to it does not
        // affect later calls.
        return addonElements.getOrDefault(addonName, new ArrayList<>());
    }

    public void putElements(String addonName, List<Element> elements){
        // Replaces any earlier list stored for that addon.
        addonElements.put(addonName, elements);
    }

    public static UltraCustomizer getInstance() {
        return instance;
    }

    public HiddenElementsRegistry getHiddenElementsRegistry() {
        return hiddenElementsRegistry;
    }
}
