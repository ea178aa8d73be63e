/*
 * Static helpers for diagnostics. debug() logs tagged messages only when the global TechPlugin
 * flag and the per-name setting in DebugRegistery are both on. The printStackTrace overloads write
 * a call stack or a throwable with its deepest cause to the plugin log. saveError builds a report
 * with the environment, the plugin list, optional details and the whole cause chain. It then logs
 * a short notice and appends the report to error.log, and if any step fails it logs both errors.
 */
package me.DorleTo.UltraCustomizer.base.debug;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.base.util.TimeUtil;

import net.md_5.bungee.api.ProxyServer;

import org.bukkit.Bukkit;
import org.checkerframework.checker.nullness.qual.NonNull;

public class Debugger {

    public static void debug(String debugger, String... msg) {
        DebugRegistery debugRegistery = TechPlugin.getInstance().getDebugRegistery();

        // Registration happens before the debugging checks, so every name passed here becomes
        // available even while debugging is off.
        if(!debugRegistery.getAvailableDebuggers().contains(debugger)) {
            debugRegistery.addAvailableDebugger(debugger);
        }

        if (!TechPlugin.isDebugging)
            return;

        if (!TechPlugin.getInstance().getDebugRegistery().isDebugging(debugger))
            return;

        for (String s : msg) {
            // "§e" and "§r" are Minecraft formatting codes, so the bracketed name shows in yellow
            // and the message in the default color.
            TechPlugin.getInstance().log("§e[" + debugger + "] §r" + s);
        }
    }

    public static void printStackTrace(String message) {
        // A new Exception captures the current stack; index 0 is this method itself, so the loop
        // below starts at 1.
        StackTraceElement[] stackTrace = new Exception().getStackTrace();

        TechPlugin.getInstance().log("!----------------------------------------------------------------------------------------------------------!");
        TechPlugin.getInstance().log(message);
        TechPlugin.getInstance().log("!----------------------------------------------------------------------------------------------------------!");

        for (int i = 1; i < stackTrace.length; i++) {
            TechPlugin.getInstance().log("\tat " + stackTrace[i].toString());
        }

        TechPlugin.getInstance().log("--------------------------------------------------------------------------------------------------------end-");
    }

    public static void printStackTrace(@NonNull Throwable throwable) {
        List<Throwable> causes = new ArrayList<>();
        // Walks the cause chain outermost first, so the last entry in causes is the root cause.
        if (throwable.getCause() != null) {
            Throwable nextThrowable = throwable.getCause();

            do {
                causes.add(nextThrowable);
            } while((nextThrowable = nextThrowable.getCause()) != null);
        }

        // A TechException that has a cause logs only its message, which TechException prefixes
        // with "Report: ", and leaves the trace to the root cause. Anything else logs itself with
        // its own frames. Causes between the top and the root are never printed.
        if (throwable instanceof TechException && !causes.isEmpty()) {
            TechPlugin.getInstance().log(throwable.getMessage());
        } else {
            TechPlugin.getInstance().log(throwable.toString());
            printStackTraceElements(throwable);
        }

        if (!causes.isEmpty()) {
            Throwable cause = causes.get(causes.size() - 1);
            TechPlugin.getInstance().log(cause.toString());
            printStackTraceElements(cause);
        }
    }

    private static void printStackTraceElements(Throwable throwable) {
        for (StackTraceElement element : throwable.getStackTrace()) {
            TechPlugin.getInstance().log("\tat " + element.toString());
        }

    }

