/*
 * Builds the customisation settings pane with three buttons that read and change the plugin's
 * appearance registry: the chat prefix, the in-game updater toggle and the GUI update interval.
 * Each button method reads the registry's current state to set its material, name and lore, and
 * attaches an action that changes that state. Changing the prefix or the interval opens a
 * text-input dialog. The anonymous dialog subclasses write the value back into the registry and
 * call this pane's reopen, both after a result and when the dialog is closed, so the player always
 * returns to the pane.
 */
package me.DorleTo.UltraCustomizer.base.views.settings;

import me.DorleTo.UltraCustomizer.base.AppearanceRegistry;
import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.dialog.UserInput;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.translations.Words;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.base.visual.Text;

import org.bukkit.entity.Player;

public class CustomisationPane extends SettingsPane{

  /**
   * Pane name returned by getName; a translatable phrase made from a key and its default English
   * text.
   */
  private static final Phrase TITLE = Phrase.create("customisationPane.title", "Customisation");

  /**
   * Source of the appearance registry that each button method reads every time it runs.
   */
  private final SpigotTechPlugin plugin;

    public CustomisationPane(Player player, SettingsView view, SpigotTechPlugin plugin) {
        super(player, view);
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return TITLE.get();
    }

    @Override
    public XMaterial getIcon() {
        return XMaterial.CRAFTING_TABLE;
    }

    @Override
    public void construct(Model model) {

        // Slots 21, 23 and 25 hold the prefix, updater and interval buttons; each method reference
        // receives the Button to fill in.
        model.button(21, this::PrefixButton);
        model.button(23, this::UpdaterButton);
        model.button(25, this::GuiUpdateIntervalButton);

    }


