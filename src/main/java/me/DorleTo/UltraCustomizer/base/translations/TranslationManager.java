/*
 * Loads the phrase texts of the selected language from a properties file and hands them to Phrase.
 * Phrase falls back to each phrase's built-in English text for any key the file lacks. The choice
 * is a SelectedLanguage registered locally in the plug-in's registry. Construction reads the
 * stored choice and installs its texts, while setSelectedLanguage swaps the texts first and then
 * stores the choice through sync. getAvailableLanguages and getPhraseAmount read the languages
 * folder again on every call.
 */
package me.DorleTo.UltraCustomizer.base.translations;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.base.registry.RegistrationChoice;
import me.DorleTo.UltraCustomizer.base.registry.RegistryStorable;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

/**
 * English is built in (the texts written in the code). Other languages are files
 * "languages/&lt;Language&gt;.properties" (UTF-8, phrase key = text) in the plugin folder; a file
 * named after English overrides single English texts. The selected language is kept in the registry.
 */
public class TranslationManager {

    private static final String DEFAULT_LANGUAGE = "English";
    private static final String EXTENSION = ".properties";

    private final TechPlugin<?> plugin;
    private final File folder;
    private final SelectedLanguage selection;

    public TranslationManager(TechPlugin<?> plugin) {
        this.plugin = plugin;
        this.folder = new File(plugin.getPluginFolder(), "languages");
        // Registered before the texts are read, because getSelectedLanguage reads this object's
        // field.
        this.selection = plugin.getRegistry().register(SelectedLanguage.class, RegistrationChoice.LOCAL);

        Phrase.setTranslations(read(getSelectedLanguage()));
    }

    public String[] getAvailableLanguages() {
        List<String> languages = new ArrayList<>();
        // English is listed first even when it has no file. The contains check keeps an
        // English.properties from adding it a second time.
        languages.add(DEFAULT_LANGUAGE);

        File[] files = folder.listFiles((dir, name) -> name.endsWith(EXTENSION));
        if (files != null) {
            for (File file : files) {
                // Strips the extension, so German.properties gives German.
                String language = file.getName().substring(0, file.getName().length() - EXTENSION.length());
                if (!languages.contains(language))
                    languages.add(language);
            }
        }

        return languages.toArray(new String[0]);
    }

    public String getSelectedLanguage() {
        return selection.language;
    }

    public void setSelectedLanguage(String language) {
        // The texts are installed before the choice is saved, so Phrase.get uses the new language
        // at once.
        Phrase.setTranslations(read(language));

        selection.language = language;
        selection.save();
    }

    public int getPhraseAmount(String language) {
        // English counts every phrase created so far, while another language counts the keys in
        // its file. A file holding 40 of 120 phrases gives 40.
        return language.equals(DEFAULT_LANGUAGE) ? Phrase.getPhraseAmount() : read(language).size();
    }

    private Map<String, String> read(String language) {
        Map<String, String> texts = new HashMap<>();
        File file = new File(folder, language + EXTENSION);

        // A missing file gives an empty map, so every phrase shows its English default.
        if (!file.exists())
            return texts;

        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            // A read error is logged, and the method goes on with whatever properties were loaded.
            plugin.log("§cCould not read the language file " + file.getName() + ": " + e.getMessage());
        }

        properties.stringPropertyNames().forEach(key -> texts.put(key, properties.getProperty(key)));
        return texts;
    }

    /**
     * The stored language selection.
     */
    public static class SelectedLanguage extends RegistryStorable {

        /**
         * Stays English until a stored state names another language.
         */
        private String language = DEFAULT_LANGUAGE;

        public SelectedLanguage() {
            super("language");
        }

        @Override
        public JsonObject getState() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("language", language);
            return jsonObject;
        }

        @Override
        public void setState(JsonObject jsonObject) {
            // A state without the field leaves the current language as it is.
            if (jsonObject.has("language"))
                this.language = jsonObject.get("language").getAsString();
        }

        private void save() {
            // sync writes only when the JSON differs from the state written last.
            sync();
        }
    }
}
