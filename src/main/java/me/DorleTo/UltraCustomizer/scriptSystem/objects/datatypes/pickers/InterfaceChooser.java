/*
 * A pageable, searchable menu over the GUIs of a single folder, where clicking one calls the
 * subclass's onChoose(). construct() builds each button from the interface's icon, model id,
 * damage and name. getSearch() matches on title and name. The title joins the caller's page name
 * and the translated heading with ">". Without a back button, onBack() is empty.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.pickers;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.Folder;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.interfaceSystem.Interface;

import org.bukkit.entity.Player;

public abstract class InterfaceChooser extends PageableGUI<Interface> {

    private String name;
    /**
     * Only this folder's interfaces are listed.
     */
    private Folder folder;

    public InterfaceChooser(Player player, UltraCustomizer plugin, String pageName, Folder folder) {
        super(player, plugin);
        this.name = pageName;
        this.folder = folder;
    }

    /**
     * Receives the clicked interface. Closing the menu or going further is left to the subclass.
     */
    public abstract void onChoose(Interface chosenInterface);

    @Override
    public boolean hasBackButton() {
        return false;
    }

    @Override
    public void onBack() {
    }

    @Override
    public SearchFeature<Interface> getSearch() {
        return new BasicSearch<Interface>() {
            @Override
            public String[] getSearchableText(Interface object) {
                return new String[]{
                        object.getTitle(),
                        object.getName()
                };
            }
        };
    }

    @Override
    public Interface[] getObjects() {
        // A fresh array is built from the folder's interfaces on each call.
        return folder.getInterfaces().toArray(new Interface[folder.getInterfaces().size()]);
    }

    private final static Phrase GET_LORE = Phrase.create("InterfaceChooser.lore", "Click to **select**", Colors.GRAY, Colors.YELLOW);

    @Override
    public void construct(Button button, Interface object) {
        button
                .material
                        (object.getIcon(), object.getModelId())
                .name
                        (Animation.wave(object.getName(), ColorPalette.MAIN, Colors.WHITE))
                .lore
                        (GET_LORE.get())
                .setDamage(object.getDamage());

        // The click type is not checked, so any click on the button chooses the interface.
        button.action(type -> onChoose(object));
    }

    private final static Phrase GET_TITLE = Phrase.create("InterfaceChooser.title", "GUI");

    @Override
    public String getTitle() {
        return name + ">" + GET_TITLE.get();
    }
}
