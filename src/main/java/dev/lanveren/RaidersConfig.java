/*
 * Declares the mod's COMMON config spec and the hard-coded settings kept beside it. The static
 * block builds three TOML tables in order (raiders, gunSelection, engagementRange) and ends with
 * SPEC = b.build(). Fixed wrappers offer the same get() call as the config values, so callers read
 * both kinds alike. The four RoleSpec constants each pair one configurable range with fixed gun
 * categories and spread, delay, burst and pause bounds.
 */
package dev.lanveren;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class RaidersConfig {
    /**
     * Assigned last in the static block; get() on the values defined through it is valid only once
     * NeoForge has loaded this spec.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue DISABLE_RAIDER_DROPS;

    private RaidersConfig() {}

    // Hard-coded setting that is not exposed in the config file.
    public record Fixed<T>(T value) { public T get() { return value; } }
    /**
     * Each call makes a new wrapper, which lets idealMin and idealMax wrap a freshly computed
     * number.
     */
    private static <T> Fixed<T> fixed(T value) { return new Fixed<>(value); }

    /**
     * These initializers run before the static block below, because Java runs static initializers
     * in source order; none of them touch the builder.
     */
    public static final Fixed<Double> NORMAL_ARMED = fixed(1.0);
    public static final Fixed<Double> ARCHER_ARMED = fixed(1.0);
    public static final Fixed<Double> CHIEF_ARMED = fixed(1.0);
    /**
     * Each is assigned in the static block through weight(), so each is bounded 0 to 10000. Normal
     * raiders have SMG, rifle and DMR keys plus the fixed NORMAL_SNIPER, archers have rifle, DMR
     * and sniper, and chiefs only rifle and DMR.
     */
    public static final ModConfigSpec.IntValue NORMAL_SMG, NORMAL_RIFLE, NORMAL_DMR, ARCHER_RIFLE, ARCHER_DMR, ARCHER_SNIPER, CHIEF_RIFLE, CHIEF_DMR;
    public static final Fixed<Integer> NORMAL_SNIPER = fixed(0);
    public static final ModConfigSpec.IntValue MAX_SNIPERS_PER_DIMENSION;
    public static final Fixed<Boolean> CHIEF_HELMET_ENABLED = fixed(false);
    public static final Fixed<String> CHIEF_HELMET_ID = fixed("minecraft:iron_helmet");
    public static final Fixed<Boolean> REPLENISH_AMMO = fixed(true);
    public static final Fixed<Integer> MAGAZINE_SIZE = fixed(30);
    public static final Fixed<Integer> RELOAD_DURATION = fixed(50);
    public static final Fixed<Double> MOVE_SPEED = fixed(1.15);
    public static final Fixed<Double> STRAFE_DISTANCE = fixed(2.0);
    public static final Fixed<Double> RETREAT_SPEED_MULTIPLIER = fixed(1.5);
    public static final Fixed<Boolean> AVOID_FRIENDLY_FIRE = fixed(true);
    public static final Fixed<Boolean> AIM_BEFORE_FIRE = fixed(true);
    public static final Fixed<Boolean> SUPPRESS_ARCHER_BOW_SOUND = fixed(true);
    public static final Fixed<Boolean> DEBUG_ARCHER_SOUNDS = fixed(false);
    public static final Fixed<Boolean> RUN_INTERRUPT_ENABLED = fixed(true);
    public static final Fixed<Integer> RUN_INTERRUPT_TICKS = fixed(60);
    public static final Fixed<Integer> RUN_INTERRUPT_COOLDOWN = fixed(12);
    public static final Fixed<Double> MAX_TURN_SPEED = fixed(7.0);
    public static final Fixed<Double> AIM_TOLERANCE = fixed(6.0);
    public static final Fixed<Boolean> GUNNER_OVERRIDE_ENABLED = fixed(true);
    public static final Fixed<Boolean> GUNNER_BURST_ENABLED = fixed(true);
    /**
     * Defaults to an empty list and is rewritten whenever WeaponSelectionScreen closes.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> GLOBAL_BLOCKED_GUNS;
    public static final Fixed<List<? extends String>> GLOBAL_ALLOWED_GUNS = fixed(List.of());
    public static final Fixed<Boolean> EXPORT_GUN_CATALOG = fixed(true);
    public static final Fixed<Integer> GUNNER_SEARCH_PADDING = fixed(8);
    public static final Fixed<List<? extends String>> GUNNER_DMR_IDS = fixed(List.of());

    /**
     * Only range is a live config value; role() fixes every other component when it builds the
     * record.
     */
    public record RoleSpec(Fixed<List<? extends String>> packs, Fixed<List<? extends String>> categories,
        Fixed<List<? extends String>> weapons, Fixed<List<? extends String>> blocked,
        ModConfigSpec.IntValue range, Fixed<Double> horizontalSpread, Fixed<Double> verticalSpread,
        Fixed<Integer> minDelay, Fixed<Integer> maxDelay, Fixed<Integer> minBurst, Fixed<Integer> maxBurst,
        Fixed<Integer> minPause, Fixed<Integer> maxPause) {
        // Preferred distance band: 30% to 80% of the configured engagement range, at least 1 block.
        public Fixed<Integer> idealMin() { return fixed(Math.max(1, (int) Math.floor(range.get() * 0.3))); }
        /**
         * Example: the rifle default of 75 gives idealMin floor(22.5) = 22 and idealMax
         * floor(60.0) = 60; both read range.get() on each call, so they follow config edits.
         */
        public Fixed<Integer> idealMax() { return fixed(Math.max(1, (int) Math.floor(range.get() * 0.8))); }
    }

    public static final RoleSpec SMG;
    public static final RoleSpec RIFLE;
    public static final RoleSpec DMR;
    public static final RoleSpec SNIPER;

    static {
        var b = new ModConfigSpec.Builder();
        // push opens the raiders table; every define until the next pop is written inside it.
        b.translation("minecolonies_armed_raiders.config.raiders").push("raiders");
        ENABLED = b.translation("minecolonies_armed_raiders.config.raiders.enabled").define("enabled", true);
        DISABLE_RAIDER_DROPS = b.comment("When enabled, MineColonies barbarian raiders (including camp variants) drop no items on death. Mercenaries are unaffected.")
            .translation("minecolonies_armed_raiders.config.raiders.disableRaiderDrops").define("disableRaiderDrops", false);
        NORMAL_SMG = weight(b, "normalSmgWeight", 50); NORMAL_RIFLE = weight(b, "normalRifleWeight", 120); NORMAL_DMR = weight(b, "normalDmrWeight", 0);
        ARCHER_RIFLE = weight(b, "archerRifleWeight", 50); ARCHER_DMR = weight(b, "archerDmrWeight", 100); ARCHER_SNIPER = weight(b, "archerSniperWeight", 20);
        CHIEF_RIFLE = weight(b, "chiefRifleWeight", 100); CHIEF_DMR = weight(b, "chiefDmrWeight", 10);
        MAX_SNIPERS_PER_DIMENSION = b.comment("Concurrent loaded sniper cap per dimension; does not track MineColonies raid membership.")
            .translation("minecolonies_armed_raiders.config.raiders.maxLoadedSnipersPerDimension")
            .defineInRange("maxLoadedSnipersPerDimension", 2, 0, 64);
        // Closing the raiders table first keeps gunSelection a top-level table instead of nesting
        // it.
        b.pop();

        b.translation("minecolonies_armed_raiders.config.gunSelection").push("gunSelection");
        // The supplier gives the value for a newly added list entry, and the predicate rejects any
        // element that is not a String.
        GLOBAL_BLOCKED_GUNS = b.comment("Exact TaCZ gun IDs never issued to new raiders.")
            .translation("minecolonies_armed_raiders.config.gunSelection.blockedGuns")
            .defineListAllowEmpty("blockedGuns", List.of(), () -> "", x -> x instanceof String);
        b.pop();
        b.translation("minecolonies_armed_raiders.config.engagementRange").push("engagementRange");
        var rSmg = range(b, "smg", 30);
        var rRifle = range(b, "rifle", 75);
        var rDmr = range(b, "dmr", 100);
        var rSniper = range(b, "sniper", 125);
        b.pop();
        // The arguments after the categories are horizontal and vertical spread, then min/max
        // delay, burst and pause; DMR and SNIPER set both burst bounds to 1, while SMG allows 3 to
        // 7.
        SMG = role(rSmg, List.of("submachine_gun"), 5.0, 3.0, 3, 6, 3, 7, 12, 26);
        RIFLE = role(rRifle, List.of("rifle"), 3.0, 2.0, 5, 9, 2, 4, 18, 35);
        DMR = role(rDmr, List.of("dmr", "marksman"), 1.7, 1.2, 12, 20, 1, 1, 20, 40);
        SNIPER = role(rSniper, List.of("sniper"), 1.1, 0.8, 25, 45, 1, 1, 35, 65);
        // Must follow every define call, since values defined after build() would not belong to
        // SPEC.
        SPEC = b.build();
    }

    private static ModConfigSpec.IntValue weight(ModConfigSpec.Builder b, String path, int def) {
        return b.translation("minecolonies_armed_raiders.config.raiders." + path).defineInRange(path, def, 0, 10000);
    }
    private static ModConfigSpec.IntValue range(ModConfigSpec.Builder b, String path, int def) {
        // Every range shares the 10 to 160 bounds, so the RoleSpec ideal band never drops below 3
        // and 8 blocks (floor of 10 × 0.3 and 10 × 0.8).
        return b.comment("Maximum engagement distance in blocks.")
            .translation("minecolonies_armed_raiders.config.engagementRange." + path).defineInRange(path, def, 10, 160);
    }
    private static RoleSpec role(ModConfigSpec.IntValue range, List<String> categories, double h, double v,
        int dMin, int dMax, int bMin, int bMax, int pMin, int pMax) {
        // Packs, weapons and blocked lists are empty for all four roles; only the categories and
        // the numbers differ.
        return new RoleSpec(fixed(List.of()), fixed(categories), fixed(List.of()), fixed(List.of()), range,
            fixed(h), fixed(v), fixed(dMin), fixed(dMax), fixed(bMin), fixed(bMax), fixed(pMin), fixed(pMax));
    }
}