    public static void saveError(Throwable t, String... informations) {
        // The loop below walks t down its causes, so the error itself is kept here for the catch.
        Throwable original = t;
        String howWeRunning;

        // Picks Bukkit for the environment line when a TechPlugin instance exists, otherwise the
        // BungeeCord ProxyServer.
        if (TechPlugin.getInstance() != null)
            howWeRunning = "Running " + Bukkit.getName() + " " + Bukkit.getBukkitVersion() + " and Java " + System.getProperty("java.version");
        else
            howWeRunning = "Running " + ProxyServer.getInstance().getName() + " " + ProxyServer.getInstance().getVersion() + " and Java " + System.getProperty("java.version");

        try {
            List<String> dump = new ArrayList<>();

            String whatWeRunning = TechPlugin.getInstance().getName() +  " " + TechPlugin.getInstance().getVersion() + " encountered " + t.getClass().getSimpleName();

            // The plugin list is chosen by the SpigotTechPlugin instance, not by the TechPlugin
            // check above.
            List<?> plugins = SpigotTechPlugin.getInstance() != null ? Arrays.asList(Bukkit.getPluginManager().getPlugins()) : Arrays.asList(ProxyServer.getInstance().getPluginManager().getPlugins());

            fill(
                    dump,
                    "------------------------------------[ " + TimeUtil.getFormattedDate() + " ]-----------------------------------",
                    whatWeRunning,
                    howWeRunning,
                    "Plugins: " + joinListWithCommas(plugins),
                    "----------------------------------------------------------------------------------------------"
            );

            // Extra details are added only when their joined text is non-empty, so a single "" is
            // skipped.
            if (informations != null && !String.join("", informations).isEmpty()) {
                fill(dump, "\nMore Information: ");
                fill(dump, informations);
            }

            // Runs once for t and once for each cause. Each level starts with "SimpleName
            // message"; getOrDefault treats null, "" and "none" as missing, falling back to the
            // localized message and then "(Unknown cause)".
            do {
                fill(
                        dump,
                        t == null ? "Unknown error" : t.getClass().getSimpleName() + " " + getOrDefault(t.getMessage(), getOrDefault(t.getLocalizedMessage(), "(Unknown cause)"))
                );

                // Frames containing "sun.reflect" are skipped but still counted. After the sixth
                // counted frame, the first one starting with "net.minecraft.server" ends this
                // level, so such a frame at position 4 is written but one at position 7 stops the
                // loop.
                int count = 0;
                for (StackTraceElement stackTraceElement : t.getStackTrace()) {
                    count++;
                    String stackString = stackTraceElement.toString();

                    if (stackString.contains("sun.reflect"))
                        continue;

                    if (count > 6) {
                        if (stackString.startsWith("net.minecraft.server")) {
                            break;
                        }
                    }

                    fill(dump, "\t at " + stackTraceElement.toString());
                }
            } while ((t = t.getCause()) != null);

            // The writer puts a separator between entries but none after the last; ending with a
            // bare separator entry leaves a blank line after each appended report.
            fill(dump, "----------------------------------------------------------------------------------------------", System.lineSeparator());

            String advice = "! Please check your error.log and report this issue with the information in that file. " + howWeRunning;
            if (TechPlugin.getInstance() != null)
                Bukkit.getLogger().severe(whatWeRunning + advice);
            else
                ProxyServer.getInstance().getLogger().severe(whatWeRunning + advice);

            // error.log sits in the plugin folder and is opened in append mode, so reports pile
            // up.
            File file = new File(TechPlugin.getInstance().getPluginFolder(), "error.log");

            if (!file.exists())
                file.createNewFile();

            // try-with-resources closes the writer even when a write fails, and that failure
            // reaches the catch below.
            try (FileWriter writer = new FileWriter(file, true)) {
                for (Iterator<String> it = dump.iterator(); it.hasNext(); ) {
                    String line = it.next();
                    writer.write(line + (it.hasNext() ? System.lineSeparator() : ""));
                }
            }
        } catch (Throwable ohNo) {
            // Both the saving error and the error it could not save go to whichever server logger
            // is present.
            if (TechPlugin.getInstance() != null) {
                Bukkit.getLogger().log(Level.SEVERE, "Got error when saving another error! Saving error:", ohNo);
                Bukkit.getLogger().log(Level.SEVERE, "Original error that is not saved:", original);
            } else {
                ProxyServer.getInstance().getLogger().log(Level.SEVERE, "Got error when saving another error! Saving error:", ohNo);
                ProxyServer.getInstance().getLogger().log(Level.SEVERE, "Original error that is not saved:", original);
            }
            // The saving error is saved once; when that fails as well, the lines above are all.
            if (informations == null || !Arrays.asList(informations).contains("Original error that is not saved:"))
                saveError(ohNo, "Original error that is not saved:");
        }
    }

    /**
     * Appends the given lines in order.
     */
    private static void fill(List<String> list, String... toPut) {
        list.addAll(Arrays.asList(toPut));
    }

    /**
     * Joins each element's toString with ", "; a null or empty list gives "".
     */
    public static String joinListWithCommas(List<?> list) {
        if (list == null || list.isEmpty())
            return "";

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            result.append(obj.toString());
            if (i < list.size() - 1)
                result.append(", ");
        }
        return result.toString();
    }

    /**
     * Besides null, the strings "" and "none" (any case) count as missing, so getOrDefault("None",
     * "x") returns "x".
     */
    public static <T> T getOrDefault(T obj, T orElse) {
        if (obj instanceof String && ("none".equalsIgnoreCase((String) obj) || "".equals(obj)))
            return orElse;

        return getOrDefaultStrict(obj, orElse);
    }

    /**
     * Only null is replaced here.
     */
    public static <T> T getOrDefaultStrict(T obj, T orElse) {
        if (obj == null)
            return orElse;

        return obj;
    }
}
