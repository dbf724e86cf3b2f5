/*
 * Parses the translate and translator on/off commands, whether they arrive as chat text or from
 * the registered client commands. It flips the matching setting, saves it through ConfigManager
 * and prints a feedback line prefixed with [NChat]. translate toggles incoming translation and
 * translator toggles rewriting of sent messages; wrong arguments show a usage line instead.
 * Feedback is queued on the client thread and goes to the player's chat, or to the chat GUI when
 * no player exists.
 */
package com.obdetor.client.command;

import com.obdetor.config.ClientSettings;
import com.obdetor.config.ConfigManager;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Handles NChat commands that work without reaching a server.
 */
public final class LocalCommandHandler {
    private LocalCommandHandler() {
    }

    /**
     * Tries to interpret the supplied chat or command text.
     *
     * @param rawInput the raw chat or command string
     * @return {@code true} if the input was handled locally
     */
    public static boolean tryHandle(String rawInput) {
        if (rawInput == null) {
            return false;
        }

        // Only one leading slash is stripped, so "/translate on" and "translate on" parse the same
        // way.
        String commandLine = rawInput.startsWith("/") ? rawInput.substring(1) : rawInput;
        commandLine = commandLine.trim();
        if (commandLine.isBlank()) {
            return false;
        }

        // Example: "Translate  ON" splits on the whitespace run into ["Translate", "ON"]. Both
        // words are lower-cased with Locale.ROOT, giving command "translate" and state "on".
        String[] parts = commandLine.split("\\s+");
        String command = parts[0].toLowerCase(Locale.ROOT);
        if (!"translate".equals(command) && !"translator".equals(command)) {
            // Any other first word returns false, so the caller goes on to handle the text as
            // normal chat.
            return false;
        }

        // From here on the input is claimed even when malformed. "translate" alone or "translate
        // this please" shows usage and returns true, so ClientEventHandler cancels it and nothing
        // is sent to the server.
        if (parts.length != 2) {
            showUsage(command);
            return true;
        }

        String state = parts[1].toLowerCase(Locale.ROOT);
        if (!"on".equals(state) && !"off".equals(state)) {
            showUsage(command);
            return true;
        }

        boolean enabled = "on".equals(state);
        // The settings object is changed in place and then passed to save, so the toggle takes
        // effect and persists in one step.
        ClientSettings settings = ConfigManager.getInstance().getSettings();

        if ("translate".equals(command)) {
            settings.setTranslationEnabled(enabled);
            ConfigManager.getInstance().save(settings);
            // enabledMessage is built after save and reads the settings again to choose its
            // wording.
            showFeedback(enabled
                    ? enabledMessage(
                        "Incoming chat translation enabled.",
                        "Incoming chat translation enabled. Finish configuring NChat before translations start."
                    )
                    : Component.literal("Incoming chat translation disabled.").withStyle(ChatFormatting.RED));
        } else {
            settings.setRewriteSentMessages(enabled);
            ConfigManager.getInstance().save(settings);
            showFeedback(enabled
                    ? enabledMessage(
                        "Sent message rewriting enabled.",
                        "Sent message rewriting enabled. Finish configuring NChat before translations start."
                    )
                    : Component.literal("Sent message rewriting disabled.").withStyle(ChatFormatting.RED));
        }

        return true;
    }

    /**
     * Builds a short success message that reflects the current setup state.
     */
    private static Component enabledMessage(String readyMessage, String pendingMessage) {
        ClientSettings settings = ConfigManager.getInstance().getSettings();
        // hasTranslationConfiguration chooses between the short text and the one asking the player
        // to finish setup. The toggle has already been saved in either case.
        String text = settings.hasTranslationConfiguration() ? readyMessage : pendingMessage;
        return Component.literal(text).withStyle(ChatFormatting.GREEN);
    }

    /**
     * Shows the accepted syntax for the supported NChat commands.
     */
    private static void showUsage(String command) {
        if ("translate".equals(command)) {
            showFeedback(Component.literal("Usage: /translate on|off toggles incoming chat translation.")
                    .withStyle(ChatFormatting.YELLOW));
            return;
        }

        showFeedback(Component.literal("Usage: /translator on|off toggles sent message rewriting.")
                .withStyle(ChatFormatting.YELLOW));
    }

    /**
     * Displays command feedback in the local chat UI.
     */
    private static void showFeedback(Component message) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a client instance, the feedback is dropped silently.
        if (minecraft == null) {
            return;
        }

        Component formatted = Component.literal("[NChat] ")
                .withStyle(ChatFormatting.AQUA)
                .append(message);

        // Deferred with execute so the chat is touched on the client thread, whichever caller ran
        // tryHandle.
        minecraft.execute(() -> {
            if (minecraft.player != null) {
                minecraft.player.displayClientMessage(formatted, false);
            } else if (minecraft.gui != null) {
                minecraft.gui.getChat().addMessage(formatted);
            }
        });
    }
}
