/*
 * Checks the mod's server rules by building scenes in a TestWorld, then posting Forge events,
 * running a command or ticking the server, and reading back entity state, event results and
 * packets sent to players. JUnit makes a new instance per test, so the world and Johnny start
 * fresh every time; Johnny joins at (0.5, 64, 0.5) before each test body runs.
 */
package com.elretra.jcraft_sbrserv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alaharranhonor.swem.forge.entities.horse.SWEMHorseEntityBase;
import com.elretra.jcraft_sbrserv.registry.SbrItems;
import com.elretra.jcraft_sbrserv.server.RaceCountdownManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ServerRulesTest {
    /**
     * This field must stay above johnny, because field initializers run in order and join needs
     * the world.
     */
    private final TestWorld world = new TestWorld();
    private final ServerPlayer johnny = world.join("Johnny", 0.5, 64, 0.5);

    /**
     * Only live villagers are changed: a cost of Items.f_42616_ becomes bank notes and a result of
     * Items.f_42110_ becomes bank note stacks, with counts kept (3 stays 3, 2 stays 2). The third
     * offer touches neither, so it is neither changed nor counted, and the command returns 2.
     */
    @Test
    void villagerTradesTakeBankNotesKeepingCounts() {
        Villager villager = new Villager(world.level);
        villager.setPos(20, 64, 20);
        villager.m_6616_().add(new MerchantOffer(new ItemStack(Items.f_42616_, 3), ItemStack.f_41583_, new ItemStack(Items.f_42446_), 12));
        villager.m_6616_().add(new MerchantOffer(new ItemStack(Items.f_42446_), ItemStack.f_41583_, new ItemStack(Items.f_42110_, 2), 12));
        villager.m_6616_().add(new MerchantOffer(new ItemStack(Items.f_42446_), ItemStack.f_41583_, new ItemStack(Items.f_42447_), 12));
        world.level.addFreshEntity(villager);
        Villager dead = new Villager(world.level);
        dead.m_6616_().add(new MerchantOffer(new ItemStack(Items.f_42616_), ItemStack.f_41583_, new ItemStack(Items.f_42446_), 12));
        // Health 0 makes the command skip this villager, which is why the summary says "1
        // villagers" and this villager's cost stays unchanged.
        dead.setHealth(0);
        world.level.addFreshEntity(dead);

        assertEquals(2, world.run(johnny, "sbr villagertrades"));
        assertEquals("Updated 2 offers on 1 villagers.", TestWorld.lastChat(johnny));
        List<MerchantOffer> offers = villager.m_6616_();
        assertTrue(offers.get(0).baseCostA().m_150930_(SbrItems.BANK_NOTE.get()) && offers.get(0).baseCostA().m_41613_() == 3);
        assertTrue(offers.get(0).result().m_150930_(Items.f_42446_));
        assertTrue(offers.get(1).result().m_150930_(SbrItems.BANK_NOTE_STACK.get()) && offers.get(1).result().m_41613_() == 2);
        assertTrue(offers.get(2).result().m_150930_(Items.f_42447_));
        assertTrue(dead.m_6616_().get(0).baseCostA().m_150930_(Items.f_42616_));
    }

    /**
     * Horse damage is cut to a fifth, so 10 becomes 2, while the damage to a player passes through
     * unchanged.
     */
    @Test
    void horsesTakeAFifthOfTheirDamage() {
        LivingHurtEvent horseHurt = new LivingHurtEvent(world.horse(3, 64, 3, null), 10.0F);
        LivingHurtEvent playerHurt = new LivingHurtEvent(johnny, 10.0F);
        MinecraftForge.EVENT_BUS.post(horseHurt);
        MinecraftForge.EVENT_BUS.post(playerHurt);
        assertEquals(2.0F, horseHurt.getAmount(), 1e-6);
        assertEquals(10.0F, playerHurt.getAmount());
    }

    /**
     * Taming needs creative mode and an adult horse. The first interaction, in the mode players
     * join with, must not tame; the foal stays untamed; and the tamed horse's m_21805_ becomes the
     * player's m_20148_.
     */
    @Test
    void creativePlayersTameUntamedAdultHorses() {
        Horse wild = world.horse(3, 64, 3, null);
        // TestWorld.horse tames every horse it makes, so the taming is undone here.
        wild.setTamed(false);
        Horse foal = world.horse(6, 64, 6, null);
        foal.setTamed(false);
        foal.setBaby(true);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(johnny, InteractionHand.MAIN_HAND, wild));
        assertFalse(wild.m_30614_());

        johnny.f_8941_.changeGameModeForPlayer(GameType.CREATIVE);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(johnny, InteractionHand.MAIN_HAND, wild));
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(johnny, InteractionHand.MAIN_HAND, foal));
        assertTrue(wild.m_30614_());
        assertEquals(johnny.m_20148_(), wild.m_21805_());
        assertFalse(foal.m_30614_());
    }

    /**
     * Reports the event's block and item results as "block/item", for example "ALLOW/ALLOW"; the
     * held item stays in hand afterwards.
     */
    private String clickBlock(BlockPos pos, Direction face, ItemStack held) {
        johnny.setItemInHand(InteractionHand.MAIN_HAND, held);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(johnny, InteractionHand.MAIN_HAND, pos, face);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getUseBlock() + "/" + event.getUseItem();
    }

    @Test
    void adventurePlayersMayUseWaterAndBuckets() {
        BlockPos water = new BlockPos(5, 64, 5);
        BlockPos stone = new BlockPos(5, 63, 5);
        world.level.m_46597_(water, Blocks.WATER.m_49966_());
        world.level.m_46597_(stone, Blocks.STONE.m_49966_());
        assertEquals("DEFAULT/DEFAULT", clickBlock(water, Direction.UP, ItemStack.f_41583_));

        johnny.f_8941_.changeGameModeForPlayer(GameType.ADVENTURE);
        List<String> results = new ArrayList<>();
        // In adventure mode the water may be clicked, and so may the stone's up face, whose
        // neighbour at y 64 is that water.
        results.add(clickBlock(water, Direction.UP, ItemStack.f_41583_));
        results.add(clickBlock(stone, Direction.UP, ItemStack.f_41583_));
        // On the down face, away from the water, holding Items.f_42446_ or Items.f_42447_ still
        // allows use. An empty hand gets DEFAULT, and so does Items.f_42616_ with a null face,
        // which must not throw.
        results.add(clickBlock(stone, Direction.DOWN, new ItemStack(Items.f_42446_)));
        results.add(clickBlock(stone, Direction.DOWN, new ItemStack(Items.f_42447_)));
        results.add(clickBlock(stone, Direction.DOWN, ItemStack.f_41583_));
        results.add(clickBlock(stone, null, new ItemStack(Items.f_42616_)));
        assertEquals(List.of("ALLOW/ALLOW", "ALLOW/ALLOW", "ALLOW/ALLOW", "ALLOW/ALLOW", "DEFAULT/DEFAULT", "DEFAULT/DEFAULT"), results);
    }

    /**
     * Visibility follows the owner's presence. A horse hidden by something else stays hidden even
     * while its owner is online, and removing the owner hides owned horses with no tick needed. A
     * horse added while the owner is away starts hidden, and the owner's return shows both at
     * once; the ownerless hidden horse stays hidden throughout.
     */
    @Test
    void horsesOfOfflineOwnersAreHiddenUntilTheyReturn() {
        Horse owned = world.horse(3, 64, 3, johnny.m_20148_());
        Horse hiddenByOthers = world.horse(6, 64, 6, null);
        hiddenByOthers.m_6842_(true);
        Horse hiddenOwned = world.horse(9, 64, 9, johnny.m_20148_());
        hiddenOwned.m_6842_(true);
        world.tick(40);
        assertFalse(owned.isInvisible());
        assertTrue(hiddenByOthers.isInvisible() && hiddenOwned.isInvisible());

        world.server.m_6846_().remove(johnny);
        assertTrue(owned.isInvisible());
        Horse arriving = world.horse(12, 64, 12, johnny.m_20148_());
        assertTrue(arriving.isInvisible());

        world.server.m_6846_().placeNewPlayer(johnny);
        assertFalse(owned.isInvisible() || arriving.isInvisible());
        world.tick(40);
        assertTrue(hiddenByOthers.isInvisible());
    }

    /**
     * Johnny, grounded one block from a horse given m_20334_ 0.2, gets a 20-tick knockdown, but
     * the horse's rider and a spectator do not. At 0.1 a new player in the same spot is spared, so
     * the speed cut-off lies between the two values.
     */
    @Test
    void movingHorsesKnockDownGroundedPlayersTheyTouch() {
        Horse horse = world.horse(0.5, 64, 1.5, null);
        horse.m_20334_(0.2, 0, 0);
        johnny.setOnGround(true);
        world.tick(1);
        // With no effect registered under the id, nothing at all is given.
        assertNull(johnny.getEffect(null));
        ResourceLocation id = new ResourceLocation("jcraft", "knockdown");
        // The effect is registered only after the first tick ran without it; the rule finds it by
        // this id on the next tick.
        MobEffect knockdown = ForgeRegistries.MOB_EFFECTS.register(id, new MobEffect());

        ServerPlayer rider = world.join("Gyro", 0.5, 64, 2.5);
        rider.setOnGround(true);
        rider.startRiding(horse);
        ServerPlayer spectator = world.join("Diego", 1.5, 64, 1.5);
        spectator.setOnGround(true);
        spectator.f_8941_.changeGameModeForPlayer(GameType.SPECTATOR);
        world.tick(1);
        assertEquals(20, johnny.getEffect(knockdown).duration());
        assertNull(rider.getEffect(knockdown));
        assertNull(spectator.getEffect(knockdown));

        horse.m_20334_(0.1, 0, 0);
        ServerPlayer slow = world.join("Slow", 0.5, 64, 0.5);
        slow.setOnGround(true);
        world.tick(1);
        assertNull(slow.getEffect(knockdown));

        // SWEM horses knock down only at a canter or gallop, however the gait is spelled.
        horse.m_146870_();
        SWEMHorseEntityBase swem = new SWEMHorseEntityBase(world.level);
        swem.setPos(0.5, 64, 1.5);
        swem.m_20334_(0.5, 0, 0);
        world.level.addFreshEntity(swem);
        List<Boolean> knocked = new ArrayList<>();
        // Each gait gets a new target, which is removed after its tick so the results stay apart.
        // RUNNABLE is an enum whose name is no gait, and a null gait must give no knockdown rather
        // than fail.
        for (Object gait : new Object[] {null, "WALK", "extended canter", "canter-ext", Thread.State.RUNNABLE, "gallop"}) {
            ServerPlayer target = world.join("Target", 0.5, 64, 0.5);
            target.setOnGround(true);
            swem.setGait(gait);
            world.tick(1);
            knocked.add(target.getEffect(knockdown) != null);
            world.server.m_6846_().remove(target);
        }
        assertEquals(List.of(false, false, true, true, false, true), knocked);
    }

    /**
     * After 21 ticks the bar reads 0:59 at progress 1180/1200, and by tick 1201 it reads 0:00 at
     * progress 0. It stays shown through tick 1219 and is removed on tick 1220.
     */
    @Test
    void playerCountdownRunsDownHoldsZeroThenGoes() {
        RaceCountdownManager.start(johnny);
        List<ClientboundBossEventPacket> bars = new ArrayList<>();
        // The listener is set after start, so only packets from the ticks that follow are
        // collected.
        johnny.f_8906_.listener = packet -> {
            if (packet instanceof ClientboundBossEventPacket bar) {
                bars.add(bar);
            }
        };
        world.tick(21);
        assertEquals("Race starts in 0:59", bars.get(bars.size() - 1).name().getString());
        assertEquals(1180F / 1200F, bars.get(bars.size() - 1).progress(), 1e-6);
        world.tick(1180);
        assertEquals("Race starts in 0:00", bars.get(bars.size() - 1).name().getString());
        assertEquals(0F, bars.get(bars.size() - 1).progress());
        world.tick(18);
        assertFalse(bars.get(bars.size() - 1).removed());
        world.tick(1);
        assertTrue(bars.get(bars.size() - 1).removed());

        // A player removed mid-countdown still gets the bar's removal: after one tick, the last
        // packet recorded for Gyro is a removed bar.
        ServerPlayer gyro = world.join("Gyro", 3, 64, 3);
        RaceCountdownManager.start(gyro);
        world.server.m_6846_().remove(gyro);
        world.tick(1);
        ClientboundBossEventPacket last = (ClientboundBossEventPacket) gyro.f_8906_.sent.get(gyro.f_8906_.sent.size() - 1);
        assertTrue(last.removed());
    }
}