    /**
     * The prefix button chooses its action lines by state: reset when the prefix was modified,
     * change otherwise, plus disable while enabled, or only enable while disabled.
     */
    private static final Phrase PREFIX_TITLE = Phrase.create("customisationPane.prefix.title", "Prefix");
    private static final Phrase PREFIX_RESET_ACTION = Phrase.create("customisationPane.prefix.resetAction", "**Left Click** to **reset** the prefix", Colors.GRAY, Colors.AQUA, Colors.GOLD);
    private static final Phrase PREFIX_CHANGE_ACTION = Phrase.create("customisationPane.prefix.changeAction", "**Left Click** to **change** the prefix", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase PREFIX_DISABLE_ACTION = Phrase.create("customisationPane.prefix.disableAction", "**Press Q** to **disable** the prefix", Colors.GRAY, Colors.AQUA, Colors.RED);
    private static final Phrase PREFIX_ENABLE_ACTION = Phrase.create("customisationPane.prefix.enableAction", "Click to **enable** the prefix", Colors.GRAY, Colors.GREEN);
    private static final Phrase PREFIX_ATTRIBUTE = Phrase.create("customisationPane.prefix.attribute", "Prefix: **%prefix%**", Colors.GRAY, Colors.WHITE);

    /**
     * Builds the prefix button. Its lore and its click result follow three registry states:
     * disabled, modified, or unmodified.
     */
    private void PrefixButton(Button button) {
        AppearanceRegistry registry = plugin.getAppearanceRegistry();

        button.material(XMaterial.NAME_TAG)
                .name(Animation.wave(PREFIX_TITLE.get(), Colors.Gold, Colors.YELLOW))
                .lore((registry.isPrefixModified() ? PREFIX_RESET_ACTION : PREFIX_CHANGE_ACTION).get());

        // A disabled prefix offers only enabling, as any click enables it.
        if(registry.isPrefixDisabled()) {
            button.item().lore(PREFIX_ENABLE_ACTION.get());
        } else {
            if(registry.isPrefixModified()) {
                button.item().lore(PREFIX_RESET_ACTION.get(), PREFIX_DISABLE_ACTION.get());
            } else {
                button.item().lore(PREFIX_CHANGE_ACTION.get(), PREFIX_DISABLE_ACTION.get());
            }
        }

        // While the prefix is disabled, the value line shows the translated word for disabled in
        // red instead of the prefix text.
        button.item().appendLore("", PREFIX_ATTRIBUTE.get().replace("%prefix%", registry.isPrefixDisabled() ? Colors.RED + Words.DISABLED.get() : registry.getPrefix()));

        // Clicks are handled in priority order. A disabled prefix is enabled whatever the click
        // type; otherwise Q disables it; otherwise a modified prefix is reset and an unmodified
        // one opens the input dialog. Moving the Q check first would let Q act on a disabled
        // prefix.
        button.action(type -> {
            if (registry.isPrefixDisabled()) {
                registry.enablePrefix();
                return;
            }

            if (type == ActionType.Q) {
                registry.disablePrefix();
                return;
            }

            if(registry.isPrefixModified()){
                registry.resetPrefix();
            }else {
                // The anonymous subclass binds the dialog's two hooks to this registry and to this
                // pane's reopen.
                new PrefixSetDialog(p, plugin){
                    @Override
                    void setPrefix(String prefix) {
                        registry.setPrefix(prefix);
                    }

                    @Override
                    void reopen() {
                        CustomisationPane.this.reopen();
                    }
                };
            }

        });
    }

    /**
     * Text-input dialog for a new prefix; each subclass decides where the prefix is stored and how
     * the pane is shown again.
     */
    abstract static class PrefixSetDialog extends UserInput {

        private static final Phrase TITLE = Phrase.create("customisationPane.prefix.change.title", "Prefix", Colors.AQUA);
        private static final Phrase SUBTITLE = Phrase.create("customisationPane.prefix.change.subtitle", "Type in a prefix", Colors.GRAY);

        public PrefixSetDialog(Player player, SpigotTechPlugin plugin) {
            super(player, plugin, TITLE, SUBTITLE);
        }

        @Override
        public boolean onResult(String input) {
            // The input goes through Text.color before it is stored, then the pane is reopened;
            // returning true accepts the line.
            setPrefix(Text.color(input));
            reopen();
            return true;
        }

        @Override
        public void onClose(Player player) {
            // Closing without a result still returns the player to the pane.
            reopen();
        }

        abstract void setPrefix(String prefix);

        abstract void reopen();
    }


    /**
     * Unlike the other phrases these are instance fields, so they are created for each pane
     * object.
     */
    private final Phrase UPDATER_TITLE = Phrase.create("customisationPane.updater.title", "Ingame Updater");
    private final Phrase UPDATER_ACTION = Phrase.create("customisationPane.updater.action", "**Click** to %action% ingame Updater", Colors.GRAY, Colors.AQUA);
    private final Phrase UPDATER_DESC1 = Phrase.create("customisationPane.updater.desc1", "Suggests to update the plugin if the plugin is outdated", Colors.GRAY);
    private final Phrase UPDATER_DESC2 = Phrase.create("customisationPane.updater.desc2", "and will automatically install it after confirming", Colors.GRAY);

    /**
     * Builds the updater toggle. The %action% placeholder shows the opposite of the current state:
     * red disable while enabled, green enable while disabled. Each is followed by the gray code so
     * the rest of the line stays gray.
     */
    private void UpdaterButton(Button button) {
        AppearanceRegistry appearanceRegistry = plugin.getAppearanceRegistry();

        button.material(XMaterial.WRITABLE_BOOK)
                .name(Animation.wave(UPDATER_TITLE.get(), Colors.Gold, Colors.YELLOW))

                .lore(UPDATER_ACTION.get().replace("%action%",
                        appearanceRegistry.isUpdaterEnabled() ? "§c" + Words.DISABLE.get() + "§7" : "§a" + Words.ENABLE.get() +"§7"),
                        "", UPDATER_DESC1.get(), UPDATER_DESC2.get());

        button.action(type -> {
            // Any click type toggles. The lore is not rebuilt here, only when the button method
            // runs again.
            appearanceRegistry.toggleUpdater();
        });
    }


    private static final Phrase GUI_INTERVAL_TITLE = Phrase.create("customisationPane.guiUpdateInterval.title", "GUI Update Interval");
    private static final Phrase GUI_INTERVAL_RESET_ACTION = Phrase.create("customisationPane.guiUpdateInterval.resetAction", "**Left Click** to **reset** the GUI update interval", Colors.GRAY, Colors.AQUA, Colors.GOLD);
    private static final Phrase GUI_INTERVAL_CHANGE_ACTION = Phrase.create("customisationPane.guiUpdateInterval.changeAction", "**Left Click** to **change** the GUI update interval", Colors.GRAY, Colors.AQUA, Colors.GREEN);
    private static final Phrase GUI_INTERVAL_ATTRIBUTE = Phrase.create("customisationPane.guiUpdateInterval.attribute", "Interval: **%interval%** ticks", Colors.GRAY, Colors.WHITE);

    /**
     * Builds the interval button: reset when the registry reports a modified interval, change
     * otherwise, followed by the current interval in ticks.
     */
    private void GuiUpdateIntervalButton(Button button) {
        AppearanceRegistry registry = plugin.getAppearanceRegistry();

        button.material(XMaterial.CLOCK)
                .name(Animation.wave(GUI_INTERVAL_TITLE.get(), Colors.Gold, Colors.YELLOW))
                .lore((registry.isPrefixModified() ? GUI_INTERVAL_RESET_ACTION : GUI_INTERVAL_CHANGE_ACTION).get());

        if(registry.isGuiUpdateIntervalModified()) {
            button.item().lore(GUI_INTERVAL_RESET_ACTION.get());
        } else {
            button.item().lore(GUI_INTERVAL_CHANGE_ACTION.get());
        }

        // The %interval% placeholder becomes the plain number, so an interval of 5 gives the line
        // Interval: 5 ticks.
        button.item().appendLore("",
                GUI_INTERVAL_ATTRIBUTE.get().replace("%interval%", String.valueOf(registry.getGuiUpdateInterval())));

        // A modified interval is reset on click; otherwise the input dialog opens. The click type
        // is ignored, so unlike the prefix there is no disable path.
        button.action(type -> {
            if(registry.isGuiUpdateIntervalModified()){
                registry.resetGuiUpdateInterval();
            }else {
                new GuiUpdateIntervalSetDialog(p, plugin){
                    @Override
                    void setInterval(int interval) {
                        registry.setGuiUpdateInterval(interval);
                    }

                    @Override
                    void reopen() {
                        CustomisationPane.this.reopen();
                    }
                };
            }

        });
    }

    /**
     * Numeric input dialog for the interval; onResult passes only values from 2 to 20 to
     * setInterval.
     */
    abstract static class GuiUpdateIntervalSetDialog extends UserInput {

        private static final Phrase TITLE = Phrase.create("customisationPane.guiUpdateInterval.change.title", "GUI Update Interval", Colors.AQUA);
        private static final Phrase SUBTITLE = Phrase.create("customisationPane.guiUpdateInterval.change.subtitle", "Type in a interval (ticks) Min: 2 Max: 20", Colors.GRAY);

        public GuiUpdateIntervalSetDialog(Player player, SpigotTechPlugin plugin) {
            super(player, plugin, TITLE, SUBTITLE);
        }

        @Override
        public boolean onResult(String input) {
            // Decimal input is accepted and rounded half up, so "7.6" becomes 8 and "2.5" becomes
            // 3. Text that is not a number keeps the dialog open for another line.
            int interval;
            try {
                // The text NaN parses and rounds to 0, which the clamp below then lifts to 2.
                interval = (int)Math.round(Double.parseDouble(input));
            } catch (NumberFormatException e) {
                return false;
            }

            // Clamp to the allowed range of 2 to 20 ticks
            if(interval < 2) interval = 2;
            // For example, 1 becomes 2 and 35 becomes 20; zero and negative values also become 2.
            if(interval > 20) interval = 20;

            setInterval(interval);
            reopen();
            return true;
        }

        @Override
        public void onClose(Player player) {
            reopen();
        }

        abstract void setInterval(int interval);

        abstract void reopen();
    }


}
