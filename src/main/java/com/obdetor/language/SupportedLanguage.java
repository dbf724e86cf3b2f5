/*
 * Lists the target languages, each with an id stored in the settings, a LibreTranslate code sent
 * as the target, and a flag texture path under the mod's namespace. Display names come from
 * translation keys built from the id, and fromId maps a saved id back to a constant.
 */
package com.obdetor.language;

import com.obdetor.ObdeTorMod;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public enum SupportedLanguage {
    PORTUGUESE("portuguese", "pt", "pt_br"),
    SPANISH("spanish", "es", "es_es"),
    ENGLISH("english", "en", "en_us"),
    JAPANESE("japanese", "ja", "ja_jp"),
    KOREAN("korean", "ko", "ko_kr"),
    GERMAN("german", "de", "de_de"),
    FRENCH("french", "fr", "fr_fr"),
    ITALIAN("italian", "it", "it_it"),
    CZECH("czech", "cs", "cs_cz"),
    CROATIAN("croatian", "hr", "hr_hr"),
    ROMANIAN("romanian", "ro", "ro_ro"),
    POLISH("polish", "pl", "pl_pl"),
    AFRIKAANS("afrikaans", "af", "af_za"),
    LITHUANIAN("lithuanian", "lt", "lt_lt"),
    RUSSIAN("russian", "ru", "ru_ru"),
    UKRAINIAN("ukrainian", "uk", "uk_ua");

    private final String id;
    private final String libreCode;
    private final Identifier flagTexture;

    SupportedLanguage(String id, String libreCode, String flagTextureName) {
        this.id = id;
        this.libreCode = libreCode;
        // tryBuild returns null instead of throwing for an invalid identifier. Every flag name
        // here is lowercase letters and an underscore.
        this.flagTexture = Identifier.tryBuild(ObdeTorMod.MOD_ID, "textures/gui/flags/" + flagTextureName + ".png");
    }

    public String getId() {
        return this.id;
    }

    public String getLibreCode() {
        return this.libreCode;
    }

    public Identifier getFlagTexture() {
        return this.flagTexture;
    }

    public Component getDisplayName() {
        // For GERMAN this yields the key language.nchat.german.
        return Component.translatable("language.nchat." + this.id);
    }

    /**
     * A case-insensitive linear search. Null, blank or unknown ids yield null, and surrounding
     * spaces are not trimmed, so " german" finds nothing.
     */
    public static SupportedLanguage fromId(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }

        for (SupportedLanguage language : values()) {
            if (language.id.equalsIgnoreCase(id)) {
                return language;
            }
        }

        return null;
    }
}
