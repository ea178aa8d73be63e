/*
 * Checks that command scripts become server commands for tab completion and typing. Before all
 * tests it opens a storage folder and reaches the server's command map by reflection, keeping the
 * command names known at that point. Each test saves scripts in that folder and drives a joined
 * player through TestServer.run. Afterwards the folder is removed and every command name added
 * since the snapshot is dropped again.
 */
package me.DorleTo.UltraCustomizer;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.SimpleCommandMap;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** D6: the server knows the names of command scripts (for tab completion) as onEnable registers them. */
class CustomCommandTabCompleterTest {

    private static Folder folder;
    private static SimpleCommandMap commandMap;
    private static Map<String, Command> knownCommands;
    private static final Set<String> before = new HashSet<>();

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void folder() throws ReflectiveOperationException {
        folder = TestServer.plugin().newFolder("CustomCommandTabCompleterTest", StorageType.LOCAL);
        // The command map is a private field of the server's class, and its knownCommands map a
        // protected field of SimpleCommandMap, so both are read by reflection.
        Field field = Bukkit.getServer().getClass().getDeclaredField("commandMap");
        field.setAccessible(true);
        commandMap = (SimpleCommandMap) field.get(Bukkit.getServer());
        field = SimpleCommandMap.class.getDeclaredField("knownCommands");
        field.setAccessible(true);
        knownCommands = (Map<String, Command>) field.get(commandMap);
        before.addAll(knownCommands.keySet());
    }

    /** The names registered here would outlive the scripts of the other test classes: they go again. */
    @AfterAll
    static void removeFolderAndNames() {
        folder.remove();
        // The map is pruned inside a scheduled task, on the server's own thread, keeping only the
        // names from the snapshot taken before the tests.
        Bukkit.getScheduler().runTask(TestServer.plugin().getBootstrap(), () -> knownCommands.keySet().retainAll(before));
        run("wait 2");
    }

    private static Script command(String command) {
        ElementInfo root = me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Command.createNewInfo(command, null, folder);
        // The script's name is the command with a leading slash, and it is saved at once so the
        // completer can see it.
        Script script = Script.newScript(folder, "/" + command, "&fA test script", root);
        script.save();
        return script;
    }

    @Test
    void singleWordScriptCommandsAreCompletedAndTakenByTheServer() {
        Script script = command("tabcompletertestcmd");
        command("tabcompletertest two words");
        new CustomCommandTabCompleter(TestServer.plugin());

        run("join CustomCommandTabCompleterTestA");
        // The output of all three commands is returned as one string, so the assertions check only
        // that each completion line appears somewhere in it.
        String completions = run("tab CustomCommandTabCompleterTestA /tabcompletert", "op CustomCommandTabCompleterTestA",
                "tab CustomCommandTabCompleterTestA /cust");
        assertTrue(completions.contains("[CustomCommandTabCompleterTestA tab] /tabcompletertestcmd\n"), completions);
        assertTrue(completions.contains("[CustomCommandTabCompleterTestA tab] /customizer\n"), completions);
        // a script command's arguments are free text: nothing is offered
        assertTrue(run("tab CustomCommandTabCompleterTestA /tabcompletertestcmd a").contains("[CustomCommandTabCompleterTestA tab] \n"));

        // a switched-off script's command is still known to the server, which takes it silently
        script.setEnabled(false);
        String typed = run("as CustomCommandTabCompleterTestA /tabcompletertestcmd");
        assertFalse(typed.contains("Unknown command"), typed);
        // The two-word script registers no command under its first word, so typing that word alone
        // stays unknown.
        assertTrue(run("as CustomCommandTabCompleterTestA /tabcompletertest").contains("Unknown command"));
    }
}
