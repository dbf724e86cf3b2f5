// Stand-in for NeoForge's event posted when a chat line arrives; canceling it hides the line.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    private final ChatType.Bound boundChatType;
    /**
     * Final with no setter here, unlike NeoForge, where listeners can replace the message that is
     * shown.
     */
    private final Component message;

    public ClientChatReceivedEvent(ChatType.Bound boundChatType, Component message) {
        this.boundChatType = boundChatType;
        this.message = message;
    }

    public ChatType.Bound getBoundChatType() {
        return boundChatType;
    }

    public Component getMessage() {
        return message;
    }

    /**
     * A chat message sent by a player.
     */
    public static class Player extends ClientChatReceivedEvent {
        private final PlayerChatMessage playerChatMessage;

        public Player(ChatType.Bound boundChatType, Component message, PlayerChatMessage playerChatMessage) {
            super(boundChatType, message);
            this.playerChatMessage = playerChatMessage;
        }

        public PlayerChatMessage getPlayerChatMessage() {
            return playerChatMessage;
        }
    }
}
