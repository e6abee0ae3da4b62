/*
 * Pages through the presets that RaiderArmor reports as available, five per page, and marks the
 * one stored for this faction. Clicking a preset stores it and rebuilds the widgets so the marker
 * moves. The beret toggle flips the stored flag and relabels itself in place. Page changes also
 * rebuild, and init fetches the preset list again on every rebuild.
 */
package dev.lanveren;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Paged armor preset list for one faction, with a squad-leader beret option. */
public final class ArmorPresetSelectionScreen extends Screen {
    /**
     * The page field keeps its value across rebuilds because init only clamps it and never resets
     * it.
     */
    private final Screen parent; private final RaiderArmor.Faction faction; private List<RaiderArmor.Preset> available; private int page = 0; private static final int PAGE_SIZE = 5;
    public ArmorPresetSelectionScreen(Screen parent, RaiderArmor.Faction faction) { super(Component.literal(faction.name() + " Armor Preset")); this.parent = parent; this.faction = faction; }
    @Override protected void init() {
        // Clamps page to the last page when the list has shrunk. With 7 presets and page 3, the
        // page becomes (7-1)/5 = 1, and an empty list gives page 0.
        this.available = RaiderArmor.availablePresets(); if (this.page * PAGE_SIZE >= this.available.size()) this.page = Math.max(0, (this.available.size() - 1) / PAGE_SIZE);
        int top = 48, start = this.page * PAGE_SIZE;
        for (int i = start; i < Math.min(start + PAGE_SIZE, this.available.size()); i++) {
            var preset = this.available.get(i); String name = preset.name().replace('_', ' ');
            // This reads the preference file once per preset button, because get reloads from disk
            // on every call.
            String prefix = ArmorPresetPreferences.get(faction) == preset ? "[SELECTED] " : "";
            this.addRenderableWidget(Button.builder(Component.literal(prefix + name), b -> { ArmorPresetPreferences.set(faction, preset); this.rebuildWidgets(); })
                    .bounds(this.width/2-125, top, 250, 20).build());
            top += 24;
        }
        boolean beret = ArmorPresetPreferences.squadLeaderBeret(faction);
        this.addRenderableWidget(Button.builder(Component.literal("Squad leader wears beret: " + (beret ? "ON" : "OFF")), b -> {
            // The current flag is read again from the file instead of taken from the button label,
            // so the toggle always follows the stored value.
            boolean next = !ArmorPresetPreferences.squadLeaderBeret(faction); ArmorPresetPreferences.setSquadLeaderBeret(faction,next); b.setMessage(Component.literal("Squad leader wears beret: "+(next?"ON":"OFF")));
        }).bounds(this.width/2-125,this.height-79,250,20).build());
        this.addRenderableWidget(Button.builder(Component.literal("< Previous"), b -> { if(this.page>0){this.page--;this.rebuildWidgets();}}).bounds(this.width/2-125,this.height-53,95,20).build());
        // Next only advances while another page would still start inside the list. With 10
        // presets, page 1 stops here because 2*5 is not below 10.
        this.addRenderableWidget(Button.builder(Component.literal("Next >"), b -> { if((this.page+1)*PAGE_SIZE<this.available.size()){this.page++;this.rebuildWidgets();}}).bounds(this.width/2+30,this.height-53,95,20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).bounds(this.width/2-60,this.height-27,120,20).build());
    }
    @Override public void render(GuiGraphics g,int mx,int my,float dt){super.render(g,mx,my,dt);g.drawCenteredString(this.font,this.title,this.width/2,13,0xFFFFFF);g.drawCenteredString(this.font,Component.literal("Only available, mapped armor sets are shown"),this.width/2,28,0xAAAAAA);}
    @Override public void onClose(){if(this.minecraft!=null)this.minecraft.setScreen(this.parent);}
}
