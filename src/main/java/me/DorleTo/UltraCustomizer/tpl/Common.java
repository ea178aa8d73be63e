/*
 * Supplies the shared back button for the GUIs: an oak sign whose name flashes between two colour
 * styles around the translated back label, with the back-action text as gray lore.
 */
package me.DorleTo.UltraCustomizer.tpl;

import me.DorleTo.UltraCustomizer.base.animations.Animation;
import me.DorleTo.UltraCustomizer.tpl.gui.CustomItem;
import me.DorleTo.UltraCustomizer.tpl.translations.TBase;

public class Common {

    public static CustomItem getBackButton(){
        return new CustomItem(XMaterial.OAK_SIGN)
                .name(Animation.flashing("§b§l", 30, "§f§l", 5, TBase.GUI_BACK_NAME))
                .lore("§7" + TBase.GUI_BACK_ACTION);
    }

}
