/*
 * Checks the key mappings end to end: a key press in the test client sends its packet to the
 * server player, and the replies are read from that player's connection and chat. The field
 * initializers and the constructor give each test a bound horse and point the client's player
 * field at the server player. restore turns the whistle config back on and closes any screen after
 * each test.
 */
package com.elretra.jcraft_sbrserv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elretra.jcraft_sbrserv.client.SbrKeyMappings;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KeysTest {
    private final TestWorld world = new TestWorld();
    private final ServerPlayer player = world.join("Johnny", 100, 64, 100);
    private final Horse horse = world.horse(3, 64, 3, player.m_20148_());

    KeysTest() {
        world.bindPapers(player, horse);
        Minecraft.m_91087_().f_91074_ = player;
    }

    @AfterEach
    void restore() {
        SbrServerConfig.ENABLE_WHISTLE_KEYBIND.set(true);
        Minecraft.m_91087_().f_91080_ = null;
    }

    /**
     * Returns an empty string when the press sent nothing to the player, so silence can be told
     * apart from a chat reply.
     */
    private String press(KeyMapping key) {
        int before = player.f_8906_.sent.size();
        key.click();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        return player.f_8906_.sent.size() == before ? "" : TestWorld.lastChat(player);
    }

    @Test
    void whistleCallsTheHorseThenWaitsFifteenSeconds() {
        assertEquals("Silver Bullet comes to you.", press(SbrKeyMappings.WHISTLE));
        assertEquals(List.of(100.0, 64.0, 100.0), List.of(horse.m_20185_(), horse.m_20186_(), horse.m_20189_()));
        // The cooldown is 300 ticks, rounded up to whole seconds. After 279 ticks, 21 remain and
        // show as 2 s. After 299 ticks, 1 tick remains and shows as 1 s. At 300 ticks the whistle
        // works again.
        assertEquals("Your whistle is ready again in 15 s.", press(SbrKeyMappings.WHISTLE));
        world.tick(279);
        assertEquals("Your whistle is ready again in 2 s.", press(SbrKeyMappings.WHISTLE));
        world.tick(20);
        assertEquals("Your whistle is ready again in 1 s.", press(SbrKeyMappings.WHISTLE));
        world.tick(1);
        assertEquals("Silver Bullet comes to you.", press(SbrKeyMappings.WHISTLE));
    }

    @Test
    void whistleIsRefusedWhenDisabledAndSilentBehindAScreen() {
        SbrServerConfig.ENABLE_WHISTLE_KEYBIND.set(false);
        assertEquals("The whistle is disabled on this server.", press(SbrKeyMappings.WHISTLE));
        // While a screen is open neither key sends anything, not even the disabled message.
        Minecraft.m_91087_().f_91080_ = new Screen();
        assertEquals("", press(SbrKeyMappings.WHISTLE));
        assertEquals("", press(SbrKeyMappings.VIEW_RACE_STATS));
    }

    @Test
    void statsKeyShowsNoRaceOrTheLeaderboard() {
        assertEquals("No race is running.", press(SbrKeyMappings.VIEW_RACE_STATS));
        world.run(player, "sbr startingzone 90 60 90 110 70 110");
        player.m_150109_().m_6836_(0, TestWorld.usedCertificate(player, "001", horse.m_20148_()));
        player.m_20049_("stagestart");
        world.run(player, "sbr race startquick 0 64 0");
        // The race has one certified racer who has reached no stage yet. After 101 ticks the
        // five-second countdown is over and Johnny leads at stage 0.
        assertEquals("No racer has reached a stage yet.", press(SbrKeyMappings.VIEW_RACE_STATS));
        world.tick(101);
        assertTrue(press(SbrKeyMappings.VIEW_RACE_STATS).startsWith("Race standings:\nJohnny - Stage 0 - 00.00.00"));
    }
}
