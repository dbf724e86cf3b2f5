/*
 * Checks the settings key mapping, the /translate client command and the "translator" command
 * typed into chat, each time starting from default settings. The key test ticks the game to let
 * the key open the settings screen. The command tests read the saved config file and the messages
 * the chat shows.
 */
package com.obdetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obdetor.client.ClientKeyMappings;
import com.obdetor.client.gui.TranslatorSettingsScreen;
import com.obdetor.config.ClientSettings;
import com.obdetor.config.ConfigManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientChatEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class ObdeTorModTest {
    private static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("nchat-client.json");

    @Test
    void settingsKeyOpensTheScreenOnce() {
        TestGame.start(new ClientSettings());
        Minecraft minecraft = Minecraft.getInstance();
        // Cleared first so that the screen asserted below can only have been opened by the key.
        minecraft.setScreen(null);
        assertTrue(TestGame.KEYS.getMappings().contains(ClientKeyMappings.OPEN_SETTINGS));

        // Two clicks before a single tick still give exactly one settings screen.
        ClientKeyMappings.OPEN_SETTINGS.click();
        ClientKeyMappings.OPEN_SETTINGS.click();
        minecraft.tick();
        Screen opened = assertInstanceOf(TranslatorSettingsScreen.class, minecraft.screen);

        // A further click while that screen is open keeps the same instance rather than opening a
        // new one.
        ClientKeyMappings.OPEN_SETTINGS.click();
        minecraft.tick();
        assertSame(opened, minecraft.screen);
        // Left without a screen so later tests start from none.
        minecraft.setScreen(null);
    }

    @Test
    void translateCommandSavesTheToggle() throws Exception {
        TestGame.start(new ClientSettings());

        // Runs through the dispatcher that TestGame filled from the command registration event.
        TestGame.COMMANDS.execute("translate on", new CommandSourceStack());

        assertTrue(ConfigManager.getInstance().getSettings().isTranslationEnabled());
        // The toggle is written to the config file, not only kept in memory.
        assertTrue(Files.readString(CONFIG).contains("\"translationEnabled\": true"));
        // Default settings are not configured, so the confirmation warns that translations will
        // not start yet.
        assertEquals("[NChat] Incoming chat translation enabled. Finish configuring NChat before translations start.",
                TestGame.await(TestGame.CHAT));
        // An argument other than on or off is rejected by the command parser.
        assertThrows(CommandSyntaxException.class, () -> TestGame.COMMANDS.execute("translate maybe", new CommandSourceStack()));
    }

    @Test
    void typedCommandWithWrongArgumentShowsUsage() throws Exception {
        TestGame.start(new ClientSettings());

        ClientChatEvent event = NeoForge.EVENT_BUS.post(new ClientChatEvent("/translator maybe"));

        // The typed line is canceled, so it is never sent; usage is shown instead and the setting
        // keeps its default of on.
        assertTrue(event.isCanceled());
        assertEquals("[NChat] Usage: /translator on|off toggles sent message rewriting.", TestGame.await(TestGame.CHAT));
        assertTrue(ConfigManager.getInstance().getSettings().isRewriteSentMessages());
        assertTrue(TestGame.SENT.isEmpty());
    }

    @Test
    void typedCommandWithoutSlashTogglesRewriting() throws Exception {
        TestGame.start(new ClientSettings());

        // Without a leading slash and in upper case, the typed command is still recognized, and
        // OFF turns rewriting off.
        assertTrue(NeoForge.EVENT_BUS.post(new ClientChatEvent("Translator OFF")).isCanceled());

        assertFalse(ConfigManager.getInstance().getSettings().isRewriteSentMessages());
        assertEquals("[NChat] Sent message rewriting disabled.", TestGame.await(TestGame.CHAT));
    }
}
