// Stand-in for Minecraft: only what Glazed Menu calls, see README.
package net.minecraft.client.resources.language;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.minecraft.locale.Language;

import org.jetbrains.annotations.Nullable;

/** The languages the game ships, and the one in use. */
public class LanguageManager {
    public static final String DEFAULT_LANGUAGE_CODE = "en_us";
    private static final LanguageInfo DEFAULT_LANGUAGE = new LanguageInfo("US", "English");

    private final SortedMap<String, LanguageInfo> languages = new TreeMap<>();
    private String currentCode;

    public LanguageManager(String currentCode) {
        this.currentCode = currentCode;
        this.languages.put(DEFAULT_LANGUAGE_CODE, DEFAULT_LANGUAGE);
        // The game's own list (vanilla reads it from its pack's metadata)
        this.languages.putAll(Map.of(
                "en_gb", new LanguageInfo("UK", "English"),
                "de_de", new LanguageInfo("Deutschland", "Deutsch"),
                "fr_fr", new LanguageInfo("France", "Français"),
                "es_es", new LanguageInfo("España", "Español"),
                "it_it", new LanguageInfo("Italia", "Italiano"),
                "nl_nl", new LanguageInfo("Nederland", "Nederlands"),
                "ja_jp", new LanguageInfo("日本", "日本語"),
                "ar_sa", new LanguageInfo("السعودية", "العربية")));
    }

    /** Loads the chosen language's translations (English under them) and hands them to the game. */
    public void onResourceManagerReload() {
        String code = this.languages.containsKey(this.currentCode) ? this.currentCode : DEFAULT_LANGUAGE_CODE;
        Language language = Language.load(code);
        Language.inject(language);
    }

    public void setSelected(String code) {
        this.currentCode = code;
    }

    public String getSelected() {
        return this.currentCode;
    }

    public SortedMap<String, LanguageInfo> getLanguages() {
        return this.languages;
    }

    public @Nullable LanguageInfo getLanguage(String code) {
        return this.languages.get(code);
    }
}
