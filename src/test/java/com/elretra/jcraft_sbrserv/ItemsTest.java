/*
 * Exercises the mod's items in a TestWorld. Players and horses come from join and horse, and items
 * are used by calling their item hooks directly. Results are read back from NBT tags, from the
 * jcraft_sbrserv.CurrentHorse entry in player persistent data, from tooltips and from chat.
 * Several tests treat slot 0 as the place where world.bindPapers leaves the bound papers, so
 * clearing or refilling that slot changes what the certificate and the horse call accept. JUnit
 * makes a new instance for each test, so the field initializer gives every test a fresh world.
 */
package com.elretra.jcraft_sbrserv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elretra.jcraft_sbrserv.registry.SbrItems;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

import org.junit.jupiter.api.Test;

class ItemsTest {
    private final TestWorld world = new TestWorld();

    @Test
    void receiptStampsItsFirstHolderAndShowsItsAge() {
        // The receipt is held by Johnny for one tick, which stamps him as the buyer. Handing it to
        // Gyro afterwards does not restamp it, because only the first holder is recorded.
        ServerPlayer buyer = world.join("Johnny", 0, 64, 0);
        ServerPlayer other = world.join("Gyro", 5, 64, 5);
        ItemStack receipt = new ItemStack(SbrItems.RECEIPT.get());
        buyer.m_150109_().m_6836_(3, receipt);
        world.tick(1);
        buyer.m_150109_().m_6836_(3, ItemStack.f_41583_);
        other.m_150109_().m_6836_(3, receipt);
        // 7200 ticks at 20 ticks a second are 360 seconds, which the tooltip shows as 6 minutes.
        world.tick(7200);

        List<String> lines = TestWorld.tooltip(receipt, world.level);
        assertEquals("Proof of entry fee paid for the Steel Ball Run race.", lines.get(0));
        assertEquals(List.of("Bought by Johnny", "Bought 6 MINUTES AGO"), lines.subList(1, 3));
    }

    @Test
    void receiptAgeUsesTheLargestWholeUnit() {
        ItemStack receipt = new ItemStack(SbrItems.RECEIPT.get());
        // The same tag object is rewritten before every tooltip read, so each read sees only the
        // age set just before it.
        CompoundTag tag = receipt.m_41698_("Receipt");
        tag.m_128359_("BuyerName", "Johnny");
        // Each age n is written as BoughtAtTick = -n, so on the fresh level's clock the receipt is
        // n ticks old. 59*20 ticks give 59 seconds, 72000 ticks give 1 hour and 3456000 ticks give
        // 2 days. An age of -40, a purchase in the future, is shown as 0 seconds.
        List<String> ages = List.of(20L, 59 * 20L, 3600 * 20L, 48 * 3600 * 20L, -40L).stream().map(ticks -> {
            tag.m_128356_("BoughtAtTick", -ticks);
            return TestWorld.tooltip(receipt, world.level).get(2);
        }).toList();
        assertEquals(List.of("Bought 1 SECOND AGO", "Bought 59 SECONDS AGO", "Bought 1 HOUR AGO", "Bought 2 DAYS AGO", "Bought 0 SECONDS AGO"), ages);
    }

    @Test
    void papersBindAnOwnerlessTamedHorseAndMakeItCurrent() {
        ServerPlayer player = world.join("Johnny", 0, 64, 0);
        // A null owner gives a tamed horse with no owner, which the papers may claim.
        Horse horse = world.horse(3, 64, 3, null);
        ItemStack papers = new ItemStack(SbrItems.OWNERSHIP_PAPERS.get());
        // Unbound papers show the usage line followed by a not-bound line.
        assertEquals(List.of("Use it on your horse to bind the papers to it.", "Not bound to a horse"), TestWorld.tooltip(papers, world.level));

        // Binding returns CONSUME, makes the player the owner and stores the horse's UUID as the
        // player's current horse.
        assertEquals(InteractionResult.CONSUME, papers.getItem().m_6880_(papers, player, horse, InteractionHand.MAIN_HAND));
        assertEquals(player.m_20148_(), horse.m_21805_());
        assertEquals(horse.m_20148_(), player.getPersistentData().m_128469_("jcraft_sbrserv.CurrentHorse").m_128342_("UUID"));
        assertEquals("Bound to Silver Bullet", TestWorld.tooltip(papers, world.level).get(1));
        assertEquals("Silver Bullet is now your horse.", TestWorld.lastChat(player));
    }

