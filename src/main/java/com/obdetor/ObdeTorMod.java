package com.obdetor;

import com.obdetor.client.ClientBootstrap;
import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Main entry point of the mod.
 *
 * <p>This mod is client-only: it is loaded on the game client and all the
 * work happens there.</p>
 */
@Mod(value = ObdeTorMod.MOD_ID, dist = Dist.CLIENT)
public final class ObdeTorMod {
    public static final String MOD_ID = "nchat";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge passes the mod event bus to the constructor. All client wiring is handed to
     * ClientBootstrap from here.
     */
    public ObdeTorMod(IEventBus modEventBus) {
        ClientBootstrap.init(modEventBus);
    }
}
