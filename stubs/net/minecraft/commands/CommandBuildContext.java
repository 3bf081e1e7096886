// Stand-in for the game's CommandBuildContext: the registries commands may look in; blocks are global here.
package net.minecraft.commands;

public class CommandBuildContext {
}
