/*
 * Holds one OpenGL ES texture name with the unit and target it binds to. A null id makes the
 * constructor generate a name and configure it through TextureInitializer inside a bind and unbind
 * pair. A given id is used as is.
 */
package gl.texture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import gl.util.GlErrorChecker;

public final class Texture {
    public final int unit;
    public final int target;
    public final Integer width;
    public final Integer height;
    public final Integer format;
    public final Integer type;
    public final int textureId;

    public Texture(int unit, int target, Integer textureId) {
        this.unit = unit;
        this.target = target;
        width = null;
        height = null;
        format = null;
        type = null;
        if (textureId != null) {
            this.textureId = textureId;
        } else {
            int[] storage = new int[1];
            GLES20.glGenTextures(1, storage, 0);
            GlErrorChecker.check("glGenTextures");
            this.textureId = storage[0];
        }
        // Only a freshly generated texture is configured; an adopted id keeps its existing
        // parameters.
        if (textureId == null) {
            TextureInitializer initializer = new TextureInitializer(
                this,
                null
            );
            // Binding first is needed because the parameter calls in the initializer act on the
            // texture bound to this target on the active unit.
            bind();
            initializer.invoke();
            unbind();
        }
    }

    // Bit 1 of defaultMask selects the default unit, bit 2 the default target; a new texture is always generated
    public Texture(int unit, int target, Integer textureId, int defaultMask) {
        // With defaultMask 3 both defaults apply: unit GL_TEXTURE0 and the external OES target.
        this((defaultMask & 1) != 0 ? GLES20.GL_TEXTURE0 : unit,
            (defaultMask & 2) != 0 ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : target,
            null);
    }

    public void bind() {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(target, textureId);
        GlErrorChecker.check("bind");
    }

    public void unbind() {
        GLES20.glBindTexture(target, 0);
        // Unbinding also resets the active unit to GL_TEXTURE0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlErrorChecker.check("unbind");
    }
}
