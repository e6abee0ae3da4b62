// Stand-in for Minecraft's GuiGraphics: records the text drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final List<String> drawn = new ArrayList<>();

    public List<String> drawnText() { return drawn; }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawn.add(text.getString()); }
    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawn.add(text); }
    /**
     * This stub returns x unchanged, while Minecraft's drawString returns the x where the drawn
     * text ends.
     */
    public int drawString(Font font, String text, int x, int y, int color) { drawn.add(text); return x; }
}
