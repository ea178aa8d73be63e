/*
 * Offers every value of Sound as a searchable, paged list. A right click previews a sound to the
 * viewer, and any other click picks it. Subclasses receive the choice through select. Unlike the
 * player pickers, this class does not close the inventory on selection, so moving on is up to that
 * implementation. Search text and button labels both come from Tools.getEnumName, so what a player
 * searches for is matched against the text shown on the buttons.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.ActionType;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public abstract class SoundPicker extends PageableGUI<Sound> {

    public SoundPicker(Player p, UltraCustomizer plugin) {
        super(p, plugin);
    }

    @Override
    public void onBack() {

    }

    @Override
    public boolean hasBackButton() {
        return false;
    }

    @Override
    public SearchFeature<Sound> getSearch() {
        return new BasicSearch<Sound>() {
            @Override
            public String[] getSearchableText(Sound sound) {
                return new String[]{Tools.getEnumName(sound)};
            }
        };
    }
    private static final Phrase GET_TITLE = Phrase.create("SoundPicker.title", "Select Sending Sound");
    @Override
    public String getTitle() {
        return GET_TITLE.get();
    }

    public abstract void select(Sound sound);

    @Override
    public Sound[] getObjects() {
        // Every value returned by Sound.values() is listed, with no filtering.
        return Sound.values();
    }

    private static final Phrase GET_DESCRIPTION1 = Phrase.create("SoundPicker.desc1", "**Left Click** to select this sound",Colors.GRAY,Colors.AQUA);
    private static final Phrase GET_DESCRIPTION2 = Phrase.create("SoundPicker.desc2", "**Right Click** to play this sound",Colors.GRAY,Colors.AQUA);
    @Override
    public void construct(Button b, Sound sound) {
        b.material(XMaterial.MUSIC_DISC_CHIRP).name(Animation.wave(Tools.getEnumName(sound), ColorPalette.MAIN, Colors.WHITE))
                .lore(GET_DESCRIPTION1.get(), GET_DESCRIPTION2.get());
        b.action(type -> {
            // A right click plays the sound at the viewer's own location with volume 10 and pitch
            // 1, then returns so nothing is selected. Left clicks and every other action type fall
            // through to select.
            if (type == ActionType.RIGHT) {
                p.playSound(p.getLocation(), sound, 10, 1);
                return;
            }
            select(sound);
        });
    }
}
