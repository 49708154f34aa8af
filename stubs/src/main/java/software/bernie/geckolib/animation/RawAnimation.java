// Stand-in for the host's software.bernie.geckolib.animation.RawAnimation: a chain of named animation stages.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }

    public RawAnimation thenPlay(String animationName) { stages.add(new Stage(animationName, false)); return this; }

    public RawAnimation thenLoop(String animationName) { stages.add(new Stage(animationName, true)); return this; }

    public List<Stage> getAnimationStages() { return stages; }

    @Override
    public boolean equals(Object o) { return o instanceof RawAnimation r && r.stages.equals(stages); }

    @Override
    public int hashCode() { return stages.hashCode(); }

    @Override
    public String toString() { return "RawAnimation" + stages; }

    /**
     * Only play and loop stages exist here; GeckoLib stages carry a loop type and extra wait
     * ticks.
     */
    public record Stage(String animationName, boolean loop) {}
}
