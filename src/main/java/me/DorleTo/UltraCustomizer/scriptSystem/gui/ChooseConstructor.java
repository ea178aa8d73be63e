/*
 * Abstract pageable GUI listing every registered constructor except those marked unlisted,
 * searchable by display name or internal name. Each entry shows the constructor's material,
 * animated name, description lines and, when it has any, its outcoming variables with their types.
 * Clicking an entry passes that constructor to onChoose. Subclasses implement onChoose and onBack.
 */
package me.DorleTo.UltraCustomizer.scriptSystem.gui;

import java.util.Arrays;

import me.DorleTo.UltraCustomizer.ColorPalette;
import me.DorleTo.UltraCustomizer.UltraCustomizer;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.BasicSearch;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.PageableGUI;
import me.DorleTo.UltraCustomizer.base.gui.pageableview.SearchFeature;
import me.DorleTo.UltraCustomizer.base.legacy.Tools;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;
import me.DorleTo.UltraCustomizer.scriptSystem.ElementRegistration;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.Constructor;
import me.DorleTo.UltraCustomizer.scriptSystem.objects.OutcomingVariable;

import org.bukkit.entity.Player;

public abstract class ChooseConstructor extends PageableGUI<Constructor> {

    public ChooseConstructor(Player player, UltraCustomizer plugin) {
        super(player, plugin);
    }

    /**
     * onChoose receives the clicked constructor directly from the button action.
     */
    public abstract void onChoose(Constructor constructor);
    @Override
    public abstract void onBack();

    @Override
    public Constructor[] getObjects() {
        // The array is rebuilt from the registry on every call, and unlisted constructors are
        // filtered out.
        return Arrays.stream(ElementRegistration.getConstructors()).filter(c -> !c.isUnlisted()).toArray(Constructor[]::new);
    }

    @Override
    public SearchFeature<Constructor> getSearch() {
        return new BasicSearch<Constructor>() {
            @Override
            public String[] getSearchableText(Constructor constructor) {
                // A search term matches on either the display name or the internal name.
                return new String[]{ constructor.getName(), constructor.getInternalName() };
            }
        };
    }

    private static final Phrase LORE_CLICK = Phrase.create("ChooseConstructor.lore.click", "Click to select", Colors.GRAY);
    private static final Phrase LORE_VARIABLES = Phrase.create("ChooseConstructor.lore.variables", "Variables:", Colors.GRAY);
    @Override
    public void construct(Button button, Constructor constructor) {
        button.material(constructor.getMaterial())
                .name(Animation.wave(constructor.getName(), ColorPalette.MAIN, Colors.WHITE))
                .lore(LORE_CLICK.get(), "");

        // Description lines are appended one per lore line and coloured gray.
        for(String s : constructor.getDescription()){
            button.item().appendLore("§7" + s);
        }

        // The variables are queried with a null ElementInfo, once to test for emptiness and again
        // to list them, so the Variables header appears only when there is at least one.
        if(constructor.getOutcomingVariables(null).length != 0){
            button.item().appendLore("", LORE_VARIABLES.get());

            for(OutcomingVariable variable : constructor.getOutcomingVariables(null)){
                // Each variable is shown as a dash, its name, then its data type's enum name in
                // angle brackets.
                button.item().appendLore("§7- §e" + variable.getName() + " §f<" + Tools.getEnumName(variable.getDataType()) + ">");
            }
        }

        // The click type is ignored, so any click selects the constructor.
        button.action(type -> onChoose(constructor));
    }
}
