// Stand-in for the Minecraft client: the open screen, the font and the resource manager.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public Screen screen;
    private ResourceManager resourceManager = new ResourceManager(List.of());
    /**
     * These are fixed in this stub, while the game takes them from the window's scaled GUI size.
     */
    private int guiWidth = 427, guiHeight = 240;

    public static Minecraft getInstance() { return INSTANCE; }

    /** Opens the screen at the window's GUI size, as the game does. */
    public void setScreen(Screen next) {
        screen = next;
        if (next != null) next.init(this, guiWidth, guiHeight);
    }

    public ResourceManager getResourceManager() { return resourceManager; }
    public void setResourceManager(ResourceManager manager) { resourceManager = manager; }
}
