// Stand-in for the game's chat types: only the player chat decoration, "<name> text".
package net.minecraft.network.chat;

public final class ChatType {
    private ChatType() {
    }

    public record Bound(Component name) {
        public Component decorate(Component content) {
            return Component.literal("<").append(name).append("> ").append(content);
        }
    }
}
