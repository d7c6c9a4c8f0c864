package com.welronor.utility;

/**
 * Edges are public and can be changed in place; width and height are set once from the edges and
 * do not follow later changes.
 */
public class rectangle {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float width;
    public float height;

    public rectangle(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = right - left;
        this.height = bottom - top;
    }
}
