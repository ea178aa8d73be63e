package me.DorleTo.UltraCustomizer.base.views.settings.mysqlpane;

import java.util.Arrays;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.mysql.ConnectionFactory;
import me.DorleTo.UltraCustomizer.base.mysql.ConnectionTestResult;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLCredentials;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLManager;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLRegistry;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.translations.Words;
import me.DorleTo.UltraCustomizer.base.update.view.RestartView;
import me.DorleTo.UltraCustomizer.base.views.settings.SettingsPane;
import me.DorleTo.UltraCustomizer.base.views.settings.SettingsView;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Color;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

/**
 * Edits the MySQL credentials of the MySQLRegistry in three states: none stored (setup button),
 * being filled in (five fields), or all filled (save or disable button). Saving tests the
 * connection first; only credentials that connect are stored, and MySQL is then started with them.
 */
public class MySQLPane extends SettingsPane {

    private static final Phrase TITLE = Phrase.create("mysqlPane.title", "MySQL");

    private static final Phrase[] FIELDS = {
            Phrase.create("mysqlPane.field.host", "Host"),
            Phrase.create("mysqlPane.field.port", "Port"),
            Phrase.create("mysqlPane.field.database", "Database"),
            Phrase.create("mysqlPane.field.username", "Username"),
            Phrase.create("mysqlPane.field.password", "Password")};
    private static final int PASSWORD = 4;

    private final SpigotTechPlugin plugin;

    /**
     * Host, port, database, username and password as shown; null while none are stored or set up.
     */
    private String[] values;
    /**
     * Whether the shown values connect; null while they are untested (after an edit).
     */
    private Boolean valid;
    /**
     * True while the shown values are the stored ones. Any edit or a new setup clears it.
     */
    private boolean saved;
    /**
     * Set while a connection test is running, so repeated save clicks don't start overlapping
     * tests.
     */
    private boolean checkingCredentials;

    public MySQLPane(Player player, SettingsView view, SpigotTechPlugin plugin) {
        super(player, view);
        this.plugin = plugin;

        MySQLManager manager = plugin.getMySQLManager();
        MySQLRegistry registry = manager.getRegistry();

        if (registry.hasCredentials()) {
            MySQLCredentials credentials = registry.getCredentials();
            this.values = new String[]{credentials.getHostname(), credentials.getPort(), credentials.getDatabase(),
                    credentials.getUsername(), credentials.getPassword()};
            // The manager tested the stored credentials when it started them: it is enabled only
            // if they connected. So the fields open green or red.
            this.valid = manager.isEnabled();
        }

        this.saved = true;
    }

    @Override
    public String getName() {
        return TITLE.get();
    }

    @Override
    public XMaterial getIcon() {
        return XMaterial.ENDER_CHEST;
    }

    @Override
    public void construct(Model model) {
        if (values == null) {
            model.button(23, this::SetupButton);
            return;
        }

        // Counts as complete only when all five values are non-empty.
        boolean allFilled = Arrays.stream(values).noneMatch(String::isEmpty);

        // Shifted one slot right while the save/disable button is absent, so the five fields end
        // at 24 or 25 and keep 26 free for the button.
        int slot = allFilled ? 20 : 21;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = i;
            model.button(slot++, button -> FieldButton(button, field));
        }

