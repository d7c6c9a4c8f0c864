package com.welronor.utility;

import java.util.Random;

public class math {
    private static final Random RANDOM = new Random();

    /**
     * True when p lies inside the quadrilateral whose corners are a, b, c and d, in that order
     * around its edge (even-odd rule, so either direction works).
     */
    public static boolean insideQuadrilateral(point p, point a, point b, point c, point d) {
        point[] corners = new point[]{a, b, c, d};
        boolean inside = false;
        for (int i = 0, j = corners.length - 1; i < corners.length; j = i++) {
            point pi = corners[i];
            point pj = corners[j];
            if ((pi.y > p.y) != (pj.y > p.y)
                    && p.x < (pj.x - pi.x) * (p.y - pi.y) / (pj.y - pi.y) + pi.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * A value in [min, max).
     */
    public static int randomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min);
    }
}
