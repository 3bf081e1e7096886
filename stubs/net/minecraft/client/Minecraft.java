// Stand-in for the game's client: its player, its open screen and its key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /**
     * Client and server share one process, as in singleplayer, so the client's player is the
     * server's.
     */
    public ServerPlayer f_91074_;
    public Screen f_91080_;
    public final List<KeyMapping> keyMappings = new ArrayList<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
