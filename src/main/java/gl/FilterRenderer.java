package gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Draws a 2D texture through a colour lookup table: a 512x512 image of 8x8 tiles, each tile a
 * 64x64 red/green square for one of 64 blue levels. Make and use it on the GL thread.
 */
public class FilterRenderer {
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "uniform sampler2D uLookup;\n"
                    + "uniform float uIntensity;\n"
                    + "vec2 tile(float level, vec4 color) {\n"
                    + "  float row = floor(level / 8.0);\n"
                    + "  float col = level - row * 8.0;\n"
                    + "  return vec2(col * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.r,\n"
                    + "              row * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.g);\n"
                    + "}\n"
                    + "void main() {\n"
                    + "  vec4 color = texture2D(uTexture, vTexCoord);\n"
                    + "  float blue = color.b * 63.0;\n"
                    + "  vec4 low = texture2D(uLookup, tile(floor(blue), color));\n"
                    + "  vec4 high = texture2D(uLookup, tile(ceil(blue), color));\n"
                    + "  vec4 mapped = mix(low, high, fract(blue));\n"
                    + "  gl_FragColor = mix(color, vec4(mapped.rgb, color.a), uIntensity);\n"
                    + "}\n";

    private final QuadProgram program;
    private int lookupTexture;
    private float intensity = 1f;

    /** flipVertical draws the texture upside down. */
    public FilterRenderer(boolean flipVertical) {
        program = new QuadProgram(FRAGMENT_SHADER, flipVertical);
    }

    /** Uploads the lookup table; the bitmap may be recycled after. */
    public void setLookupBitmap(Bitmap lookup) {
        if (lookupTexture == 0) {
            lookupTexture = GlTextureUtils.createTexture();
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        }
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lookup, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** How much of the filtered colour is drawn, 0..1 (1 until set). */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void drawWithFilter(int texture) {
        program.use();
        program.bindTexture("uTexture", 0, texture);
        program.bindTexture("uLookup", 1, lookupTexture);
        program.setFloat("uIntensity", intensity);
        program.draw(2);
    }

    public void release() {
        if (lookupTexture != 0) {
            GlTextureUtils.deleteTexture(lookupTexture);
            lookupTexture = 0;
        }
        program.release();
    }
}
