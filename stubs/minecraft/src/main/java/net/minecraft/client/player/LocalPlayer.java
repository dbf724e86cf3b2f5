// Stand-in for the player in the world: its connection and the chat it sees.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    public ClientPacketListener connection = new ClientPacketListener();

    public void displayClientMessage(Component message, boolean overlay) {
        Minecraft.getInstance().gui.getChat().addMessage(message);
    }
}
