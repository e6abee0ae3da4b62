package dev.lanveren;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Maps held TaCZ guns to combat roles and supplies the role-specific attack range.
 */
public final class GunnerRangeOverride {
    /** Returns null when the override is disabled or the held item has no known role. */
    public static Integer attackRange(LivingEntity citizen) {
        if (!RaidersConfig.GUNNER_OVERRIDE_ENABLED.get()) return null;
        ItemStack stack = citizen.getMainHandItem();
        if (!(stack.getItem() instanceof IGun gun)) return null;
        ResourceLocation id = gun.getGunId(stack);
        if (id == null) return null;
        // A gun missing from the common index has no range, even if a role could be inferred.
        CommonGunIndex index = TimelessAPI.getCommonGunIndex(id).orElse(null);
        if (index == null) return null;
        String role = roleFor(citizen);
        if (role == null) return null;
        // The caller squares this value for its distance check. The default branch cannot be
        // reached, because roleFor returns only these four roles or null.
        return switch (role) {
            case "smg" -> RaidersConfig.SMG.range().get();
            case "rifle" -> RaidersConfig.RIFLE.range().get();
            case "dmr" -> RaidersConfig.DMR.range().get();
            case "sniper" -> RaidersConfig.SNIPER.range().get();
            default -> null;
        };
    }

    /** Returns smg, rifle, dmr, sniper, or null when the held item is not a recognised gun. */
    public static String roleFor(LivingEntity citizen) {
        ItemStack stack = citizen.getMainHandItem();
        if (!(stack.getItem() instanceof IGun gun)) return null;
        ResourceLocation id = gun.getGunId(stack);
        if (id == null) return null;
        CommonGunIndex index = TimelessAPI.getCommonGunIndex(id).orElse(null);
        if (index == null) return null;
        // Compared case-insensitively against the full "namespace:path" id. The DMR role's weapon
        // list is used only when GUNNER_DMR_IDS is empty.
        boolean exactDmr = RaidersConfig.GUNNER_DMR_IDS.get().stream().anyMatch(s -> s.equalsIgnoreCase(id.toString()))
                || (RaidersConfig.GUNNER_DMR_IDS.get().isEmpty() && RaidersConfig.DMR.weapons().get().stream().anyMatch(s -> s.equalsIgnoreCase(id.toString())));
        // A substring match on the path alone. It marks a gun as dmr whatever its index type is.
        boolean inferredDmr = id.getPath().toLowerCase(Locale.ROOT).matches(".*(dmr|marksman|m110|sr25|mk12|svd|dragunov|m14ebr).*");
        if (exactDmr || inferredDmr) return "dmr";
        // Other types, such as pistols, get no role, so the gunner neither gets a range nor fires
        // in bursts. Types are read as for raiders, so a gun has the same role for both.
        return BarbarianGuns.roleOfType(index.getType());
    }

    private GunnerRangeOverride() {}
}
