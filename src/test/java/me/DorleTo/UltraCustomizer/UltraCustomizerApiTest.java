/*
 * Uses the plug-in's API the way another plug-in would. It makes a local folder with a command
 * script that sends a message and exports it to a file. It then removes the folder, imports the
 * file under a new name and runs the command as a joined player.
 */
package me.DorleTo.UltraCustomizer;

import static me.DorleTo.UltraCustomizer.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.elements.constructors.Command;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Script;

/** D8: another plug-in makes, exports and imports folders through the plug-in's API, and their scripts run. */
class UltraCustomizerApiTest {

    @Test
    void aFolderMadeAndExportedThroughTheApiIsImportedWithItsScript() {
        UltraCustomizer api = UltraCustomizer.getInstance();
        Folder made = api.newFolder("UltraCustomizerApiTest", StorageType.LOCAL);
        Script script = Script.newScript(made, "/apitestcmd", "UltraCustomizerApiTest", Command.createNewInfo("apitestcmd", null, made));
        ElementInfo root = script.getFirstElement();
        ElementInfo send = new ElementInfo(ElementRegistration.getElementFromName("player-send-message"), root, made);
        root.getElement().getConnectors(root)[0].setCurrentElement(send);
        send.getElement().getArguments(send)[0].setLinkedVariable(root.getElement().getOutcomingVariables(root)[1].getAsVariable());
        send.getElement().getArguments(send)[1].setStaticValue("UltraCustomizerApiTest hello");
        script.save();
        File file = new File(TestServer.dataFolder(), "UltraCustomizerApiTest.folder");
        // Export comes before remove, so the file holds the saved folder, and the assertion below
        // shows the original is gone before the import.
        made.exportToFile(file);
        made.remove();
        assertFalse(api.getFolders().contains(made));

        Folder imported = api.importFolder("UltraCustomizerApiTest Imported", StorageType.LOCAL, file);
        try {
            assertTrue(api.getFolders().stream().anyMatch(folder -> folder.getName().equals("UltraCustomizerApiTest Imported")));
            String ran = run("join UltraCustomizerApiTestA", "as UltraCustomizerApiTestA /apitestcmd");
            // The console output is expected to show the player's name in brackets, followed by
            // the static text set on the message element.
            assertTrue(ran.contains("[UltraCustomizerApiTestA] UltraCustomizerApiTest hello"), ran);
        } finally {
            // Removal and file deletion run even when an assertion fails, so the imported command
            // does not stay on the shared server.
            imported.remove();
            file.delete();
        }
    }
}
