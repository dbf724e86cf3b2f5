/*
 * Edits a ClientSettings draft through two tabs, a language list and the server options. Switching
 * tabs or cycling the server mode clears every widget and calls init again, so the URL box value
 * is copied into the draft first; otherwise typed text would be lost with the old widget. Save
 * requires a selected language, normalizes the resolved endpoint through LibreTranslateClient and
 * persists the draft via ConfigManager. Results appear as a colored status line for five seconds.
 * All layout is derived from a centered panel of at most 520 by 360 pixels.
 */
package com.obdetor.client.gui;

import com.obdetor.client.gui.widget.LanguageSelectionList;
import com.obdetor.config.ClientSettings;
import com.obdetor.config.ConfigManager;
import com.obdetor.config.ServerMode;
import com.obdetor.language.SupportedLanguage;
import com.obdetor.service.LibreTranslateClient;
import com.obdetor.service.TranslationException;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The player-facing settings screen.
 *
 * <p>The screen is split into two tabs: a language picker and the
 * connection-related options.</p>
 */
public final class TranslatorSettingsScreen extends Screen {
    private enum Tab {
        LANGUAGE,
        SERVER
    }

    private final Screen parent;
    /**
     * The object returned by ConfigManager. Widgets and callbacks write into it directly, and
     * handleSave passes it to save.
     */
    private final ClientSettings draftSettings;

    /**
     * Kept in a field so that init, which runs again on every rebuild, knows which tab to build.
     */
    private Tab activeTab = Tab.LANGUAGE;

    private LanguageSelectionList languageList;
    /**
     * Created only on the server tab. After switching to the language tab, this still points at
     * the removed box, whose value matches what its responder last wrote into the draft.
     */
    private EditBox apiUrlBox;

    private Component statusMessage = Component.empty();
    private int statusColor = 0xFF9CC3FF;
    /**
     * Epoch milliseconds until which the status line is drawn; 0 means nothing is shown until
     * showStatus runs.
     */
    private long statusEndsAt;

    public TranslatorSettingsScreen(Screen parent) {
        super(Component.translatable("screen.nchat.title"));
        this.parent = parent;
        this.draftSettings = ConfigManager.getInstance().getSettings();

        // Local instance mode with a blank URL is pre-filled with that mode's default URL, so the
        // box opens with a usable address.
        if (draftSettings.getServerMode() == ServerMode.LOCAL_INSTANCE && draftSettings.getApiUrl().isBlank()) {
            draftSettings.setApiUrl(ServerMode.LOCAL_INSTANCE.getDefaultUrl());
        }
    }

