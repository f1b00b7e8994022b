/*
 * Compiles a pass-through vertex shader together with a caller-supplied fragment shader into one
 * GL program that fills the viewport with a four-vertex triangle strip. Callers call use(), then
 * bindTexture and setFloat to set uniforms, then draw with the number of texture units they bound,
 * and draw resets those units to texture 0 afterwards. The vertex and texture-coordinate buffers
 * are static and shared by every instance, and flipVertical picks which texture set draw uses. GL
 * calls here act on the current context, so they belong on the thread that owns it.
 */
package gl;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A shader program that draws a 2D texture over the whole viewport, optionally upside down.
 */
class QuadProgram {
    private static final String TAG = "QuadProgram";
    static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";
    /**
     * Clip-space corners in strip order bottom-left, bottom-right, top-left, top-right, so the
     * four vertices make two triangles that cover the viewport.
     */
    private static final FloatBuffer QUAD = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    private static final FloatBuffer TEX = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);
    /**
     * Same corner order as TEX with v swapped between 0 and 1, so each texture row lands at the
     * mirrored height.
     */
    private static final FloatBuffer TEX_FLIPPED = floats(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f);

    /**
     * Set to 0 by release(), which checks it so repeated calls delete the program only once.
     */
    private int program;
    private final boolean flipVertical;

    QuadProgram(String fragmentShader, boolean flipVertical) {
        this.flipVertical = flipVertical;
        program = GLES20.glCreateProgram();
        // A failed compile is only logged and the shader is still attached, so a bad fragment
        // shader usually shows up as the link warning below.
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.w(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
        }
    }

    void use() {
        GLES20.glUseProgram(program);
    }

    /** Binds texture to unit and the named sampler to it. */
    void bindTexture(String sampler, int unit, int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // glUniform writes to the current program, so use() must come before this call.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, sampler), unit);
    }

    void setFloat(String name, float value) {
        // Like bindTexture, this needs use() first; a name the program lacks gives location -1,
        // which GL ignores.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, name), value);
    }

    /** Draws the quad with what use/bindTexture/setFloat set; unbinds the textures after. */
    void draw(int textureUnits) {
        // Locations are looked up on every draw rather than cached.
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex with stride 0, meaning tightly packed.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0,
                flipVertical ? TEX_FLIPPED : TEX);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // Only units 0 to textureUnits-1 are unbound, e.g. draw(1) clears unit 0 only; counting
        // down leaves unit 0 as the active unit.
        for (int unit = textureUnits - 1; unit >= 0; unit--) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.w(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer floats(float... values) {
        // Four bytes per float, in a direct native-order buffer that GL can read outside the Java
        // heap.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding matters because GL reads from the buffer's position, which put leaves at the
        // end.
        buffer.put(values).position(0);
        return buffer;
    }
}
