// Stand-in for the source that runs a command; the client's commands need nothing from it.
package net.minecraft.commands;

public class CommandSourceStack {
}
