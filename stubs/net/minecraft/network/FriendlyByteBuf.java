// Stand-in for the game's packet buffer; the mod's packets carry no payload, so it holds nothing.
package net.minecraft.network;

public class FriendlyByteBuf {
}
