// Stand-in for Minecraft's ServerPlayer: keeps its game mode and the system messages sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final List<Component> messages = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(EntityType<ServerPlayer> type, Level level) { super(type, level); }

    /**
     * The message is only stored for receivedMessages; Minecraft's ServerPlayer sends it to the
     * client.
     */
    public void sendSystemMessage(Component message) { messages.add(message); }
    public List<Component> receivedMessages() { return messages; }
    public void setGameMode(GameType mode) { gameMode = mode; }
    @Override public GameType gameMode() { return gameMode; }
}
