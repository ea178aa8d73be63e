package me.DorleTo.UltraCustomizer.base.gui;

/**
 * Fills in the button of one slot each time the GUI is drawn.
 */
@FunctionalInterface
public interface Entry {
    void button(Button button);
}
