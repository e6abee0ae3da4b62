/*
 * Registers a config-screen factory on the mod container that builds the home menu, passing along
 * the screen shown before it.
 */
package dev.lanveren;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Registers the configuration screen for the mod. */
public final class ClientConfigRegistration {
    private ClientConfigRegistration() {}

    public static void register(ModContainer context) {
        context.registerExtensionPoint(IConfigScreenFactory.class,
                (container, previous) -> new ArmedRaidersConfigHomeScreen(container, previous));
    }
}
