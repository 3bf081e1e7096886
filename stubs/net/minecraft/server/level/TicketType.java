// Stand-in for the game's chunk TicketType: the reason a chunk is kept loaded.
package net.minecraft.server.level;

public record TicketType<T>(String name) {
    public static final TicketType<Integer> f_9448_ = new TicketType<>("post_teleport");
}
