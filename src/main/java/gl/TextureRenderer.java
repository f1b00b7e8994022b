package gl;

/**
 * Draws a 2D texture over the current viewport. Make and use it on the GL thread.
 */
public class TextureRenderer {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";

    private final QuadProgram program;

    /** flipVertical draws the texture upside down. */
    public TextureRenderer(boolean flipVertical) {
        program = new QuadProgram(FRAGMENT_SHADER, flipVertical);
    }

    public void drawTexture(int texture) {
        program.use();
        program.bindTexture("uTexture", 0, texture);
        program.draw(1);
    }

    public void release() {
        program.release();
    }
}
