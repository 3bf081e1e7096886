// Stand-in for the game's Screen: an open GUI, which keeps key clicks from the world.
package net.minecraft.client.gui.screens;

public class Screen {
}
