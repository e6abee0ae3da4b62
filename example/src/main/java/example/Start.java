/*
 * Runs the mod outside the game and prints the result. It points the loader at a game folder,
 * picks the dist from the "dist" system property, and registers four TaCZ guns, four attachments
 * and the barbarian raider type. Then it constructs the @Mod class reflectively, posts
 * ServerStartedEvent, builds a level with a raider and a player, and ticks it. Afterwards it
 * prints the raider's weapon, armour dyes and shot count. On the client dist it also opens the
 * config screen through the factory the mod registered and prints what that screen draws.
 */
package example;

import com.minecolonies.api.entity.mobs.AbstractEntityMinecoloniesRaider;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.attachment.AttachmentType;
import com.tacz.guns.item.AttachmentItem;
import com.tacz.guns.item.ModernKineticGunItem;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.index.GunData;

import dev.lanveren.TaCZArmedRaiders;

import java.nio.file.Path;
import java.util.EnumSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * The start: does the host's part through the stand-ins (game folder, dist, TaCZ guns, the mod's
 * construction, server start, a level with a raider and a player, ticks) and prints what happened.
 */
public final class Start {
    public static void main(String[] args) throws Exception {
        // The first program argument, when given, replaces the default folder target/game; the
        // config files are resolved below this folder.
        FMLPaths.setGameDir(Path.of(args.length > 0 ? args[0] : "target/game"));
        // Only the exact value "client" selects the client dist. Any other value, or no property
        // at all, gives a dedicated server, which skips the config screen block at the end.
        FMLEnvironment.dist = "client".equals(System.getProperty("dist")) ? Dist.CLIENT : Dist.DEDICATED_SERVER;

        // TaCZ: its two items and two gunpacks of guns and attachments.
        Items.register("tacz:modern_kinetic_gun", new ModernKineticGunItem());
        Items.register("tacz:attachment", new AttachmentItem());
        // One shared slot set is passed to all four guns, so each accepts a scope, a muzzle and a
        // grip, the same types the four attachments below register.
        EnumSet<AttachmentType> slots = EnumSet.of(AttachmentType.SCOPE, AttachmentType.MUZZLE, AttachmentType.GRIP);
        // The arguments are gun id, category, rounds per minute and magazine size. Two ids use the
        // tacz namespace and two use ironworks, so two gunpack namespaces are present.
        gun("tacz:ak47", "rifle", 600, 30, slots);
        gun("tacz:ump45", "smg", 700, 25, slots);
        gun("ironworks:m110", "rifle", 300, 20, slots);
        gun("ironworks:awp", "sniper", 50, 10, slots);
        attachment("tacz:sight_red_dot", AttachmentType.SCOPE);
        attachment("tacz:scope_acog", AttachmentType.SCOPE);
        attachment("tacz:muzzle_brake", AttachmentType.MUZZLE);
        attachment("tacz:grip_vertical", AttachmentType.GRIP);
        // The returned type is kept because raiders are built from it with create once the level
        // exists.
        EntityType<AbstractEntityMinecoloniesRaider> barbarian = EntityType.register("minecolonies:barbarian", AbstractEntityMinecoloniesRaider::new);

        // NeoForge constructs the @Mod class with its container, then the server starts.
        ModContainer container = new ModContainer(TaCZArmedRaiders.class.getAnnotation(Mod.class).value());
        // Invoked through the ModContainer constructor, as NeoForge does. The container is kept
        // because the client branch later fetches the config screen factory registered on it.
        TaCZArmedRaiders.class.getConstructor(ModContainer.class).newInstance(container);
        // Posted only after every gun and attachment is registered, so handlers run at server
        // start see all of them.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent());

        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        // Chunks -2 to 2 on both axes span blocks -32 to 47, which covers the raider at x 0.5 and
        // the player at x 20.5.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) level.getChunkSource().setLoaded(x, z, true);
        AbstractEntityMinecoloniesRaider raider = barbarian.create(level);
        raider.setPos(0.5, 64, 0.5);
        level.addFreshEntity(raider);
        ServerPlayer player = EntityType.PLAYER.create(level);
        player.setPos(20.5, 64, 0.5);
        level.addFreshEntity(player);
        // The 300 ticks here are the same span reported in the shot count message below.
        for (int tick = 0; tick < 300; tick++) level.tick();

        ItemStack held = raider.getMainHandItem();
        System.out.println("Raider holds: " + BuiltInRegistries.ITEM.getKey(held.getItem())
            + (held.getItem() instanceof IGun gun ? " with gun " + gun.getGunId(held) + ", " + gun.getCurrentAmmoCount(held) + " rounds left" : ""));
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack worn = raider.getItemBySlot(slot);
            // DYED_COLOR is null on undyed armour, which prints nothing extra; a colour of
            // 0xFF0000 would print as " dyed #FF0000".
            var dye = worn.get(DataComponents.DYED_COLOR);
            System.out.println("Raider wears on " + slot + ": " + BuiltInRegistries.ITEM.getKey(worn.getItem())
                + (dye == null ? "" : String.format(" dyed #%06X", dye.rgb())));
        }
        System.out.println("Shots fired at the player in 300 ticks: " + IGunOperator.fromLivingEntity(raider).getShotCount());

        if (FMLEnvironment.dist.isClient()) {
            // The mod list's config button: the registered factory makes the screen, which opens.
            Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, null);
            Minecraft.getInstance().setScreen(screen);
            GuiGraphics graphics = new GuiGraphics();
            // The screen draws into a fresh GuiGraphics, which collects the drawn text that
            // drawnText returns on the next line.
            screen.render(graphics, 0, 0, 0);
            System.out.println("Config screen '" + screen.getTitle().getString() + "' shows: " + graphics.drawnText());
            for (AbstractWidget widget : screen.children()) System.out.println("  button: " + widget.getMessage().getString());
        }
    }

    private static void gun(String id, String type, int roundsPerMinute, int magazine, EnumSet<AttachmentType> slots) {
        // ResourceLocation.parse splits the id at the colon into namespace and path before the gun
        // data is wrapped in a CommonGunIndex.
        TimelessAPI.registerGun(ResourceLocation.parse(id), new CommonGunIndex(type, new GunData(roundsPerMinute, magazine, slots)));
    }

    private static void attachment(String id, AttachmentType type) {
        TimelessAPI.registerAttachment(ResourceLocation.parse(id), new CommonAttachmentIndex(type));
    }
}
