/*
 * Dresses a raider mob's head, chest, legs and feet either in leather dyed by faction or in armor
 * items named in an editable properties file. mappings() creates that file from a bundled template
 * on first use, then caches its contents and reloads them only when the file's modification time
 * changes. A preset other than VANILLA_GREEN is used only while the "mma" mod is loaded and at
 * least one of its four keys names a registered ArmorItem; otherwise equipWithPreset falls back to
 * leather. equip takes the preset from the faction's stored preference, while equipRandomMercenary
 * draws one at random from availablePresets().
 */
package dev.lanveren;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.neoforged.fml.ModList;

/**
 * Holds only static members; the private constructor below prevents instances.
 */
public final class RaiderArmor {
    private RaiderArmor() {}
    /**
     * VANILLA_GREEN is the dyed leather outfit and needs no mapping; every other constant is
     * looked up in the properties file by its exact name, so renaming a constant orphans its keys.
     */
    public enum Preset { VANILLA_GREEN, M81_WOODLAND, M05, M05_WINTER, M90, M90_DESERT, M90_WINTER, FLECKTARN, TROPENTARN, WINTER_FLECKTARN, UKRAINIAN_MM14, VZ95, VZ95_DESERT, RUSSIAN_WINTER, RUSSIAN_DESERT, DCU_DESERT, GORKA4, WZ93, WZ93_DESERT, VDV, RUSSIAN_OLD, RUSSIAN_TANKIST, SOVIET_TANKIST, RATNIK_1, KASKA_1M, KASKA_1M_BLUE_TAPE }
    /**
     * Each faction selects the leather dye in equipWithPreset and the stored preset preference
     * read in equip.
     */
    public enum Faction { BARBARIAN, NORDIC, MUMMY, PIRATE, AMAZON }
    private static final Set<String> MMA_105_ARMOR_IDS = Set.of("achmichhelmet_helmet","balaclava_helmet","classic_6_b_47_boots","classic_6_b_47_helmet","dc_udesertuniform_boots","dc_udesertuniform_chestplate","dc_udesertuniform_helmet","dc_udesertuniform_leggings","gefechtshelm_m_92_helmet","german_bundeswehr_tropentarn_uniform_boots","german_bundeswehr_tropentarn_uniform_chestplate","german_bundeswehr_tropentarn_uniform_helmet","german_bundeswehr_tropentarn_uniform_leggings","german_bundeswehrflecktarncamouniform_boots","german_bundeswehrflecktarncamouniform_chestplate","german_bundeswehrflecktarncamouniform_helmet","german_bundeswehrflecktarncamouniform_leggings","gorka_4armor_chestplate","gorka_4armor_helmet","gorka_4armor_leggings","k_63grayclosed_helmet","k_63greenclosed_helmet","k_63greenopened_helmet","kaska_1_m_chestplate","kaska_1_m_helmet","kaska_1mbluetape_chestplate","kaska_1mbluetape_helmet","m_05uniform_boots","m_05uniform_chestplate","m_05uniform_helmet","m_05uniform_leggings","m_05winteruniform_chestplate","m_05winteruniform_helmet","m_05winteruniform_leggings","m_81woodlanduniform_boots","m_81woodlanduniform_chestplate","m_81woodlanduniform_helmet","m_81woodlanduniform_leggings","m_90desertuniform_boots","m_90desertuniform_chestplate","m_90desertuniform_helmet","m_90desertuniform_leggings","m_90helmet_helmet","m_90uniform_boots","m_90uniform_chestplate","m_90uniform_helmet","m_90uniform_leggings","m_90winteruniform_chestplate","m_90winteruniform_helmet","m_90winteruniform_leggings","pasg_thelmet_helmet","ratnik_1_chestplate","ratnik_1_helmet","ratnik_1_leggings","russiandesertarmor_boots","russiandesertarmor_chestplate","russiandesertarmor_helmet","russiandesertarmor_leggings","russianolduniform_boots","russianolduniform_chestplate","russianolduniform_helmet","russianolduniform_leggings","russiantankistuniform_chestplate","russiantankistuniform_helmet","russiantankistuniform_leggings","russianwinteruniform_boots","russianwinteruniform_chestplate","russianwinteruniform_helmet","russianwinteruniform_leggings","soviet_ssh_68_helmet_helmet","soviettankistuniform_boots","soviettankistuniform_chestplate","soviettankistuniform_helmet","soviettankistuniform_leggings","ssh_68bluetape_helmet","tordhelmet_helmet","ukrainianmm_14camouniform_boots","ukrainianmm_14camouniform_chestplate","ukrainianmm_14camouniform_helmet","ukrainianmm_14camouniform_leggings","ushanka_chestplate","ushanka_helmet","ushanka_leggings","ushankagray_helmet","vdvuniform_chestplate","vdvuniform_helmet","vdvuniform_leggings","vz_95desertuniform_boots","vz_95desertuniform_chestplate","vz_95desertuniform_helmet","vz_95desertuniform_leggings","vz_95uniform_boots","vz_95uniform_chestplate","vz_95uniform_helmet","vz_95uniform_leggings","winterflecktarnuniform_chestplate","winterflecktarnuniform_helmet","winterflecktarnuniform_leggings","wz_2005helmet_helmet","wz_93desertuniform_boots","wz_93desertuniform_chestplate","wz_93desertuniform_helmet","wz_93desertuniform_leggings","wz_93uniform_boots","wz_93uniform_chestplate","wz_93uniform_helmet","wz_93uniform_leggings");
    /**
     * Slot names in head-to-feet order; each is both the suffix of a property key and, by index,
     * the partner of the equipment slot array in equipWithPreset.
     */
    private static final String[] SLOTS = {"helmet","chestplate","leggings","boots"};
    private static final Path ARMOR_MAP = ConfigFiles.path("minecolonies_armed_raiders-armor-presets.properties");
    /**
     * cached is the last loaded file contents and cachedModified its modification time in
     * milliseconds; -1 marks that nothing has been loaded yet.
     */
    private static Properties cached; private static long cachedModified = -1L;
    /**
     * Synchronized so that callers on different threads never load or swap the cache at the same
     * time. Every call reads the file's modification time, so edits take effect on the next lookup
     * without a restart. Any failure, including a missing bundled template, is logged and leaves
     * the previous contents in place, or an empty Properties if none were ever loaded; with empty
     * contents every lookup yields EMPTY and all presets fall back to leather.
     */
    private static synchronized Properties mappings() { try { if (!Files.exists(ARMOR_MAP)) { Files.createDirectories(ARMOR_MAP.getParent()); try (InputStream in = RaiderArmor.class.getResourceAsStream("/default-armor-presets.properties")) { if (in == null) throw new IOException("Missing bundled armor preset template"); Files.copy(in, ARMOR_MAP); } } long modified = Files.getLastModifiedTime(ARMOR_MAP).toMillis(); if (cached == null || modified != cachedModified) { Properties loaded = new Properties(); try (InputStream in = Files.newInputStream(ARMOR_MAP)) { loaded.load(in); } cached = loaded; cachedModified = modified; } } catch (Exception ex) { TaCZArmedRaiders.LOGGER.warn("Unable to load editable raider armor presets", ex); if (cached == null) cached = new Properties(); } return cached; }
    /**
     * VANILLA_GREEN always comes first, followed in declaration order by each preset with at least
     * one usable piece; without "mma" the list is just [VANILLA_GREEN].
     */
    public static List<Preset> availablePresets() { List<Preset> result = new ArrayList<>(); result.add(Preset.VANILLA_GREEN); if (mmaAvailable()) { for (Preset preset : Preset.values()) if (preset != Preset.VANILLA_GREEN && hasAnyPiece(preset)) result.add(preset); } return result; }
    /**
     * Looks up the key "<PRESET>.<slot>", for example "M05.chestplate". A blank or missing value,
     * an unparseable id, an id not in the item registry or an item that is not an ArmorItem all
     * yield EMPTY, so a bad entry empties that slot instead of throwing.
     */
    private static ItemStack mappedArmor(Preset preset, String slot) { String mapped = mappings().getProperty(preset.name() + "." + slot, "").trim(); if (mapped.isEmpty()) return ItemStack.EMPTY; ResourceLocation id = ResourceLocation.tryParse(mapped); if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return ItemStack.EMPTY; Item item = BuiltInRegistries.ITEM.get(id); return item instanceof ArmorItem ? new ItemStack(item) : ItemStack.EMPTY; }
    /**
     * hasAnyPiece needs "mma" loaded and at least one non-empty slot among the four; resolve
     * passes VANILLA_GREEN through and turns any preset failing that test into VANILLA_GREEN. The
     * prefix table maps each non-leather preset to an id stem and gives an empty string for
     * VANILLA_GREEN.
     */
    private static String prefix(Preset value) { return switch (value) { case M81_WOODLAND -> "m_81woodlanduniform"; case M05 -> "m_05uniform"; case M05_WINTER -> "m_05winteruniform"; case M90 -> "m_90uniform"; case M90_DESERT -> "m_90desertuniform"; case M90_WINTER -> "m_90winteruniform"; case FLECKTARN -> "german_bundeswehrflecktarncamouniform"; case TROPENTARN -> "german_bundeswehr_tropentarn_uniform"; case WINTER_FLECKTARN -> "winterflecktarnuniform"; case UKRAINIAN_MM14 -> "ukrainianmm_14camouniform"; case VZ95 -> "vz_95uniform"; case VZ95_DESERT -> "vz_95desertuniform"; case RUSSIAN_WINTER -> "russianwinteruniform"; case RUSSIAN_DESERT -> "russiandesertarmor"; case DCU_DESERT -> "dc_udesertuniform"; case GORKA4 -> "gorka_4armor"; case WZ93 -> "wz_93uniform"; case WZ93_DESERT -> "wz_93desertuniform"; case VDV -> "vdvuniform"; case RUSSIAN_OLD -> "russianolduniform"; case RUSSIAN_TANKIST -> "russiantankistuniform"; case SOVIET_TANKIST -> "soviettankistuniform"; case RATNIK_1 -> "ratnik_1"; case KASKA_1M -> "kaska_1_m"; case KASKA_1M_BLUE_TAPE -> "kaska_1mbluetape"; default -> ""; }; } public static boolean mmaAvailable() { return ModList.get().isLoaded("mma"); } private static Preset resolve(Preset preset, Faction faction) { if (preset == Preset.VANILLA_GREEN) return preset; if (mmaAvailable() && hasAnyPiece(preset)) return preset; return Preset.VANILLA_GREEN; } public static boolean hasAnyPiece(Preset preset) { if (!mmaAvailable()) return false; for (String slot : SLOTS) if (!mappedArmor(preset, slot).isEmpty()) return true; return false; }
    /**
     * The preferred preset still goes through resolve, so a preference whose pieces no longer map
     * to registered armor falls back to leather.
     */
    public static void equip(Mob mob, Faction faction, boolean leader) { equipWithPreset(mob, faction, leader, ArmorPresetPreferences.get(faction)); }
    /**
     * When "mma" is loaded VANILLA_GREEN is dropped, so leather appears only if no mapped preset
     * exists, and the empty check puts it back in that case. For example, [VANILLA_GREEN, M05,
     * VDV] becomes [M05, VDV] and nextInt(2) picks one. The mob is always equipped as a non-leader
     * BARBARIAN, so leather gets the 0x4B6839 dye.
     */
    public static void equipRandomMercenary(Mob mob) { List<Preset> choices = availablePresets(); if (mmaAvailable()) choices.remove(Preset.VANILLA_GREEN); if (choices.isEmpty()) choices.add(Preset.VANILLA_GREEN); Preset selected = choices.get(mob.getRandom().nextInt(choices.size())); equipWithPreset(mob, Faction.BARBARIAN, false, selected); }
    /**
     * The slot, SLOTS and leather arrays are parallel, index 0 being the head. Dye values are
     * 0xRRGGBB, so BARBARIAN 0x4B6839 has red 0x4B, green 0x68 and blue 0x39. A slot with no
     * mapping gets EMPTY, which clears whatever the mob wore there. The leader beret replaces only
     * the head slot, and only if its item is registered and is an ArmorItem.
     */
    private static void equipWithPreset(Mob mob, Faction faction, boolean leader, Preset requested) { Preset preset = resolve(requested, faction); if (preset != Preset.VANILLA_GREEN && !mmaAvailable()) preset = Preset.VANILLA_GREEN; EquipmentSlot[] equipmentSlots = {EquipmentSlot.HEAD,EquipmentSlot.CHEST,EquipmentSlot.LEGS,EquipmentSlot.FEET}; Item[] leatherFallback = {Items.LEATHER_HELMET,Items.LEATHER_CHESTPLATE,Items.LEATHER_LEGGINGS,Items.LEATHER_BOOTS}; int dye = switch (faction) { case BARBARIAN -> 0x4B6839; case NORDIC -> 0xDCE3E1; case MUMMY -> 0xC9AC72; case PIRATE -> 0xB9AD88; case AMAZON -> 0x557047; }; for (int index = 0; index < equipmentSlots.length; index++) { ItemStack stack = ItemStack.EMPTY; if (preset == Preset.VANILLA_GREEN) { stack = new ItemStack(leatherFallback[index]); stack.set(DataComponents.DYED_COLOR, new DyedItemColor(dye, false)); } else stack = mappedArmor(preset, SLOTS[index]); if (leader && index == 0 && ArmorPresetPreferences.squadLeaderBeret(faction) && mmaAvailable()) { ResourceLocation beretId = ResourceLocation.parse("mma:vdvuniform_helmet"); if (BuiltInRegistries.ITEM.containsKey(beretId)) { Item beret = BuiltInRegistries.ITEM.get(beretId); if (beret instanceof ArmorItem) stack = new ItemStack(beret); } } mob.setItemSlot(equipmentSlots[index], stack); }
    }
}
