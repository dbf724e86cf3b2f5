// Stand-in for the chat box: what it shows is printed.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void addMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
