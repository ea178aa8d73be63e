/*
 * Holds the MySQL connection settings page and its editing state across rebuilds of the screen.
 * Stored settings are read and tested once on construction; with none stored, a single button
 * starts setup with five empty fields. Each field button asks the player for a value through
 * UserInput, drops any earlier test result and rebuilds the screen. Once all five fields are
 * filled, a button in slot 26 either tests and writes the settings or, when they tested valid and
 * are unchanged, removes them, and both paths then open RestartGUI.
 */
package me.DorleTo.UltraCustomizer.tpl.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.animations.Animation;
import me.DorleTo.UltraCustomizer.base.mysql.MySQLSettings;
import me.DorleTo.UltraCustomizer.base.mysql.TestedMySQLSettings;
import me.DorleTo.UltraCustomizer.base.systemStorage.MySQLSettingsAdapter;
import me.DorleTo.UltraCustomizer.tpl.Tools;
import me.DorleTo.UltraCustomizer.tpl.XMaterial;
import me.DorleTo.UltraCustomizer.tpl.dialog.UserInput;
import me.DorleTo.UltraCustomizer.tpl.gui.ActionType;
import me.DorleTo.UltraCustomizer.tpl.gui.ClickableGUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.CustomItem;
import me.DorleTo.UltraCustomizer.tpl.gui.GUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.list.RestartGUI;
import me.DorleTo.UltraCustomizer.tpl.translations.TBase;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class MySQLPane extends SettingsPane {

    private SpigotTechPlugin plugin;
    /**
     * Null means no MySQL setup; a TestedMySQLSettings instance carries the outcome of the last
     * connection test, which drives the field colours and which slot-26 button appears.
     */
    private MySQLSettings credentials;
    /**
     * Set to false by any edit or by starting setup; together with a valid test it decides between
     * the disable and save buttons.
     */
    private boolean saved;
    /**
     * True from a save click until its asynchronous test result is handled; it blocks further
     * saves and field edits meanwhile.
     */
    private boolean checkingCredentials;

    public MySQLPane(SettingsGUI gui, SpigotTechPlugin plugin) {
        super(gui);
        this.plugin = plugin;
        this.credentials = MySQLSettingsAdapter.read(plugin);

        // Testing here means stored settings open already marked valid or invalid, so a working
        // stored setup shows green fields and the disable button.
        if (credentials != null)
            credentials = credentials.testConnection();

        // Stored settings count as saved until the player edits them.
        this.saved = true;
        this.checkingCredentials = false;
    }

    public String getName() {
        return TBase.GUI_SETTINGS_MYSQL_NAME.toString();
    }

    public XMaterial getIcon() {
        return XMaterial.ENDER_CHEST;
    }

    @Override
    public GUIItem[] getItems() {
        List<GUIItem> items = new ArrayList<>();

        if (credentials == null) {

            CustomItem item = new CustomItem(XMaterial.EMERALD_BLOCK)
                    .name(Animation.wave("§b§l", "§f§l", 3, TBase.GUI_SETTINGS_MYSQL_SETUP_TITLE))
                    .lore(TBase.GUI_SETTINGS_MYSQL_SETUP_ACTION.get().toString(), "");

            item.appendLore(TBase.GUI_SETTINGS_MYSQL_SETUP_INFO.get().options().asTextBlock(25, "§7"));

            items.add(new ClickableGUIItem(item, 23) {
                @Override
                public void onClick(Player player, ActionType type) {
                    // Five empty values make the next build take the field-editing branch, with
                    // white panes and no slot-26 button until every field is filled.
                    credentials = new MySQLSettings("", "", "", "", "");
                    saved = false;
                }
            });
        } else {
            boolean credentialsTested = credentials instanceof TestedMySQLSettings;
            boolean credentialsValid = credentialsTested && ((TestedMySQLSettings) credentials).isValid();
            HashMap<String, String> credentialValues = credentials.serialize();

            // Counts only non-empty values, so a single blank field keeps allFilled false and
            // hides the slot-26 button.
            boolean allFilled = credentialValues.values().stream().filter(v -> !v.isEmpty()).count() == 5;

            // Shifted one slot right while the save/disable button is absent
            int slot = allFilled ? 20 : 21;

            // The order here fixes the slot order: host first and password last, e.g. slots 20 to
            // 24 when all fields are filled.
            for (String key : new String[]{"host", "port", "database", "username", "password"}) {
                String value = credentialValues.get(key);
                String fieldName = Tools.firstUpperCase(key);
                // The password is shown as one asterisk per character, so "secret" appears as six
                // asterisks; other fields show their value as is.
                String displayValue = key.equals("password") ? String.join("", Collections.nCopies(value.length(), "*")) : value;

                boolean filled = value.length() != 0;

                XMaterial material = filled ? XMaterial.YELLOW_STAINED_GLASS_PANE : XMaterial.WHITE_STAINED_GLASS_PANE;
                ChatColor color = filled ? ChatColor.YELLOW : ChatColor.WHITE;

                // A test result overrides the filled/empty colouring: green for a valid test and
                // red for a failed one, even on an empty field.
                if (credentialsTested)
                    if (credentialsValid) {
                        material = XMaterial.GREEN_STAINED_GLASS_PANE;
                        color = ChatColor.GREEN;
                    } else {
                        material = XMaterial.RED_STAINED_GLASS_PANE;
                        color = ChatColor.RED;
                    }

                CustomItem item = new CustomItem(material)
                        .name(Animation.wave(color + "§l", "§7§l", 3, fieldName))
                        .lore(TBase.GUI_SETTINGS_MYSQL_EDITVALUE_ACTION.get().toString(), "", TBase.GUI_SETTINGS_MYSQL_CURRENTVALUE.get().toString(), "§e" + (displayValue.length() != 0 ? displayValue : "§cNone"));

                items.add(new ClickableGUIItem(item, slot) {
                    @Override
                    public void onClick(Player player, ActionType type) {
                        // No edit while a connection test runs, so its result can't replace it.
                        if (checkingCredentials) return;
                        new UserInput(player, MySQLPane.this.plugin, TBase.GUI_SETTINGS_MYSQL_SETUP_TITLE_FIELDNAME.get().options().vars(fieldName).get(), TBase.GUI_SETTINGS_MYSQL_SETUP_TITLE_TYPEINVALUE.get().toString()) {
                            @Override
                            public boolean onResult(String input) {
                                // credentialsTested was taken when the button was built;
                                // converting to untested settings drops the old result, so the
                                // rebuilt screen shows yellow or white fields and the save button
                                // again.
                                if (credentialsTested) {
                                    credentials = ((TestedMySQLSettings) credentials).toUntestedSettings();
                                }

                                switch (key) {
                                    case "host":
                                        credentials.setHost(input);
                                        break;
                                    case "port":
                                        credentials.setPort(input);
                                        break;
                                    case "database":
                                        credentials.setDatabase(input);
                                        break;
                                    case "username":
                                        credentials.setUsername(input);
                                        break;
                                    case "password":
                                        credentials.setPassword(input);
                                }
                                // Marking the settings unsaved means the slot-26 button offers
                                // saving rather than disabling.
                                saved = false;
                                MySQLPane.this.reopen();
                                return true;
                            }
                        };
                    }
                });

                slot++;
            }

            if (allFilled) {
                // Disabling is offered only for settings that tested valid and have not been
                // edited or newly set up; otherwise the button saves.
                if (credentialsValid && saved) {
                    CustomItem item = new CustomItem(XMaterial.REDSTONE_BLOCK)
                            .name(Animation.wave("§c§l", "§7§l", 3, TBase.GUI_SETTINGS_MYSQL_DISABLE_TITLE))
                            .lore(TBase.GUI_SETTINGS_MYSQL_DISABLE_ACTION.get().toString(), "");

                    item.appendLore(TBase.GUI_SETTINGS_MYSQL_RESTARTREQUIRED.get().options().asTextBlock(25, "§7"));

                    items.add(new ClickableGUIItem(item, 26) {
                        @Override
                        public void onClick(Player player, ActionType type) {
                            // Null is written in place of the settings, then the restart screen
                            // opens, matching the restart-required lore.
                            MySQLSettingsAdapter.write(MySQLPane.this.plugin, null);
                            new RestartGUI(player, MySQLPane.this.plugin);
                        }
                    });
                } else {
                    CustomItem item = new CustomItem(XMaterial.EMERALD_BLOCK)
                            .name(Animation.wave("§b§l", "§7§l", 3, TBase.GUI_SETTINGS_MYSQL_SAVE_TITLE))
                            .lore(TBase.GUI_SETTINGS_MYSQL_SAVE_ACTION.get().toString(), "");

                    item.appendLore(TBase.GUI_SETTINGS_MYSQL_RESTARTREQUIRED.get().options().asTextBlock(25, "§7"));

                    items.add(new ClickableGUIItem(item, 26) {
                        @Override
                        public void onClick(Player player, ActionType type) {
                            if (checkingCredentials) return;
                            checkingCredentials = true;
                            // The connection test runs through runAsync. Its result is handled
                            // back through run, on the thread where fields are edited.
                            MySQLPane.this.plugin.getScheduler().runAsync(() -> {
                                // Reads the credentials field as it is when the async task runs;
                                // field edits are blocked meanwhile by checkingCredentials.
                                TestedMySQLSettings settings = credentials.testConnection();

                                MySQLPane.this.plugin.getScheduler().run(() -> {
                                    // Storing the tested result, valid or not, colours the fields
                                    // green or red on the next build.
                                    credentials = settings;

                                    if (settings.isValid()) {
                                        // Only settings that connected are written; a failure
                                        // leaves storage unchanged and sends the player the error.
                                        MySQLSettingsAdapter.write(MySQLPane.this.plugin, credentials);

                                        new RestartGUI(player, MySQLPane.this.plugin);
                                    } else {
                                        player.sendMessage(MySQLPane.this.plugin.getPrefix() + TBase.GUI_SETTINGS_MYSQL_CANTCONNECT + ":");
                                        player.sendMessage("§c" + settings.getError());
                                    }
                                    // Cleared on both paths, once the result is handled.
                                    checkingCredentials = false;
                                });
                            });
                        }
                    });
                }
            }
        }

        return items.toArray(new GUIItem[items.size()]);
    }
}