    @Test
    void papersChecksRunInOrder() {
        ServerPlayer player = world.join("Johnny", 0, 64, 0);
        Horse first = world.horse(3, 64, 3, player.m_20148_());
        Horse others = world.horse(6, 64, 6, UUID.randomUUID());
        ItemStack papers = world.bindPapers(player, first);

        // These papers are already bound to first, and that message wins even though others
        // belongs to a random UUID. So the bound check runs before the ownership check.
        papers.getItem().m_6880_(papers, player, others, InteractionHand.MAIN_HAND);
        assertEquals("These papers are already bound to Silver Bullet.", TestWorld.lastChat(player));
        // Fresh papers pass the bound check and then fail on ownership.
        papers.getItem().m_6880_(new ItemStack(SbrItems.OWNERSHIP_PAPERS.get()), player, others, InteractionHand.MAIN_HAND);
        assertEquals("You do not own this horse.", TestWorld.lastChat(player));
        Horse wild = world.horse(9, 64, 9, null);
        // An untamed horse with no owner is refused and stays unclaimed.
        wild.setTamed(false);
        papers.getItem().m_6880_(new ItemStack(SbrItems.OWNERSHIP_PAPERS.get()), player, wild, InteractionHand.MAIN_HAND);
        assertEquals("This horse is not tamed.", TestWorld.lastChat(player));
        assertNull(wild.m_21805_());
        // Papers bound to first can still be used on first.
        assertEquals(InteractionResult.CONSUME, papers.getItem().m_6880_(papers, player, first, InteractionHand.MAIN_HAND));
    }

