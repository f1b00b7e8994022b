/*
 * Part of the plain stand-in for the native media library com.luoye.bzmedia: the rectangle of a
 * view, in GL pixels (origin bottom left), that a video frame is drawn into.
 */
package com.luoye.bzmedia.bean;

public class ViewPort {
    public int x;
    public int y;
    public int width;
    public int height;

    public ViewPort(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
