/*
 * Builds a one-level server with the mod loaded and the static race state cleared, then gives
 * tests short ways to add players and tamed horses, run commands as a player, advance ticks and
 * read back chat, titles and tooltips. Players join at permission level 4. Their packets are read
 * from the connection's sent list, so checks can look at messages long after they were sent.
 */
package com.elretra.jcraft_sbrserv;

import com.elretra.jcraft_sbrserv.registry.SbrItems;
import com.elretra.jcraft_sbrserv.server.RaceStageService;
import com.mojang.authlib.GameProfile;

import example.ExampleServer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.api.distmarker.Dist;

/**
 * A fresh server with the mod loaded once per test run, as in singleplayer (client and server in
 * one process), with shortcuts for what the tests do as players.
 */
final class TestWorld {
    final MinecraftServer server;
    final ServerLevel level;

    TestWorld() {
        // Checked failures from loading are rethrown unchecked, so the constructor, which runs as
        // a test field initializer, fails the test at once.
        try {
            ExampleServer.loadMod(Dist.CLIENT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server = new MinecraftServer();
        level = server.m_129783_();
        // Race state is static in the mod, so each test starts from no race.
        RaceStageService.endRaceForAll(server);
    }

    ServerPlayer join(String name, double x, double y, double z) {
        // A random UUID per join keeps players of the same name apart, as when a test joins
        // "Target" once per loop pass.
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), name));
        player.permissionLevel = 4;
        player.setPos(x, y, z);
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    /**
     * The owner may be null for a horse with no owner. Every horse comes out tamed and named, so
     * tests that need a wild horse reset it.
     */
    Horse horse(double x, double y, double z, UUID owner) {
        Horse horse = new Horse(level);
        horse.setPos(x, y, z);
        horse.m_30586_(owner);
        horse.setTamed(true);
        horse.setCustomName(Component.m_237113_("Silver Bullet"));
        level.addFreshEntity(horse);
        return horse;
    }

    /**
     * Returns the command's own int result, for example 2 for sbr villagertrades when two offers
     * change.
     */
    int run(ServerPlayer player, String command) {
        return server.getCommands().performCommand(player.createCommandSourceStack(), command);
    }

    /**
     * Ticks the server once per count, and not at all for zero or a negative count.
     */
    void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.tickServer();
        }
    }

    /**
     * Gives the player papers bound to the horse, as using them on it does, so it becomes the
     * current horse.
     */
    ItemStack bindPapers(ServerPlayer player, AbstractHorse horse) {
        ItemStack papers = new ItemStack(SbrItems.OWNERSHIP_PAPERS.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, papers);
        papers.getItem().m_6880_(papers, player, horse, InteractionHand.MAIN_HAND);
        return papers;
    }

    /**
     * Builds the RaceEntry tag of an already used certificate without any player action: owner,
     * race number text, and a nested Horse tag that holds only the horse's UUID.
     */
    static ItemStack usedCertificate(ServerPlayer owner, String raceNumber, UUID horse) {
        ItemStack certificate = new ItemStack(SbrItems.ENTRY_CERTIFICATE.get());
        CompoundTag entry = certificate.m_41698_("RaceEntry");
        entry.m_128379_("Used", true);
        entry.m_128362_("OwnerUUID", owner.m_20148_());
        entry.m_128359_("RaceNumber", raceNumber);
        CompoundTag horseTag = new CompoundTag();
        horseTag.m_128362_("UUID", horse);
        entry.m_128365_("Horse", horseTag);
        return certificate;
    }

    /**
     * Reads the lines the item adds for a normal, non-advanced tooltip, as plain strings.
     */
    static List<String> tooltip(ItemStack stack, ServerLevel level) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().m_7373_(stack, level, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    static List<String> chat(ServerPlayer player) {
        return player.f_8906_.sent.stream()
                .filter(ClientboundSystemChatPacket.class::isInstance)
                .map(packet -> ((ClientboundSystemChatPacket) packet).content().getString())
                .toList();
    }

    /**
     * Empty chat gives "" rather than an exception, so an assertion on it fails with a readable
     * value.
     */
    static String lastChat(ServerPlayer player) {
        List<String> chat = chat(player);
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    static List<String> titles(ServerPlayer player) {
        return player.f_8906_.sent.stream()
                .filter(ClientboundSetTitleTextPacket.class::isInstance)
                .map(packet -> ((ClientboundSetTitleTextPacket) packet).text().getString())
                .toList();
    }
}
