/*
 * Sends typed chat through the chat event against a peer that detects text starting with "hola" as
 * es and anything else as en-US, and that translates only "hola amigos". Checks the line that
 * actually reaches the server.
 */
package com.obdetor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obdetor.config.ClientSettings;

import net.neoforged.neoforge.client.event.ClientChatEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

class OutgoingRewriteTest {
    @Test
    void typedChatIsTranslatedUnlessAlreadyInTheSelectedLanguage() throws Exception {
        try (TestGame.Peer peer = new TestGame.Peer((path, request) -> {
            String text = request.get("q").getAsString();
            if (path.equals("/detect")) {
                return new TestGame.Reply(200, "[{\"language\": \"" + (text.startsWith("hola") ? "es" : "en-US") + "\", \"confidence\": 90}]");
            }
            // The translation comes back padded with spaces; every other text gets a 503.
            return text.equals("hola amigos") ? TestGame.Reply.translated(" hello friends ") : new TestGame.Reply(503, "busy");
        })) {
            ClientSettings settings = TestGame.ready(peer.url());
            // Incoming translation is off, yet outgoing rewriting still runs, so rewriting does
            // not depend on that toggle.
            settings.setTranslationEnabled(false);

            assertEquals("hello friends", send(settings, "hola amigos"));
            // Detected as English, which is the selected language, so it is sent without
            // translating, trimmed of its leading space.
            assertEquals("hello there", send(settings, " hello there"));
            // Only the first line reached /translate.
            assertEquals(1, peer.count("/translate"));
            // Detected as es, but the translate call gets a 503.
            assertEquals("hola mundo", send(settings, "hola mundo"), "a failed translation sends the original");
        }
    }

    private static String send(ClientSettings settings, String typed) throws InterruptedException {
        TestGame.start(settings);
        // Typed chat is always canceled; the line is sent later through the connection that SENT
        // records.
        assertTrue(NeoForge.EVENT_BUS.post(new ClientChatEvent(typed)).isCanceled());
        return TestGame.await(TestGame.SENT);
    }
}
