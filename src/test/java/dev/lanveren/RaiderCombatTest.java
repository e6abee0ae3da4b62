package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RaiderCombatTest {
    ServerLevel level;

    @BeforeAll
    static void start() {
        Host.start(RaiderCombatTest.class, Dist.DEDICATED_SERVER);
        Host.allGuns();
    }

    @BeforeEach
    void riflesOnly() {
        RaidersConfig.NORMAL_SMG.set(0);
        RaidersConfig.NORMAL_RIFLE.set(120);
        level = Host.level();
    }

    static int shots(Mob mob) { return IGunOperator.fromLivingEntity(mob).getShotCount(); }

    @Test
    void raidersShootSurvivalPlayersAndCitizensButNotCreativePlayers() {
        Mob raider = Host.spawn(level, "minecolonies:barbarian", 0.5, 0.5);
        ServerPlayer creative = Host.spawn(level, "minecraft:player", 20.5, 0.5);
        creative.setGameMode(GameType.CREATIVE);
        Host.tick(level, 100);
        assertEquals(0, shots(raider));

        LivingEntity citizen = Host.spawn(level, "minecolonies:citizen", 0.5, 20.5);
        Host.tick(level, 100);
        assertTrue(shots(raider) > 0);
        // Yaw 0 faces +Z, where the citizen stands.
        assertEquals(0.0, IGunOperator.fromLivingEntity(raider).getLastYaw(), 15.0);

        citizen.kill();
        int before = shots(raider);
        Host.spawn(level, "minecraft:player", -19.5, 0.5);
        Host.tick(level, 100);
        assertTrue(shots(raider) > before);
        assertEquals(90.0, IGunOperator.fromLivingEntity(raider).getLastYaw(), 15.0);
    }

    @Test
    void raidersFireBurstsWithPausesAndReloadAnEmptyGun() {
        Mob raider = Host.spawn(level, "minecolonies:barbarian", 0.5, 0.5);
        Host.spawn(level, "minecraft:player", 20.5, 0.5);
        List<Long> shotTicks = new ArrayList<>();
        for (int i = 0; i < 150; i++) {
            int before = shots(raider);
            level.tick();
            if (shots(raider) > before) shotTicks.add(level.getGameTime());
        }
        // A rifle at 600 rounds a minute fires 2 ticks apart within a burst of 2 to 4 and pauses 18 to 35.
        List<Long> gaps = new ArrayList<>();
        for (int i = 1; i < shotTicks.size(); i++) gaps.add(shotTicks.get(i) - shotTicks.get(i - 1));
        assertTrue(gaps.contains(2L), gaps.toString());
        assertTrue(gaps.stream().anyMatch(gap -> gap >= 18 && gap <= 35), gaps.toString());
        assertTrue(gaps.stream().allMatch(gap -> gap == 2 || gap >= 18), gaps.toString());

        ItemStack stack = raider.getMainHandItem();
        IGun gun = (IGun) stack.getItem();
        gun.setCurrentAmmoCount(stack, 0);
        gun.setBulletInBarrel(stack, false);
        long reloadStarted = -1, refilled = -1;
        for (int i = 0; i < 120 && refilled < 0; i++) {
            level.tick();
            if (reloadStarted < 0 && IGunOperator.fromLivingEntity(raider).getReloadCount() > 0) reloadStarted = level.getGameTime();
            if (reloadStarted >= 0 && gun.getCurrentAmmoCount(stack) >= 29) refilled = level.getGameTime();
        }
        assertTrue(reloadStarted > 0);
        assertEquals(50, refilled - reloadStarted);
    }

    @Test
    void raidersHoldFireWhileAnotherRaiderStandsInTheLine() {
        Mob raider = Host.spawn(level, "minecolonies:barbarian", 0.5, 0.5);
        Mob blocker = Host.spawn(level, "minecolonies:pirate", 10.5, 0.5);
        Host.spawn(level, "minecraft:player", 20.5, 0.5);
        Host.tick(level, 120);
        assertEquals(0, shots(raider));
        assertTrue(shots(blocker) > 0);
        blocker.kill();
        Host.tick(level, 60);
        assertTrue(shots(raider) > 0);
    }

    @Test
    void projectileSafetyNeedsLoadedChunksAndAllowsFourShotsATick() {
        Mob raider = Host.spawn(level, "minecolonies:barbarian", 0.5, 0.5);
        ServerPlayer player = Host.spawn(level, "minecraft:player", 60.5, 0.5);
        level.tick();
        for (int i = 0; i < 4; i++) assertTrue(ProjectileSafety.permitShot(level, raider, player));
        assertFalse(ProjectileSafety.permitShot(level, raider, player));
        level.tick();
        assertTrue(ProjectileSafety.permitShot(level, raider, player));
        level.tick();
        level.getChunkSource().setLoaded(2, 0, false);
        assertFalse(ProjectileSafety.permitShot(level, raider, player));
    }

    @Test
    void theGoalApproachesRetreatsAndBreaksALongRunWithAVolley() {
        RaidersConfig.NORMAL_SMG.set(50);
        RaidersConfig.NORMAL_RIFLE.set(0);
        Mob smg = Host.spawn(level, "minecolonies:barbarian", 0.5, 0.5);
        ServerPlayer far = Host.spawn(level, "minecraft:player", 50.5, 0.5);
        Host.tick(level, 3);
        assertSame(far, smg.getNavigation().getTargetEntity());
        assertEquals(1.15, smg.getNavigation().getSpeed(), 1e-9);
        assertEquals(0, shots(smg));

        ServerLevel other = Host.level();
        RaidersConfig.NORMAL_SMG.set(0);
        RaidersConfig.NORMAL_RIFLE.set(120);
        Mob rifle = Host.spawn(other, "minecolonies:barbarian", 0.5, 0.5);
        Host.spawn(other, "minecraft:player", 5.5, 0.5);
        Host.tick(other, 3);
        // Inside 70% of the rifle's ideal minimum: it runs 6 blocks straight away, faster.
        assertEquals(-5.5, rifle.getNavigation().getDestination().x, 1e-6);
        assertEquals(1.15 * 1.5, rifle.getNavigation().getSpeed(), 1e-9);
        Host.tick(other, 55);
        assertEquals(0, shots(rifle));
        // The run passes 60 ticks: it stops and fires a volley although the player is still close.
        Host.tick(other, 15);
        assertTrue(shots(rifle) > 0);
    }
}
