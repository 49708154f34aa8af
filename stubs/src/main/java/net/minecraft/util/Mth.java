// Stand-in for the host's net.minecraft.util.Mth: small maths helpers.
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI;

    public static float sin(float v) { return (float) Math.sin(v); }

    public static double atan2(double y, double x) { return Math.atan2(y, x); }

    public static int floor(double v) { return (int) Math.floor(v); }

    public static float clamp(float v, float min, float max) { return Math.min(Math.max(v, min), max); }

    public static float wrapDegrees(float deg) {
        float f = deg % 360f;
        if (f >= 180f) f -= 360f;
        if (f < -180f) f += 360f;
        return f;
    }

    /** Turns angle 'from' toward 'to' by at most 'max' degrees. */
    public static float approachDegrees(float from, float to, float max) {
        float d = wrapDegrees(to - from);
        return from + clamp(d, -max, max);
    }
}
