// Stand-in for the game client: the player, the open screen, the chat and the client thread's
// task queue. It renders nothing and talks to no server.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The scaled window size that screens are laid out in. */
    public static final int WINDOW_WIDTH = 640;
    public static final int WINDOW_HEIGHT = 400;

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final Font font = new Font();
    public Gui gui = new Gui();
    public LocalPlayer player;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    /**
     * Queues the task for the client thread's next tick.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * One client tick: posts the tick event, then runs the tasks queued before the tick began.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.poll().run();
        }
    }
}
