/*
 * Lists the two places the translation service can run, each with translation keys for its title
 * and description and a default URL. Only the local instance has a non-empty default URL.
 */
package com.obdetor.config;

import net.minecraft.network.chat.Component;

public enum ServerMode {
    CUSTOM_HOSTED("screen.nchat.server_mode.custom", "screen.nchat.server_mode.custom.desc", ""),
    LOCAL_INSTANCE("screen.nchat.server_mode.local", "screen.nchat.server_mode.local.desc", "http://127.0.0.1:5000");

    private final String titleKey;
    private final String descriptionKey;
    private final String defaultUrl;

    ServerMode(String titleKey, String descriptionKey, String defaultUrl) {
        this.titleKey = titleKey;
        this.descriptionKey = descriptionKey;
        this.defaultUrl = defaultUrl;
    }

    public Component getTitle() {
        return Component.translatable(this.titleKey);
    }

    public Component getDescription() {
        return Component.translatable(this.descriptionKey);
    }

    public String getDefaultUrl() {
        return this.defaultUrl;
    }

    /**
     * Toggles between the two constants.
     */
    public ServerMode next() {
        return this == CUSTOM_HOSTED ? LOCAL_INSTANCE : CUSTOM_HOSTED;
    }
}
