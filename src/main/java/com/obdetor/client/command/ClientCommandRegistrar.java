package com.obdetor.client.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Registers NChat's client-side slash commands.
 */
public final class ClientCommandRegistrar {
    private ClientCommandRegistrar() {
    }

    /**
     * Called from the game event bus when client commands are registered.
     */
    public static void register(RegisterClientCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Registers the public NChat aliases with the supplied dispatcher.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Brigadier accepts only the literal forms on and off. Each branch passes a canonical
        // command string to the shared handler, so typed chat and real commands behave the same.
        dispatcher.register(Commands.literal("translate")
            .then(Commands.literal("on").executes(context -> execute("translate on")))
            .then(Commands.literal("off").executes(context -> execute("translate off"))));

        dispatcher.register(Commands.literal("translator")
            .then(Commands.literal("on").executes(context -> execute("translator on")))
            .then(Commands.literal("off").executes(context -> execute("translator off"))));
    }

    /**
     * Hands the parsed command to the shared local command handler.
     */
    private static int execute(String command) {
        // The handler's result is ignored. Returning 1 reports success to Brigadier for every
        // accepted branch.
        LocalCommandHandler.tryHandle(command);
        return 1;
    }
}
