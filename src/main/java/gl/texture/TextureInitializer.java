/*
 * Configures the texture currently bound to its Texture's target. It implements the Kotlin
 * no-argument function type so it can be invoked as a callback. It allocates image storage only
 * when all five sizes and formats are known, then always sets filtering and edge clamping.
 */
package gl.texture;

import android.opengl.GLES20;

import gl.config.TextureFilter;
import gl.util.GlErrorChecker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TextureInitializer implements Function0<Unit> {
    public final Texture texture;
    public final Integer internalFormat;

    public TextureInitializer(Texture texture, Integer internalFormat) {
        this.texture = texture;
        this.internalFormat = internalFormat;
    }

    @Override
    public Unit invoke() {
        // Texture's constructors leave width, height, format and type null, so from there only the
        // parameters are set.
        if (texture.width != null &&
            texture.height != null &&
            texture.format != null &&
            internalFormat != null &&
            texture.type != null) {
            // A null pixel buffer allocates storage without filling it.
            GLES20.glTexImage2D(
                texture.target, 0,
                internalFormat, texture.width, texture.height,
                0, texture.format, texture.type, null
            );
        }
        GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_MIN_FILTER, TextureFilter.minFilter);
        GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_MAG_FILTER, TextureFilter.magFilter);
        GLES20.glTexParameteri(texture.target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(texture.target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlErrorChecker.check("glTexParameter");
        return Unit.INSTANCE;
    }
}
