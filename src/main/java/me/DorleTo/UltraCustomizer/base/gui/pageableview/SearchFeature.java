package me.DorleTo.UltraCustomizer.base.gui.pageableview;

/**
 * Decides which entries of a PageableGUI a search shows.
 */
public interface SearchFeature<T> {
    boolean matches(T object, String search);
}
