// Stand-in for Forge's SimpleChannel: each packet sent is encoded, decoded and handled for its sender.
package net.minecraftforge.network.simple;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

public class SimpleChannel {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<Class<?>, BiConsumer<Object, ServerPlayer>> deliveries = new HashMap<>();

    /**
     * The index is ignored here, while Forge writes it as the packet's discriminator.
     */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        deliveries.put(type, (message, sender) -> {
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            encoder.accept(type.cast(message), buffer);
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            handler.accept(decoder.apply(buffer), () -> context);
            if (!context.getPacketHandled()) {
                LOGGER.warn("Packet {} was not marked handled", type.getSimpleName());
            }
        });
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        // The whole round trip, from encoding to handling, runs within this call, on the caller's
        // thread.
        deliveries.get(message.getClass()).accept(message, target.sender().get());
    }
}
