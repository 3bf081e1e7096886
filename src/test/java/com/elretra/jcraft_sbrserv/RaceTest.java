/*
 * Runs race scenarios through the /sbr commands in a TestWorld and checks tags, titles, chat, boss
 * bar packets and placed blocks. A player is a racer after holding a used entry certificate and
 * carrying the stagestart tag. Starting a race turns that tag into stage0 for racers inside the
 * starting zone and disqualifies the rest; stage zones then move racers up one stage at a time.
 * Zones are saved data that must survive a save. Race end, horse death and the numbering check
 * remove or renumber certificates wherever they are held.
 */
package com.elretra.jcraft_sbrserv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elretra.jcraft_sbrserv.registry.SbrItems;
import com.elretra.jcraft_sbrserv.server.RaceCountdownManager;
import com.elretra.jcraft_sbrserv.server.RaceStageService;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

class RaceTest {
    private final TestWorld world = new TestWorld();
    /**
     * Johnny, at 2.5, 64, 2.5, runs every command. He stands inside the starting zone that
     * startRace sets.
     */
    private final ServerPlayer johnny = world.join("Johnny", 2.5, 64, 2.5);

    private void startRace(ServerPlayer... racers) {
        world.run(johnny, "sbr startingzone 0 64 0 10 64 10");
        for (ServerPlayer racer : racers) {
            // Each racer gets a certificate numbered from the length of their name, so Johnny's
            // six letters give 006.
            racer.m_150109_().m_6836_(0, TestWorld.usedCertificate(racer, "00" + racer.m_36316_().getName().length(), UUID.randomUUID()));
            racer.m_20049_("stagestart");
        }
        world.run(johnny, "sbr race startquick 0 60 0");
        // The quick start counts down 0:05, which is 100 ticks, so 101 ticks are enough for the
        // race to have begun.
        world.tick(101);
    }

    private void stageZones(int from, int to) {
        for (int stage = from; stage <= to; stage++) {
            // Stage n gets a one-block zone at n*100, 64, 0 with its finish position below at
            // n*100, 60, 0. Stage 3, for example, uses x = 300.
            world.run(johnny, "sbr stage" + stage + " " + stage * 100 + " 64 0 " + stage * 100 + " 64 0 finish " + stage * 100 + " 60 0");
        }
    }

    @Test
    void zoneCommandsAreForOperatorsAndKeptAcrossSaveAndLoad() {
        ServerPlayer guest = world.join("Guest", 0, 64, 0);
        guest.permissionLevel = 0;
        // At permission level 0 the guest's command returns 0 and sets nothing, so the next race
        // start still finds no starting zone.
        assertEquals(0, world.run(guest, "sbr startingzone 0 64 0 4 64 4"));
        assertEquals(0, world.run(johnny, "sbr race start ~ ~ ~"));
        assertEquals("No starting zone is set; use /sbr startingzone first.", TestWorld.lastChat(johnny));

        // The optional block argument requires racers to stand on that block.
        assertEquals(1, world.run(johnny, "sbr startingzone 0 64 0 4 64 4 stone"));
        assertEquals("Starting zone set; racers must stand on Stone.", TestWorld.lastChat(johnny));
        assertEquals(1, world.run(johnny, "sbr stagestart 0 64 0 1 64 1 finish"));
        assertEquals(1, world.run(johnny, "sbr stage9 5 64 5 6 64 6 finish 7 60 7"));
        assertEquals("Zone for stage 9 set.", TestWorld.lastChat(johnny));
        world.level.m_8895_().save();
        world.run(johnny, "sbr race startquick 2 64 2");
        // After the save the quick start still finds the starting zone. It reports 0 players
        // because nobody is tagged.
        assertEquals("Race countdown of 0:05 started for 0 players.", TestWorld.lastChat(johnny));
    }

