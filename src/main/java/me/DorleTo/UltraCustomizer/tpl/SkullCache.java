/*
 * Builds player-head items carrying a given skin texture and records a clone of each in a static
 * map keyed by the texture URL.
 */
package me.DorleTo.UltraCustomizer.tpl;

import java.util.HashMap;
import java.util.List;

import me.DorleTo.UltraCustomizer.base.item.CustomItem;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.SkinTexture;

public class SkullCache {

    private static HashMap<String, CustomItem> cache = new HashMap<>();
    private static List<SkinTexture> queue;
    private static boolean preloadTask;

    public static CustomItem getSkull(SkinTexture texture){
        // A fresh item is always built here, because the cache is only written, never read, in
        // this method. A repeated URL overwrites the earlier entry.
        CustomItem item = new CustomItem(XMaterial.PLAYER_HEAD).setSkullTexture(texture);
        cache.put(texture.getUrl(), item.clone());

        return item;
    }
}
