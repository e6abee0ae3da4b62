/*
 * Edits raider spawning weights and the sniper cap over three pages, then returns to the parent
 * screen. Pages 0 and 1 show up to five number fields tied by index to config values, and page 2
 * shows only the drop toggle. save() writes the current page's fields, so both page buttons call
 * it before changing page, and closing saves once more.
 */
package dev.lanveren;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class RaiderSpawningScreen extends Screen {
    private final Screen parent; private int page;
    private final List<EditBox> fields = new ArrayList<>();
    private static final String[] NAMES = {"Rifleman - SMG Weight","Rifleman - Rifle Weight","Rifleman - DMR Weight","Fire Support - Rifle Weight","Fire Support - DMR Weight","Fire Support - Sniper Weight","Team Leader - Rifle Weight","Team Leader - DMR Weight","Maximum Concurrent Snipers"};
    /**
     * Parallel to NAMES: field i on a page edits values[page * 5 + i], so page 0 covers indices
     * 0-4 and page 1 indices 5-8, where index 8 is the sniper cap.
     */
    private final ModConfigSpec.IntValue[] values = {RaidersConfig.NORMAL_SMG,RaidersConfig.NORMAL_RIFLE,RaidersConfig.NORMAL_DMR,RaidersConfig.ARCHER_RIFLE,RaidersConfig.ARCHER_DMR,RaidersConfig.ARCHER_SNIPER,RaidersConfig.CHIEF_RIFLE,RaidersConfig.CHIEF_DMR,RaidersConfig.MAX_SNIPERS_PER_DIMENSION};
    public RaiderSpawningScreen(Screen parent) { super(Component.literal("Raider Spawning & Equipment")); this.parent = parent; }
    protected void init() {
        // rebuildWidgets calls init again, so the list is cleared to hold only this page's fields.
        fields.clear(); int start = page * 5;
        // The filter accepts only an empty string or up to five digits; an empty field fails to
        // parse in save and leaves its value unchanged.
        if (page < 2) for (int i = start; i < Math.min(start + 5, values.length); i++) { var value = values[i]; int yy = 49 + (i - start)*30; var field = new EditBox(font, width/2+58, yy, 66, 18, Component.literal(NAMES[i])); field.setValue(Integer.toString(value.get())); field.setFilter(v -> v.isEmpty() || v.matches("[0-9]{1,5}")); fields.add(field); addRenderableWidget(field); }
        addRenderableWidget(Button.builder(Component.literal("< Previous"), b -> { save(); if (page>0) { page--; rebuildWidgets(); } }).bounds(width/2-125, height-48, 110, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Next >"), b -> { save(); if (page<2) { page++; rebuildWidgets(); } }).bounds(width/2+15, height-48, 110, 20).build());
        // The toggle writes and saves the config at once rather than through save(); on this page
        // fields is empty, so save() changes nothing.
        if (page == 2) addRenderableWidget(Button.builder(Component.literal("Disable Raider Drops: " + (RaidersConfig.DISABLE_RAIDER_DROPS.get() ? "ON" : "OFF")), b -> { boolean next=!RaidersConfig.DISABLE_RAIDER_DROPS.get(); RaidersConfig.DISABLE_RAIDER_DROPS.set(next); RaidersConfig.SPEC.save(); b.setMessage(Component.literal("Disable Raider Drops: " + (next ? "ON" : "OFF"))); }).bounds(width/2-125,83,250,20).build());
        addRenderableWidget(Button.builder(Component.literal("Save & Done"), b -> onClose()).bounds(width/2-65,height-24,130,20).build());
    }
    /**
     * Values are clamped to 0-64 for the sniper cap and 0-10000 otherwise, so 99999 typed into
     * page 1's fourth field (index 8) is stored as 64.
     */
    private void save() { int start=page*5; for (int i=0;i<fields.size();i++) { String text=fields.get(i).getValue(); try { int parsed=Integer.parseInt(text); int cap=start+i==8?64:10000; values[start+i].set(Math.max(0,Math.min(cap,parsed))); } catch (NumberFormatException ignored) {} } RaidersConfig.SPEC.save(); }
    @Override
    public void render(GuiGraphics graphics,int mx,int my,float partial) { super.render(graphics,mx,my,partial); graphics.drawCenteredString(font,title,width/2,17,0xFFFFFF); int start=page*5; if (page<2) for (int i=start;i<Math.min(start+5,values.length);i++) graphics.drawString(font,NAMES[i],width/2-125,54+(i-start)*30,0xFFFFFF); }
    public void onClose() { save(); if (minecraft != null) minecraft.setScreen(parent); }
}
