// Stand-in for Avalon's AvalonEventUtils (GuardFix test host): trail events place points along a swing,
// one every `step` blocks. A step of 0 or below never reaches the end (Avalon's infinite-loop bug).
package com.merlin204.avalon.util;

public final class AvalonEventUtils {
    private AvalonEventUtils() {
    }

    /** Host/test: runs a particle trail of {@code length} blocks; returns the points its main and inner trails placed. */
    public static int particleTrail(float length, float spacing) {
        return lambda$particleTrail$6(length, spacing) + lambda$particleTrail$7(length, spacing);
    }

    private static int lambda$particleTrail$6(float length, float spacing) {
        float step = spacing;
        int points = 0;
        for (float d = 0F; d < length; d += step) {
            points++;
        }
        return points;
    }

    private static int lambda$particleTrail$7(float length, float spacing) {
        float step = spacing * 0.5F;
        int points = 0;
        for (float d = 0F; d < length; d += step) {
            points++;
        }
        return points;
    }

    private static int lambda$groundSplitAtk$5(float width, int segments) {
        float step = width / segments;
        int cracks = 0;
        for (float d = 0F; d < width; d += step) {
            cracks++;
        }
        return cracks;
    }
}
