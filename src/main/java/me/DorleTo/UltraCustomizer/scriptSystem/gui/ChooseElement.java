/*
 * Lists the registered elements a player may add below a given parent in a script, as a searchable
 * pageable menu, and hands the pick to the subclass through onChoose. Compatibility ties the parts
 * together. getMissingTypes compares the element's argument types with the variable types produced
 * by the parent and its ancestors. getObjects uses that result to drop incompatible elements that
 * ask to be hidden, and construct uses it to swap the icon for a red pane and colour each
 * argument. An extra option button opens the hidden-elements picker, whose back action reopens
 * this same menu.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.gui;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.dependencies.commons.lang3.ArrayUtils;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Argument;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Element;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.ElementInfo;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.datatypes.DataType;

import org.bukkit.entity.Player;

public abstract class ChooseElement extends PageableGUI<Element> {

    /**
     * The element the chosen one will be placed under. getMissingTypes dereferences it on every
     * check, so it must not be null.
     */
    private ElementInfo parent;
    private final UltraCustomizer plugin;

    public ChooseElement(Player p, UltraCustomizer plugin, ElementInfo parent) {
        super(p, plugin);
        this.plugin = plugin;
        this.parent = parent;
    }

    /**
     * Called only from a compatible element's button; clicking an incompatible button does
     * nothing.
     */
    public abstract void onChoose(Element element);

    /**
     * True when getMissingTypes returns an empty list, so every argument type is either available
     * from the parent chain or can be entered directly.
     */
    public boolean isCompatible(Element element) {
        return getMissingTypes(element).size() == 0;
    }

    /**
     * Returns each distinct argument type of the element that the parent chain cannot supply as a
     * variable and that the user cannot enter directly, because the type is not specified.
     * Example: the chain outputs types A and B, and the element takes arguments of types A, A and
     * C, with C not specified. The result is [C]. If C were specified, the result would be empty.
     * Types are matched with List.contains, so by equals.
     */
    public List<DataType> getMissingTypes(Element element) {
        // The trace lists the ancestors followed by the parent itself, so variables created by the
        // parent count as available too.
        ElementInfo[] trace = ArrayUtils.add(parent.getAllParents(), parent);

        // Only the data types matter here, so duplicates are dropped before the lookup below.
        List<DataType> variableTypes = Arrays.stream(trace)
                .flatMap(elementInfo -> Arrays.stream(elementInfo.getElement().getOutcomingVariables(null)).map(OutcomingVariable::getDataType))
                .distinct()
                .collect(Collectors.toList());

        return Arrays.stream(element.getArguments(null)).map(Argument::getDataType).distinct().collect(Collectors.toList())
                .stream()
                .filter(argumentType -> !variableTypes.contains(argumentType) && !argumentType.isSpecified())
                .collect(Collectors.toList());
    }

    @Override
    public SearchFeature<Element> getSearch() {
        return new BasicSearch<Element>() {
            @Override
            public String[] getSearchableText(Element element) {
                return new String[]{element.getName(), element.getInternalName()};
            }
        };
    }

    /**
     * Three filters run in order. Constructors are never offered. Elements flagged to hide when
     * incompatible appear only if they are compatible. Any element whose internal name is in the
     * plugin's hidden-elements registry is left out.
     */
    @Override
    public Element[] getObjects() {
        return Arrays.stream(ElementRegistration.getElements())
                .filter(e -> !(e instanceof Constructor))
                .filter(e -> !e.isHidingIfNotCompatible() || isCompatible(e))
                .filter(e -> !plugin.getHiddenElementsRegistry().getHiddenElements().contains(e.getInternalName()))
                .toArray(Element[]::new);
    }

    private static final Phrase LORE_IS_COMPATIBLE = Phrase.create("ChooseElement.lore.isCompatible", "Click to select", Colors.GRAY);
    private static final Phrase LORE_IS_NOT_COMPATIBLE = Phrase.create("ChooseElement.lore.isNotCompatible", "This Element requires following **Variable Types**", Colors.GRAY, Colors.RED);
    private static final Phrase LORE_ARGUMENTS = Phrase.create("ChooseElement.lore.arguments", "Arguments:", Colors.GRAY);
    private static final Phrase LORE_CREATED_VARIABLES = Phrase.create("ChooseElement.lore.createdVariables", "Created Variables", Colors.GRAY);
    private static final Phrase LORE_REQUIRED_PLUGIN = Phrase.create("ChooseElement.lore.requiredPlugin", "Required Plugin: **%plugin%**", Colors.GRAY, Colors.GOLD);

    @Override
    public void construct(Button button, Element element) {
        // Missing types are computed once and reused for the icon, the argument colours and the
        // click action.
        List<DataType> missingTypes = getMissingTypes(element);
        boolean isCompatible = missingTypes.size() == 0;

        button.material(isCompatible ? element.getMaterial() : XMaterial.RED_STAINED_GLASS_PANE)
                .name(Animation.wave(element.getName(), isCompatible ? Colors.GREEN : Colors.RED, Colors.WHITE))
                .lore(isCompatible ? LORE_IS_COMPATIBLE.get() : LORE_IS_NOT_COMPATIBLE.get());

        // The required-plugin line is added only when the element names a plugin.
        if (element.getRequiredPlugin() != null)
            button.item().appendLore(LORE_REQUIRED_PLUGIN.get().replace("%plugin%", element.getRequiredPlugin()));

        button.item().appendLore("");

        for (String desc : element.getDescription())
            button.item().appendLore("§7" + desc);

        // Each argument is shown yellow if its type is available and red if its type is in the
        // missing list. A specified type is never missing, so it always shows yellow.
        if (element.getArguments(null).length != 0) {
            button.item().appendLore("", LORE_ARGUMENTS.get());

            for (Argument arg : element.getArguments(null)) {
                boolean hasCompatibleType = !missingTypes.contains(arg.getDataType());

                button.item().appendLore("§7- " + (hasCompatibleType ? "§e" : "§c") + arg.getName() + " §f(" + Tools.getEnumName(arg.getDataType()) + ")");
            }
        }

        if (element.getOutcomingVariables(null).length != 0) {
            button.item().appendLore("");
            button.item().appendLore(LORE_CREATED_VARIABLES.get());

            for (OutcomingVariable variable : element.getOutcomingVariables(null)) {
                button.item().appendLore("§7- §e" + variable.getName() + " §f<" + Tools.getEnumName(variable.getDataType()) + ">");
            }
        }

        // isCompatible is captured when the button is built, so the click acts on compatibility as
        // it was at build time.
        button.action(action -> {
            if (isCompatible) {
                onChoose(element);
            }
        });
    }

    private static final Phrase HIDDEN_ELEMENTS_TITLE = Phrase.create("ChooseElement.hiddenElements.title", "Hidden Elements");
    private static final Phrase HIDDEN_ELEMENTS_LORE_DESC1 = Phrase.create("ChooseElement.hiddenElements.desc1", "Choose which elements should and which", Colors.GRAY);
    private static final Phrase HIDDEN_ELEMENTS_LORE_DESC2 = Phrase.create("ChooseElement.hiddenElements.desc2", "shouldn't be shown in this **Add Element** list", Colors.GRAY, Colors.GOLD);

    /**
     * Adds the hidden-elements button on top of the normal pageable layout, in the slot the base
     * view gives as its right option slot.
     */
    @Override
    protected void construct(Model model) {
        super.construct(model);

        //Hidden Elements
        model.button(getRightOptionSlot(),
                button -> {
                    button.material(XMaterial.ANVIL)
                            .name(Animation.wave(HIDDEN_ELEMENTS_TITLE.get(), ColorPalette.MAIN, Colors.WHITE))
                            .lore(HIDDEN_ELEMENTS_LORE_DESC1.get(), HIDDEN_ELEMENTS_LORE_DESC2.get());
                    button.action(action -> new HideElementsPickerView(p, plugin) {
                        @Override
                        public void onBack() {
                            // Returns to this chooser rather than to whatever view opened it.
                            ChooseElement.this.reopen();
                        }
                    });
                });
    }
}
