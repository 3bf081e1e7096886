/*
 * Forge event handlers that drive the race systems from server ticks and adjust horse and player
 * behaviour. At the end of every server tick they advance the countdown and stage services, return
 * ownership papers and knock down players run over by fast horses. Certificate refresh and horse
 * visibility run on slower cadences counted by serverTicks. Visibility is also re-checked on
 * login, on logout and when a horse joins a server level, so horses with an offline owner stay
 * hidden. Other handlers cut horse damage, tame horses on creative interaction, clear certificates
 * of dead horses and allow water use in adventure mode.
 */
package com.elretra.jcraft_sbrserv.server;

import com.elretra.jcraft_sbrserv.JcraftSbrservData;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class SbrServerEvents {
    private static final ResourceLocation KNOCKDOWN_EFFECT_ID = Objects.requireNonNull(ResourceLocation.m_135820_("jcraft:knockdown"));
    /**
     * This is compared with a squared motion length, so the real threshold is about 0.122, the
     * square root of 0.015, per tick.
     */
    private static final double HORSE_RUN_OVER_MIN_SPEED_SQR = 0.015D;
    /**
     * Counts only END phases and is never reset; both tick cadences below read it.
     */
    private static int serverTicks;

    private SbrServerEvents() {
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        SbrCommands.register(event.getDispatcher(), event.getBuildContext());
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in two phases, and filtering to END keeps the work to once per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        var server = event.getServer();
        serverTicks++;
        RaceCountdownManager.tick(server);
        RaceStageService.tick(server);
        server.m_6846_().m_11314_().forEach(HorseCallService::returnUnauthorizedOwnershipPapers);
        knockDownRunOverPlayers(server);
        // With divisors 20 and 40, tick 20 runs only the certificate refresh, while tick 40 runs
        // both.
        if (serverTicks % 20 == 0) {
            RaceEntryService.refreshUsedCertificates(server);
        }
        if (serverTicks % 40 == 0) {
            updateAllHorseOwnerVisibility(server);
        }
    }

    @SubscribeEvent
    public static void livingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof AbstractHorse horse)) {
            return;
        }

        var server = horse.m_9236_().m_7654_();
        if (server != null) {
            RaceEntryService.removeUsedCertificatesForHorse(server, horse.m_20148_());
        }
    }

    @SubscribeEvent
    public static void livingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof AbstractHorse)) {
            return;
        }

        // Horse damage is cut to a fifth, so 10 becomes 2.
        event.setAmount(event.getAmount() * 0.2F);
    }

    @SubscribeEvent
    public static void entityInteract(PlayerInteractEvent.EntityInteract event) {
        // Acts only for a player with m_150110_().f_35937_ set, and only when the target is a
        // horse.
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_150110_().f_35937_) {
            return;
        }

        if (!(event.getTarget() instanceof AbstractHorse horse)) {
            return;
        }

        HorseCallService.tameForCreativePlayer(player, horse);
    }

    @SubscribeEvent
    public static void rightClickWater(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Only ADVENTURE mode is changed; every other game mode keeps the default handling.
        if (player.f_8941_.m_9290_() != GameType.ADVENTURE) {
            return;
        }

        if (!isWaterInteraction(event)) {
            return;
        }

        // Both results are set to ALLOW so that the click reaches both the block and the held
        // item.
        event.setUseBlock(Event.Result.ALLOW);
        event.setUseItem(Event.Result.ALLOW);
    }

    @SubscribeEvent
    public static void itemPickup(EntityItemPickupEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        HorseCallService.transferOwnershipFromGroundPickup(player, event.getItem().m_32055_());
    }

    @SubscribeEvent
    public static void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // A login can bring an owner online, so every horse is re-checked.
        if (event.getEntity().m_20194_() != null) {
            updateAllHorseOwnerVisibility(event.getEntity().m_20194_());
        }
    }

    @SubscribeEvent
    public static void playerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity().m_20194_() != null) {
            updateAllHorseOwnerVisibility(event.getEntity().m_20194_());
        }
    }

    @SubscribeEvent
    public static void entityJoinLevel(EntityJoinLevelEvent event) {
        // Client-side levels are skipped, so visibility is only changed on the server.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof AbstractHorse horse)) {
            return;
        }

        var server = event.getLevel().m_7654_();
        if (server != null) {
            updateHorseOwnerVisibility(server, horse);
        }
    }

    /**
     * True when the clicked block holds water, when the block next to the clicked face holds
     * water, or when the held stack is either of two item types, whatever the position.
     */
    private static boolean isWaterInteraction(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos clickedPos = event.getPos();
        if (level.m_6425_(clickedPos).m_192917_(Fluids.f_76193_)) {
            return true;
        }

        if (event.getFace() != null && level.m_6425_(clickedPos.m_121945_(event.getFace())).m_192917_(Fluids.f_76193_)) {
            return true;
        }

        ItemStack stack = event.getItemStack();
        return stack.m_150930_(Items.f_42446_) || stack.m_150930_(Items.f_42447_);
    }

    /**
     * Visits every entity in every level, so the cost grows with the entity count.
     */
    private static void updateAllHorseOwnerVisibility(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof AbstractHorse horse) {
                    updateHorseOwnerVisibility(server, horse);
                }
            }
        }
    }

    // Hides horses whose owner is offline; the tag marks horses hidden here so others are left alone
    private static void updateHorseOwnerVisibility(MinecraftServer server, AbstractHorse horse) {
        CompoundTag data = horse.getPersistentData();
        UUID owner = horse.m_21805_();
        boolean hiddenByThisMod = data.m_128471_(JcraftSbrservData.OFFLINE_OWNER_INVISIBLE_TAG);
        // With no owner, the horse is only made visible again if the tag shows this code hid it.
        if (owner == null) {
            if (hiddenByThisMod) {
                horse.m_6842_(false);
                data.m_128473_(JcraftSbrservData.OFFLINE_OWNER_INVISIBLE_TAG);
            }
            return;
        }

        boolean ownerOffline = server.m_6846_().m_11259_(owner) == null;
        // An offline owner hides the horse and sets the tag on every call, even if it was already
        // hidden. An online owner restores only tagged horses, leaving other hidden horses as they
        // are.
        if (ownerOffline) {
            horse.m_6842_(true);
            data.m_128379_(JcraftSbrservData.OFFLINE_OWNER_INVISIBLE_TAG, true);
        } else if (hiddenByThisMod) {
            horse.m_6842_(false);
            data.m_128473_(JcraftSbrservData.OFFLINE_OWNER_INVISIBLE_TAG);
        }
    }

    private static void knockDownRunOverPlayers(MinecraftServer server) {
        // The effect is looked up every tick; if jcraft:knockdown is not registered, no knockdown
        // happens at all.
        MobEffect knockdown = ForgeRegistries.MOB_EFFECTS.getValue(KNOCKDOWN_EFFECT_ID);
        if (knockdown == null) {
            return;
        }

        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                // Skips horses that fail m_6084_ or whose gait SwemGaitService does not accept.
                if (!(entity instanceof AbstractHorse horse) || !horse.m_6084_() || !SwemGaitService.allowsKnockdown(horse)) {
                    continue;
                }

                if (horse.m_20184_().m_165925_() < HORSE_RUN_OVER_MIN_SPEED_SQR) {
                    continue;
                }

                // The box is grown by 0.30 horizontally and 0.10 vertically. The filter drops
                // players that fail the listed checks, and the rider of this horse.
                List<ServerPlayer> targets = level.m_6443_(
                        ServerPlayer.class,
                        horse.m_20191_().m_82377_(0.30D, 0.10D, 0.30D),
                        player -> player.m_20096_()
                                && !player.m_5833_()
                                && !player.m_20159_()
                                && player.m_20202_() != horse
                );
                for (ServerPlayer target : targets) {
                    // Lasts 20 ticks at amplifier 0. Since the effect is reapplied on each tick of
                    // overlap, it keeps being renewed while the horse stays on the player.
                    target.m_7292_(new MobEffectInstance(knockdown, 20, 0, true, false, true));
                }
            }
        }
    }
}
