package me.DorleTo.UltraCustomizer.base.legacy;

import me.DorleTo.UltraCustomizer.base.gui.Action;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

/**
 * Buttons that look the same in every view.
 */
public class Common {

    private static final Phrase BACK_BUTTON_NAME = Phrase.create("Common.backButton.name", "Back");
    private static final Phrase BACK_BUTTON_LORE = Phrase.create("Common.backButton.lore", "**Click** to go back", Colors.GRAY, Colors.AQUA);

    /**
     * Makes the button an oak sign back button that runs the action when clicked.
     */
    public static void BackButton(Button button, Action action) {
        button.material(XMaterial.OAK_SIGN)
                .name(Animation.fading(BACK_BUTTON_NAME.get(), Colors.AQUA, Colors.WHITE))
                .lore(BACK_BUTTON_LORE.get());
        button.action(action);
    }
}
