/*
 * Fits random TaCZ attachments onto a raider's gun. apply picks an optic class, installs a scope
 * of that class, then tries each other attachment type except lasers. installRandom gathers every
 * common attachment of a type sorted by id, drops lasers and optics of the wrong class, keeps
 * those the gun accepts and installs one at random. Optic class and laser status come from
 * keywords in the attachment id.
 */
package dev.lanveren;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAttachment;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.resource.index.CommonAttachmentIndex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class RaiderAttachments {
    private static final ResourceLocation ATTACHMENT_ITEM = ResourceLocation.parse("tacz:attachment");

    private enum Optic { NONE, CLOSE, MEDIUM, LONG }

    private RaiderAttachments() {
    }

    public static void apply(Mob mob, ItemStack weapon, IGun gun, String archetype, String tier) {
        apply(mob, weapon, gun, archetype, tier, false);
    }

    public static void apply(Mob mob, ItemStack weapon, IGun gun, String archetype, String tier, boolean requireScope) {
        // All attachments share the single tacz:attachment item, with the id stored on the stack;
        // if that item is absent or not an IAttachment, nothing is installed.
        Item item = BuiltInRegistries.ITEM.get(ATTACHMENT_ITEM);
        if (!(item instanceof IAttachment attachmentItem)) {
            TaCZArmedRaiders.LOGGER.warn("TaCZ attachment item unavailable; skipping raider attachments");
            return;
        }

        // A required scope is never NONE or LONG: DMR always gets MEDIUM, any other archetype
        // CLOSE or MEDIUM with even odds.
        Optic desired = requireScope
                ? ("DMR".equalsIgnoreCase(archetype) ? Optic.MEDIUM : (mob.getRandom().nextBoolean() ? Optic.CLOSE : Optic.MEDIUM))
                : desiredOptic(mob, archetype, tier);
        if (desired != Optic.NONE) {
            installRandom(mob, weapon, gun, attachmentItem, AttachmentType.SCOPE, desired);
        }

        for (AttachmentType slot : AttachmentType.values()) {
            if (slot == AttachmentType.NONE || slot == AttachmentType.SCOPE
                    || slot.name().toLowerCase(Locale.ROOT).contains("laser")) {
                continue;
            }
            // With requireScope every remaining slot is tried; otherwise each slot independently
            // has a 55% chance.
            if (requireScope || mob.getRandom().nextFloat() < 0.55F) {
                installRandom(mob, weapon, gun, attachmentItem, slot, null);
            }
        }
    }

    /**
     * Archetype and tier are compared in upper case. roll is in 0..99, so RIFLE with tier ARCHER
     * and roll 37 gets CLOSE while roll 50 gets MEDIUM; unknown archetypes get no optic.
     */
    private static Optic desiredOptic(Mob mob, String archetype, String tier) {
        int roll = mob.getRandom().nextInt(100);
        String role = archetype.toUpperCase(Locale.ROOT);
        String equipment = tier.toUpperCase(Locale.ROOT);
        if (role.equals("SMG")) return roll < 10 ? Optic.CLOSE : Optic.NONE;
        if (role.equals("SNIPER")) return Optic.LONG;
        if (role.equals("DMR")) return Optic.MEDIUM;
        if (role.equals("RIFLE")) {
            if (equipment.equals("CHIEF")) return Optic.CLOSE;
            if (equipment.equals("ARCHER")) return roll < 50 ? Optic.CLOSE : Optic.MEDIUM;
            return roll < 10 ? Optic.CLOSE : Optic.NONE;
        }
        return Optic.NONE;
    }

    private static void installRandom(Mob mob, ItemStack weapon, IGun gun, IAttachment attachmentItem,
                                      AttachmentType type, Optic requiredOptic) {
        if (!gun.allowAttachmentType(weapon, type)) {
            return;
        }

        // A slot that already holds an attachment is left untouched.
        ItemStack current = gun.getAttachment(mob.level().registryAccess(), weapon, type);
        if (!current.isEmpty()) {
            return;
        }

        List<ItemStack> choices = new ArrayList<>();
        List<Map.Entry<ResourceLocation, CommonAttachmentIndex>> indexes = new ArrayList<>(TimelessAPI.getAllCommonAttachmentIndex());
        // Sorting by id makes candidate order independent of the index map's iteration order, so
        // the same random draw picks the same attachment.
        indexes.sort(Comparator.comparing(entry -> entry.getKey().toString()));
        for (Map.Entry<ResourceLocation, CommonAttachmentIndex> entry : indexes) {
            // requiredOptic is null for non-scope slots; for scopes, an id that classifyOptic
            // cannot place yields null and is never chosen.
            if (entry.getValue().getType() != type || isLaserAttachment(entry.getKey())
                    || (requiredOptic != null && classifyOptic(entry.getKey()) != requiredOptic)) {
                continue;
            }

            ItemStack candidate = new ItemStack((Item) attachmentItem);
            attachmentItem.setAttachmentId(candidate, entry.getKey());
            if (gun.allowAttachment(weapon, candidate)) {
                choices.add(candidate);
            }
        }

        if (choices.isEmpty()) {
            return;
        }

        ItemStack chosen = choices.get(mob.getRandom().nextInt(choices.size()));
        try {
            gun.installAttachment(mob.level().registryAccess(), weapon, chosen);
        } catch (RuntimeException ex) {
            // A refused install is only logged at debug level and the weapon keeps what it had.
            TaCZArmedRaiders.LOGGER.debug("TaCZ refused attachment {} for gun {}: {}",
                    attachmentItem.getAttachmentId(chosen), gun.getGunId(weapon), ex.toString());
        }
    }

    private static boolean isLaserAttachment(ResourceLocation id) {
        String path = id.getPath().toLowerCase(Locale.ROOT).replace('-', '_');
        // Hyphens become underscores first; model tokens must stand alone between underscores or
        // string ends, so "dbal_a2" counts while "dbalx" does not.
        return path.contains("laser") || path.contains("lazer") || path.matches(".*(?:^|_)(?:peq_?15|an_?peq|dbal|mawl|la_?5|ls321)(?:_|$).*");
    }

    private static Optic classifyOptic(ResourceLocation id) {
        String path = id.getPath().toLowerCase(Locale.ROOT).replace('-', '_');
        // Order matters: a close keyword counts only without a 3x-20x magnification, and MEDIUM is
        // tested before LONG, so "holo_4x" and "acog_6x" are both MEDIUM.
        if (path.matches(".*(?:red_?dot|holo|reflex|iron_?sight|rds|micro_?t1|eotech|coyote|kobra|pk_?a|1x|2x).*")
                && !path.matches(".*(?:3x|4x|5x|6x|7x|8x|9x|10x|12x|16x|20x).*")) return Optic.CLOSE;
        if (path.matches(".*(?:acog|prism|specter|elcan|3x|4x|1_4x|1to4|lpvo).*")) return Optic.MEDIUM;
        if (path.matches(".*(?:sniper|high_?power|long_?range|6x|8x|9x|10x|12x|16x|20x|scope_?6|scope_?8).*")) return Optic.LONG;
        return null;
    }
}
