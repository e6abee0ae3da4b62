// Stand-in for Minecraft's EditBox: typed characters and backspace edit its end, within the filter
// and the maximum length.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;

    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public String getValue() { return value; }
    public void setMaxLength(int length) { maxLength = length; if (value.length() > length) value = value.substring(0, length); }
    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    public void setValue(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (filter.test(cut)) value = cut;
    }

    /**
     * This stub adds and removes text only at the end, while Minecraft's EditBox edits at a cursor
     * and selection.
     */
    @Override public boolean charTyped(char typed, int modifiers) {
        if (typed < ' ' || value.length() >= maxLength) return false;
        setValue(value + typed);
        return true;
    }

    @Override public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key != KEY_BACKSPACE || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(null, value, x + 4, y + (height - 8) / 2, 0xE0E0E0);
    }
}
