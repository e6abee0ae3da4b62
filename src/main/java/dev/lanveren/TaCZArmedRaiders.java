/*
 * Mod entry point built by the loader: it runs ConfigFiles.migrate() before registering
 * RaidersConfig.SPEC as a COMMON config under its own subfolder, then registers four handler
 * instances on the NeoForge event bus.
 */
package dev.lanveren;

import com.mojang.logging.LogUtils;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(TaCZArmedRaiders.MODID)
public final class TaCZArmedRaiders {
    public static final String MODID = "minecolonies_armed_raiders";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TaCZArmedRaiders(ModContainer context) {
        ConfigFiles.migrate();
        context.registerConfig(ModConfig.Type.COMMON, RaidersConfig.SPEC,
            "Minecolonies Armed Raiders/minecolonies_armed_raiders-common.toml");
        NeoForge.EVENT_BUS.register(new BarbarianGuns());
        NeoForge.EVENT_BUS.register(new GunAvailability());
        NeoForge.EVENT_BUS.register(new GunnerBurstFire());
        NeoForge.EVENT_BUS.register(new MercenaryGuns());
        // Only client distributions reach the client config hook, so dedicated servers never call
        // it.
        if (FMLEnvironment.dist.isClient()) ClientConfigRegistration.register(context);
    }
}
