package com.obdetor.client;

import com.obdetor.client.command.ClientCommandRegistrar;
import com.obdetor.config.ConfigManager;
import com.obdetor.service.TranslationManager;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientChatEvent;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Wires the client side: loads the config and registers the key mapping, the commands and the
 * event handlers.
 */
public final class ClientBootstrap {
    private ClientBootstrap() {
    }

    public static void init(IEventBus modEventBus) {
        ConfigManager.getInstance().load();
        ClientEventHandler eventHandler = new ClientEventHandler(new TranslationManager());

        // Key mappings are registered on the mod bus; everything else happens in game.
        modEventBus.addListener(RegisterKeyMappingsEvent.class, ClientKeyMappings::register);
        NeoForge.EVENT_BUS.addListener(RegisterClientCommandsEvent.class, ClientCommandRegistrar::register);
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, eventHandler::onClientTick);
        NeoForge.EVENT_BUS.addListener(ClientChatEvent.class, eventHandler::onClientChat);
        NeoForge.EVENT_BUS.addListener(ClientChatReceivedEvent.Player.class, eventHandler::onPlayerChatReceived);
    }
}
