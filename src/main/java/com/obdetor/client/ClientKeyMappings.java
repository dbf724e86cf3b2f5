package com.obdetor.client;

import com.obdetor.ObdeTorMod;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Registers custom key mappings used by the mod.
 */
public final class ClientKeyMappings {
    /**
     * Created here but only shown once register() registers it alongside the mapping.
     */
    private static final KeyMapping.Category SETTINGS_CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath(ObdeTorMod.MOD_ID, "settings"));

    public static final KeyMapping OPEN_SETTINGS = new KeyMapping(
            "key.nchat.open_settings",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_F7,
            SETTINGS_CATEGORY
    );

    private ClientKeyMappings() {
    }

    /**
     * Called from the mod event bus when key mappings are registered.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        // The category is registered before the mapping that refers to it.
        event.registerCategory(SETTINGS_CATEGORY);
        event.register(OPEN_SETTINGS);
    }
}
