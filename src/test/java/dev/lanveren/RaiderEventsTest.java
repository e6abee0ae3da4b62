/*
 * Checks the event-side rules for armed raiders by posting NeoForge events directly and reading
 * whether they were cancelled or how many drops remain. Covered are the per-dimension sniper cap
 * with one warning per raid, arrows and bow sounds suppressed for armed archers only, melee damage
 * from an armed raider cancelled while projectile damage passes, and the raider-drops switch.
 * Tests change shared config values and restore some of them, such as the enabled flag, within the
 * test.
 */
package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesRaider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RaiderEventsTest {
    @BeforeAll
    static void start() {
        Host.start(RaiderEventsTest.class, Dist.DEDICATED_SERVER);
        Host.allGuns();
    }

    /**
     * Posts the event and reports whether a listener cancelled it; only cancellable events may be
     * passed, or the cast fails.
     */
    static boolean cancelled(Event event) { return ((ICancellableEvent) NeoForge.EVENT_BUS.post(event)).isCanceled(); }

    @Test
    void sniperCapAndOneWarningPerRaid() {
        // Cap 1 and archer rifle and DMR weights 0 leave sniper the only role an archer could
        // take, so the second archer gets none while the first lives.
        RaidersConfig.MAX_SNIPERS_PER_DIMENSION.set(1);
        RaidersConfig.ARCHER_RIFLE.set(0);
        RaidersConfig.ARCHER_DMR.set(0);
        ServerLevel level = Host.level();
        // The player at 200 blocks gets the warning and the one at 300 does not, so the message
        // reaches only players within some distance between those.
        ServerPlayer near = Host.spawn(level, "minecraft:player", 200, 0);
        ServerPlayer far = Host.spawn(level, "minecraft:player", 300, 0);
        AbstractEntityMinecoloniesRaider first = Host.spawn(level, "minecolonies:archerbarbarian", 0, 0);
        // Both archers share event id 7 and colony 3, which puts them in one raid for the warning.
        first.setEventID(7);
        first.setColony(() -> 3);
        Host.tick(level, 1);
        AbstractEntityMinecoloniesRaider second = Host.spawn(level, "minecolonies:norsemenarcher", 2, 0);
        second.setEventID(7);
        second.setColony(() -> 3);
        Host.tick(level, 1);
        assertEquals("SNIPER", first.getPersistentData().getString("lanveren_role_v3"));
        // An empty role means the second archer is still unarmed after its first check.
        assertEquals("", second.getPersistentData().getString("lanveren_role_v3"));
        assertEquals(List.of("A sniper has been spotted among the raiders! Take cover!"),
            near.receivedMessages().stream().map(message -> message.getString()).toList());
        assertTrue(far.receivedMessages().isEmpty());

        // Once the first sniper is gone the second may become one, but the raid is not announced again.
        first.kill();
        // 100 ticks cover the retry, so the second archer is checked again with the sniper slot
        // free.
        Host.tick(level, 100);
        assertEquals("SNIPER", second.getPersistentData().getString("lanveren_role_v3"));
        assertEquals(1, near.receivedMessages().size());
    }

    @Test
    void armedArchersShootNoArrowsAndMakeNoBowSounds() {
        ServerLevel level = Host.level();
        Mob armed = Host.spawn(level, "minecolonies:amazon", 0, 0);
        Host.tick(level, 1);
        // Turning the mod off for one spawn leaves this archer unarmed, to compare with the armed
        // one.
        RaidersConfig.ENABLED.set(false);
        Mob unarmed = Host.spawn(level, "minecolonies:archermummy", 30, 0);
        Host.tick(level, 1);
        RaidersConfig.ENABLED.set(true);

        AbstractArrow arrow = EntityType.ARROW.create(level);
        arrow.setOwner(armed);
        // addFreshEntity returns false for a refused arrow, so an arrow owned by the armed archer
        // never enters the world.
        assertFalse(level.addFreshEntity(arrow));
        AbstractArrow other = EntityType.ARROW.create(level);
        other.setOwner(unarmed);
        assertTrue(level.addFreshEntity(other));

        Holder<SoundEvent> bow = Holder.direct(SoundEvents.ARROW_SHOOT);
        // Registers MineColonies' archer attack sound, which must be muted like the vanilla bow
        // sound.
        Holder<SoundEvent> custom = Holder.direct(SoundEvents.register("minecolonies:mob.archer.attack"));
        Holder<SoundEvent> step = Holder.direct(SoundEvents.register("minecraft:block.stone.step"));
        assertTrue(cancelled(new PlayLevelSoundEvent.AtEntity(armed, bow)));
        assertTrue(cancelled(new PlayLevelSoundEvent.AtEntity(armed, custom)));
        // A footstep at the armed archer passes: only shot sounds are muted.
        assertFalse(cancelled(new PlayLevelSoundEvent.AtEntity(armed, step)));
        assertFalse(cancelled(new PlayLevelSoundEvent.AtEntity(unarmed, bow)));
        // Position events are judged by the nearby raider: near the armed amazon at x 0 the bow
        // sound is cancelled, at x 30 beside the unarmed archer it plays.
        assertTrue(cancelled(new PlayLevelSoundEvent.AtPosition(level, new Vec3(1, 64.5, 1), bow)));
        assertFalse(cancelled(new PlayLevelSoundEvent.AtPosition(level, new Vec3(1, 64.5, 1), step)));
        assertFalse(cancelled(new PlayLevelSoundEvent.AtPosition(level, new Vec3(30, 64.5, 1), bow)));
    }

    @Test
    void armedRaidersMeleeIsCancelledAndDropsFollowTheSetting() {
        ServerLevel level = Host.level();
        Mob raider = Host.spawn(level, "minecolonies:pirate", 0, 0);
        Mob mercenary = Host.spawn(level, "minecolonies:mercenary", 40, 40);
        LivingEntity player = Host.spawn(level, "minecraft:player", 5, 0);
        Host.tick(level, 1);
        AbstractArrow arrow = EntityType.ARROW.create(level);
        // With the raider as both direct and causing entity the hit counts as melee and is
        // cancelled; with an arrow as the direct entity it passes.
        assertTrue(cancelled(new LivingIncomingDamageEvent(player, new DamageSource(raider, raider))));
        assertFalse(cancelled(new LivingIncomingDamageEvent(player, new DamageSource(arrow, raider))));

        // With the switch on, drops are removed only for the raider; the mercenary keeps its item.
        RaidersConfig.DISABLE_RAIDER_DROPS.set(true);
        assertEquals(0, drops(raider));
        assertEquals(1, drops(mercenary));
        RaidersConfig.DISABLE_RAIDER_DROPS.set(false);
        assertEquals(1, drops(raider));
    }

    /**
     * Posts a drops event holding one item entity in a mutable list and returns how many remain,
     * so 0 means a listener cleared them.
     */
    static int drops(LivingEntity entity) {
        List<ItemEntity> drops = new ArrayList<>(List.of(EntityType.ITEM.create(entity.level())));
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(entity, drops));
        return drops.size();
    }
}
