/*
 * Offers every material that exists on the server and can be an item as a searchable list, and
 * passes the clicked one to choose. getObjects builds the list, getSearch supplies the texts each
 * entry can be found by, and construct styles one button per material.
 */
package me.DorleTo.UltraCustomizer.base.views;

import java.util.Arrays;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Lets the player pick one of the items this server has.
 */
public abstract class MaterialPickerView extends PageableGUI<XMaterial> {

    private final String title;

    public MaterialPickerView(Player player, SpigotTechPlugin plugin, String title) {
        super(player, plugin);
        this.title = title;
    }

    public abstract void choose(Player player, XMaterial material);

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public XMaterial[] getObjects() {
        // Keeps only materials that map to a Bukkit material on this server and for which isItem
        // holds. AIR is dropped explicitly. The array is rebuilt on every call.
        return Arrays.stream(XMaterial.values())
                .filter(material -> material != XMaterial.AIR && material.getBukkitMaterial().filter(Material::isItem).isPresent())
                .toArray(XMaterial[]::new);
    }

    @Override
    public SearchFeature<XMaterial> getSearch() {
        return new BasicSearch<XMaterial>() {
            @Override
            public String[] getSearchableText(XMaterial material) {
                // A search can match either the human-readable name or the enum constant name.
                return new String[]{material.getHumanName(), material.name()};
            }
        };
    }

    private static final Phrase LORE = Phrase.create("MaterialPickerView.lore", "**Click** to select", Colors.GRAY, Colors.AQUA);

    @Override
    public void construct(Button button, XMaterial material) {
        button.material(material).name(Animation.wave(material.getHumanName(), Colors.AQUA, Colors.WHITE)).lore(LORE.get());

        // The player handed to choose is the inherited field p, not a parameter of this method.
        // Any click type selects.
        button.action(type -> choose(p, material));
    }
}
