/*
 * Routes three client events. Each post-tick drains presses of the settings key and opens the
 * settings screen. Outgoing chat is first offered to LocalCommandHandler; when rewriting is ready,
 * it is cancelled and later resent with the text returned by TranslationManager. Incoming player
 * chat, when translation is ready, is cancelled, and its translated component is added to the chat
 * once the future completes. Async results always return to the client thread through
 * Minecraft.execute before the player or GUI is touched.
 */
package com.obdetor.client;

import com.obdetor.chat.ChatMessageFormatter;
import com.obdetor.client.command.LocalCommandHandler;
import com.obdetor.client.gui.TranslatorSettingsScreen;
import com.obdetor.config.ClientSettings;
import com.obdetor.config.ConfigManager;
import com.obdetor.service.TranslationManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientChatEvent;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Handles client-side events for chat translation, outbound rewriting, and GUI
 * shortcuts.
 */
public final class ClientEventHandler {
    private final TranslationManager translationManager;
    /**
     * Holds texts this handler has just sent itself. When such a text passes through onClientChat,
     * it is removed and let through once instead of being rewritten again; identical texts
     * collapse into one entry.
     */
    private final Set<String> bypassOutgoingRewrite = ConcurrentHashMap.newKeySet();

    public ClientEventHandler(TranslationManager translationManager) {
        this.translationManager = translationManager;
    }

    /**
     * Opens the settings screen when the configured hotkey is pressed.
     */
    public void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no player, the method returns before consumeClick, so key presses stay queued until
        // a player exists.
        if (minecraft.player == null) {
            return;
        }

        // Drains every queued press. The instanceof check keeps repeated presses from stacking
        // copies of the settings screen on top of each other.
        while (ClientKeyMappings.OPEN_SETTINGS.consumeClick()) {
            if (!(minecraft.screen instanceof TranslatorSettingsScreen)) {
                minecraft.setScreen(new TranslatorSettingsScreen(minecraft.screen));
            }
        }
    }

    /**
     * Handles local slash commands and optional outbound rewriting before the
     * client sends the message to the server.
     */
    public void onClientChat(ClientChatEvent event) {
        String message = event.getMessage() == null ? "" : event.getMessage().trim();
        // A locally handled command is cancelled, so it never reaches the server.
        if (LocalCommandHandler.tryHandle(message)) {
            event.setCanceled(true);
            return;
        }

        if (message.isBlank() || message.startsWith("/")) {
            return;
        }

        // remove both tests and clears the marker, so only one passage of the same text is
        // exempted from rewriting.
        if (bypassOutgoingRewrite.remove(message)) {
            return;
        }

        ClientSettings settings = ConfigManager.getInstance().getSettings();
        if (!settings.isReadyForRewrite()) {
            return;
        }

        // The original message is cancelled now; the rewritten text is sent later from the
        // callback below.
        event.setCanceled(true);

        translationManager.rewriteOutgoingMessage(message, settings)
                .thenAccept(rewritten -> Minecraft.getInstance().execute(() -> {
                    Minecraft minecraft = Minecraft.getInstance();
                    if (minecraft.player == null || minecraft.player.connection == null) {
                        return;
                    }

                    // A null or blank rewrite falls back to the original trimmed message.
                    String finalMessage = rewritten == null || rewritten.isBlank() ? message : rewritten.trim();
                    // Marked before sending, so if this text comes back through onClientChat it is
                    // passed through rather than rewritten again.
                    bypassOutgoingRewrite.add(finalMessage);
                    minecraft.player.connection.sendChat(finalMessage);
                }));
    }

    /**
     * Intercepts incoming player chat messages and replaces them with a
     * translated version when translation is enabled.
     */
    public void onPlayerChatReceived(ClientChatReceivedEvent.Player event) {
        ClientSettings settings = ConfigManager.getInstance().getSettings();
        if (!settings.isReadyForTranslation()) {
            return;
        }

        // event.getMessage() supplies the text when the event carries no player chat message.
        String text = ChatMessageFormatter.extractMessageText(event.getPlayerChatMessage(), event.getMessage());
        if (!ChatMessageFormatter.shouldTranslate(text)) {
            return;
        }

        // Cancelled so that only the translated version appears; that version is added to the chat
        // later, on the client thread.
        event.setCanceled(true);

        translationManager.translateMessage(event.getPlayerChatMessage(), event.getBoundChatType(), event.getMessage(), settings)
                .thenAccept(component -> Minecraft.getInstance().execute(() -> {
                    Minecraft minecraft = Minecraft.getInstance();
                    if (minecraft.gui != null) {
                        minecraft.gui.getChat().addMessage(component);
                    }
                }));
    }
}
