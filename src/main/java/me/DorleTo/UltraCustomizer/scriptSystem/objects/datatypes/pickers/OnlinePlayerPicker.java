/*
 * Shows the players currently online as a searchable, paged grid of heads and passes the clicked
 * player to a subclass through onSelect. The list is rebuilt from the server on every getObjects
 * call and can be narrowed to the players the viewer is able to see. Clicking a head closes the
 * viewer's inventory and then calls onSelect.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers;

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
import org.bukkit.entity.Player;

public abstract class OnlinePlayerPicker extends PageableGUI<Player> {

    private String title;
    /**
     * When true, players the viewer cannot see are left out of the list. When false, every online
     * player is shown.
     */
    private boolean exceptVanished;
    /**
     * The viewer given to the constructor. It is used both for the visibility check and for
     * closing the inventory on a click.
     */
    private Player p;

    public OnlinePlayerPicker(Player p, SpigotTechPlugin plugin, String title, boolean exceptVanished) {
        super(p, plugin);
        this.title = title;
        this.exceptVanished = exceptVanished;
        this.p = p;
    }

    public abstract void onSelect(Player player);

    @Override
    public void onBack() {

    }

    @Override
    public boolean hasBackButton() {
        return false;
    }

    @Override
    public SearchFeature<Player> getSearch() {
        return new BasicSearch<Player>() {
            @Override
            public String[] getSearchableText(Player player) {
                return new String[]{player.getName()};
            }
        };
    }

    @Override
    public Player[] getObjects() {
        // A player is kept if hiding is off or if the viewer can see them. For example, with
        // exceptVanished true, a player hidden from the viewer is not listed.
        return Bukkit.getOnlinePlayers().stream()
                .filter(player -> !exceptVanished || p.canSee(player))
                .toArray(Player[]::new);
    }

    private static final Phrase GET_LORE = Phrase.create("OnlinePlayerPicker.lore", "Click to select", Colors.GRAY);
    @Override
    public void construct(Button b, Player op) {
        b.material(XMaterial.PLAYER_HEAD).skull(op.getName()).name(Animation.wave(op.getName(), ColorPalette.MAIN, Colors.WHITE)).lore(GET_LORE.get());
        b.action(type -> {
            p.closeInventory();
            onSelect(op);
        });
    }

    @Override
    public String getTitle() {
        return title;
    }
}
