/*
 * Turns minecolonies raider mobs into TaCZ gun users and runs their ranged combat. The server tick
 * handler sorts each raider into a Kind by its entity id and rolls once whether to arm it. An
 * armed raider gets a weighted Loadout, a gun stack and a stored role, and then a movement goal
 * that keeps its distance. The same tick handler also aims, fires bursts and reloads. The goal and
 * the tick handler share their state only through persistent-data keys such as MOVE_PHASE,
 * BURST_LEFT, NEXT_SHOT and the interrupt flags. Other handlers cancel the archers' arrows and bow
 * sounds, melee hits from armed raiders, and raider drops.
 */
package dev.lanveren;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class BarbarianGuns {
    /**
     * These keys live in each mob's persistent data, so they are saved with the entity and read by
     * both the movement goal and the tick handler. Changing a key string makes mobs saved under
     * the old key look fresh; for example, a mob would be rolled for a gun again.
     */
    private static final String MOVEMENT_ASSIGNED = "lanveren_movement_assigned_v4";
    private static final String CHECKED = "lanveren_checked_v3";
    private static final String ROLE = "lanveren_role_v3";
    private static final String ARMOR_ASSIGNED = "lanveren_armor_assigned_v60";
    private static final String NEXT_SHOT = "lanveren_next_shot_v3";
    private static final String BURST_LEFT = "lanveren_burst_left_v3";
    private static final String MOVE_PHASE = "lanveren_move_phase_v42";
    private static final String RUN_TICKS = "lanveren_run_ticks_v46";
    private static final String INTERRUPT_VOLLEY = "lanveren_interrupt_volley_v46";
    private static final String INTERRUPT_PENDING = "lanveren_interrupt_pending_v46";
    private static final String INTERRUPT_COOLDOWN = "lanveren_interrupt_cooldown_v46";
    private static final String PHASE_CHANGED = "lanveren_phase_changed_v42";
    private static final String AIM_INITIALIZED = "lanveren_aim_initialized_v41";
    private static final String RELOAD_UNTIL = "lanveren_reload_until_v3";
    /**
     * Sound ids already logged in debug mode. Set.add returns false for a repeat, so each id is
     * logged at most once per run.
     */
    private static final Set<String> LOGGED_ARCHER_SOUNDS = ConcurrentHashMap.newKeySet();
    /**
     * The one TaCZ gun item. The actual weapon is picked later by writing a gun data id onto the
     * stack with setGunId.
     */
    private static final ResourceLocation GUN_ITEM_ID = ResourceLocation.parse("tacz:modern_kinetic_gun");

    /**
     * Kind sets the arm chance and the weight row. chooseLoadout indexes its weight arrays by
     * Loadout ordinal (SMG, RIFLE, DMR, SNIPER), so reordering these constants means reordering
     * those arrays too.
     */
    private enum Kind { NORMAL, ARCHER, CHIEF }
    private enum Loadout { SMG, RIFLE, DMR, SNIPER }

    @SubscribeEvent
    public void onJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) { return; }
        // Arrows whose owner is an armed archer are cancelled before they enter the world, so the
        // mob's own bow attack spawns nothing while it fires the gun.
        if (event.getEntity() instanceof AbstractArrow arrow
                && arrow.getOwner() instanceof Mob owner
                && kindOf(owner) == Kind.ARCHER && isArmed(owner)) { event.setCanceled(true); return; }
        if (!(event.getEntity() instanceof Mob mob)) { return; }
        Kind kind = kindOf(mob);
        if (kind == null) { return; }
        // Goals are not saved with an entity, but the role key is. A raider reloaded already armed
        // therefore needs its movement goal added again here.
        if (isArmed(mob)) { installMovement(mob); }
        // Unarmed raiders are equipped later from the tick handler.
    }

    /**
     * Called every tick for every raider, and gated by CHECKED and a retry time. The CHECKED flag
     * is written before the chance roll, so a lost roll is final. Only a failed choose or equip
     * clears it again.
     */
    private static void initializeRaider(Mob mob, ServerLevel level, Kind kind) {
        // Each raider is rolled only once.
        if (mob.getPersistentData().getBoolean(CHECKED)) { return; }
        // Wait out a pending retry delay.
        if (mob.getPersistentData().getLong("lanveren_equip_retry") > level.getGameTime()) { return; }
        if (!RaidersConfig.ENABLED.get()) { return; }
        // Retry later if TaCZ has not loaded any guns yet.
        if (!TimelessAPI.getAllCommonGunIndex().iterator().hasNext()) {
            // CHECKED stays unset here, so the raider is rolled normally once TaCZ has gun
            // indexes.
            mob.getPersistentData().putLong("lanveren_equip_retry", level.getGameTime() + 20L);
            return;
        }
        double chance = switch (kind) {
            case NORMAL -> RaidersConfig.NORMAL_ARMED.get();
            case ARCHER -> RaidersConfig.ARCHER_ARMED.get();
            case CHIEF -> RaidersConfig.CHIEF_ARMED.get();
        };
        mob.getPersistentData().putBoolean(CHECKED, true);
        // nextDouble is in [0,1). With a chance of 0.3, a draw of 0.25 arms the raider and a draw
        // of 0.3 or more leaves it unarmed for good.
        if (level.random.nextDouble() >= chance) { return; }
        Loadout selected = chooseLoadout(level, kind);
        if (selected == null || !equipGun(mob, selected)) {
            // No gun could be chosen or equipped; try again later.
            mob.getPersistentData().putBoolean(CHECKED, false);
            // The retry waits 100 ticks when no loadout had an eligible gun or weight, and 40
            // ticks when equipping failed.
            mob.getPersistentData().putLong("lanveren_equip_retry", level.getGameTime() + (selected == null ? 100L : 40L));
            return;
        }
        if (selected == Loadout.SNIPER) { RaidSniperAlerts.onSniperEquipped(mob, level); }
    }

    /** A raider counts as armed once its role marker is stored and it holds a TaCZ gun. */
    private static boolean isArmed(Mob mob) {
        // Both checks are needed. If the gun leaves the main hand, every armed behaviour stops
        // even though the role string stays stored.
        return !mob.getPersistentData().getString(ROLE).isEmpty()
                && mob.getMainHandItem().getItem() instanceof IGun;
    }

    @SubscribeEvent
    public void onArcherBowSound(PlayLevelSoundEvent.AtEntity event) {
        if (!RaidersConfig.SUPPRESS_ARCHER_BOW_SOUND.get() || !nativeBowSound(event.getSound())) {
            return;
        }
        if (event.getEntity() instanceof Mob mob && kindOf(mob) == Kind.ARCHER && isArmed(mob)) {
            // Silence the bow sound of an archer that carries a gun.
            event.setCanceled(true);
            return;
        }
        // Also silence bow sounds emitted right next to an armed archer.
        Entity emitter = event.getEntity();
        if (emitter != null && emitter.level() instanceof ServerLevel level) {
            for (Mob archer : level.getEntitiesOfClass(Mob.class, emitter.getBoundingBox().inflate(4.0),
                    m -> kindOf(m) == Kind.ARCHER && isArmed(m))) {
                if (archer.distanceToSqr(emitter) <= 16.0) {
                    event.setCanceled(true);
                    return;
                }
            }
        }
    }

    @SubscribeEvent
    public void onArcherBowSoundAtPosition(PlayLevelSoundEvent.AtPosition event) {
        if (!RaidersConfig.SUPPRESS_ARCHER_BOW_SOUND.get() && !RaidersConfig.DEBUG_ARCHER_SOUNDS.get()) {
            return;
        }
        // The sound holder is dereferenced below, both for logging and for nativeBowSound.
        if (event.getSound() == null) {
            return;
        }
        Vec3 origin = event.getPosition();
        for (Mob mob : event.getLevel().getEntitiesOfClass(Mob.class,
                AABB.ofSize(origin, 8.0, 6.0, 8.0), m -> kindOf(m) == Kind.ARCHER && isArmed(m))) {
            if (mob.position().distanceToSqr(origin) > 16.0) {
                continue;
            }
            // Debug logging records every sound id played near an armed archer, not only bow
            // sounds. This helps find ids that nativeBowSound should catch.
            if (RaidersConfig.DEBUG_ARCHER_SOUNDS.get()) {
                ResourceLocation id = BuiltInRegistries.SOUND_EVENT.getKey(event.getSound().value());
                if (id != null && LOGGED_ARCHER_SOUNDS.add(id.toString())) {
                    TaCZArmedRaiders.LOGGER.info("[armed archer] nearby sound ID: {}", id);
                }
            }
            if (RaidersConfig.SUPPRESS_ARCHER_BOW_SOUND.get() && nativeBowSound(event.getSound())) {
                event.setCanceled(true);
            }
            // Only the first archer within 4 blocks is examined; the handler returns whether or
            // not it cancelled.
            return;
        }
    }

    /**
     * Whether the sound is a bow or arrow shot, either a vanilla shoot event
     * or any sound whose id path mentions an arrow, bow or archer.
     */
    private static boolean nativeBowSound(Holder<SoundEvent> sound) {
        if (sound == null) {
            return false;
        }
        if (sound.value() == SoundEvents.ARROW_SHOOT
                || sound.value() == SoundEvents.SKELETON_SHOOT) {
            return true;
        }
        ResourceLocation id = BuiltInRegistries.SOUND_EVENT.getKey(sound.value());
        if (id == null) {
            return false;
        }
        // A plain substring test on the lowercased path. For example, a path such as
        // "item.crossbow.shoot" matches through "bow".
        String path = id.getPath().toLowerCase(Locale.ROOT);
        return path.contains("arrow") || path.contains("bow") || path.contains("archer");
    }

    @SubscribeEvent
    public void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getDirectEntity() instanceof Mob attacker) || !isArmed(attacker)) { return; }
        // Cancel direct hits by the armed raider itself, leaving projectile damage alone.
        if (event.getSource().getDirectEntity() == event.getSource().getEntity()) { event.setCanceled(true); }
    }

    @SubscribeEvent
    public void onRaiderDrops(LivingDropsEvent event) {
        // When enabled, drops are cleared for every raider kind, armed or not; kindOf returns null
        // for non-raiders.
        if (!RaidersConfig.DISABLE_RAIDER_DROPS.get() || kindOf(event.getEntity()) == null) { return; }
        event.getDrops().clear();
    }

    private static Kind kindOf(Entity entity) {
        // Only the minecolonies namespace counts. "camp_" is tested before "camp", so
        // "camp_archerpirate" and "camparcherpirate" both reduce to "archerpirate", which is
        // ARCHER.
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        if (!id.startsWith("minecolonies:")) { return null; }
        String path = id.substring("minecolonies:".length());
        if (path.startsWith("camp_")) { path = path.substring(5); }
        else if (path.startsWith("camp")) { path = path.substring(4); }
        return switch (path) {
            case "barbarian", "pirate", "mummy", "shieldmaiden", "amazonspearman" -> Kind.NORMAL;
            case "archerbarbarian", "archerpirate", "archermummy", "norsemenarcher",
                    "amazon" -> Kind.ARCHER;
            case "chiefbarbarian", "chiefpirate", "pharao", "norsemenchief", "amazonchief" -> Kind.CHIEF;
            default -> null;
        };
    }

    /**
     * Uses the same prefix stripping as kindOf. Barbarians match by contains, so "archerbarbarian"
     * and "chiefbarbarian" are BARBARIAN. Any id not listed gives null, and that null is passed to
     * RaiderArmor.equip as it is.
     */
    private static RaiderArmor.Faction factionOf(Entity entity) {
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
        if (!id.startsWith("minecolonies:")) { return null; }
        String p = id.substring("minecolonies:".length());
        if (p.startsWith("camp_")) { p = p.substring(5); } else if (p.startsWith("camp")) { p = p.substring(4); }
        if (p.contains("barbarian")) { return RaiderArmor.Faction.BARBARIAN; }
        if (p.equals("norsemenarcher") || p.equals("norsemenchief") || p.equals("shieldmaiden")) { return RaiderArmor.Faction.NORDIC; }
        if (p.equals("mummy") || p.equals("archermummy") || p.equals("pharao")) { return RaiderArmor.Faction.MUMMY; }
        if (p.equals("pirate") || p.equals("archerpirate") || p.equals("chiefpirate")) { return RaiderArmor.Faction.PIRATE; }
        if (p.equals("amazonchief") || p.equals("amazon") || p.equals("amazonspearman")) { return RaiderArmor.Faction.AMAZON; }
        return null;
    }

    private static Loadout chooseLoadout(ServerLevel level, Kind kind) {
        // Positions follow Loadout order. The fixed zeros mean normals never get SNIPER, archers
        // never get SMG, and chiefs only get RIFLE or DMR.
        int[] weights = switch (kind) {
            case NORMAL -> new int[] {
                RaidersConfig.NORMAL_SMG.get(), RaidersConfig.NORMAL_RIFLE.get(), RaidersConfig.NORMAL_DMR.get(), 0
            };
            case ARCHER -> new int[] {
                0, RaidersConfig.ARCHER_RIFLE.get(), RaidersConfig.ARCHER_DMR.get(),
                RaidersConfig.ARCHER_SNIPER.get()
            };
            case CHIEF -> new int[] {
                0, RaidersConfig.CHIEF_RIFLE.get(), RaidersConfig.CHIEF_DMR.get(), 0
            };
        };
        Loadout[] roles = Loadout.values();
        int sum = 0;
        // Removes roles that cannot be handed out this roll: a sniper once the dimension's
        // loaded-sniper cap is reached, or any role with no eligible gun.
        for (int i = 0; i < roles.length; i++) {
            if (weights[i] <= 0) { continue; }
            if (roles[i] == Loadout.SNIPER
                    && countLoadedSnipers(level) >= RaidersConfig.MAX_SNIPERS_PER_DIMENSION.get()) {
                weights[i] = 0;
                continue;
            }
            // If a configured role has no eligible weapon, exclude only that role.
            if (eligibleGuns(roles[i]).isEmpty()) {
                // Throttle the warning so it does not repeat for every raider.
                if (level.getGameTime() % 200L < 2L) {
                    TaCZArmedRaiders.LOGGER.warn(
                            "No available TaCZ {} guns; its configured weight is excluded from this roll", roles[i]);
                }
                weights[i] = 0;
                continue;
            }
            sum += weights[i];
        }
        if (sum == 0) { return null; }
        // Zeroed entries subtract nothing, so they can never be chosen. With weights [0,5,3,2] the
        // sum is 10. A draw of 7 becomes 7, then 2, then -1, which returns DMR.
        int draw = level.random.nextInt(sum);
        for (int i = 0; i < weights.length; i++) {
            draw -= weights[i];
            if (draw < 0) { return roles[i]; }
        }
        return null;
    }

    private static RaidersConfig.RoleSpec spec(Loadout role) {
        return switch (role) {
            case SMG -> RaidersConfig.SMG; case RIFLE -> RaidersConfig.RIFLE;
            case DMR -> RaidersConfig.DMR; case SNIPER -> RaidersConfig.SNIPER;
        };
    }

    /**
     * Rebuilt from TaCZ's whole gun index on each call. Empty pack and allow lists mean no limit,
     * the deny list always applies, and every comparison ignores case.
     */
    private static List<ResourceLocation> eligibleGuns(Loadout role) {
        RaidersConfig.RoleSpec cfg = spec(role);
        List<ResourceLocation> eligible = new ArrayList<>();
        List<? extends String> packs = cfg.packs().get();
        List<? extends String> categories = cfg.categories().get();
        List<? extends String> allow = cfg.weapons().get();
        List<? extends String> deny = cfg.blocked().get();
        for (var entry : TimelessAPI.getAllCommonGunIndex()) {
            ResourceLocation id = entry.getKey();
            String identifier = id.toString();
            String type = entry.getValue().getType();
            String typeRole = roleOfType(type);
            boolean smgType = "smg".equals(typeRole);
            // A gun is a DMR candidate if its type maps to "dmr" or its id matches the marksman
            // pattern. For example, "tacz:svd" qualifies through the id even when its type is
            // "sniper".
            boolean dmrCandidate = "dmr".equals(typeRole)
                    || identifier.toLowerCase(Locale.ROOT)
                        .matches(".*(?:dmr|marksman|m110|sr25|mk12|svd|dragunov|m14ebr).*");
            // RIFLE rejects DMR candidates, so no gun is both a rifle and a DMR. SMG needs an smg
            // type, and DMR needs a candidate. The categories list is checked only for RIFLE and
            // SNIPER; with empty categories, SNIPER accepts any other gun that passes.
            if (!GunAvailability.isAllowedGlobally(id)
                    || (!packs.isEmpty() && packs.stream().noneMatch(p -> p.equalsIgnoreCase(id.getNamespace())))
                    || (role == Loadout.DMR && !dmrCandidate)
                    || (role == Loadout.SMG && !smgType)
                    || (role == Loadout.RIFLE && dmrCandidate)
                    || (role != Loadout.DMR && role != Loadout.SMG && !categories.isEmpty()
                        && categories.stream().noneMatch(c -> c.equalsIgnoreCase(type)))
                    || (!allow.isEmpty() && allow.stream().noneMatch(a -> a.equalsIgnoreCase(identifier)))
                    || deny.stream().anyMatch(a -> a.equalsIgnoreCase(identifier))) { continue; }
            eligible.add(id);
        }
        return eligible;
    }

    /**
     * The role a TaCZ gun type names: smg, dmr, rifle, sniper, or null. Type names are lowercased
     * and dashes and spaces become underscores, so "Sub-Machine Gun" matches "sub_machine_gun".
     */
    static String roleOfType(String type) {
        return switch (type.toLowerCase(Locale.ROOT).replace('-', '_').replace(' ', '_')) {
            case "smg", "submachine_gun", "submachinegun", "sub_machine_gun" -> "smg";
            case "dmr", "marksman" -> "dmr";
            case "rifle" -> "rifle";
            case "sniper" -> "sniper";
            default -> null;
        };
    }

    /** Eligible TaCZ rifle or DMR guns, for use by mercenaries. */
    static List<ResourceLocation> mercenaryGuns(boolean dmr) {
        return eligibleGuns(dmr ? Loadout.DMR : Loadout.RIFLE);
    }

    /**
     * The order matters. The gun id must be on the stack before defaultMagazineCapacity looks up
     * its index. The ROLE key must be written before installMovement, whose goal only runs when
     * isArmed sees that role.
     */
    private static boolean equipGun(Mob mob, Loadout role) {
        List<ResourceLocation> eligible = eligibleGuns(role);
        if (eligible.isEmpty()) {
            TaCZArmedRaiders.LOGGER.warn(
                    "No matching TaCZ guns for role {} (check allowedPacks/categories/Weapons)", role);
            return false;
        }
        // Look up the TaCZ gun item in the built-in item registry.
        Item gunItem = BuiltInRegistries.ITEM.get(GUN_ITEM_ID);
        if (!(gunItem instanceof IGun gun)) {
            TaCZArmedRaiders.LOGGER.error("Missing TaCZ gun item {}", GUN_ITEM_ID);
            return false;
        }
        // The pick uses the mob's random and is uniform over the eligible ids.
        ResourceLocation dataId = eligible.get(mob.getRandom().nextInt(eligible.size()));
        ItemStack weapon = new ItemStack(gunItem);
        gun.setGunId(weapon, dataId);
        RaiderAttachments.apply(mob, weapon, gun, role.name(), String.valueOf(kindOf(mob)));
        gun.setCurrentAmmoCount(weapon, defaultMagazineCapacity(weapon, gun));
        // The stack starts with a full magazine and a chambered round, so the first shot needs no
        // bolt or reload.
        gun.setBulletInBarrel(weapon, true);
        mob.setItemInHand(InteractionHand.MAIN_HAND, weapon);
        mob.getPersistentData().putString(ROLE, role.name());
        // Draws the weapon through TaCZ. The tick handler also redraws if a shot comes back
        // NOT_DRAW or NOT_GUN.
        IGunOperator.fromLivingEntity(mob).draw(mob::getMainHandItem);
        installMovement(mob);
        return true;
    }

    /** Adds the ranged movement goal unless the mob already has one. */
    private static void installMovement(Mob mob) {
        // The tick handler calls this every tick for armed raiders, so without this check a new
        // goal would be added each tick.
        if (mob.goalSelector.getAvailableGoals().stream()
                .anyMatch(w -> w.getGoal() instanceof ArmedRangedMovementGoal)) { return; }
        // Priority 0 is the highest. With MOVE and LOOK flags, this goal displaces lower-priority
        // goals that need those controls while it runs.
        mob.goalSelector.addGoal(0, new ArmedRangedMovementGoal(mob));
    }

    /**
     * Decides each tick whether the raider stands or moves, and writes that choice to MOVE_PHASE.
     * The tick handler holds fire while that flag is set.
     */
    private static final class ArmedRangedMovementGoal extends Goal {
        private final Mob mob;
        private LivingEntity target;
        private ArmedRangedMovementGoal(Mob mob) {
            this.mob = mob; setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override public boolean canUse() {
            if (!isArmed(mob) || !RaidersConfig.ENABLED.get()) { return false; }
            // The target must be within 90 blocks to start. canContinueToUse keeps it up to 100
            // blocks (10,000 is 100 squared), so the goal does not flicker at the edge.
            target = acquireTarget(mob, 90.0); return target != null;
        }

        @Override public boolean canContinueToUse() {
            return isArmed(mob) && target != null && target.isAlive()
                    && mob.distanceToSqr(target) < 10_000.0;
        }

        @Override public void stop() {
            // Resets the phase state so the next run starts standing. With PHASE_CHANGED removed,
            // lastChange reads 0 and the first phase switch is not delayed.
            mob.getNavigation().stop(); target = null;
            mob.getPersistentData().putBoolean(MOVE_PHASE, false);
            mob.getPersistentData().remove(PHASE_CHANGED);
            mob.getPersistentData().putInt(RUN_TICKS, 0);
            mob.getPersistentData().putBoolean(INTERRUPT_VOLLEY, false);
            mob.getPersistentData().putBoolean(INTERRUPT_PENDING, false);
        }

        @Override public void tick() {
            if (target == null || !isArmed(mob)) { return; }
            RaidersConfig.RoleSpec role = roleFor(mob);
            if (role == null) { return; }
            double maxRange = role.range().get();
            // Example: range 60, idealMin 10, idealMax 80. Then idealMax is clamped to 60 and the
            // retreat threshold is floor(7.0) = 7. The raider stands between 7 and 60 blocks.
            double idealMin = Math.max(1, role.idealMin().get());
            double idealMax = Math.max(idealMin, Math.min(maxRange, role.idealMax().get()));
            // Start a retreat only once well inside the ideal minimum distance.
            double retreatThreshold = Math.floor(idealMin * 0.70D);
            double distance = mob.distanceTo(target);
            boolean moving = mob.getPersistentData().getBoolean(MOVE_PHASE);
            long now = mob.level().getGameTime();
            long lastChange = mob.getPersistentData().getLong(PHASE_CHANGED);
            boolean needsRetreat = distance < retreatThreshold;
            boolean needsApproach = distance > maxRange;
            boolean blocked = !mob.getSensing().hasLineOfSight(target);

            // Count running ticks; a long run queues an interrupting volley.
            if (moving && RaidersConfig.RUN_INTERRUPT_ENABLED.get()
                    && now >= mob.getPersistentData().getLong(INTERRUPT_COOLDOWN)) {
                int runTicks = mob.getPersistentData().getInt(RUN_TICKS) + 1;
                mob.getPersistentData().putInt(RUN_TICKS, runTicks);
                if (runTicks > RaidersConfig.RUN_INTERRUPT_TICKS.get()) {
                    mob.getPersistentData().putBoolean(INTERRUPT_PENDING, true);
                }
            } else if (!moving) {
                mob.getPersistentData().putInt(RUN_TICKS, 0);
            }

            // Stop and fire the queued volley once the target is in range and visible.
            if (mob.getPersistentData().getBoolean(INTERRUPT_PENDING)
                    && distance <= maxRange && !blocked) {
                mob.getPersistentData().putBoolean(INTERRUPT_PENDING, false);
                mob.getPersistentData().putBoolean(INTERRUPT_VOLLEY, true);
                mob.getPersistentData().putInt(RUN_TICKS, 0);
                mob.getPersistentData().putInt(BURST_LEFT,
                        Math.max(1, roll((ServerLevel) mob.level(), role.minBurst().get(), role.maxBurst().get())));
                mob.getPersistentData().putLong(NEXT_SHOT, now + 1L);
                mob.getPersistentData().putBoolean(AIM_INITIALIZED, false);
                moving = false;
                mob.getPersistentData().putBoolean(MOVE_PHASE, false);
                mob.getPersistentData().putLong(PHASE_CHANGED, now);
                mob.getNavigation().stop();
            }

            boolean forcedVolley = mob.getPersistentData().getBoolean(INTERRUPT_VOLLEY);
            boolean shouldMove;
            // Hysteresis: once moving, a retreat lasts until distance reaches idealMin, and an
            // approach lasts while the target is beyond idealMax or blocked. From standing, only a
            // distance under the threshold, a distance over maxRange, or a blocked view starts a
            // move.
            if (moving) {
                boolean retreatInProgress = mob.getPersistentData().getBoolean("lanveren_retreat_v43");
                // A started retreat continues until the ideal minimum distance
                // is restored, not just the shorter retreat threshold.
                shouldMove = retreatInProgress ? distance < idealMin : (distance > idealMax || blocked);
            } else {
                shouldMove = needsRetreat || needsApproach || blocked;
            }
            // A forced volley pins the mob in place until its burst runs out; the tick handler
            // clears the flag when the burst count reaches 0. The handler cannot fire once the
            // target leaves range or sight, so the volley ends here instead.
            if (forcedVolley && (needsApproach || blocked)) {
                forcedVolley = false;
                mob.getPersistentData().putBoolean(INTERRUPT_VOLLEY, false);
            }
            if (forcedVolley) {
                shouldMove = false;
            }
            // A phase can change at most once every 12 ticks, unless it has never changed
            // (lastChange 0).
            if (!forcedVolley && shouldMove != moving
                    && (lastChange == 0L || now - lastChange >= 12L)) {
                moving = shouldMove;
                mob.getPersistentData().putBoolean(MOVE_PHASE, moving);
                // The retreat flag is set only when a move starts because the target is too close.
                // It then decides speed and direction until the next phase change.
                mob.getPersistentData().putBoolean("lanveren_retreat_v43", moving && needsRetreat);
                mob.getPersistentData().putLong(PHASE_CHANGED, now);
                mob.getPersistentData().putBoolean(AIM_INITIALIZED, false);
                if (!moving) { mob.getPersistentData().putInt(RUN_TICKS, 0); }
            }
            if (moving) {
                IGunOperator.fromLivingEntity(mob).aim(false);
                // Keep turning toward the target even while repositioning.
                mob.getLookControl().setLookAt(target, 20.0F, 20.0F);
                double navigationSpeed = RaidersConfig.MOVE_SPEED.get()
                        * (mob.getPersistentData().getBoolean("lanveren_retreat_v43")
                            ? RaidersConfig.RETREAT_SPEED_MULTIPLIER.get() : 1.0D);
                if (mob.getPersistentData().getBoolean("lanveren_retreat_v43")) {
                    Vec3 away = mob.position().subtract(target.position());
                    away = new Vec3(away.x, 0.0, away.z);
                    if (away.lengthSqr() > 0.001) {
                        // The destination is recomputed each tick: 6 blocks straight away from the
                        // target on the horizontal plane. The length check skips it when both
                        // stand at the same x and z, where normalize has no direction.
                        Vec3 destination = mob.position().add(away.normalize().scale(6.0));
                        mob.getNavigation().moveTo(
                                destination.x, destination.y, destination.z, navigationSpeed);
                    }
                } else {
                    mob.getNavigation().moveTo(target, navigationSpeed);
                }
            } else {
                mob.getNavigation().stop();
                // Setting a wanted position at speed 0 on the spot clears any move target left
                // from the path just stopped.
                mob.getMoveControl().setWantedPosition(mob.getX(), mob.getY(), mob.getZ(), 0.0);
                mob.getLookControl().setLookAt(target,
                        (float) RaidersConfig.MAX_TURN_SPEED.get().doubleValue(),
                        (float) RaidersConfig.MAX_TURN_SPEED.get().doubleValue());
            }
        }
    }

    private static RaidersConfig.RoleSpec roleFor(Mob mob) {
        // An empty or unknown ROLE string makes valueOf throw IllegalArgumentException, which
        // becomes null here.
        try { return spec(Loadout.valueOf(mob.getPersistentData().getString(ROLE))); }
        catch (IllegalArgumentException ex) { return null; }
    }

    /**
     * Keeps the mob's current target if it is still valid. Otherwise it takes the nearest valid
     * entity in a box of the given range. Every candidate must pass valid(), which includes line
     * of sight.
     */
    private static LivingEntity acquireTarget(Mob mob, double range) {
        LivingEntity current = mob.getTarget();
        if (valid(mob, current, range)) { return current; }
        if (!(mob.level() instanceof ServerLevel server)) { return null; }
        return server.getEntitiesOfClass(LivingEntity.class, mob.getBoundingBox().inflate(range),
                        other -> valid(mob, other, range)).stream()
                .min(Comparator.comparingDouble(mob::distanceToSqr)).orElse(null);
    }

    private static int countLoadedSnipers(ServerLevel level) {
        int count = 0;
        // Count living sniper raiders among the loaded entities of this dimension.
        for (Entity e : level.getAllEntities()) {
            if (e instanceof Mob mob && mob.isAlive()
                    && "SNIPER".equals(mob.getPersistentData().getString(ROLE))) {
                count++;
            }
        }
        return count;
    }

    @SubscribeEvent
    public void onLivingTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Mob mob)
                || !(mob.level() instanceof ServerLevel server)) { return; }
        Kind kind = kindOf(mob);
        if (kind == null || !RaidersConfig.ENABLED.get() || !mob.isAlive()) { return; }
        initializeRaider(mob, server, kind);
        // Give armor once, after the raider has been armed.
        if (isArmed(mob) && !mob.getPersistentData().getBoolean(ARMOR_ASSIGNED)) {
            // The armour flag is set right after, so armour is given once, on the first tick the
            // raider counts as armed.
            RaiderArmor.equip(mob, factionOf(mob), kind == Kind.CHIEF);
            mob.getPersistentData().putBoolean(ARMOR_ASSIGNED, true);
        }
        // Armed Nordic raiders lose whatever they hold in the off hand.
        if (isArmed(mob) && factionOf(mob) == RaiderArmor.Faction.NORDIC
                && !mob.getOffhandItem().isEmpty()) {
            mob.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        }
        String roleName = mob.getPersistentData().getString(ROLE);
        if (roleName.isEmpty()) { return; }
        installMovement(mob);
        Loadout role;
        try { role = Loadout.valueOf(roleName); } catch (IllegalArgumentException ignored) { return; }
        RaidersConfig.RoleSpec cfg = spec(role);
        ItemStack weapon = mob.getMainHandItem();
        if (!(weapon.getItem() instanceof IGun gun)) { return; }
        long now = server.getGameTime();
        double range = cfg.range().get();
        // Targets are searched over at least 90 blocks, even when the weapon range is shorter. The
        // range check below then holds fire until the target is within the weapon's range.
        LivingEntity target = acquireTarget(mob, Math.max(90.0, range));
        IGunOperator operator = IGunOperator.fromLivingEntity(mob);
        if (target == null) {
            // No target: lower the gun and reset the burst.
            operator.aim(false);
            mob.getPersistentData().putBoolean(AIM_INITIALIZED, false);
            mob.getPersistentData().putInt(BURST_LEFT, 0);
            // A raider that finds a target again waits at least 10 ticks before its first shot.
            mob.getPersistentData().putLong(NEXT_SHOT, now + 10L);
            return;
        }
        if (mob.distanceToSqr(target) > range * range || !mob.getSensing().hasLineOfSight(target)) {
            // Out of range or out of sight only lowers the gun. Burst count and timers are kept
            // for when the target comes back.
            operator.aim(false); return;
        }
        // Completely stop shooting during any repositioning state.
        if (mob.getPersistentData().getBoolean(MOVE_PHASE)) {
            operator.aim(false);
            mob.getPersistentData().putBoolean(AIM_INITIALIZED, false);
            mob.getPersistentData().putInt(BURST_LEFT, 0);
            mob.getPersistentData().putLong(NEXT_SHOT, now + 3L);
            return;
        }
        // Turn toward the target's eyes at a limited rate before firing.
        double dx = target.getX() - mob.getX(), dy = target.getEyeY() - mob.getEyeY(),
            dz = target.getZ() - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Yaw 0 faces +Z, while atan2(dz, dx) measures from +X, hence the -90. A target straight
        // along +Z gives 90 - 90 = 0. Pitch is negated because negative pitch looks up.
        float desiredYaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        float desiredPitch = (float) (-Mth.atan2(dy, horizontal) * (180.0 / Math.PI));
        float maxTurn = (float) RaidersConfig.MAX_TURN_SPEED.get().doubleValue();
        // approachDegrees limits each tick's turn to maxTurn. For example, with maxTurn 10, a yaw
        // of 0 toward a desired 45 becomes 10 this tick.
        float actualYaw = Mth.approachDegrees(mob.getYRot(), desiredYaw, maxTurn);
        float actualPitch = Mth.approachDegrees(mob.getXRot(), desiredPitch, maxTurn);
        mob.setYRot(actualYaw); mob.setYHeadRot(actualYaw); mob.setYBodyRot(actualYaw);
        mob.setXRot(actualPitch);
        mob.getLookControl().setLookAt(target, maxTurn, maxTurn);
        operator.aim(true);
        // Wait out a reload started by beginReload.
        long reloadUntil = mob.getPersistentData().getLong(RELOAD_UNTIL);
        // A RELOAD_UNTIL of 0 means no reload is in progress. After the time passes, the key is
        // removed and a 3-tick gap follows.
        if (reloadUntil > 0L) {
            if (now < reloadUntil) { return; }
            mob.getPersistentData().remove(RELOAD_UNTIL);
            // Optionally refill the magazine once the reload time has passed.
            if (RaidersConfig.REPLENISH_AMMO.get()) {
                ItemStack reloadWeapon = mob.getMainHandItem();
                if (reloadWeapon.getItem() instanceof IGun reloadGun) {
                    reloadGun.setCurrentAmmoCount(reloadWeapon,
                            defaultMagazineCapacity(reloadWeapon, reloadGun));
                    reloadGun.setBulletInBarrel(reloadWeapon, true);
                }
            }
            mob.getPersistentData().putInt(BURST_LEFT, 0);
            mob.getPersistentData().putLong(NEXT_SHOT, now + 3L);
        }
        if (now < mob.getPersistentData().getLong(NEXT_SHOT)) { return; }
        // Errors are measured from the rotation actually reached this tick. With a tolerance of 5,
        // a yaw still 12 degrees off delays the shot by one tick.
        float yawError = Math.abs(Mth.wrapDegrees(desiredYaw - actualYaw));
        float pitchError = Math.abs(Mth.wrapDegrees(desiredPitch - actualPitch));
        float tolerance = (float) RaidersConfig.AIM_TOLERANCE.get().doubleValue();
        if (RaidersConfig.AIM_BEFORE_FIRE.get() && (yawError > tolerance || pitchError > tolerance)) {
            mob.getPersistentData().putLong(NEXT_SHOT, now + 1L); return;
        }
        // The spread settings act as the standard deviation in degrees of a Gaussian offset. Pitch
        // is clamped to the valid range of -90 to 90.
        float shotYaw = actualYaw + (float) (server.random.nextGaussian() * cfg.horizontalSpread().get());
        float shotPitch = Mth.clamp(actualPitch + (float) (server.random.nextGaussian() * cfg.verticalSpread().get()),
                -90.0F, 90.0F);
        // Hold fire while another raider stands in the line of fire.
        if (RaidersConfig.AVOID_FRIENDLY_FIRE.get() && friendlyInLine(mob, target)) {
            mob.getPersistentData().putLong(NEXT_SHOT, now + 5L); return;
        }
        // A reload starts only when both the magazine and the chamber are empty. A chambered round
        // is still fired first.
        if (gun.getCurrentAmmoCount(weapon) <= 0 && !gun.hasBulletInBarrel(weapon)) {
            beginReload(mob, operator, now); return;
        }
        // Let ProjectileSafety veto this shot.
        if (!ProjectileSafety.permitShot(server, mob, target)) {
            mob.getPersistentData().putLong(NEXT_SHOT, now + 3L); return;
        }
        // TaCZ takes pitch and yaw as suppliers. The jittered angles are used only for this shot;
        // the mob's rotation keeps the unjittered aim.
        ShootResult result = operator.shoot(() -> shotPitch, () -> shotYaw);
        if (result == ShootResult.NOT_DRAW || result == ShootResult.NOT_GUN) {
            operator.draw(mob::getMainHandItem);
            mob.getPersistentData().putLong(NEXT_SHOT, now + 3L); return;
        }
        if (result == ShootResult.NO_AMMO) { beginReload(mob, operator, now); return; }
        // Cycle the bolt and retry shortly.
        if (result == ShootResult.NEED_BOLT) {
            operator.bolt();
            mob.getPersistentData().putLong(NEXT_SHOT, now + 3L);
            return;
        }
        if (result != ShootResult.SUCCESS) {
            // Not ready yet, so retry next tick instead of pausing for a burst.
            mob.getPersistentData().putLong(NEXT_SHOT, now + 1L);
            return;
        }
        // A BURST_LEFT of 0 starts a new burst with a rolled size. With a roll of 3, shots leave
        // 2, 1 and then 0. The first two are spaced by the gun's fire interval, and the last is
        // followed by a rolled pause.
        int remaining = mob.getPersistentData().getInt(BURST_LEFT);
        if (remaining <= 0) { remaining = roll(server, cfg.minBurst().get(), cfg.maxBurst().get()); }
        remaining--;
        mob.getPersistentData().putInt(BURST_LEFT, remaining);
        // When a forced volley's burst ends, its cooldown starts. PHASE_CHANGED is set 12 ticks
        // back so the goal may resume moving on the next tick.
        if (remaining == 0 && mob.getPersistentData().getBoolean(INTERRUPT_VOLLEY)) {
            mob.getPersistentData().putBoolean(INTERRUPT_VOLLEY, false);
            mob.getPersistentData().putLong(INTERRUPT_COOLDOWN,
                    now + RaidersConfig.RUN_INTERRUPT_COOLDOWN.get());
            mob.getPersistentData().putLong(PHASE_CHANGED, now - 12L);
        }
        int delay = remaining == 0 ? roll(server, cfg.minPause().get(), cfg.maxPause().get())
                : GunFireRate.intervalTicks(mob, weapon);
        mob.getPersistentData().putLong(NEXT_SHOT, server.getGameTime() + delay);
    }

    /** Whether another living raider stands on the line from the shooter's eyes to the target's eyes. */
    private static boolean friendlyInLine(Mob shooter, LivingEntity target) {
        // Each raider's eye is projected onto the shooter-to-target line. Only raiders strictly
        // between the shooter and the target are tested, using the closest point on the line. For
        // example, with distance 20 and a projection of 8, that point is 8 blocks along the line,
        // tested against the raider's box inflated by 0.35.
        Vec3 eye = shooter.getEyePosition(); Vec3 delta = target.getEyePosition().subtract(eye);
        double distance = delta.length(); if (distance < 0.01) { return false; }
        Vec3 direction = delta.scale(1.0 / distance);
        // The search box is the shooter's box stretched toward the target and widened by 1.2, so
        // it covers the whole line of fire.
        for (Mob other : shooter.level().getEntitiesOfClass(Mob.class,
                shooter.getBoundingBox().expandTowards(delta).inflate(1.2),
                e -> e != shooter && e != target && kindOf(e) != null && e.isAlive())) {
            Vec3 toward = other.getEyePosition().subtract(eye);
            double projected = toward.dot(direction); if (projected <= 0.0 || projected >= distance) { continue; }
            Vec3 closest = eye.add(direction.scale(projected));
            if (other.getBoundingBox().inflate(0.35).contains(closest)) { return true; }
        }
        return false;
    }

    /**
     * Tries getAmmoAmount and then getMagazineSize on TaCZ gun data through reflection, and
     * accepts only values from 1 to 500. A missing index, missing methods, out-of-range values or
     * any reflection failure fall back to the configured MAGAZINE_SIZE.
     */
    private static int defaultMagazineCapacity(ItemStack stack, IGun gun) {
        try {
            CommonGunIndex index = TimelessAPI.getCommonGunIndex(gun.getGunId(stack)).orElse(null);
            if (index != null) {
                Object gunData = index.getGunData();
                for (String method : new String[] {"getAmmoAmount", "getMagazineSize"}) {
                    try {
                        Object value = gunData.getClass().getMethod(method).invoke(gunData);
                        if (value instanceof Number count && count.intValue() > 0
                                && count.intValue() <= 500) {
                            return count.intValue();
                        }
                    } catch (NoSuchMethodException ignored) { }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) { }
        return RaidersConfig.MAGAZINE_SIZE.get();
    }

    /**
     * Sets both RELOAD_UNTIL and NEXT_SHOT to the same end time. The tick handler waits for that
     * time, may then refill the magazine, and resets the burst.
     */
    private static void beginReload(Mob mob, IGunOperator operator, long now) {
        operator.aim(false);
        operator.reload();
        mob.getPersistentData().putInt(BURST_LEFT, 0);
        mob.getPersistentData().putLong(RELOAD_UNTIL, now + RaidersConfig.RELOAD_DURATION.get());
        mob.getPersistentData().putLong(NEXT_SHOT, now + RaidersConfig.RELOAD_DURATION.get());
    }

    private static int roll(ServerLevel level, int min, int max) {
        // Inclusive on both ends, and swapped bounds are accepted. roll(5, 2) gives low 2 and high
        // 5, which returns 2 to 5.
        int low = Math.min(min, max), high = Math.max(min, max); return low + level.random.nextInt(high - low + 1);
    }

    /**
     * Only players not in creative or spectator mode, and minecolonies citizens, are valid
     * targets. Each needs line of sight and must be within range, compared as squared distances.
     */
    private static boolean valid(Mob mob, LivingEntity target, double range) {
        if (target == null || !target.isAlive() || target == mob || mob.distanceToSqr(target) > range * range) {
            return false;
        }
        if (target instanceof Player player) {
            if (player.isCreative() || player.isSpectator()) { return false; }
        } else if (!"minecolonies:citizen".equals(
                BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString())) { return false; }
        return mob.hasLineOfSight(target);
    }
}
