// Stand-in for the host's net.minecraft.core.Direction: the six block faces.
package net.minecraft.core;

import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getStepX() { return x; }

    public int getStepY() { return y; }

    public int getStepZ() { return z; }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** The horizontal direction a yaw (degrees) faces. */
    public static Direction fromYRot(double yRot) {
        int i = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[i];
    }

    public enum Plane {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) { this.faces = faces; }

        public Direction getRandomDirection(RandomSource random) { return faces[random.nextInt(faces.length)]; }
    }
}
