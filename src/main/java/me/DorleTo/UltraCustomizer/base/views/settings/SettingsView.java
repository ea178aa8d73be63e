package me.DorleTo.UltraCustomizer.base.views.settings;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XEnchantment;
import me.DorleTo.UltraCustomizer.base.legacy.Common;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

/**
 * Six-row settings screen: one tab per pane in the top row, the selected pane's buttons below and
 * a back button in slot 50.
 */
public abstract class SettingsView extends GUI {

    private static final Phrase TITLE = Phrase.create("SettingsView.title", "Settings");
    private static final Phrase PAGE_SELECTED = Phrase.create("SettingsView.page.selected", "Selected", Colors.GREEN);
    private static final Phrase SELECT_PAGE = Phrase.create("SettingsView.page.select", "**Click** to select", Colors.GRAY, Colors.AQUA);

    /**
     * Tab slots of the top row by number of panes (1 to 9), centred.
     */
    private static final int[][] TAB_SLOTS = {{5}, {4, 6}, {4, 5, 6}, {3, 4, 6, 7}, {3, 4, 5, 6, 7}, {2, 3, 4, 6, 7, 8},
            {2, 3, 4, 5, 6, 7, 8}, {1, 2, 3, 4, 6, 7, 8, 9}, {1, 2, 3, 4, 5, 6, 7, 8, 9}};

    protected SpigotTechPlugin plugin;

    private SettingsPane[] panes;
    private int current;

    public SettingsView(Player player, SpigotTechPlugin plugin) {
        super(player, plugin);
        this.plugin = plugin;
    }

    public abstract SettingsPane[] getPanes();

    public abstract void onBack();

    @Override
    protected void construct(Model model) {
        // The panes are made on the first draw only, so their state (a page, unsaved MySQL values)
        // lasts through redraws and reopens of this view.
        if (panes == null)
            panes = getPanes();

        SettingsPane pane = panes[current];

        model.setTitle(TITLE.get() + " > " + pane.getName());
        model.setSlots(6 * 9);

        int[] tabSlots = TAB_SLOTS[panes.length - 1];
        for (int i = 0; i < panes.length; i++) {
            int index = i;
            model.button(tabSlots[i], button -> TabButton(button, index));
        }

        pane.construct(model);

        model.button(50, button -> Common.BackButton(button, type -> onBack()));
    }

    private void TabButton(Button button, int index) {
        SettingsPane pane = panes[index];

        button.material(pane.getIcon())
                .name(Animation.wave(pane.getName(), Colors.AQUA, Colors.WHITE));

        if (index == current) {
            button.lore(PAGE_SELECTED.get())
                    .addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1)
                    .item().showEnchantments(false);
        } else {
            button.lore(SELECT_PAGE.get());
        }

        // The next draw shows the pane (and its name in the title).
        button.action(type -> current = index);
    }
}
