/*
 * Keeps one process-wide ClientSettings and stores it as pretty-printed JSON in the loader's
 * config directory. load reads the newer file name if it exists, otherwise the older one, and
 * falls back to defaults when neither file exists or parsing fails. save always writes to the
 * newer name, so settings read from the older file move over on the first save. Callers receive
 * and hand in copies, and every public method synchronizes on the single instance.
 */
package com.obdetor.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.obdetor.ObdeTorMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private final Path configPath;
    private final Path legacyConfigPath;
    private ClientSettings settings;

    private ConfigManager() {
        this.configPath = FMLPaths.CONFIGDIR.get().resolve("nchat-client.json");
        this.legacyConfigPath = FMLPaths.CONFIGDIR.get().resolve("obdetor-client.json");
        this.settings = new ClientSettings();
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void load() {
        // Prefers the newer file; the older name is read only when the newer one is absent.
        Path pathToRead = Files.exists(this.configPath) ? this.configPath : this.legacyConfigPath;
        if (!Files.exists(pathToRead)) {
            this.settings = new ClientSettings();
            return;
        }

        try (Reader reader = Files.newBufferedReader(pathToRead, StandardCharsets.UTF_8)) {
            ClientSettings loaded = GSON.fromJson(reader, ClientSettings.class);
            // Gson returns null for an empty file, which becomes defaults. Gson assigns fields
            // directly rather than through the setters, so loaded strings are not trimmed.
            this.settings = loaded == null ? new ClientSettings() : loaded;
        } catch (IOException | JsonParseException exception) {
            ObdeTorMod.LOGGER.error("Failed to load client config from {}", pathToRead, exception);
            this.settings = new ClientSettings();
        }
    }

    public synchronized ClientSettings getSettings() {
        return this.settings.copy();
    }

    public synchronized void save(ClientSettings newSettings) {
        // Stores a copy before writing, so later changes the caller makes to newSettings do not
        // reach the stored state.
        this.settings = newSettings.copy();
        this.writeToDisk();
    }

    private void writeToDisk() {
        try {
            // Creates the config directory if it is missing. A write failure is only logged, and
            // the in-memory settings keep the new values.
            Files.createDirectories(this.configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(this.configPath, StandardCharsets.UTF_8)) {
                GSON.toJson(this.settings, writer);
            }
        } catch (IOException exception) {
            ObdeTorMod.LOGGER.error("Failed to write client config to {}", this.configPath, exception);
        }
    }
}
