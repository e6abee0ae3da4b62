// Stand-in for NeoForge's ServerStartedEvent.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

/**
 * This stub carries no server, unlike NeoForge's getServer().
 */
public class ServerStartedEvent extends Event {
}
