/*
 * Lists every known offline player that has a name as a searchable, paged grid of heads, and hands
 * the clicked player to a subclass through onSelect. getObjects supplies the entries, getSearch
 * matches on the player name, and construct turns each entry into a head button. Clicking a head
 * closes the viewer's inventory before onSelect is called.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers;

import java.util.Arrays;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class OfflinePlayerPicker extends PageableGUI<OfflinePlayer> {

    private String title;

    public OfflinePlayerPicker(Player p, SpigotTechPlugin plugin, String title) {
        super(p, plugin);
        this.title = title;
    }

    /**
     * Called on a head click, after the viewer's inventory has already been closed.
     */
    public abstract void onSelect(OfflinePlayer player);

    @Override
    public boolean hasBackButton() {
        return false;
    }

    @Override
    public void onBack() {
    }

    @Override
    public SearchFeature<OfflinePlayer> getSearch() {
        return new BasicSearch<OfflinePlayer>() {
            @Override
            public String[] getSearchableText(OfflinePlayer player) {
                return new String[]{player.getName()};
            }
        };
    }

    @Override
    public OfflinePlayer[] getObjects() {
        // Null entries and players with no name are dropped, because the name is used for the
        // skull, the label and the search text.
        return Arrays.stream(Bukkit.getOfflinePlayers())
                .filter(player -> player != null && player.getName() != null)
                .toArray(OfflinePlayer[]::new);
    }

    private static final Phrase GET_LORE = Phrase.create("OfflinePlayerPicker.lore", "Click to select", Colors.GRAY);
    @Override
    public void construct(Button b, OfflinePlayer op) {
        b.material(XMaterial.PLAYER_HEAD).skull(op.getName()).name(Animation.wave(op.getName(),
                        ColorPalette.MAIN, Colors.WHITE))
                .lore(GET_LORE.get());
        b.action(type -> {
            // Closing first means onSelect runs with no inventory open, so an implementation may
            // open its own menu.
            p.closeInventory();
            onSelect(op);
        });
    }

    @Override
    public String getTitle() {
        return title;
    }
}
