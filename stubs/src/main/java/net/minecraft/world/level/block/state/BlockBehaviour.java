// Stand-in for the host's net.minecraft.world.level.block.state.BlockBehaviour: a block's physical settings.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() { return properties; }

    public static class Properties {
        float destroyTime, explosionResistance;
        boolean hasCollision = true, isAir, replaceable, requiresCorrectToolForDrops;

        public static Properties of() { return new Properties(); }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0, explosionResistance);
            return this;
        }

        public Properties strength(float strength) { return strength(strength, strength); }

        public Properties instabreak() { return strength(0); }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties noCollission() {
            hasCollision = false;
            return this;
        }

        /**
         * Also marks the block replaceable, which Minecraft's air() does not do; there
         * replaceable() is a separate call.
         */
        public Properties air() {
            isAir = true;
            return replaceable();
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }
    }
}
