/*
 * Lists one button per armor faction, and each button opens the preset picker for that faction
 * with this screen as parent. Done returns to the parent.
 */
package dev.lanveren;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ArmorFactionSelectionScreen extends Screen {
    private final Screen parent; public ArmorFactionSelectionScreen(Screen parent){super(Component.literal("Faction Armor Presets"));this.parent=parent;}
    /**
     * Buttons start at top, which is at least 42, and move down 25 px per faction. The switch
     * expression has no default, so it must name every Faction constant, and a new constant needs
     * a label here before the code compiles.
     */
    @Override protected void init(){ int top=Math.max(42,(this.height-178)/2); for(var f:RaiderArmor.Faction.values()){ String label=switch(f){case BARBARIAN->"Barbarians"; case NORDIC->"Nordic"; case MUMMY->"Mummies"; case PIRATE->"Pirates"; case AMAZON->"Amazons";}; this.addRenderableWidget(Button.builder(Component.literal(label),b->{ if(this.minecraft!=null) this.minecraft.setScreen(new ArmorPresetSelectionScreen(this,f)); }).bounds(this.width/2-130,top,260,20).build()); top+=25; }
        // Done is anchored to the bottom edge rather than placed after the faction list.
        this.addRenderableWidget(Button.builder(Component.literal("Done"),b->onClose()).bounds(this.width/2-60,this.height-27,120,20).build()); }
    @Override public void render(GuiGraphics g,int mx,int my,float dt){super.render(g,mx,my,dt);g.drawCenteredString(this.font,this.title,this.width/2,16,0xFFFFFF);}
    @Override public void onClose(){if(this.minecraft!=null)this.minecraft.setScreen(this.parent);}
}
