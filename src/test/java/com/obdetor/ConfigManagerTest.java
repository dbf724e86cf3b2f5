/*
 * Checks how the client config is loaded: a current file takes precedence over a legacy one, a
 * language id in other case ("Spanish") still selects its language, and an empty or malformed
 * current file gives default settings. Both config files sit in the FML config directory, and
 * every test deletes them afterwards so one test's file cannot change what the next one loads.
 */
package com.obdetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdetor.config.ClientSettings;
import com.obdetor.config.ConfigManager;
import com.obdetor.config.ServerMode;
import com.obdetor.language.SupportedLanguage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConfigManagerTest {
    private static final Path CURRENT = FMLPaths.CONFIGDIR.get().resolve("nchat-client.json");
    private static final Path LEGACY = FMLPaths.CONFIGDIR.get().resolve("obdetor-client.json");

    @AfterEach
    void removeFiles() throws IOException {
        Files.deleteIfExists(CURRENT);
        Files.deleteIfExists(LEGACY);
    }

    @Test
    void currentFileWinsOverLegacyFile() throws IOException {
        // Only the legacy file exists at this point, so the language read here can only have come
        // from it.
        write(LEGACY, "{\"selectedLanguageId\": \"german\"}");
        ConfigManager.getInstance().load();
        assertEquals(SupportedLanguage.GERMAN, ConfigManager.getInstance().getSettings().getSelectedLanguage());

        // The current file names a different language than the legacy one, so the Spanish result
        // shows which file was read; it sets a server mode but no apiUrl, so the resolved URL must
        // be that mode's default.
        write(CURRENT, "{\"selectedLanguageId\": \"Spanish\", \"serverMode\": \"LOCAL_INSTANCE\", \"configured\": true}");
        ConfigManager.getInstance().load();
        ClientSettings settings = ConfigManager.getInstance().getSettings();
        assertEquals(SupportedLanguage.SPANISH, settings.getSelectedLanguage());
        assertEquals(ServerMode.LOCAL_INSTANCE.getDefaultUrl(), settings.getResolvedApiUrl());
        // With the same file, rewriting is ready but translation is not, so the two checks do not
        // rest on the same settings.
        assertTrue(settings.isReadyForRewrite());
        assertFalse(settings.isReadyForTranslation());
    }

    @Test
    void emptyOrBrokenFileGivesDefaults() throws IOException {
        // Two bad inputs: an empty file and JSON cut off in the middle of a value.
        for (String content : new String[] {"", "{\"configured\": tru"}) {
            // Fully ready settings are saved first, so the defaults asserted below cannot be left
            // over from an earlier state.
            ConfigManager.getInstance().save(TestGame.ready("http://127.0.0.1:1"));
            write(CURRENT, content);
            ConfigManager.getInstance().load();
            ClientSettings settings = ConfigManager.getInstance().getSettings();
            assertNull(settings.getSelectedLanguage());
            assertFalse(settings.isConfigured());
            assertTrue(settings.isRewriteSentMessages());
        }
    }

    private static void write(Path file, String content) throws IOException {
        // The config directory may not exist yet on a fresh run.
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }
}