    @Test
    void pickingUpAnothersPapersTakesTheHorse() {
        ServerPlayer owner = world.join("Johnny", 0, 64, 0);
        ServerPlayer finder = world.join("Gyro", 5, 64, 5);
        Horse horse = world.horse(3, 64, 3, owner.m_20148_());
        ItemStack papers = world.bindPapers(owner, horse);

        // Posting the pickup event for Gyro moves everything to the finder: the horse's owner, the
        // OwnerUUID in the papers' Horse tag and the current-horse entry. The previous owner loses
        // that entry.
        MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(finder, new ItemEntity(world.level, 5, 64, 5, papers)));
        assertEquals(finder.m_20148_(), horse.m_21805_());
        assertEquals(finder.m_20148_(), papers.m_41737_("Horse").m_128342_("OwnerUUID"));
        assertTrue(finder.getPersistentData().m_128441_("jcraft_sbrserv.CurrentHorse"));
        assertFalse(owner.getPersistentData().m_128441_("jcraft_sbrserv.CurrentHorse"));
    }

    @Test
    void anothersPapersLeaveTheInventoryForAnOpenChestWithOneWarningASecond() {
        ServerPlayer owner = world.join("Johnny", 0, 64, 0);
        ServerPlayer holder = world.join("Gyro", 5, 64, 5);
        ItemStack papers = world.bindPapers(owner, world.horse(3, 64, 3, owner.m_20148_()));
        // Gyro holds copies of Johnny's papers in slot 5 and on the menu cursor while a two-slot
        // chest menu is open. On the next tick both copies move into the chest and fill slots 0
        // and 1.
        holder.m_150109_().m_6836_(5, papers.m_41777_());
        SimpleContainer chest = new SimpleContainer(2);
        holder.f_36096_ = new ChestMenu(holder.m_150109_(), chest);
        holder.f_36096_.m_142503_(papers.m_41777_());
        world.tick(1);
        // This copy arrives after both chest slots were filled in the previous tick.
        holder.m_150109_().m_6836_(6, papers.m_41777_());
        world.tick(1);

        assertTrue(holder.m_150109_().m_8020_(5).isEmpty());
        assertTrue(holder.f_36096_.m_142621_().isEmpty());
        assertSame(SbrItems.OWNERSHIP_PAPERS.get(), chest.m_8020_(0).getItem());
        assertSame(SbrItems.OWNERSHIP_PAPERS.get(), chest.m_8020_(1).getItem());
        // Two ticks with someone else's papers produce only one warning, because warnings are
        // limited to one a second.
        assertEquals(1, TestWorld.chat(holder).stream().filter("Only the owner may carry these ownership papers."::equals).count());
        // With the chest full, and then with no chest open, the papers stay where they are.
        assertSame(SbrItems.OWNERSHIP_PAPERS.get(), holder.m_150109_().m_8020_(6).getItem());
        // After f_36096_ is set back to f_36095_, a new cursor copy is also left in place after a
        // tick.
        holder.f_36096_ = holder.f_36095_;
        holder.f_36096_.m_142503_(papers.m_41777_());
        world.tick(1);
        assertSame(SbrItems.OWNERSHIP_PAPERS.get(), holder.m_150109_().m_8020_(6).getItem());
        assertSame(SbrItems.OWNERSHIP_PAPERS.get(), holder.f_36096_.m_142621_().getItem());
        // The owner still holds the original papers after the copies were moved around.
        assertTrue(owner.m_21205_().m_150930_(SbrItems.OWNERSHIP_PAPERS.get()));
    }

    @Test
    void certificateRegistersTheCurrentHorseWithOneNumberPerPlayer() {
        ServerPlayer player = world.join("Johnny", 0, 64, 0);
        Horse horse = world.horse(3, 64, 3, player.m_20148_());
        ItemStack certificate = new ItemStack(SbrItems.ENTRY_CERTIFICATE.get());
        // An unused certificate shows Unused. Using it before papers bind a horse only sends a
        // hint.
        assertEquals("Unused", TestWorld.tooltip(certificate, world.level).get(1));
        certificate.getItem().m_6880_(certificate, player, horse, InteractionHand.MAIN_HAND);
        assertEquals("Bind a horse with ownership papers first.", TestWorld.lastChat(player));

        world.bindPapers(player, horse);
        player.m_150109_().m_6836_(1, certificate);
        // With the horse bound, using the certificate assigns a three-digit number other than 000.
        // It also adds the stagestart tag and records the horse's name and its position at 3, 64,
        // 3.
        certificate.getItem().m_6880_(certificate, player, horse, InteractionHand.MAIN_HAND);
        String number = certificate.m_41737_("RaceEntry").m_128461_("RaceNumber");
        assertTrue(number.matches("\\d\\d\\d") && !number.equals("000"), number);
        assertTrue(player.m_19880_().contains("stagestart"));
        assertEquals(List.of("Race number " + number, "Horse: Silver Bullet", "Last seen at 3, 64, 3"), TestWorld.tooltip(certificate, world.level).subList(1, 4));

        ItemStack second = new ItemStack(SbrItems.ENTRY_CERTIFICATE.get());
        player.m_150109_().m_6836_(2, second);
        second.getItem().m_6880_(second, player, horse, InteractionHand.MAIN_HAND);
        // A second certificate for the same player gets the first one's number, so each player has
        // one number.
        assertEquals(number, second.m_41737_("RaceEntry").m_128461_("RaceNumber"));
    }

    @Test
    void certificateRefusesTheWrongHorseAndAnothersHorseWithoutPapers() {
        ServerPlayer player = world.join("Johnny", 0, 64, 0);
        Horse mine = world.horse(3, 64, 3, player.m_20148_());
        ItemStack papers = world.bindPapers(player, mine);
        ItemStack certificate = new ItemStack(SbrItems.ENTRY_CERTIFICATE.get());
        // A second horse owned by the player is refused, because the current horse is the one
        // bound by the papers.
        certificate.getItem().m_6880_(certificate, player, world.horse(6, 64, 6, player.m_20148_()), InteractionHand.MAIN_HAND);
        assertEquals("This is not your current horse.", TestWorld.lastChat(player));

        UUID rival = UUID.randomUUID();
        // The horse's owner is changed to a rival and the papers are taken out of slot 0. The
        // certificate is then refused and gets no RaceEntry tag.
        mine.m_30586_(rival);
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        certificate.getItem().m_6880_(certificate, player, mine, InteractionHand.MAIN_HAND);
        assertEquals("You do not own this horse.", TestWorld.lastChat(player));
        assertNull(certificate.m_41737_("RaceEntry"));

        // Papers bound to this horse and player win the horse back.
        player.m_150109_().m_6836_(0, papers);
        certificate.getItem().m_6880_(certificate, player, mine, InteractionHand.MAIN_HAND);
        assertEquals(player.m_20148_(), mine.m_21805_());
        // The Used flag shows that the certificate was filled in once ownership came back.
        assertTrue(certificate.m_41737_("RaceEntry").m_128471_("Used"));
    }

    @Test
    void aNumberHeldByAnotherPlayerIsNotReused() {
        ServerPlayer player = world.join("Johnny", 0, 64, 0);
        ServerPlayer rival = world.join("Diego", 9, 64, 9);
        Horse horse = world.horse(3, 64, 3, player.m_20148_());
        world.bindPapers(player, horse);
        // Diego holds a used certificate numbered 007 for another horse, so Johnny's own 007 has
        // to be replaced when he uses his.
        rival.m_36327_().m_6836_(0, TestWorld.usedCertificate(rival, "007", UUID.randomUUID()));
        ItemStack certificate = TestWorld.usedCertificate(player, "007", horse.m_20148_());
        player.m_150109_().m_6836_(1, certificate);

        certificate.getItem().m_6880_(certificate, player, horse, InteractionHand.MAIN_HAND);
        String number = certificate.m_41737_("RaceEntry").m_128461_("RaceNumber");
        assertFalse(number.equals("007") || number.equals("000"), number);
    }

    @Test
    void steedDeedCallsTheHorseWithoutCooldown() {
        // The player stands at 100, 70, 100, far from the horse at 3, 64, 3.
        ServerPlayer player = world.join("Johnny", 100, 70, 100);
        Horse horse = world.horse(3, 64, 3, player.m_20148_());
        world.bindPapers(player, horse);
        ItemStack deed = new ItemStack(SbrItems.STEED_DEED.get());

        // On the server side the deed returns CONSUME and moves the horse to the player's exact
        // position.
        assertEquals(InteractionResult.CONSUME, deed.getItem().m_7203_(world.level, player, InteractionHand.MAIN_HAND).result());
        assertEquals(List.of(100.0, 70.0, 100.0), List.of(horse.m_20185_(), horse.m_20186_(), horse.m_20189_()));
        player.setPos(-50, 64, -50);
        // A second use right away, from a new position, works at once because the deed has no
        // cooldown.
        deed.getItem().m_7203_(world.level, player, InteractionHand.MAIN_HAND);
        assertEquals(-50.0, horse.m_20185_());
        assertEquals("Silver Bullet comes to you.", TestWorld.lastChat(player));
    }

    @Test
    void horseCallSearchesOtherLevelsAndRefusesDeadNotOwnedOrRiddenHorses() {
        ServerPlayer player = world.join("Johnny", 100, 70, 100);
        ItemStack deed = new ItemStack(SbrItems.STEED_DEED.get());
        deed.getItem().m_7203_(world.level, player, InteractionHand.MAIN_HAND);
        // Before any papers are bound, the player has no current horse.
        assertEquals("You have no current horse.", TestWorld.lastChat(player));

        Horse horse = world.horse(3, 64, 3, player.m_20148_());
        world.bindPapers(player, horse);
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        // The papers are cleared and the horse is moved to the Nether level. The call still finds
        // it there and brings it back to the player's level.
        horse.m_264318_(world.server.m_129880_(Level.NETHER), 7, 40, 7, Set.of(), 0, 0);
        deed.getItem().m_7203_(world.level, player, InteractionHand.MAIN_HAND);
        assertSame(world.level, horse.m_9236_());

        ServerPlayer rider = world.join("Gyro", 0, 64, 0);
        rider.startRiding(horse);
        // Each later step adds one fault and keeps the earlier ones. The messages therefore show
        // the order of checks: a missing horse first, then death, then ownership, then a rider.
        deed.getItem().m_7203_(world.level, player, InteractionHand.MAIN_HAND);
        assertEquals("Someone is riding your horse.", TestWorld.lastChat(player));
        horse.m_30586_(UUID.randomUUID());
        deed.getItem().m_7203_(world.level, player, InteractionHand.MAIN_HAND);
        assertEquals("You do not own this horse.", TestWorld.lastChat(player));
        horse.setHealth(0);
        deed.getItem().m_7203_(world.level, player, InteractionHand.MAIN_HAND);
        assertEquals("Your horse is dead.", TestWorld.lastChat(player));
        horse.m_146870_();
        deed.getItem().m_7203_(world.level, player, InteractionHand.MAIN_HAND);
        assertEquals("Your horse could not be found.", TestWorld.lastChat(player));
    }

    @Test
    void aHornNamingAHorseStandsInForTheCurrentHorse() {
        ServerPlayer player = world.join("Johnny", 100, 70, 100);
        Horse horse = world.horse(3, 64, 3, player.m_20148_());
        ItemStack horn = new ItemStack(Items.f_220219_);
        CompoundTag stored = new CompoundTag();
        stored.m_128362_("UUID", horse.m_20148_());
        // With no papers bound, a horn whose stored_UUID tag holds the horse's UUID is enough for
        // the deed to find the horse.
        horn.m_41700_("stored_UUID", stored);
        player.m_150109_().m_6836_(8, horn);

        new ItemStack(SbrItems.STEED_DEED.get()).getItem().m_7203_(world.level, player, InteractionHand.MAIN_HAND);
        assertEquals(100.0, horse.m_20185_());
        // The call also makes that horse the player's current horse.
        assertEquals(horse.m_20148_(), player.getPersistentData().m_128469_("jcraft_sbrserv.CurrentHorse").m_128342_("UUID"));
    }
}
