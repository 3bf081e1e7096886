/*
 * Client-only wiring for the mod's two key mappings. The MOD-bus handler registers both mappings
 * with the game. The nested Forge-bus class calls SbrKeyMappings.tick once per client tick, and
 * that method decides whether queued presses become packets to the server.
 */
package com.elretra.jcraft_sbrserv;

import com.elretra.jcraft_sbrserv.client.SbrKeyMappings;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD, modid = JcraftSbrserv.MOD_ID)
public final class JcraftSbrservClient {
    private JcraftSbrservClient() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // A mapping left out here is never registered with the game, so its key never reports any
        // clicks for tick to read.
        event.register(SbrKeyMappings.WHISTLE);
        event.register(SbrKeyMappings.VIEW_RACE_STATS);
    }

    /**
     * Key clicks are read on the Forge bus's client tick, which the MOD bus above never sees.
     */
    @Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE, modid = JcraftSbrserv.MOD_ID)
    public static final class ForgeEvents {
        private ForgeEvents() {
        }

        @SubscribeEvent
        public static void clientTick(TickEvent.ClientTickEvent event) {
            // ClientTickEvent fires in both the START and END phases, so filtering to END runs the
            // key handling once per tick rather than twice.
            if (event.phase == TickEvent.Phase.END) {
                SbrKeyMappings.tick(Minecraft.m_91087_());
            }
        }
    }
}
