/*
 * Lets a player choose which elements are hidden from the Add Element list, showing every
 * registered element except constructors as a paged, searchable grid of buttons. The hidden set is
 * a list of internal names read from the plugin's hidden-elements registry when the view is built.
 * Each button's look is chosen from that list. Clicking a button adds or removes the element's
 * internal name in the same list and then writes the whole list back to the registry.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.gui;

import java.util.ArrayList;
import java.util.Arrays;

import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;

import org.bukkit.entity.Player;

public abstract class HideElementsPickerView extends PageableGUI<Element> {

    private final UltraCustomizer plugin;
    /**
     * Internal names of hidden elements, taken once in the constructor; the click handlers edit
     * this list and then pass it to the registry, so it is the view's working copy for as long as
     * the view exists.
     */
    private ArrayList<String> hiddenElements;

    private static final Phrase GUI_TITLE = Phrase.create("HideElementsPickerView.title", "Elements > Select Element");
    private static final Phrase GUI_LORE_ENABLED1 = Phrase.create("HideElementsPickerView.lore.enabled1", "Click to **hide** this Element", Colors.GRAY, Colors.RED);
    private static final Phrase GUI_LORE_ENABLED2 = Phrase.create("HideElementsPickerView.lore.enabled2", "from the **Add Element** list", Colors.GRAY, Colors.GOLD);
    private static final Phrase GUI_LORE_DISABLED1 = Phrase.create("HideElementsPickerView.lore.disabled1", "Click to **show** this Element", Colors.GRAY, Colors.GREEN);
    private static final Phrase GUI_LORE_DISABLED2 = Phrase.create("HideElementsPickerView.lore.disabled2", "in the **Add Element** list", Colors.GRAY, Colors.GOLD);

    public HideElementsPickerView(Player p, UltraCustomizer plugin) {
        super(p, plugin);
        this.plugin = plugin;
        this.hiddenElements = plugin.getHiddenElementsRegistry().getHiddenElements();
    }

    @Override
    public String getTitle() {
        return GUI_TITLE.get();
    }

    @Override
    public SearchFeature<Element> getSearch() {
        return new BasicSearch<Element>() {
            @Override
            public String[] getSearchableText(Element element) {
                return new String[]{element.getName()};
            }
        };
    }

    @Override
    public Element[] getObjects() {
        // Constructor instances are dropped, so only non-constructor elements can be hidden from
        // this view.
        return Arrays.stream(ElementRegistration.getElements()).filter(element -> !(element instanceof Constructor)).toArray(Element[]::new);
    }

    @Override
    public void construct(Button button, Element element) {
        // The two checks below are mutually exclusive: a hidden element shows a redstone block
        // with the click-to-show lore, and a visible one shows its own material with the
        // click-to-hide lore.
        if (hiddenElements.contains(element.getInternalName())) {
            button.material(XMaterial.REDSTONE_BLOCK);
            button.item().name(Animation.fading(element.getName(), Colors.DarkCyan, Colors.Cyan))
                    .appendLore(GUI_LORE_DISABLED1.get(), GUI_LORE_DISABLED2.get());
        }
        if (!hiddenElements.contains(element.getInternalName())) {
            button.material(element.getMaterial());
            button.item().name(Animation.fading(element.getName(), Colors.DarkCyan, Colors.Cyan))
                    .appendLore(GUI_LORE_ENABLED1.get(), GUI_LORE_ENABLED2.get());
        }

        // Toggles membership by internal name: a hidden element is removed from the list and a
        // visible one is added. In either case the full list is handed to setHiddenElements so the
        // registry holds the new state.
        button.action(type -> {
            if (hiddenElements.contains(element.getInternalName())) {
                hiddenElements.remove(element.getInternalName());
                plugin.getHiddenElementsRegistry().setHiddenElements(hiddenElements);
                return;
            }
            if (!hiddenElements.contains(element.getInternalName())) {
                hiddenElements.add(element.getInternalName());
                plugin.getHiddenElementsRegistry().setHiddenElements(hiddenElements);
                return;
            }
        });
    }
}