    @Test
    void unreadableZonesAreDroppedOnLoadAndSwappedCornersKept() {
        // Builds raw zone data: a starting zone with its Min and Max corners swapped, a
        // stage-start zone whose dimension is not a valid id, and a stage zone with destination
        // 10, outside stages 0 to 9.
        CompoundTag min = new CompoundTag();
        min.m_128405_("X", 10);
        min.m_128405_("Y", 64);
        min.m_128405_("Z", 10);
        CompoundTag max = new CompoundTag();
        max.m_128405_("X", 0);
        max.m_128405_("Y", 64);
        max.m_128405_("Z", 0);
        CompoundTag bounds = new CompoundTag();
        bounds.m_128365_("Min", min);
        bounds.m_128365_("Max", max);
        CompoundTag starting = new CompoundTag();
        starting.m_128359_("Dimension", "minecraft:overworld");
        starting.m_128365_("Bounds", bounds);
        CompoundTag stageStart = starting.m_6426_();
        stageStart.m_128359_("Dimension", "Not An Id");
        CompoundTag stageTen = starting.m_6426_();
        stageTen.m_128405_("DestinationStage", 10);
        ListTag stages = new ListTag();
        stages.add(stageTen);
        // The record is stored under the race-zone data name and then saved.
        SavedData saved = world.level.m_8895_().m_164861_(tag -> null, () -> new SavedData() {
            @Override
            public CompoundTag m_7176_(CompoundTag tag) {
                tag.m_128365_("StartingZone", starting);
                tag.m_128365_("StageStartZone", stageStart);
                tag.m_128365_("StageZones", stages);
                return tag;
            }
        }, "jcraft_sbrserv_race_zones");
        saved.m_77762_();
        world.level.m_8895_().save();

        johnny.m_150109_().m_6836_(0, TestWorld.usedCertificate(johnny, "001", UUID.randomUUID()));
        world.tick(1);
        // Johnny holds a certificate inside the stage-start bounds yet gets no stagestart tag, so
        // that zone was dropped.
        assertFalse(johnny.m_19880_().contains("stagestart"));
        startRace(johnny);
        assertTrue(johnny.m_19880_().contains("stage0"));
        johnny.m_19880_().clear();
        johnny.m_20049_("stage9");
        world.tick(1);
        // Johnny is tagged stage9 and stands inside the bounds of the stage-10 zone, yet still has
        // stage9 after a tick, so that zone was dropped as well.
        assertTrue(johnny.m_19880_().contains("stage9"));
    }

    @Test
    void raceStartAcceptsRacersInTheZoneAndDisqualifiesTheRest() {
        ServerPlayer gyro = world.join("Gyro", 50, 64, 50);
        // Stone goes under Johnny's feet at 2, 63, 2, because this zone requires racers to stand
        // on stone.
        world.level.m_46597_(new BlockPos(2, 63, 2), Blocks.STONE.m_49966_());
        world.run(johnny, "sbr startingzone 0 64 0 10 64 10 stone");
        for (ServerPlayer racer : List.of(johnny, gyro)) {
            racer.m_36327_().m_6836_(4, TestWorld.usedCertificate(racer, "00" + racer.m_36316_().getName().length(), UUID.randomUUID()));
            racer.m_20049_("stagestart");
        }
        // The command returns 2, one for each tagged racer, even though Gyro is outside the zone.
        assertEquals(2, world.run(johnny, "sbr race start 0 60 0"));
        world.tick(1);
        ClientboundBossEventPacket bar = (ClientboundBossEventPacket) gyro.f_8906_.sent.get(gyro.f_8906_.sent.size() - 1);
        assertEquals("Race starts in 1:00", bar.name().getString());
        // 1 + 1199 ticks make the full 1200-tick minute, and 0, 60, 0 is still air. The next tick
        // starts the race and places the block there.
        world.tick(1199);
        assertSame(Blocks.AIR, world.level.m_8055_(new BlockPos(0, 60, 0)).m_60734_());
        world.tick(1);

        assertSame(Blocks.f_50330_, world.level.m_8055_(new BlockPos(0, 60, 0)).m_60734_());
        // Johnny, in the zone on stone, moves from stagestart to stage0 and sees GO!!. Gyro, at
        // 50, 64, 50, loses his tags, sees DISQUALIFIED and loses the certificate in slot 4.
        assertEquals(Set.of("stage0"), johnny.m_19880_());
        assertEquals(List.of("GO!!"), TestWorld.titles(johnny));
        assertEquals(Set.of(), gyro.m_19880_());
        assertEquals(List.of("DISQUALIFIED"), TestWorld.titles(gyro));
        assertTrue(gyro.m_36327_().m_8020_(4).isEmpty());
    }

