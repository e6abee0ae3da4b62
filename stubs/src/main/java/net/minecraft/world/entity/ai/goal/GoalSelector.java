// Stand-in for Minecraft's GoalSelector: starts, ticks and stops its goals in priority order.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }
    public Set<WrappedGoal> getAvailableGoals() { return goals; }

    public void tick() {
        List<WrappedGoal> ordered = new ArrayList<>(goals);
        ordered.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        // Flags are ignored, so every usable goal runs at once. Minecraft's selector lets only one
        // running goal hold each flag, and the lower priority number wins.
        for (WrappedGoal wrapped : ordered) {
            if (wrapped.running && !wrapped.getGoal().canContinueToUse()) {
                wrapped.running = false;
                wrapped.getGoal().stop();
            } else if (!wrapped.running && wrapped.getGoal().canUse()) {
                wrapped.running = true;
                wrapped.getGoal().start();
            }
            if (wrapped.running) wrapped.getGoal().tick();
        }
    }
}
