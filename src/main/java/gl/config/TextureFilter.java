package gl.config;

import android.opengl.GLES20;

/**
 * Sampling filters applied to every texture that TextureInitializer configures.
 */
public final class TextureFilter {
    public static final float minFilter = GLES20.GL_NEAREST;
    public static final float magFilter = GLES20.GL_LINEAR;

    private TextureFilter() {
    }
}
