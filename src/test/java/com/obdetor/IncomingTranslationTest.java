/*
 * Posts received player chat on the game event bus against a loopback peer that answers by the
 * text in q, and checks what the chat finally shows. A translated line replaces the original and
 * ends in "(translated)", and a repeated line is served without a second request. Commands, blank
 * lines, near-identical replies and failed replies leave the original line. The last test pins
 * down how an endpoint string is normalized or refused.
 */
package com.obdetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obdetor.service.LibreTranslateClient;
import com.obdetor.service.TranslationException;

import java.util.Map;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IncomingTranslationTest {
    /**
     * Replies by input text: a real translation; one that differs only in case; one that drops a
     * single letter; an HTTP 500 with an error body; and a 200 whose body is not JSON.
     */
    private static final Map<String, TestGame.Reply> REPLIES = Map.of(
            "hola amigos", TestGame.Reply.translated("hello friends"),
            "Minecraft", TestGame.Reply.translated("minecraft"),
            "buenas noches", TestGame.Reply.translated("buenas noche"),
            "falla", new TestGame.Reply(500, "{\"error\": \"Translation failed\"}"),
            "roto", new TestGame.Reply(200, "<html>not json</html>"));
    private static TestGame.Peer peer;

    @BeforeAll
    static void startPeer() throws Exception {
        // One peer serves the whole class, and since the handler reads only q, every path answers
        // from the same map.
        peer = new TestGame.Peer((path, request) -> REPLIES.get(request.get("q").getAsString()));
    }

    @AfterAll
    static void stopPeer() {
        peer.close();
    }

    @BeforeEach
    void ready() {
        // Each test starts from fresh ready settings aimed at this peer, with the chat and sent
        // lists empty.
        TestGame.start(TestGame.ready(peer.url()));
    }

    @Test
    void playerLineBecomesItsTranslationWithMarker() throws Exception {
        // Counted first because the peer is shared and earlier tests may already have sent
        // requests.
        int before = peer.count("/translate");
        assertEquals("<Ana> hello friends (translated)", receive("hola amigos"));

        // await returns as soon as the list is non-empty, so without clearing it would return the
        // first line at once.
        TestGame.CHAT.clear();
        assertEquals("<Ana> hello friends (translated)", receive("hola amigos"));
        // Exactly one more request for two identical lines shows that the second was answered from
        // the cache.
        assertEquals(before + 1, peer.count("/translate"), "a repeated line comes from the cache");
    }

    @Test
    void commandsAndBlankLinesAreLeftAlone() {
        for (String text : new String[] {"/home", "   "}) {
            // An event that is not canceled is shown unchanged.
            assertFalse(post(text).isCanceled());
        }
    }

    @Test
    void echoesAndFailuresKeepTheOriginal() throws Exception {
        for (String text : new String[] {"Minecraft", "buenas noches", "falla", "roto"}) {
            TestGame.CHAT.clear();
            // The expected line is the original text with the sender prefix that the chat type
            // adds when it decorates the message.
            assertEquals("<Ana> " + text, receive(text));
        }
    }

    @Test
    void endpointIsNormalizedOrRefused() {
        assertEquals("http://127.0.0.1:5000/translate", LibreTranslateClient.normalizeEndpoint(" http://127.0.0.1:5000 "));
        assertEquals("https://u@host/lt/translate?key=1", LibreTranslateClient.normalizeEndpoint("https://u@host/lt/?key=1"));
        assertEquals("http://host/v1/translate", LibreTranslateClient.normalizeEndpoint("http://host/v1"));
        assertEquals("http://host/translate", LibreTranslateClient.normalizeEndpoint("http://host/translate"));
        // Each of these is refused: a blank string, a scheme other than http or https, no host,
        // and a space in the host.
        for (String bad : new String[] {" ", "ftp://host", "http://", "http://bad host"}) {
            assertThrows(TranslationException.class, () -> LibreTranslateClient.normalizeEndpoint(bad));
        }
    }

    private static ClientChatReceivedEvent.Player post(String text) {
        ChatType.Bound chatType = new ChatType.Bound(Component.literal("Ana"));
        // The displayed message is the plain text decorated with the sender's name, as a received
        // player line would be.
        return NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.Player(
                chatType, chatType.decorate(Component.literal(text)), new PlayerChatMessage(text, null)));
    }

    private static String receive(String text) throws InterruptedException {
        ClientChatReceivedEvent.Player event = post(text);
        // A canceled event means the mod will show a replacement line later, so the test waits for
        // it; otherwise the event's own message is what gets shown.
        return event.isCanceled() ? TestGame.await(TestGame.CHAT) : event.getMessage().getString();
    }
}
