// Stand-in for Minecraft's WrappedGoal: a goal, its priority and whether it runs.
package net.minecraft.world.entity.ai.goal;

public final class WrappedGoal {
    private final int priority;
    private final Goal goal;
    boolean running;

    WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }

    public Goal getGoal() { return goal; }
    public int getPriority() { return priority; }
}