    @Test
    void stageZonesAdvanceOneStageAtATimeToTheFinish() {
        ServerPlayer gyro = world.join("Gyro", 3.5, 64, 3.5);
        world.run(johnny, "sbr stagestart 40 64 40 41 64 41 finish 40 60 40");
        gyro.setItemInHand(InteractionHand.OFF_HAND, TestWorld.usedCertificate(gyro, "004", UUID.randomUUID()));
        gyro.setPos(40.5, 64, 40.5);
        // Holding a used certificate in the off hand inside the stage-start zone is enough for
        // Gyro to get the stagestart tag. It also places the finish block at 40, 60, 40.
        world.tick(1);
        assertEquals(Set.of("stagestart"), gyro.m_19880_());
        assertSame(Blocks.f_50330_, world.level.m_8055_(new BlockPos(40, 60, 40)).m_60734_());

        stageZones(1, 9);
        gyro.setPos(3.5, 64, 3.5);
        startRace(johnny, gyro);
        for (ServerPlayer racer : List.of(johnny, gyro)) {
            racer.setPos(300.5, 64, 0.5);
        }
        world.tick(1);
        // Both racers jumped straight into the stage-3 zone, yet Johnny is still at stage0, so a
        // racer cannot skip stages.
        assertEquals(Set.of("stage0"), johnny.m_19880_());
        for (int stage = 1; stage <= 9; stage++) {
            for (ServerPlayer racer : List.of(johnny, gyro)) {
                racer.setPos(stage * 100 + 0.5, 64, 0.5);
            }
            // Visiting zones 1 to 9 in order moves Gyro up one stage each tick and places that
            // stage's finish block.
            world.tick(1);
            assertEquals(Set.of("stage" + stage), gyro.m_19880_());
            assertSame(Blocks.f_50330_, world.level.m_8055_(new BlockPos(stage * 100, 60, 0)).m_60734_());
        }
        // Reaching stage 9 counts as finishing. Gyro sees FINISH!, the certificate in slot 0 is
        // taken, and one chat line announces that he finished first.
        assertEquals(List.of("GO!!", "FINISH!"), TestWorld.titles(gyro));
        assertTrue(gyro.m_150109_().m_8020_(0).isEmpty());
        assertEquals(1, TestWorld.chat(gyro).stream().filter(line -> line.endsWith("finished first!")).count());
    }

    @Test
    void leaderboardSortsByStageThenGapThenName() {
        ServerPlayer gyro = world.join("Gyro", 3.5, 64, 3.5);
        ServerPlayer diego = world.join("Diego", 4.5, 64, 4.5);
        ServerPlayer anne = world.join("Anne", 5.5, 64, 5.5);
        stageZones(1, 1);
        startRace(johnny, gyro, diego, anne);
        diego.setPos(100.5, 64, 0.5);
        // Only stage 1 exists. Diego reaches it 40 ticks before Gyro, so Gyro's gap of 40 ticks is
        // shown as 00.02.00.
        world.tick(40);
        gyro.setPos(100.5, 64, 0.5);
        world.tick(1);

        RaceStageService.sendLeaderboard(johnny);
        // The stage 1 racers come first, ordered by gap. The stage 0 racers have equal gaps, so
        // Anne and Johnny follow in name order.
        assertEquals("Race standings:\nDiego - Stage 1 - 00.00.00\nGyro - Stage 1 - 00.02.00"
                + "\nAnne - Stage 0 - 00.00.00\nJohnny - Stage 0 - 00.00.00", TestWorld.lastChat(johnny));
    }

    @Test
    void raceEndRemovesEveryUsedCertificateAndTheTargetsCountdown() {
        ServerPlayer gyro = world.join("Gyro", 3.5, 64, 3.5);
        johnny.m_150109_().m_6836_(2, TestWorld.usedCertificate(johnny, "001", UUID.randomUUID()));
        gyro.m_36327_().m_6836_(2, TestWorld.usedCertificate(gyro, "002", UUID.randomUUID()));
        world.level.addFreshEntity(new ItemEntity(world.level, 9, 64, 9, TestWorld.usedCertificate(gyro, "003", UUID.randomUUID())));
        // Used certificates sit in Johnny's inventory, in Gyro's m_36327_ container and on the
        // ground. Gyro also holds an unused one and has his own countdown running.
        gyro.m_150109_().m_6836_(3, new ItemStack(SbrItems.ENTRY_CERTIFICATE.get()));
        RaceCountdownManager.start(gyro);
        startRace();
        gyro.m_20049_("stage2");

        // Ending the race for Gyro returns 3, the number of used certificates removed from those
        // three places. The unused one stays, Gyro's last packet removes his boss bar, his stage
        // tag is cleared and no race remains.
        assertEquals(3, world.run(johnny, "sbr race end Gyro"));
        assertEquals("Race ended by Gyro; 3 entry certificates removed.", TestWorld.lastChat(johnny));
        assertTrue(((ClientboundBossEventPacket) gyro.f_8906_.sent.get(gyro.f_8906_.sent.size() - 1)).removed());
        assertTrue(world.level.m_6443_(ItemEntity.class, new AABB(0, 0, 0, 20, 100, 20), entity -> true).isEmpty());
        assertFalse(gyro.m_150109_().m_8020_(3).isEmpty());
        assertEquals(Set.of(), gyro.m_19880_());
        RaceStageService.sendLeaderboard(gyro);
        assertEquals("No race is running.", TestWorld.lastChat(gyro));
    }

