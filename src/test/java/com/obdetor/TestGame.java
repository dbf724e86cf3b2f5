/*
 * Loads the mod once on its own mod bus, gathers the key mappings and the client command
 * dispatcher it registers, and swaps the chat window and the server connection for recorders that
 * fill CHAT and SENT. Tests call start to save settings and empty both recorders, and then await
 * to tick the game until a line arrives. Peer is a loopback HTTP server that stands in for the
 * translation endpoint, counts the requests on each path and answers through a handler the test
 * gives. Reply builds its answers.
 */
package com.obdetor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.obdetor.config.ClientSettings;
import com.obdetor.config.ConfigManager;
import com.obdetor.language.SupportedLanguage;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The game as the tests play it: the mod loaded once, as the host loads it, in a world whose chat
 * and server connection are recorded.
 */
final class TestGame {
    /**
     * Each line shown in chat, as plain text; SENT holds each line sent to the server.
     */
    static final List<String> CHAT = new CopyOnWriteArrayList<>();
    static final List<String> SENT = new CopyOnWriteArrayList<>();
    static final IEventBus MOD_BUS = IEventBus.create();
    static final RegisterKeyMappingsEvent KEYS;
    static final CommandDispatcher<CommandSourceStack> COMMANDS;

    static {
        // Constructing the mod registers its listeners; this must come before the events below, or
        // nothing would answer them.
        new ObdeTorMod(MOD_BUS);
        // post returns the event, so KEYS holds the mappings the mod registered into it.
        KEYS = MOD_BUS.post(new RegisterKeyMappingsEvent());
        // The dispatcher comes back filled with the mod's client commands.
        COMMANDS = NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(new CommandDispatcher<>())).getDispatcher();
        Minecraft minecraft = Minecraft.getInstance();
        ChatComponent chat = new ChatComponent() {
            @Override
            public void addMessage(Component message) {
                CHAT.add(message.getString());
            }
        };
        minecraft.gui = new Gui() {
            @Override
            public ChatComponent getChat() {
                return chat;
            }
        };
        minecraft.player = new LocalPlayer();
        // Outgoing chat is recorded instead of being sent.
        minecraft.player.connection = new ClientPacketListener() {
            @Override
            public void sendChat(String message) {
                SENT.add(message);
            }
        };
    }

    private TestGame() {
    }

    /** Starts from the given settings, saved, with empty chat and nothing sent. */
    static void start(ClientSettings settings) {
        ConfigManager.getInstance().save(settings);
        // The tick runs before the lists are cleared, so anything it shows or sends is dropped and
        // never reaches the test.
        Minecraft.getInstance().tick();
        CHAT.clear();
        SENT.clear();
    }

    /** Settings ready for both jobs: English through the given server, translation on. */
    static ClientSettings ready(String url) {
        ClientSettings settings = new ClientSettings();
        settings.setSelectedLanguage(SupportedLanguage.ENGLISH);
        settings.setApiUrl(url);
        settings.setConfigured(true);
        settings.setTranslationEnabled(true);
        return settings;
    }

    /** Runs client ticks until the list holds an entry, and returns its last one. */
    static String await(List<String> shown) throws InterruptedException {
        // Up to 100 ticks 50 ms apart, about five seconds, stopping as soon as the list has an
        // entry.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Minecraft.getInstance().tick();
            Thread.sleep(50);
        }
        // Gives null when nothing arrived, so an assertEquals on the result fails instead of
        // hanging.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** A LibreTranslate peer on loopback; the handler gets the path and the request. */
    static final class Peer implements AutoCloseable {
        final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
        private final HttpServer server;

        Peer(BiFunction<String, JsonObject, Reply> handler) throws IOException {
            // Port 0 lets the system choose a free port; url reads it back.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // Counted before the handler runs, so requests that get failing replies are
                // counted too.
                requests.computeIfAbsent(path, ignored -> new AtomicInteger()).incrementAndGet();
                // Every request body must be a JSON object.
                JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                Reply reply = handler.apply(path, request);
                byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
                // The content length is the number of UTF-8 bytes, not of characters.
                exchange.sendResponseHeaders(reply.status(), body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
        }

        String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        int count(String path) {
            // A path that was never requested gives 0 and adds no entry.
            return requests.getOrDefault(path, new AtomicInteger()).get();
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }

    record Reply(int status, String body) {
        /**
         * A 200 reply whose JSON body holds the given text as translatedText.
         */
        static Reply translated(String text) {
            JsonObject body = new JsonObject();
            body.addProperty("translatedText", text);
            return new Reply(200, body.toString());
        }
    }
}
