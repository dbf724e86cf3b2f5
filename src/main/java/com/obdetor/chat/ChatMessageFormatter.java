package com.obdetor.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.PlayerChatMessage;

/**
 * Centralised helpers for extracting chat text and deciding which messages
 * should be translated.
 */
public final class ChatMessageFormatter {
    private ChatMessageFormatter() {
    }

    /**
     * Extracts the plain text content from an incoming chat message.
     */
    public static String extractMessageText(PlayerChatMessage message) {
        return extractMessageText(message, Component.empty());
    }

    /**
     * Extracts the plain text content from an incoming chat message.
     */
    public static String extractMessageText(PlayerChatMessage message, Component fallbackMessage) {
        // Unsigned content, when present, takes precedence over the signed body. A null result
        // becomes an empty string, and surrounding whitespace is trimmed.
        if (message != null) {
            Component unsignedContent = message.unsignedContent();
            String text = unsignedContent != null ? unsignedContent.getString() : message.signedContent();
            return text == null ? "" : text.trim();
        }

        // With no player message, the displayed component's text is used instead. A null fallback
        // yields an empty string.
        return fallbackMessage == null ? "" : fallbackMessage.getString().trim();
    }

    /**
     * Returns {@code true} when the message should be translated.
     */
    public static boolean shouldTranslate(String text) {
        // Blank text and anything starting with a slash are left untranslated, so commands echoed
        // into chat stay as they are.
        return text != null && !text.isBlank() && !text.startsWith("/");
    }

    /**
     * Appends a "translated" marker to the text and decorates it with the
     * message's bound chat type.
     */
    public static Component decorateTranslated(ChatType.Bound boundChatType, String translatedText) {
        // The marker is a translation key, so its wording comes from the client's language file.
        // The chat type decoration then wraps the text and the marker together.
        MutableComponent translated = Component.literal(translatedText)
                .append(Component.literal(" "))
                .append(Component.translatable("message.nchat.translated")
                        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        return boundChatType.decorate(translated);
    }
}