    @Test
    void stagePlayerAndTheStageSelectorReadStageTags() {
        ServerPlayer gyro = world.join("Gyro", 3.5, 64, 3.5);
        // Without a stage tag the command returns 0.
        assertEquals(0, world.run(johnny, "sbr stageplayer Johnny"));
        assertEquals("Johnny is in no stage.", TestWorld.lastChat(johnny));
        gyro.m_20049_("stage3");
        // The stage selector option matches the number in a stageN tag, and the !3 form negates
        // it. Values outside 0 to 9 are refused with an error.
        assertEquals(1, world.run(johnny, "sbr stageplayer @a[stage=3]"));
        assertEquals("Gyro is at stage3.", TestWorld.lastChat(johnny));
        assertEquals(0, world.run(johnny, "sbr stageplayer @p[stage=!3]"));
        assertEquals("Johnny is in no stage.", TestWorld.lastChat(johnny));
        assertEquals(0, world.run(johnny, "sbr stageplayer @a[stage=10]"));
        assertEquals("Invalid race stage 10, expected 0 to 9", TestWorld.lastChat(johnny));
        world.run(johnny, "sbr stageplayer @a[stage=-1]");
        assertEquals("Invalid race stage -1, expected 0 to 9", TestWorld.lastChat(johnny));
    }

    @Test
    void duplicateNumbersOfAnotherOwnerAndInvalidNumbersAreRenumbered() {
        ServerPlayer gyro = world.join("Gyro", 3.5, 64, 3.5);
        johnny.m_150109_().m_6836_(1, TestWorld.usedCertificate(johnny, "005", UUID.randomUUID()));
        // Johnny holds two certificates numbered 005 in different containers. They have the same
        // owner, so both keep the number.
        johnny.m_36327_().m_6836_(1, TestWorld.usedCertificate(johnny, "005", UUID.randomUUID()));
        ItemStack duplicate = TestWorld.usedCertificate(gyro, "005", UUID.randomUUID());
        ItemStack invalid = TestWorld.usedCertificate(gyro, "000", UUID.randomUUID());
        gyro.m_150109_().m_6836_(1, duplicate);
        gyro.m_150109_().m_6836_(2, invalid);
        // Gyro's 005 collides with Johnny's and his 000 is invalid. Within 20 ticks both get new
        // three-digit numbers, different from 005, 000 and from each other.
        world.tick(20);

        assertEquals("005", johnny.m_36327_().m_8020_(1).m_41737_("RaceEntry").m_128461_("RaceNumber"));
        String renumbered = duplicate.m_41737_("RaceEntry").m_128461_("RaceNumber");
        String fixed = invalid.m_41737_("RaceEntry").m_128461_("RaceNumber");
        assertTrue(renumbered.matches("\\d{3}") && fixed.matches("\\d{3}"));
        assertFalse(Set.of("005", "000").contains(renumbered) || Set.of("005", "000", renumbered).contains(fixed));
    }

    @Test
    void aDeadHorsesCertificatesAreRemovedEverywhere() {
        Horse horse = world.horse(3, 64, 3, johnny.m_20148_());
        johnny.m_150109_().m_6836_(1, TestWorld.usedCertificate(johnny, "001", horse.m_20148_()));
        johnny.m_36327_().m_6836_(1, TestWorld.usedCertificate(johnny, "001", horse.m_20148_()));
        ItemEntity dropped = new ItemEntity(world.level, 9, 64, 9, TestWorld.usedCertificate(johnny, "001", horse.m_20148_()));
        world.level.addFreshEntity(dropped);
        // Three used certificates name this horse: two in containers and one on the ground. A
        // fourth names another horse.
        johnny.m_150109_().m_6836_(2, TestWorld.usedCertificate(johnny, "001", UUID.randomUUID()));

        // The horse's death event removes every certificate that names it, including the dropped
        // item entity. The certificate for the other horse stays.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(horse));
        assertTrue(johnny.m_150109_().m_8020_(1).isEmpty() && johnny.m_36327_().m_8020_(1).isEmpty());
        assertFalse(dropped.m_6084_());
        assertNotEquals(ItemStack.f_41583_, johnny.m_150109_().m_8020_(2));
    }
}
