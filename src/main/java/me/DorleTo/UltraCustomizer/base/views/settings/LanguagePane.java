/*
 * Shows the translation manager's languages as buttons inside a settings pane and switches the
 * selected language on click. construct first counts the phrases of each language, drops languages
 * with none and finds the largest count. Each kept language then gets one inner slot, in the order
 * the manager returned them, showing its phrase count and its coverage. LanguageButton checks
 * whether its language is the selected one and, if so, shows the selected label and an enchantment
 * with its listing hidden instead of the select hint.
 */
package me.DorleTo.UltraCustomizer.base.views.settings;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.gui.Button;
import me.DorleTo.UltraCustomizer.base.gui.Model;
import me.DorleTo.UltraCustomizer.base.item.XEnchantment;
import me.DorleTo.UltraCustomizer.base.item.XMaterial;
import me.DorleTo.UltraCustomizer.base.translations.Phrase;
import me.DorleTo.UltraCustomizer.base.translations.TranslationManager;
import me.DorleTo.UltraCustomizer.base.visual.Animation;
import me.DorleTo.UltraCustomizer.base.visual.Colors;

import org.bukkit.entity.Player;

/**
 * Lists the languages of the translation manager that have at least one phrase, one per slot;
 * clicking one makes it the selected language. English, the texts written in the code, is always
 * there.
 */
public class LanguagePane extends SettingsPane {

    private static final Phrase TITLE = Phrase.create("languagePane.title", "Language");
    private static final Phrase SELECTED = Phrase.create("languagePane.selected", "Selected", Colors.GREEN);
    private static final Phrase SELECT_ACTION = Phrase.create("languagePane.selectAction", "**Click** to select this language", Colors.GRAY, Colors.AQUA);
    private static final Phrase PHRASES = Phrase.create("languagePane.phrases", "Phrases: **%amount%**", Colors.GRAY, Colors.YELLOW);
    private static final Phrase COVERAGE = Phrase.create("languagePane.coverage", "Coverage: **%coverage%%**", Colors.GRAY, Colors.GREEN);

    /**
     * Kept only to reach the translation manager, which is fetched again on every construct and
     * every language button build.
     */
    private final SpigotTechPlugin plugin;

    public LanguagePane(Player player, SettingsView view, SpigotTechPlugin plugin) {
        super(player, view);
        this.plugin = plugin;
    }

    @Override
    public String getName() {
        return TITLE.get();
    }

    @Override
    public XMaterial getIcon() {
        return XMaterial.WRITABLE_BOOK;
    }

    @Override
    public void construct(Model model) {
        TranslationManager translationManager = plugin.getTranslationManager();

        // Languages without phrases are left out. Coverage is measured against the language with
        // the most phrases: 450 of 600 phrases give 75%.
        Map<String, Integer> phraseAmounts = new LinkedHashMap<>();
        // The LinkedHashMap keeps the order the manager returned the languages in, and that order
        // becomes the slot order.
        for (String language : translationManager.getAvailableLanguages()) {
            int phraseAmount = translationManager.getPhraseAmount(language);
            if (phraseAmount != 0)
                phraseAmounts.put(language, phraseAmount);
        }
        // orElse(0) covers the case where no language has phrases. The map is then empty, so the
        // coverage division below is never reached.
        int maxPhraseAmount = phraseAmounts.values().stream().max(Integer::compare).orElse(0);

        // A single iterator over the kept languages, advanced at most once per slot.
        Iterator<String> iterator = phraseAmounts.keySet().iterator();
        // Slots left over are filled with unnamed white glass panes.
        for (int slot : getBigInnerContainerSlots()) {
            // Only as many languages as there are inner slots (36) get a button, and any beyond
            // that are not shown.
            if (iterator.hasNext()) {
                String language = iterator.next();
                int phraseAmount = phraseAmounts.get(language);
                // Float division happens before rounding, e.g. 1 / 3 × 100 = 33.33 rounds to 33.
                // The language with the most phrases gets 100.
                int coverage = Math.round(phraseAmount / (float) maxPhraseAmount * 100);

                // language, phraseAmount and coverage are fresh locals on each pass, so each
                // button's lambda captures its own values.
                model.button(slot, button -> LanguageButton(button, language, phraseAmount, coverage));
            } else {
                model.button(slot, button -> button.material(XMaterial.WHITE_STAINED_GLASS_PANE).name());
            }
        }
    }

    private void LanguageButton(Button button, String language, int phraseAmount, int coverage) {
        TranslationManager translationManager = plugin.getTranslationManager();
        // Decided when the button is built. equals is called on the selected language, so
        // getSelectedLanguage must not return null here.
        boolean selected = translationManager.getSelectedLanguage().equals(language);

        button.material(XMaterial.PAPER)
                .name(Animation.wave(language, Colors.YELLOW, Colors.WHITE))
                .lore((selected ? SELECTED : SELECT_ACTION).get(),
                        "",
                        PHRASES.get().replace("%amount%", String.valueOf(phraseAmount)),
                        COVERAGE.get().replace("%coverage%", String.valueOf(coverage)));

        if (selected) {
            // A level-1 unbreaking enchantment with the enchantment list hidden serves only as a
            // marker for the selected language.
            button.addEnchantment(XEnchantment.UNBREAKING.getEnchant(), 1)
                    .item().showEnchantments(false);
        }

        // Clicking the selected language does nothing.
        button.action(type -> {
            // selected was fixed when the button was built, so the click is checked against the
            // state at that time.
            if (!selected)
                translationManager.setSelectedLanguage(language);
        });
    }
}
