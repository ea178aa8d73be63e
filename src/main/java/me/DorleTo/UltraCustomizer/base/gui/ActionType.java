package me.DorleTo.UltraCustomizer.base.gui;

import org.bukkit.event.inventory.ClickType;

/**
 * The kind of click a button receives. Q is the drop key.
 */
public enum ActionType {
    LEFT, RIGHT, MIDDLE, Q, SHIFT_LEFT, SHIFT_RIGHT;

    /**
     * Returns null for clicks that have no action type (number keys, double clicks, ...).
     */
    public static ActionType fromClickType(ClickType clickType) {
        if (clickType == null) return null;

        switch (clickType) {
            case LEFT:
                return LEFT;
            case RIGHT:
                return RIGHT;
            case MIDDLE:
                return MIDDLE;
            case DROP:
                return Q;
            case SHIFT_LEFT:
                return SHIFT_LEFT;
            case SHIFT_RIGHT:
                return SHIFT_RIGHT;
            default:
                return null;
        }
    }
}
