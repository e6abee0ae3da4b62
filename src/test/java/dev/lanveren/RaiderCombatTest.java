/*
 * Checks how armed raiders pick targets, fire, reload and move, by spawning raiders and players at
 * fixed positions on a dedicated-server host with all guns loaded and counting shots through the
 * TaCZ gun operator. BeforeEach sets SMG weight 0 and rifle weight 120, so every normal raider
 * carries a rifle and range and fire-rate numbers stay predictable; the last test changes the
 * weights itself. ProjectileSafety.permitShot is also called directly to check the loaded-chunk
 * rule and the per-tick shot budget.
 */
package dev.lanveren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tacz.guns.api.entity.IGunOperator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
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

    /**
     * Shots fired so far by the mob's gun operator; tests compare it before and after ticking.
     */
    static int shots(Mob mob) { return IGunOperator.fromLivingEntity(mob).getShotCount(); }

    @Test
    void raidersShootSurvivalPlayersAndCitizensButNotCreativePlayers() {
        Mob raider = Host.spawn(level, "minecolonies:barbarian", 0.5, 0.5);
        // The creative player stands 20 blocks along +X, in reach, yet must draw no fire in 100
        // ticks.
        ServerPlayer creative = Host.spawn(level, "minecraft:player", 20.5, 0.5);
        creative.setGameMode(GameType.CREATIVE);
        Host.tick(level, 100);
        assertEquals(0, shots(raider));

        // A citizen 20 blocks along +Z is a valid target, so shots follow within the next 100
        // ticks.
        LivingEntity citizen = Host.spawn(level, "minecolonies:citizen", 0.5, 20.5);
        Host.tick(level, 100);
        assertTrue(shots(raider) > 0);
        // Yaw 0 faces +Z, where the citizen stands.
        assertEquals(0.0, IGunOperator.fromLivingEntity(raider).getLastYaw(), 15.0);

        citizen.kill();
        int before = shots(raider);
        // A survival player 20 blocks along -X; with the citizen dead the raider must turn to
        // about yaw 90 and fire again.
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
            // Ticks one at a time so each new shot is stamped with the game time of the tick that
            // fired it.
            level.tick();
            if (shots(raider) > before) shotTicks.add(level.getGameTime());
        }
        // A rifle at 600 rounds a minute fires 2 ticks apart within a burst of 2 to 4 and pauses 18 to 35.
        List<Long> gaps = new ArrayList<>();
        for (int i = 1; i < shotTicks.size(); i++) gaps.add(shotTicks.get(i) - shotTicks.get(i - 1));
        // 600 rounds a minute is 10 a second, one every 2 of the 20 ticks in a second.
        assertTrue(gaps.contains(2L), gaps.toString());
        assertTrue(gaps.stream().anyMatch(gap -> gap >= 18 && gap <= 35), gaps.toString());
        // Every gap is either the in-burst 2 ticks or a pause of at least 18, so no stray shot
        // falls between.
        assertTrue(gaps.stream().allMatch(gap -> gap == 2 || gap >= 18), gaps.toString());

        // Reloading the emptied gun is expected to last 50 ticks.
        assertEquals(50, Host.reloadTime(level, raider));
    }

    @Test
    void raidersHoldFireWhileAnotherRaiderStandsInTheLine() {
        Mob raider = Host.spawn(level, "minecolonies:barbarian", 0.5, 0.5);
        // The pirate stands on the line to the player, 10 blocks from each, so the rear raider
        // holds fire while the pirate itself shoots.
        Mob blocker = Host.spawn(level, "minecolonies:pirate", 10.5, 0.5);
        Host.spawn(level, "minecraft:player", 20.5, 0.5);
        Host.tick(level, 120);
        assertEquals(0, shots(raider));
        assertTrue(shots(blocker) > 0);
        blocker.kill();
        // With the blocker dead the line is clear and 60 ticks bring the first shot.
        Host.tick(level, 60);
        assertTrue(shots(raider) > 0);
    }

    @Test
    void projectileSafetyNeedsLoadedChunksAndAllowsFourShotsATick() {
        Mob raider = Host.spawn(level, "minecolonies:barbarian", 0.5, 0.5);
        // From x 0.5 to 60.5 the line of fire crosses chunks 0 to 3, so unloading chunk 2 cuts it.
        ServerPlayer player = Host.spawn(level, "minecraft:player", 60.5, 0.5);
        // The shot would cross chunk 2, which is not loaded: the raider aims but never fires.
        level.getChunkSource().setLoaded(2, 0, false);
        Host.tick(level, 100);
        assertTrue(IGunOperator.fromLivingEntity(raider).isAiming());
        assertEquals(0, shots(raider));
        // Called directly, permitShot also refuses while chunk 2 is unloaded.
        assertFalse(ProjectileSafety.permitShot(level, raider, player));
        // Four shots a tick in a dimension, counted afresh each tick.
        raider.kill();
        level.getChunkSource().setLoaded(2, 0, true);
        // Ticking the level starts a fresh count: four calls pass, a fifth in the same tick is
        // refused, and the next tick allows shots again.
        level.tick();
        for (int i = 0; i < 4; i++) assertTrue(ProjectileSafety.permitShot(level, raider, player));
        assertFalse(ProjectileSafety.permitShot(level, raider, player));
        level.tick();
        assertTrue(ProjectileSafety.permitShot(level, raider, player));
    }

    @Test
    void theGoalApproachesRetreatsAndBreaksALongRunWithAVolley() {
        // An SMG raider with the player 50 blocks away is too far to shoot, so it paths to the
        // player at speed 1.15 without firing.
        RaidersConfig.NORMAL_SMG.set(50);
        RaidersConfig.NORMAL_RIFLE.set(0);
        Mob smg = Host.spawn(level, "minecolonies:barbarian", 0.5, 0.5);
        ServerPlayer far = Host.spawn(level, "minecraft:player", 50.5, 0.5);
        Host.tick(level, 3);
        assertSame(far, smg.getNavigation().getTargetEntity());
        assertEquals(1.15, smg.getNavigation().getSpeed(), 1e-9);
        assertEquals(0, shots(smg));

        // A separate level keeps the rifleman apart from the SMG raider and its target.
        ServerLevel other = Host.level();
        RaidersConfig.NORMAL_SMG.set(0);
        RaidersConfig.NORMAL_RIFLE.set(120);
        Mob rifle = Host.spawn(other, "minecolonies:barbarian", 0.5, 0.5);
        ServerPlayer close = Host.spawn(other, "minecraft:player", 5.5, 0.5);
        Host.tick(other, 3);
        // Inside 70% of the rifle's ideal minimum: it runs 6 blocks straight away, faster.
        assertEquals(-5.5, rifle.getNavigation().getDestination().x, 1e-6);
        // 1.15 × 1.5 = 1.725, the retreat speed.
        assertEquals(1.15 * 1.5, rifle.getNavigation().getSpeed(), 1e-9);
        // After 3 + 55 = 58 ticks the run is still under 60, so no shot yet.
        Host.tick(other, 55);
        assertEquals(0, shots(rifle));
        // The run passes 60 ticks: it stops and fires a volley although the player is still close.
        for (int i = 0; i < 15 && shots(rifle) == 0; i++) other.tick();
        assertTrue(shots(rifle) > 0);
        // Standing for the volley: held in place, looking at the player.
        assertEquals(0.0, rifle.getMoveControl().getSpeedModifier());
        assertEquals(0.5, rifle.getMoveControl().getWantedPosition().x);
        assertSame(close, rifle.getLookControl().getLookAt());
        // The player steps out of range before the volley's last round: the raider follows.
        close.setPos(85.5, close.getY(), 0.5);
        // With the player 85 blocks out, 15 ticks later the navigation target is the player again.
        Host.tick(other, 15);
        assertSame(close, rifle.getNavigation().getTargetEntity());
    }
}
