// Stand-in for the game's ChatFormatting: the text colours the mod names.
package net.minecraft;

public enum ChatFormatting {
    GRAY, YELLOW, GREEN, RED, GOLD, WHITE, AQUA
}
