/*
 * Mod entry point run by Forge when it constructs the mod. It registers the mod's items and
 * creative tabs on the mod event bus, sets up networking and selector options, and registers the
 * server config spec as a SERVER config. It then subscribes the static server event handlers to
 * the Forge bus.
 */
package com.elretra.jcraft_sbrserv;

import com.mojang.logging.LogUtils;
import com.elretra.jcraft_sbrserv.network.SbrNetwork;
import com.elretra.jcraft_sbrserv.registry.SbrCreativeTabs;
import com.elretra.jcraft_sbrserv.registry.SbrItems;
import com.elretra.jcraft_sbrserv.server.SbrSelectorOptions;
import com.elretra.jcraft_sbrserv.server.SbrServerEvents;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(JcraftSbrserv.MOD_ID)
public final class JcraftSbrserv {
    public static final String MOD_ID = "jcraft_sbrserv";
    public static final Logger LOGGER = LogUtils.getLogger();

    public JcraftSbrserv(FMLJavaModLoadingContext context) {
        SbrItems.register(context.getModEventBus());
        SbrCreativeTabs.register(context.getModEventBus());
        SbrNetwork.register();
        SbrSelectorOptions.register();
        context.registerConfig(ModConfig.Type.SERVER, SbrServerConfig.SPEC);

        // Registering the class rather than an instance means only static @SubscribeEvent methods
        // in SbrServerEvents receive events.
        MinecraftForge.EVENT_BUS.register(SbrServerEvents.class);
    }
}
