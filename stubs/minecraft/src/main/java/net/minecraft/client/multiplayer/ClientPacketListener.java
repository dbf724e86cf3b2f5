// Stand-in for the connection to the server: what would be sent is printed.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    public void sendChat(String message) {
        System.out.println("[server] " + message);
    }
}
