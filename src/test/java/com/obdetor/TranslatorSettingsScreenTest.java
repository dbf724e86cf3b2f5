/*
 * Drives the settings screen through its child widgets: it clicks language list entries, presses
 * buttons found by label prefix, edits the first text field and reads the screen's text by
 * rendering into a GuiGraphics that collects texts. Checks that saving writes the language id and
 * the normalized URL, that a missing language or a bad URL is refused without writing, and how the
 * server mode button fills and clears the default URL.
 */
package com.obdetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.obdetor.client.gui.TranslatorSettingsScreen;
import com.obdetor.client.gui.widget.LanguageSelectionList;
import com.obdetor.config.ClientSettings;
import com.obdetor.config.ConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TranslatorSettingsScreenTest {
    private static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("nchat-client.json");
    private Screen screen;

    @BeforeEach
    void open() throws IOException {
        TestGame.start(new ClientSettings());
        // start saves settings and so writes the file; deleting it afterwards lets the tests see
        // whether the screen itself saved.
        Files.deleteIfExists(CONFIG);
        // With a null parent, Cancel leaves no screen open, as the first test checks.
        Minecraft.getInstance().setScreen(new TranslatorSettingsScreen(null));
        screen = Minecraft.getInstance().screen;
    }

    @Test
    void savesTheChosenLanguageAndNormalizedEndpoint() throws IOException {
        select("English");
        assertTrue(shown().contains("Selected language: English"));
        press("Server");
        field().setValue("https://translate.example.org:8443/api/");
        press("Save");

        assertTrue(shown().contains("Settings saved."));
        assertEquals("https://translate.example.org:8443/api/translate", field().getValue());
        String saved = Files.readString(CONFIG);
        // The language is stored by its lower-case id.
        assertTrue(saved.contains("\"selectedLanguageId\": \"english\""));
        assertTrue(saved.contains("\"apiUrl\": \"https://translate.example.org:8443/api/translate\""));
        assertTrue(saved.contains("\"configured\": true"));

        press("Cancel");
        assertNull(Minecraft.getInstance().screen);
    }

    @Test
    void refusesToSaveWithoutLanguageOrWithBadUrl() {
        // Nothing is chosen yet, so saving is refused.
        press("Save");
        assertTrue(shown().contains("Choose a language before saving."));

        select("Spanish");
        press("Server");
        // A URL without a scheme and an empty URL give two different messages.
        field().setValue("localhost:5000");
        press("Save");
        assertTrue(shown().contains("LibreTranslate URLs must start with http:// or https://"));

        field().setValue("");
        press("Save");
        assertTrue(shown().contains("Enter a valid LibreTranslate URL before saving."));
        // Neither refused attempt wrote the file or marked the settings configured.
        assertFalse(Files.exists(CONFIG));
        assertFalse(ConfigManager.getInstance().getSettings().isConfigured());
    }

    @Test
    void serverModeFillsAndClearsTheDefaultUrl() {
        press("Server");
        // The first press switches to Local instance and fills in its default URL; the second
        // switches away and clears it.
        press("Server mode");
        assertTrue(button("Server mode").getMessage().getString().endsWith("Local instance"));
        assertEquals("http://127.0.0.1:5000", field().getValue());

        press("Server mode");
        assertEquals("", field().getValue());

        // A URL typed by hand survives two presses that cycle the mode and come back, so only the
        // default URL is filled and cleared.
        field().setValue("http://10.0.0.2:5000");
        press("Server mode");
        press("Server mode");
        assertEquals("http://10.0.0.2:5000", field().getValue());
    }

    private void select(String language) {
        LanguageSelectionList list = (LanguageSelectionList) screen.children().stream()
                .filter(LanguageSelectionList.class::isInstance).findFirst().orElseThrow();
        // An entry is matched by its narration ending with the language name and clicked with the
        // left button.
        list.children().stream().filter(entry -> entry.getNarration().getString().endsWith(language)).findFirst().orElseThrow()
                .mouseClicked(new MouseButtonEvent(0, 0, InputConstants.MOUSE_BUTTON_LEFT), false);
    }

    private Button button(String label) {
        // Labels match by prefix because some buttons show their value after the label, as Server
        // mode shows Local instance.
        return screen.children().stream().filter(Button.class::isInstance).map(Button.class::cast)
                .filter(button -> button.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    private void press(String label) {
        button(label).onPress();
    }

    private EditBox field() {
        return screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst().orElseThrow();
    }

    private String shown() {
        // Rendering into a fresh GuiGraphics gathers every text drawn, one per line.
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        return String.join("\n", graphics.texts);
    }
}
