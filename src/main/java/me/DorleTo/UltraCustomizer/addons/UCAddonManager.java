/*
 * Builds the addon manager that installs customizer addons from jar files, taking the cloud
 * endpoint from a system property with a fallback default and supplying a custom loader. Loading a
 * file first unloads any installed addon with the same file name. It then reads the addon's
 * metadata from addon.yml and records the addon as not loaded when its dependency plugin is not
 * enabled. Otherwise it scans the jar's classes, registers Element subclasses, and stores them
 * under the addon name so that unload can unregister them. Both load and unload update the shared
 * loaded map, which is keyed by addon file.
 */
package me.DorleTo.UltraCustomizer.addons;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.addons.AddonLoader;
import me.DorleTo.UltraCustomizer.base.addons.AddonManager;
import me.DorleTo.UltraCustomizer.base.addons.InstalledAddon;
import me.DorleTo.UltraCustomizer.base.addons.cloud.CloudFileType;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;

import org.bukkit.Bukkit;

public class UCAddonManager {
    public static AddonManager makeAddonManager(UltraCustomizer ultraCustomizer) {
        return new AddonManager(System.getProperty("customizer.addonCloud", "https://api.addon-cloud.example/addons/customizer"), CloudFileType.JAR, new AddonLoader() {
            @Override
            protected void load(File addonFile) {
                try {
                    // Matching uses only the file name, and only among installed addons whose file
                    // still exists. The old addon's elements are unregistered before the new jar's
                    // elements are registered.
                    getInstalledAddons().stream()
                            .filter(addon -> addon.getAddonFile().exists() && addon.getAddonFile().getName().equals(addonFile.getName()))
                            .findFirst()
                            .ifPresent(this::unload);

                    List<String> addonYml = new ArrayList<>();
                    try (ZipFile zipFile = new ZipFile(addonFile)) {
                        final Enumeration<? extends ZipEntry> entries = zipFile.entries();
                        while (entries.hasMoreElements()) {
                            final ZipEntry entry = entries.nextElement();
                            // Only a root-level entry named exactly addon.yml counts. Without one
                            // the list stays empty, and name, version, author and dependency all
                            // stay null.
                            if (entry.getName().equals("addon.yml")) {
                                final BufferedReader reader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry), StandardCharsets.UTF_8));
                                addonYml = reader.lines().collect(Collectors.toList());
                            }
                        }
                    }

                    String dependency = null;
                    String version = null;
                    String name = null;
                    String author = null;

                    // Each key must start the line with no indentation, and a later line with the
                    // same key overwrites an earlier one. The value is the second piece of a split
                    // on ": ", so "version: 1.2" gives "1.2" and "name: a: b" gives "a".
                    for (String line : addonYml) {
                        if (line.startsWith("name: ")) {
                            name = line.split(": ")[1];
                        }

                        if (line.startsWith("version: ")) {
                            version = line.split(": ")[1];
                        }

                        if (line.startsWith("author: ")) {
                            author = line.split(": ")[1];
                        }

                        if (line.startsWith("depend: ")) {
                            dependency = line.split(": ")[1];
                        }
                    }

                    // Check if there is a dependency and if it is fulfilled
                    if (dependency != null && !Bukkit.getPluginManager().isPluginEnabled(dependency)) {
                        // The addon is listed as installed but not loaded, and none of its classes
                        // are touched.
                        loaded.put(addonFile, InstalledAddon.newNotLoadedAddon(plugin, addonFile, name, version, author, dependency));
                        return;
                    }

                    List elements = new ArrayList<>();

                    // Loading all classes of the addon
                    URLClassLoader classLoader = new URLClassLoader(
                            new URL[] { addonFile.toURI().toURL() },
                            this.getClass().getClassLoader()
                    );

                    JarInputStream jarInputStream = new JarInputStream(new FileInputStream(addonFile));
                    JarEntry jarEntry;

                    // Any entry whose name contains ".class" becomes a binary class name through
                    // two replacements. For example, com/x/MyElement.class becomes
                    // com.x.MyElement.
                    while ((jarEntry = jarInputStream.getNextJarEntry()) != null) {
                        if (!jarEntry.getName().contains(".class"))
                            continue;

                        try {
                            Class clazz = classLoader.loadClass(jarEntry.getName().replace("/", ".").replace(".class", ""));

                            if (Element.class.isAssignableFrom(clazz))
                                ElementRegistration.register(clazz, true).ifPresent(elements::add);

                        } catch (Error | Exception ignored) {}
                    }

                    classLoader.close();
                    jarInputStream.close();

                    loaded.put(addonFile, InstalledAddon.newLoadedAddon(plugin, addonFile, name, version, author, dependency));
                    // Elements are keyed by the addon.yml name, which is the key unload looks up
                    // through addon.getName().
                    ultraCustomizer.putElements(name, elements);

                }catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void unload(InstalledAddon addon) {
                // Unregisters whatever load stored under this name, then drops the file from the
                // loaded map.
                ultraCustomizer.getElements(addon.getName()).forEach(ElementRegistration::unregister);

                loaded.remove(addon.getAddonFile());
            }
        }, ultraCustomizer);
    }
}
