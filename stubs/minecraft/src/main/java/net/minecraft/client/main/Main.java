// Stand-in for the game client's start: a console that plays the game's part for one mod.
// Usage: Main <mod entry class> [--gameDir <dir>]. It loads the mod, joins a world and reads
// lines from standard input:
//   key F7           presses a key (F1 to F12)
//   <Name> text      a chat message from player Name arrives
//   click <text>     with a screen open, presses the button or list row whose text contains it
//   type <text>      with a screen open, replaces the text field's value
//   esc              with a screen open, closes it
//   quit             ends the game
//   anything else    is typed into the chat box and sent
// It prints what the chat shows ([chat]), what is sent to the server ([server]) and, after each
// action while a screen is open, what the screen draws ([screen]).
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientChatEvent;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Main {
    private static final Pattern INCOMING_CHAT = Pattern.compile("<([^>]+)> (.*)");
    /**
     * Only F1 to F12 can be pressed here, while the game's keyboard reaches every key.
     */
    private static final Pattern FUNCTION_KEY = Pattern.compile("key F([1-9]|1[0-2])");

    private final Minecraft minecraft = Minecraft.getInstance();
    private List<KeyMapping> keyMappings;
    private CommandDispatcher<CommandSourceStack> commands;

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("Usage: Main <mod entry class> [--gameDir <dir>]");
            System.exit(2);
        }
        for (int i = 1; i + 1 < args.length; i++) {
            if ("--gameDir".equals(args[i])) {
                FMLPaths.setGameDir(Path.of(args[i + 1]));
            }
        }
        new Main().run(args[0]);
    }

    private void run(String modClass) throws Exception {
        IEventBus modBus = IEventBus.create();
        // Only a constructor that takes just the mod bus is found here, while NeoForge also
        // accepts mod constructors that take the mod container or the side.
        Class.forName(modClass).getConstructor(IEventBus.class).newInstance(modBus);
        keyMappings = modBus.post(new RegisterKeyMappingsEvent()).getMappings();
        commands = NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(new CommandDispatcher<>())).getDispatcher();

        minecraft.player = new LocalPlayer();
        System.out.println("[game] loaded " + modClass + ", joined a world in " + FMLPaths.GAMEDIR.get());
        Thread clientThread = new Thread(() -> {
            while (true) {
                minecraft.tick();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException exception) {
                    return;
                }
            }
        }, "Client thread");
        clientThread.setDaemon(true);
        clientThread.start();

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !"quit".equals(line.trim())) {
            String action = line.trim();
            if (action.isEmpty()) {
                continue;
            }
            onClientThread(() -> handle(action)).join();
            // Queued after the action ran, so it runs on a later tick, after what the tick opened.
            onClientThread(() -> {
                if (minecraft.screen != null) {
                    printScreen(minecraft.screen);
                }
            }).join();
        }
        System.exit(0);
    }

    private CompletableFuture<Void> onClientThread(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        minecraft.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }
            done.complete(null);
        });
        return done;
    }

    private void handle(String line) {
        Matcher key = FUNCTION_KEY.matcher(line);
        Matcher incoming = INCOMING_CHAT.matcher(line);
        Screen screen = minecraft.screen;
        if (key.matches()) {
            // GLFW key codes: F1 is 290.
            int keyCode = 289 + Integer.parseInt(key.group(1));
            keyMappings.stream().filter(mapping -> mapping.matches(keyCode)).forEach(KeyMapping::click);
        } else if (incoming.matches()) {
            receiveChat(incoming.group(1), incoming.group(2));
        } else if (screen != null && line.startsWith("click ")) {
            click(screen, line.substring("click ".length()));
        } else if (screen != null && line.startsWith("type ")) {
            screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst()
                    .ifPresentOrElse(box -> box.setValue(line.substring("type ".length())),
                            () -> System.out.println("[screen] no text field to type in"));
        } else if (screen != null && "esc".equals(line)) {
            screen.onClose();
        } else {
            sendChat(line);
        }
    }

    private void receiveChat(String sender, String text) {
        ChatType.Bound chatType = new ChatType.Bound(Component.literal(sender));
        ClientChatReceivedEvent.Player event = NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.Player(
                chatType, chatType.decorate(Component.literal(text)), new PlayerChatMessage(text, null)));
        if (!event.isCanceled()) {
            minecraft.gui.getChat().addMessage(event.getMessage());
        }
    }

    private void sendChat(String line) {
        if (NeoForge.EVENT_BUS.post(new ClientChatEvent(line)).isCanceled()) {
            return;
        }
        if (!line.startsWith("/")) {
            minecraft.player.connection.sendChat(line);
            return;
        }
        // In the game, a command the client dispatcher does not know goes on to the server; here
        // its parse error is shown in chat instead.
        try {
            commands.execute(line.substring(1), new CommandSourceStack());
        } catch (CommandSyntaxException exception) {
            minecraft.gui.getChat().addMessage(Component.literal(exception.getMessage()));
        }
    }

    private void click(Screen screen, String text) {
        for (AbstractWidget widget : screen.children()) {
            if (widget instanceof Button button && button.getMessage().getString().contains(text)) {
                button.onPress();
                return;
            }
            if (widget instanceof ObjectSelectionList<?> list) {
                for (ObjectSelectionList.Entry<?> entry : list.children()) {
                    GuiGraphics row = new GuiGraphics();
                    entry.renderContent(row, 0, 0, false, 0);
                    if (row.texts.stream().anyMatch(shown -> shown.contains(text))) {
                        entry.mouseClicked(new MouseButtonEvent(entry.getX(), entry.getY(), InputConstants.MOUSE_BUTTON_LEFT), false);
                        return;
                    }
                }
            }
        }
        System.out.println("[screen] nothing to click shows \"" + text + "\"");
    }

    private void printScreen(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0);
        System.out.println("[screen] " + screen.getClass().getSimpleName());
        System.out.println("[screen] text: " + String.join(" | ", graphics.texts));
        System.out.println("[screen] textures: " + String.join(", ", graphics.textures));
        for (AbstractWidget widget : screen.children()) {
            if (widget instanceof Button button) {
                System.out.println("[screen] button: [" + button.getMessage().getString() + "]" + (button.active ? "" : " (inactive)"));
            } else if (widget instanceof EditBox box) {
                System.out.println("[screen] text field: [" + box.getValue() + "]");
            } else if (widget instanceof ObjectSelectionList<?> list) {
                ObjectSelectionList.Entry<?> selected = list.getSelected();
                System.out.println("[screen] list of " + list.children().size() + " rows, "
                        + (selected == null ? "none selected" : selected.getNarration().getString()));
            }
        }
    }
}
