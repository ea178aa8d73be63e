package me.DorleTo.UltraCustomizer.base.gui;

/**
 * What a button does when it is clicked.
 */
@FunctionalInterface
public interface Action {
    void onClick(ActionType type);
}
