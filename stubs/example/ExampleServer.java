// Stand-in for Forge's mod loader and a dedicated server: loads the mod and runs one operator player's commands.
package example;

import com.elretra.jcraft_sbrserv.JcraftSbrserv;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ExampleServer {
    private static FMLJavaModLoadingContext context;

    private ExampleServer() {
    }

    /**
     * Loads the mod once per process, as Forge does: vanilla registries first, then the mod's
     * constructor, its @Mod.EventBusSubscriber classes on the bus and side they name, registration,
     * key mappings on the client, and the mod's en_us lang file.
     */
    public static synchronized FMLJavaModLoadingContext loadMod(Dist dist) throws Exception {
        if (context != null) {
            return context;
        }
        Blocks.AIR.m_49966_();
        Items.f_42616_.getDescriptionId();
        String modId = JcraftSbrserv.class.getAnnotation(Mod.class).value();
        context = new FMLJavaModLoadingContext();
        new JcraftSbrserv(context);
        for (Class<?> type : modClasses()) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // Forge posts one RegisterEvent for each registry, and after registration it also posts
        // setup events such as FMLCommonSetupEvent; here a single RegisterEvent is posted and no
        // setup event follows.
        context.getModEventBus().post(new RegisterEvent());
        if (dist == Dist.CLIENT) {
            context.getModEventBus().post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().keyMappings));
        }
        Language.load(modId);
        return context;
    }

    /**
     * Forge scans the mod's files for annotated classes; this walks the mod's package the same way.
     */
    private static List<Class<?>> modClasses() throws Exception {
        Path root = Path.of(JcraftSbrserv.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(root.resolve(JcraftSbrserv.class.getPackageName().replace('.', '/')))) {
            List<String> names = files.map(path -> root.relativize(path).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.'))
                    .toList();
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names) {
                classes.add(Class.forName(name, false, JcraftSbrserv.class.getClassLoader()));
            }
            return classes;
        }
    }

    /**
     * Runs a dedicated server at 20 ticks a second with one operator, Steve. Each line typed runs
     * as Steve's command; "stop" (or the end of input) ends the server.
     */
    public static void main(String[] args) throws Exception {
        loadMod(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(),
                new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)), "Steve"));
        player.permissionLevel = 4;
        player.setPos(0.5, 64, 0.5);
        Map<UUID, String> bossBars = new HashMap<>();
        player.f_8906_.listener = packet -> print(packet, bossBars);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread serverThread = new Thread(() -> run(server, player, lines), "Server thread");
        serverThread.start();
        System.out.println("Server started. Steve (operator) joined; type commands, or stop to end.");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
                lines.add(line.trim());
            }
        } catch (IOException e) {
            System.out.println("Input closed: " + e.getMessage());
        }
        lines.add("stop");
        serverThread.join();
        System.out.println("Server stopped.");
    }

    private static void run(MinecraftServer server, ServerPlayer player, BlockingQueue<String> lines) {
        server.m_6846_().placeNewPlayer(player);
        long nextTick = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.equals("stop")) {
                    server.m_6846_().remove(player);
                    return;
                }
                if (!line.isEmpty()) {
                    // On a real dedicated server a console line runs as the server's own command
                    // source, not as a player; here every line runs as Steve, so commands that
                    // need a player also work when typed at the console.
                    server.getCommands().performCommand(player.createCommandSourceStack(), line);
                }
            }
            server.tickServer();
            nextTick += 50_000_000L;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Prints chat and action bar lines, titles, and a boss bar's name each time its text changes.
     */
    private static void print(Packet packet, Map<UUID, String> bossBars) {
        if (packet instanceof ClientboundSystemChatPacket chat) {
            System.out.println((chat.overlay() ? "[action bar] " : "[chat] ") + chat.content().getString());
        } else if (packet instanceof ClientboundSetTitleTextPacket title) {
            System.out.println("[title] " + title.text().getString());
        } else if (packet instanceof ClientboundBossEventPacket boss && boss.removed()) {
            bossBars.remove(boss.id());
            System.out.println("[boss bar removed]");
        } else if (packet instanceof ClientboundBossEventPacket boss && !boss.name().getString().equals(bossBars.put(boss.id(), boss.name().getString()))) {
            System.out.println("[boss bar] " + boss.name().getString());
        }
    }
}
