package me.DorleTo.UltraCustomizer.base.gui.pageableview;

import org.bukkit.ChatColor;

/**
 * Shows the entries with a searchable text that contains the search, ignoring case and colours.
 */
public abstract class BasicSearch<T> implements SearchFeature<T> {

    public abstract String[] getSearchableText(T object);

    @Override
    public boolean matches(T object, String search) {
        String wanted = search.toLowerCase();

        for (String text : getSearchableText(object)) {
            if (text != null && ChatColor.stripColor(text).toLowerCase().contains(wanted)) return true;
        }
        return false;
    }
}
