// Stand-in for a player's chat message: the text the sender signed and the optional unsigned
// replacement that a server may put in its place.
package net.minecraft.network.chat;

public record PlayerChatMessage(String signedContent, Component unsignedContent) {
}
