package app.texture;

import android.graphics.SurfaceTexture;

/**
 * What a TextureListener does for the callbacks it doesn't handle itself.
 */
public final class TextureListenerDefaults {

    /**
     * True lets the TextureView release the SurfaceTexture itself.
     */
    public static boolean onSurfaceTextureDestroyed(TextureListener listener, SurfaceTexture surface) {
        return true;
    }

    public static void onSurfaceTextureSizeChanged(TextureListener listener, SurfaceTexture surface, int width, int height) {
    }

    public static void onSurfaceTextureUpdated(TextureListener listener, SurfaceTexture surface) {
    }
}
