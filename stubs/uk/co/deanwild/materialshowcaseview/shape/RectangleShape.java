/*
 * Small replacement of the MaterialShowcaseView library's RectangleShape (not served by any
 * registry), written for this project from its caller: the size of the clear window that a
 * showcase cuts around its target's centre.
 */
package uk.co.deanwild.materialshowcaseview.shape;

public class RectangleShape {

    private final int width;
    private final int height;

    public RectangleShape(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
