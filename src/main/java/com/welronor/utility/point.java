/*
 * A mutable pair of float coordinates, used by math's quadrilateral test.
 */
package com.welronor.utility;

public class point {
    public float x;
    public float y;

    public point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
