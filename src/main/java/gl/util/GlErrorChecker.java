package gl.util;

import android.opengl.GLES20;

/**
 * Fails fast when the last GL call left an error.
 */
public final class GlErrorChecker {

    private GlErrorChecker() {
    }

    public static void check(String opName) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException("Error during " + opName + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
