/*
 * Holds the client's translation options as a mutable object that Gson reads and writes field by
 * field. The setters trim strings and turn null into an empty string or the default server mode.
 * The readiness checks build on one another: a usable configuration needs the configured flag, a
 * recognised language id and a non-blank resolved URL. The translation switch and the rewrite
 * switch each add one more condition on top of that.
 */
package com.obdetor.config;

import com.obdetor.language.SupportedLanguage;

public final class ClientSettings {
    private String selectedLanguageId = "";
    private String apiUrl = "";
    private boolean translationEnabled = false;
    private boolean rewriteSentMessages = true;
    private boolean configured = false;
    private ServerMode serverMode = ServerMode.CUSTOM_HOSTED;

    public ClientSettings() {
    }

    /**
     * Copies every field; all are strings, booleans or an enum constant, so the copy shares no
     * mutable state with the source.
     */
    public ClientSettings(ClientSettings other) {
        this.selectedLanguageId = other.selectedLanguageId;
        this.apiUrl = other.apiUrl;
        this.translationEnabled = other.translationEnabled;
        this.rewriteSentMessages = other.rewriteSentMessages;
        this.configured = other.configured;
        this.serverMode = other.serverMode;
    }

    public ClientSettings copy() {
        return new ClientSettings(this);
    }

    public String getSelectedLanguageId() {
        return selectedLanguageId;
    }

    public void setSelectedLanguageId(String selectedLanguageId) {
        this.selectedLanguageId = selectedLanguageId == null ? "" : selectedLanguageId.trim();
    }

    /**
     * Resolves the stored id on each call and returns null when the id is blank or matches no
     * language.
     */
    public SupportedLanguage getSelectedLanguage() {
        return SupportedLanguage.fromId(selectedLanguageId);
    }

    public void setSelectedLanguage(SupportedLanguage language) {
        this.selectedLanguageId = language == null ? "" : language.getId();
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl == null ? "" : apiUrl.trim();
    }

    public boolean isTranslationEnabled() {
        return translationEnabled;
    }

    public void setTranslationEnabled(boolean translationEnabled) {
        this.translationEnabled = translationEnabled;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public boolean isRewriteSentMessages() {
        return rewriteSentMessages;
    }

    public void setRewriteSentMessages(boolean rewriteSentMessages) {
        this.rewriteSentMessages = rewriteSentMessages;
    }

    public ServerMode getServerMode() {
        return serverMode;
    }

    public void setServerMode(ServerMode serverMode) {
        this.serverMode = serverMode == null ? ServerMode.CUSTOM_HOSTED : serverMode;
    }

    /**
     * An explicit URL takes priority over the mode. With no URL, LOCAL_INSTANCE yields its
     * built-in local address and CUSTOM_HOSTED yields an empty string, which makes
     * hasTranslationConfiguration false.
     */
    public String getResolvedApiUrl() {
        if (!this.apiUrl.isBlank()) {
            return this.apiUrl;
        }

        return this.serverMode == ServerMode.LOCAL_INSTANCE ? this.serverMode.getDefaultUrl() : "";
    }

    public boolean hasTranslationConfiguration() {
        return this.configured && this.getSelectedLanguage() != null && !this.getResolvedApiUrl().isBlank();
    }

    public boolean isReadyForTranslation() {
        return this.hasTranslationConfiguration() && this.translationEnabled;
    }

    public boolean isReadyForRewrite() {
        return this.hasTranslationConfiguration() && this.rewriteSentMessages;
    }
}
