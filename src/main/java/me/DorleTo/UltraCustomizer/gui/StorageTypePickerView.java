/*
 * Shows a three-row screen with two buttons for picking where a folder is stored, local or MySQL.
 * Both buttons are built the same way, with an icon, an animated name and lore that explains the
 * choice. Clicking a button passes the matching StorageType to onChoose with any click type. The
 * abstract onChoose decides what follows, since this class neither closes nor reopens the screen.
 */
package me.DorleTo.UltraCustomizer.gui;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.StorageType;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.GUI;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

public abstract class StorageTypePickerView extends GUI {

    public StorageTypePickerView(Player p, UltraCustomizer plugin) {
        super(p, plugin);
    }

    /**
     * Called on every click of either button with LOCAL or MYSQL; the implementing class must
     * handle the result and any change of screen.
     */
    public abstract void onChoose(StorageType type);

    @Override
    public int getCurrentSlots() {
        // 27 slots are three rows of nine, so the button slots used in construct must lie between
        // 0 and 26.
        return 27;
    }
    private static final Phrase
            GUI_TITLE = Phrase.create("StorageTypePickerView.gui.title", "Choose a Storage Location");
    @Override
    public String getCurrentTitle() {
        return GUI_TITLE.get();
    }

    @Override
    public void construct(Model model) {
        // Slot 12 gets the local button and slot 16 the MySQL button, both in the middle row of
        // the 27 slots.
        model.button(12, this::LocalButton);
        model.button(16, this::MySQLButton);
    }

    private static final Phrase
            LOCAL_BUTTON_NAME = Phrase.create("StorageTypePickerView.localButton.name", "Local Storage"),
            LOCAL_BUTTON_LORE_CLICK = Phrase.create("StorageTypePickerView.localButton.lore.click", "Click to **choose**", Colors.GRAY, Colors.YELLOW),
            LOCAL_BUTTON_LORE_DESCRIPTION_FIRST_LINE = Phrase.create("StorageTypePickerView.localButton.lore.description.firstLine", "Your folder will only be available", Colors.GRAY),
            LOCAL_BUTTON_LORE_DESCRIPTION_SECOND_LINE = Phrase.create("StorageTypePickerView.localButton.lore.description.secondLine", "on this Server", Colors.GRAY);

    private void LocalButton(Button button) {
        button.material(XMaterial.PAPER)
              .name(Animation.wave(LOCAL_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
              .lore(LOCAL_BUTTON_LORE_CLICK.get(),
                      "",
                      LOCAL_BUTTON_LORE_DESCRIPTION_FIRST_LINE.get(),
                      LOCAL_BUTTON_LORE_DESCRIPTION_SECOND_LINE.get()
              );

        // Any click type on this button chooses LOCAL.
        button.action(type -> onChoose(StorageType.LOCAL));
    }
    private static final Phrase
            MYSQL_BUTTON_NAME = Phrase.create("StorageTypePickerView.mysqlButton.name", "MySQL"),
            MYSQL_BUTTON_LORE_CLICK = Phrase.create("StorageTypePickerView.mysqlButton.lore.click", "Click to **choose**", Colors.GRAY, Colors.YELLOW),
            MYSQL_BUTTON_LORE_DESCRIPTION_FIRST_LINE = Phrase.create("StorageTypePickerView.mysqlButton.description.firstLine", "Your folder will be available", Colors.GRAY),
            MYSQL_BUTTON_LORE_DESCRIPTION_SECOND_LINE = Phrase.create("StorageTypePickerView.mysqlButton.description.secondLine", "on all your Servers with", Colors.GRAY),
            MYSQL_BUTTON_LORE_DESCRIPTION_THIRD_LINE = Phrase.create("StorageTypePickerView.mysqlButton.description.thirdLine", "MySQL enabled", Colors.GRAY);

    private void MySQLButton(Button button) {
        button.material(XMaterial.ENDER_CHEST)
              .name(Animation.wave(MYSQL_BUTTON_NAME.get(), ColorPalette.MAIN, Colors.WHITE))
              .lore(MYSQL_BUTTON_LORE_CLICK.get(),
                      "",
                      MYSQL_BUTTON_LORE_DESCRIPTION_FIRST_LINE.get(),
                      MYSQL_BUTTON_LORE_DESCRIPTION_SECOND_LINE.get(),
                      MYSQL_BUTTON_LORE_DESCRIPTION_THIRD_LINE.get()
              );

        // Any click type on this button chooses MYSQL.
        button.action(type -> onChoose(StorageType.MYSQL));
    }

}
