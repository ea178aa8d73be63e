/*
 * Builds the language page of the settings screen: each available language with at least one
 * phrase becomes a paper item in the next free inner slot, showing its phrase count and its
 * coverage relative to the language with the most phrases. The selected language glows through a
 * hidden enchantment, and clicking any other language makes the translation manager select it.
 * Inner slots left over after the languages are filled with unclickable white glass panes.
 */
package me.DorleTo.UltraCustomizer.tpl.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.animations.Animation;
import me.DorleTo.UltraCustomizer.tpl.XMaterial;
import me.DorleTo.UltraCustomizer.tpl.gui.ActionType;
import me.DorleTo.UltraCustomizer.tpl.gui.ClickableGUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.CustomItem;
import me.DorleTo.UltraCustomizer.tpl.gui.GUIItem;
import me.DorleTo.UltraCustomizer.tpl.gui.NonInteractableGUIItem;
import me.DorleTo.UltraCustomizer.tpl.translations.TBase;
import me.DorleTo.UltraCustomizer.tpl.translations.TranslationManager;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;

public class LanguagePane extends SettingsPane {

    private SpigotTechPlugin plugin;

    public LanguagePane(SettingsGUI gui, SpigotTechPlugin plugin) {
        super(gui);
        this.plugin = plugin;
    }

    public String getName() {
        return TBase.GUI_SETTINGS_LANGUAGE_NAME.toString();
    }

    public XMaterial getIcon() {
        return XMaterial.WRITABLE_BOOK;
    }

    @Override
    public GUIItem[] getItems() {
        Set<GUIItem> items = new HashSet<>();

        int[] innerContainerSlots = getInnerContainerSlots();
        int i = 0;

        TranslationManager translationManager = plugin.getTranslationManager();
        // Phrase counts are gathered once up front so that the largest one can serve as the 100%
        // reference for every language.
        Map<String, Integer> phraseAmounts = Arrays.stream(translationManager.getAvailableLanguages()).collect(Collectors.toMap(lang -> lang, translationManager::getPhraseAmount));
        int maxPhraseAmount = Collections.max(phraseAmounts.values());

        for (String language : translationManager.getAvailableLanguages()) {
            boolean isCurrentlySelected = translationManager.getSelectedLanguage().equals(language);
            int phraseAmount = phraseAmounts.get(language);
            // Coverage is this language's phrase count as a rounded percentage of the largest
            // count, e.g. 150 of 200 phrases gives 75.
            int coverage = Math.round(phraseAmount / (float) maxPhraseAmount * 100);

            // Languages without phrases are skipped before i advances, so the next shown language
            // takes their slot.
            if(phraseAmount == 0) {
                continue;
            }

            CustomItem item = new CustomItem(XMaterial.PAPER)
                    .name(Animation.wave("§e§l", "§f§l", 3, language))
                    .lore(isCurrentlySelected ? TBase.GUI_SETTINGS_LANG_SELECTED.get().toString(): TBase.GUI_SETTINGS_LANG_ACTION.get().toString(), "",
                            TBase.GUI_SETTINGS_LANG_PHRASES + ": §e" + phraseAmount,
                            TBase.GUI_SETTINGS_LANG_COVERAGE + ": §a" + coverage + "%");

            if (isCurrentlySelected) {
                item.showEnchantments(false).addEnchantment(Enchantment.LUCK, 1);
            }

            // isCurrentlySelected and language are captured when the items are built, so a click
            // on the entry that was selected at build time does nothing.
            items.add(new ClickableGUIItem(item, innerContainerSlots[i]) {
                @Override
                public void onClick(Player player, ActionType type) {
                    if (!isCurrentlySelected) {
                        LanguagePane.this.plugin.getTranslationManager().setSelectedLanguage(language);
                    }
                }
            });
            i++;
        }

        // Pads every remaining inner slot so the pane has no empty gaps.
        while (i != innerContainerSlots.length) {
            CustomItem item = new CustomItem(XMaterial.WHITE_STAINED_GLASS_PANE)
                    .name("§f");
            items.add(new NonInteractableGUIItem(item, innerContainerSlots[i]));
            i++;
        }

        return items.toArray(new GUIItem[items.size()]);
    }

}