        if (allFilled) {
            // Disable is offered only for valid values that are unchanged since loading or saving.
            // After any edit, save is offered instead.
            if (Boolean.TRUE.equals(valid) && saved)
                model.button(26, this::DisableButton);
            else
                model.button(26, this::SaveButton);
        }
    }

    private static final Phrase SETUP_TITLE = Phrase.create("mysqlPane.setup.title", "Setup MySQL");
    private static final Phrase SETUP_ACTION = Phrase.create("mysqlPane.setup.action", "**Click** to set up MySQL", Colors.GRAY, Colors.AQUA);
    private static final Phrase SETUP_INFO1 = Phrase.create("mysqlPane.setup.info1", "Folders stored in MySQL are available", Colors.GRAY);
    private static final Phrase SETUP_INFO2 = Phrase.create("mysqlPane.setup.info2", "on all servers using the same database", Colors.GRAY);

    private void SetupButton(Button button) {
        button.material(XMaterial.EMERALD_BLOCK)
                .name(Animation.wave(SETUP_TITLE.get(), Colors.AQUA, Colors.WHITE))
                .lore(SETUP_ACTION.get(), "", SETUP_INFO1.get(), SETUP_INFO2.get());

        // Starts with five empty values. Nothing is stored until a successful save.
        button.action(type -> {
            values = new String[]{"", "", "", "", ""};
            valid = null;
            saved = false;
        });
    }

    private static final Phrase FIELD_ACTION = Phrase.create("mysqlPane.field.action", "**Click** to edit this value", Colors.GRAY, Colors.AQUA);
    private static final Phrase FIELD_CURRENT_VALUE = Phrase.create("mysqlPane.field.currentValue", "Current value:", Colors.GRAY);
    private static final Phrase FIELD_INPUT_TITLE = Phrase.create("mysqlPane.field.input.title", "%field%", Colors.AQUA);
    private static final Phrase FIELD_INPUT_SUBTITLE = Phrase.create("mysqlPane.field.input.subtitle", "Type in the value", Colors.GRAY);

    /**
     * A test result colours every field green or red. Untested fields are yellow when filled and
     * white when empty.
     */
    private void FieldButton(Button button, int field) {
        String fieldName = FIELDS[field].get();
        String value = values[field];
        // The password is shown as one asterisk per character, e.g. "secret" becomes "******".
        String displayValue = field == PASSWORD ? "*".repeat(value.length()) : value;

        XMaterial material = !value.isEmpty() ? XMaterial.YELLOW_STAINED_GLASS_PANE : XMaterial.WHITE_STAINED_GLASS_PANE;
        Color color = !value.isEmpty() ? Colors.YELLOW : Colors.WHITE;

        if (valid != null) {
            material = valid ? XMaterial.GREEN_STAINED_GLASS_PANE : XMaterial.RED_STAINED_GLASS_PANE;
            color = valid ? Colors.GREEN : Colors.RED;
        }

        button.material(material)
                .name(Animation.wave(fieldName, color, Colors.GRAY))
                .lore(FIELD_ACTION.get(), "", FIELD_CURRENT_VALUE.get(),
                        !displayValue.isEmpty() ? Colors.YELLOW + displayValue : Colors.RED + Words.NONE.get());

        button.action(type -> new UserInput(p, plugin, FIELD_INPUT_TITLE.get().replace("%field%", fieldName), FIELD_INPUT_SUBTITLE.get()) {
            @Override
            public boolean onResult(String input) {
                // Any edit drops the test result, which no longer describes the values.
                values[field] = input;
                valid = null;
                saved = false;
                reopen();
                return true;
            }

            @Override
            public void onClose(Player player) {
                reopen();
            }
        });
    }

    private static final Phrase RESTART_REQUIRED1 = Phrase.create("mysqlPane.restartRequired1", "The change takes full effect", Colors.GRAY);
    private static final Phrase RESTART_REQUIRED2 = Phrase.create("mysqlPane.restartRequired2", "after a **restart** of the server", Colors.GRAY, Colors.GOLD);

    private static final Phrase DISABLE_TITLE = Phrase.create("mysqlPane.disable.title", "Disable MySQL");
    private static final Phrase DISABLE_ACTION = Phrase.create("mysqlPane.disable.action", "**Click** to **disable** MySQL", Colors.GRAY, Colors.AQUA, Colors.RED);

    /**
     * Removes the stored credentials, so MySQL stays off from the next start on. The running
     * connection is kept until then, as the storages opened with it still use it.
     */
    private void DisableButton(Button button) {
        button.material(XMaterial.REDSTONE_BLOCK)
                .name(Animation.wave(DISABLE_TITLE.get(), Colors.RED, Colors.GRAY))
                .lore(DISABLE_ACTION.get(), "", RESTART_REQUIRED1.get(), RESTART_REQUIRED2.get());

        button.action(type -> {
            plugin.getMySQLManager().getRegistry().setCredentials(null);
            new RestartView(p, plugin);
        });
    }

    private static final Phrase SAVE_TITLE = Phrase.create("mysqlPane.save.title", "Save");
    private static final Phrase SAVE_ACTION = Phrase.create("mysqlPane.save.action", "**Click** to test the connection and **save**", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase CANT_CONNECT = Phrase.create("mysqlPane.cantConnect", "Could not connect to the MySQL server:", Colors.RED);

    private void SaveButton(Button button) {
        button.material(XMaterial.EMERALD_BLOCK)
                .name(Animation.wave(SAVE_TITLE.get(), Colors.AQUA, Colors.GRAY))
                .lore(SAVE_ACTION.get(), "", RESTART_REQUIRED1.get(), RESTART_REQUIRED2.get());

        button.action(type -> {
            // Ignores clicks while a test from an earlier click is still running.
            if (checkingCredentials) return;
            checkingCredentials = true;

            MySQLCredentials credentials = new MySQLCredentials(values[0], values[1], values[2], values[3], values[4]);
            MySQLManager manager = plugin.getMySQLManager();
            MySQLRegistry registry = manager.getRegistry();

            // The test can take seconds, so it runs off the main thread; its result is handled
            // back on it.
            plugin.getScheduler().runAsync(() -> {
                ConnectionFactory factory = new ConnectionFactory(credentials, registry.hasSSL(), registry.getMinimumIdle(), registry.getMaximumPoolSize());
                ConnectionTestResult result = factory.testConnection();
                factory.close();

                plugin.getScheduler().run(() -> {
                    checkingCredentials = false;
                    valid = result.isValid();

                    if (result.isValid()) {
                        // Stored, then MySQL is started with them.
                        registry.setCredentials(credentials);
                        manager.setup();
                        saved = true;

                        new RestartView(p, plugin);
                    } else {
                        // The stored settings stay as they were. The player gets the error in
                        // chat and stays on this pane, whose fields turn red.
                        p.sendMessage(plugin.getPrefix() + CANT_CONNECT.get());
                        p.sendMessage(Colors.RED + result.getError());
                    }
                });
            });
        });
    }
}