    @Override
    protected void init() {
        int left = panelLeft();
        int top = panelTop();
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();

        // Each tab button saves the URL box, switches the tab and rebuilds all widgets.
        Button languageTabButton = addRenderableWidget(Button.builder(Component.translatable("screen.nchat.tab.language"), button -> {
            captureTransientValues();
            activeTab = Tab.LANGUAGE;
            rebuildContents();
        }).bounds(left + 18, top + 38, 118, 20).build());
        // The button of the tab already shown is disabled, which also marks it as current.
        languageTabButton.active = activeTab != Tab.LANGUAGE;

        Button serverTabButton = addRenderableWidget(Button.builder(Component.translatable("screen.nchat.tab.server"), button -> {
            captureTransientValues();
            activeTab = Tab.SERVER;
            rebuildContents();
        }).bounds(left + 142, top + 38, 118, 20).build());
        serverTabButton.active = activeTab != Tab.SERVER;

        if (activeTab == Tab.LANGUAGE) {
            initLanguageTab(left, top, panelWidth, panelHeight);
        } else {
            initServerTab(left, top, panelWidth, panelHeight);
        }

        // Save and Cancel are each 72 wide, set 170 and 90 pixels in from the right edge, leaving
        // an 8 pixel gap between them.
        addRenderableWidget(Button.builder(Component.translatable("screen.nchat.save"), button -> handleSave())
                .bounds(left + panelWidth - 170, top + panelHeight - 30, 72, 20)
                .build());

        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                .bounds(left + panelWidth - 90, top + panelHeight - 30, 72, 20)
                .build());
    }

    /**
     * Creates the full-panel language picker shown on the first tab.
     */
    private void initLanguageTab(int left, int top, int panelWidth, int panelHeight) {
        int listTop = top + 78;
        // For a 360 high panel, the list runs from top+78 down to top+286. That leaves room for
        // the selected-language row near panelHeight-65 and the buttons at panelHeight-30.
        int listHeight = panelHeight - 152;
        // The callback writes each selection straight into the draft, so captureTransientValues
        // has nothing to copy for the list.
        languageList = addRenderableWidget(new LanguageSelectionList(
                minecraft,
                panelWidth - 36,
                listHeight,
                listTop,
                listTop + listHeight,
                draftSettings::setSelectedLanguage
        ));
        // The constructor receives no x position, so updateBounds moves the list to the panel's
        // left inset.
        languageList.updateBounds(left + 18, listTop, panelWidth - 36, listHeight);
        languageList.setSelectedLanguage(draftSettings.getSelectedLanguage());
    }

    /**
     * Creates the secondary tab that contains connection-related options.
     */
    private void initServerTab(int left, int top, int panelWidth, int panelHeight) {
        addRenderableWidget(Button.builder(serverModeLabel(), button -> {
            // Captured first, so the URL comparison below sees what the player typed rather than a
            // stale draft value.
            captureTransientValues();

            ServerMode previousMode = draftSettings.getServerMode();
            draftSettings.setServerMode(previousMode.next());

            // Entering local mode with no URL fills in its default. Leaving local for custom
            // hosted while the URL still equals the local default clears it, so the custom field
            // starts empty instead of holding the local address.
            if (draftSettings.getServerMode() == ServerMode.LOCAL_INSTANCE && draftSettings.getApiUrl().isBlank()) {
                draftSettings.setApiUrl(ServerMode.LOCAL_INSTANCE.getDefaultUrl());
            } else if (previousMode == ServerMode.LOCAL_INSTANCE
                    && draftSettings.getServerMode() == ServerMode.CUSTOM_HOSTED
                    && draftSettings.getApiUrl().equals(ServerMode.LOCAL_INSTANCE.getDefaultUrl())) {
                draftSettings.setApiUrl("");
            }

            // Rebuilt so that the mode label and the URL box show the new state.
            rebuildContents();
        }).bounds(left + 18, top + 86, panelWidth - 36, 20).build());

        addRenderableWidget(Button.builder(translationEnabledLabel(), button -> {
            draftSettings.setTranslationEnabled(!draftSettings.isTranslationEnabled());
            // The toggles only change their own label, so they update the button in place without
            // a rebuild.
            button.setMessage(translationEnabledLabel());
        }).bounds(left + 18, top + 116, panelWidth - 36, 20).build());

        addRenderableWidget(Button.builder(rewriteSentMessagesLabel(), button -> {
            draftSettings.setRewriteSentMessages(!draftSettings.isRewriteSentMessages());
            button.setMessage(rewriteSentMessagesLabel());
        }).bounds(left + 18, top + 146, panelWidth - 36, 20).build());

        apiUrlBox = addRenderableWidget(new EditBox(font, left + 18, top + 214, panelWidth - 36, 20,
                Component.translatable("screen.nchat.url_placeholder")));
        // Limits input to 768 characters.
        apiUrlBox.setMaxLength(768);
        // A blank draft URL displays the resolved URL instead, so the field is not empty. The
        // responder below writes every edit back into the draft.
        apiUrlBox.setValue(draftSettings.getApiUrl().isBlank() ? draftSettings.getResolvedApiUrl() : draftSettings.getApiUrl());
        apiUrlBox.setResponder(draftSettings::setApiUrl);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int left = panelLeft();
        int top = panelTop();
        int panelWidth = panelWidth();
        int panelHeight = panelHeight();

        // Backdrop layers, drawn in order: full-screen background, a 4 pixel translucent border,
        // the panel, a 28 pixel header bar and the content area. They come before super.render so
        // the widgets draw over them.
        guiGraphics.fill(0, 0, width, height, 0xFF101622);
        guiGraphics.fill(left - 4, top - 4, left + panelWidth + 4, top + panelHeight + 4, 0x66242F3F);
        guiGraphics.fill(left, top, left + panelWidth, top + panelHeight, 0xE0202B38);
        guiGraphics.fill(left, top, left + panelWidth, top + 28, 0xFF31445C);
        guiGraphics.fill(left + 16, top + 64, left + panelWidth - 16, top + panelHeight - 42, 0x88323E4E);

        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Labels are drawn after super.render, so they sit on top of the widgets.
        guiGraphics.drawString(font, title, left + 18, top + 10, 0xFFFFFFFF, false);

        if (activeTab == Tab.LANGUAGE) {
            guiGraphics.drawString(font, Component.translatable("screen.nchat.language_title"), left + 18, top + 64, 0xFFF0F5FF, false);

            SupportedLanguage selectedLanguage = draftSettings.getSelectedLanguage();
            if (selectedLanguage != null) {
                // Draws an 18x15 region from the top-left of a 64x64 flag texture, beside the
                // selected-language text.
                guiGraphics.blit(RenderPipelines.GUI_TEXTURED, selectedLanguage.getFlagTexture(), left + 18, top + panelHeight - 65,
                        0.0F, 0.0F, 18, 15, 64, 64, 64, 64);
                guiGraphics.drawString(font,
                        Component.translatable("screen.nchat.selected_language").append(": ").append(selectedLanguage.getDisplayName()),
                        left + 40, top + panelHeight - 58, 0xFFE6EEF9, false);
            } else {
                guiGraphics.drawString(font, Component.translatable("screen.nchat.no_language_selected"), left + 18, top + panelHeight - 58,
                        0xFFE6A45C, false);
            }
        } else {
            guiGraphics.drawString(font, Component.translatable("screen.nchat.server_title"), left + 18, top + 64, 0xFFF0F5FF, false);
            guiGraphics.drawString(font, Component.translatable("screen.nchat.api_url"), left + 18, top + 198, 0xFFD5E1F2, false);

            Component description = draftSettings.getServerMode().getDescription();
            // The mode description wraps to the panel's inner width, between the toggles and the
            // URL label.
            renderWrappedText(guiGraphics, description, left + 18, top + 174, panelWidth - 36, 0xFFAFC0D4);
        }

        // Shown only while the deadline from showStatus is still ahead and the message is not
        // blank.
        if (statusEndsAt > System.currentTimeMillis() && !statusMessage.getString().isBlank()) {
            guiGraphics.drawString(font, statusMessage, left + 18, top + panelHeight - 24, statusColor, false);
        }
    }

    /**
     * Validates the current draft and persists it.
     */
    private void handleSave() {
        // Captured first, so a URL typed but not yet applied to the draft is the one validated and
        // saved.
        captureTransientValues();

        if (draftSettings.getSelectedLanguage() == null) {
            showStatus(Component.translatable("screen.nchat.validation.language"), 0xFFF1995B);
            return;
        }

        String normalizedEndpoint;
        try {
            // The resolved URL is what gets normalized; a TranslationException puts its message in
            // the status line and nothing is saved.
            normalizedEndpoint = LibreTranslateClient.normalizeEndpoint(draftSettings.getResolvedApiUrl());
        } catch (TranslationException exception) {
            showStatus(Component.literal(exception.getMessage()), 0xFFFF8A80);
            return;
        }

        // The normalized endpoint replaces the draft URL, and the configured flag is set before
        // saving, so both persist together.
        draftSettings.setApiUrl(normalizedEndpoint);
        draftSettings.setConfigured(true);
        ConfigManager.getInstance().save(draftSettings);

        if (apiUrlBox != null) {
            // Shows the normalized form in the box. Through the responder, this also writes the
            // same value into the draft again.
            apiUrlBox.setValue(normalizedEndpoint);
        }

        showStatus(Component.translatable("screen.nchat.saved"), 0xFF91E19A);
    }

    /**
     * Commits transient widget data back into the draft settings object.
     *
     * <p>The language list updates its draft language directly when the player
     * changes the selection, so only the free-text API URL field needs manual
     * synchronisation before switching tabs or saving.</p>
     */
    private void captureTransientValues() {
        if (apiUrlBox != null) {
            draftSettings.setApiUrl(apiUrlBox.getValue());
        }
    }

    private void rebuildContents() {
        clearWidgets();
        // clearWidgets followed by init builds the current tab from scratch; state lives only in
        // the draft and in the fields above.
        init();
    }

    private Component serverModeLabel() {
        return Component.translatable("screen.nchat.server_mode")
                .append(": ")
                .append(draftSettings.getServerMode().getTitle());
    }

    private Component translationEnabledLabel() {
        return Component.translatable("screen.nchat.translation_enabled")
                .append(": ")
                .append(draftSettings.isTranslationEnabled() ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
    }

    private Component rewriteSentMessagesLabel() {
        return Component.translatable("screen.nchat.rewrite_sent_messages")
                .append(": ")
                .append(draftSettings.isRewriteSentMessages() ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF);
    }

    private void showStatus(Component message, int color) {
        this.statusMessage = message;
        this.statusColor = color;
        // Status lines last five seconds from the call; a later call replaces the message and
        // resets the timer.
        this.statusEndsAt = System.currentTimeMillis() + 5000L;
    }

    private void renderWrappedText(GuiGraphics guiGraphics, Component message, int x, int y, int width, int color) {
        // font.split breaks the text at the given pixel width. Each line is drawn one font height
        // plus one pixel below the previous one.
        List<FormattedCharSequence> lines = font.split(message, width);
        int offset = 0;
        for (FormattedCharSequence line : lines) {
            guiGraphics.drawString(font, line, x, y + offset, color, false);
            offset += font.lineHeight + 1;
        }
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            // Restores the screen that was open before. A null parent, as when the key is pressed
            // during play, simply closes the screen.
            minecraft.setScreen(parent);
        }
    }

    private int panelWidth() {
        // The panel is capped at 520 but always leaves 16 pixels on each side. For a 427 wide
        // window the width is 395, and panelLeft gives (427-395)/2 = 16.
        return Math.min(520, width - 32);
    }

    private int panelHeight() {
        return Math.min(360, height - 32);
    }

    private int panelLeft() {
        return (width - panelWidth()) / 2;
    }

    private int panelTop() {
        return (height - panelHeight()) / 2;
    }
}
