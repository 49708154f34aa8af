// Stand-in for the host's net.minecraft.world.entity.ai.goal.GoalSelector: runs goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.*;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeGoal(Goal goal) {
        availableGoals.removeIf(w -> {
            if (w.getGoal() != goal) return false;
            w.stop();
            return true;
        });
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    /**
     * One AI step: stops goals that cannot continue (or were removed); then, in priority order, starts every idle goal
     * whose flags are free or held by a lower-priority interruptable goal and whose canUse() is true; then ticks the
     * running ones.
     */
    public void tick() {
        for (WrappedGoal w : new ArrayList<>(lockedFlags.values())) {
            if (!w.isRunning() || !availableGoals.contains(w)) {
                w.stop();
                lockedFlags.values().removeIf(x -> x == w);
            }
        }
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        for (WrappedGoal w : goals) {
            if (w.isRunning() && !w.canContinueToUse()) {
                w.stop();
                lockedFlags.values().removeIf(x -> x == w);
            }
        }
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : goals) {
            if (w.isRunning() || !availableGoals.contains(w) || !flagsFreeFor(w) || !w.canUse()) continue;
            for (Goal.Flag f : w.getFlags()) {
                WrappedGoal old = lockedFlags.get(f);
                if (old != null) {
                    old.stop();
                    lockedFlags.values().removeIf(x -> x == old);
                }
                lockedFlags.put(f, w);
            }
            w.start();
        }
        for (WrappedGoal w : goals) {
            if (w.isRunning() && availableGoals.contains(w)) w.tick();
        }
    }

    private boolean flagsFreeFor(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) {
            WrappedGoal holder = lockedFlags.get(f);
            if (holder != null && holder != w && !holder.canBeReplacedBy(w)) return false;
        }
        return true;
    }

    public List<WrappedGoal> getRunningGoals() { return availableGoals.stream().filter(WrappedGoal::isRunning).toList(); }
}
