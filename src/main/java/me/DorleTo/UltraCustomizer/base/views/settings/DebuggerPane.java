/*
 * Shows the debug registry's available debuggers as a paged grid of toggle buttons in the big
 * inner container slots, 36 per page. construct takes the current page's slice of the list, fills
 * the remaining slots with blank glass panes, recomputes the page count, and adds a previous or
 * next arrow only when that page exists. construct and the arrow actions share the page field; the
 * arrows only change it, and the new page is drawn the next time construct runs. Each debugger
 * button adds its debugger to the registry or removes it.
 */
package me.DorleTo.UltraCustomizer.base.views.settings;

import java.util.Iterator;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.debug.DebugRegistery;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.translations.Words;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

public class DebuggerPane extends SettingsPane {

    private final SpigotTechPlugin plugin;

    public DebuggerPane(Player player, SettingsView view, SpigotTechPlugin plugin) {
        super(player, view);
        this.plugin = plugin;
    }

    private static final Phrase LEFT_CLICK = Phrase.create("debugger.select.indicator", "**Left Click** to %action% this debug message", Colors.GRAY, Colors.AQUA);
    private static final Phrase NEXT_TITLE = Phrase.create("debugger.next.title", "Next");
    private static final Phrase NEXT_ACTION = Phrase.create("debugger.next.action", "Click to go to the next page", Colors.GRAY);
    private static final Phrase PREVIOUS_TITLE = Phrase.create("debugger.previous.title", "Previous");
    private static final Phrase PREVIOUS_ACTION = Phrase.create("debugger.previous.action", "Click to go to the previous page", Colors.GRAY);

    /**
     * Page size; page is zero-based, and pages is recomputed on every construct.
     */
    private final int maxObjectsPerPage = 36;
    private int page = 0;
    private int pages;

    @Override
    public String getName() {
        return "Debugger";
    }

    @Override
    public XMaterial getIcon() {
        return XMaterial.REPEATING_COMMAND_BLOCK;
    }

    @Override
    public void construct(Model model) {

        int[] bigInnerContainerSlots = getBigInnerContainerSlots();
        DebugRegistery debugRegistery = plugin.getDebugRegistery();

        // start and end are clamped to the list size so subList stays in range. For example, 40
        // debuggers on page 1 give start 36 and end 40; a page past the list gives an empty slice.
        int start = Math.min(debugRegistery.getAvailableDebuggers().size(), page * maxObjectsPerPage);
        int end = Math.min(debugRegistery.getAvailableDebuggers().size(), start + maxObjectsPerPage);

        Iterator<String> iterator = debugRegistery.getAvailableDebuggers().subList(start, end).iterator();
        for (int slot : bigInnerContainerSlots) {

            if (iterator.hasNext()) {

                String debugger = iterator.next();
                boolean debugging = debugRegistery.isDebugging(debugger);

                // debugger and debugging are captured for each slot, so each button keeps the
                // state read during this construct.
                model.button(slot, button -> DebugButton(button, debugger, debugging));

            } else {
                // Slots past the slice get a glass pane with an empty name so the grid looks full.
                model.button(slot, button -> button.material(XMaterial.WHITE_STAINED_GLASS_PANE).name());
            }
        }

        // Ceiling division: 40 debuggers give 2 pages, 36 give 1, and 0 give 0.
        pages = (int) Math.round(Math.ceil((double) debugRegistery.getAvailableDebuggers().size() / maxObjectsPerPage));

        if (page != 0) {
            // Previous arrow at slot 46; this overload takes the builder first and the slot
            // second. The clamp keeps page from going below zero.
            model.button(button -> {
                button.material(XMaterial.ARROW)
                        .name(Animation.fading(PREVIOUS_TITLE.get(), Colors.DarkCyan, Colors.Cyan))
                        .lore(PREVIOUS_ACTION.get());

                button.action(type -> {
                    page--;

                    if (page < 0)
                        page = 0;
                });
            }, 46);
        }

        // The next arrow appears only when a later page exists: with 2 pages, page 0 shows it and
        // page 1 does not.
        if (page + 1 < pages) {
            model.button(button -> {
                button.material(XMaterial.ARROW)
                        .name(Animation.fading(NEXT_TITLE.get(), Colors.DarkCyan, Colors.Cyan))
                        .lore(NEXT_ACTION.get());

                button.action(type -> {
                    page++;
                });
            }, 54);
        }
    }

    /**
     * Named paper whose material is then swapped for lime glass when the debugger is active or red
     * glass when it is inactive; the lore offers the opposite action.
     */
    private void DebugButton(Button button, String debugger, boolean debugging) {
        button.material(XMaterial.PAPER)
                .name(Animation.wave(debugger, Colors.GOLD, Colors.YELLOW))
                .lore(LEFT_CLICK.get().
                        replace("%action%",
                                debugging ? Colors.RED + Words.DISABLE.get() + Colors.GRAY : Colors.GREEN + Words.ENABLE.get() + Colors.GRAY));

        if(debugging) {
            button.item().material(XMaterial.LIME_STAINED_GLASS_PANE.getBukkitMaterial().get());
        } else{
            button.item().material(XMaterial.RED_STAINED_GLASS_PANE.getBukkitMaterial().get());
        }

        button.action(type -> {
            // The click uses the state captured when the button was built, so it adds an inactive
            // debugger and removes an active one.
            if(!debugging) {
                plugin.getDebugRegistery().addDebugger(debugger);
            } else {
                plugin.getDebugRegistery().removeDebugger(debugger);
            }
        });
    }


}
