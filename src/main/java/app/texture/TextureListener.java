package app.texture;

import android.view.TextureView;

/**
 * A SurfaceTextureListener whose implementers hand the callbacks they don't need to
 * TextureListenerDefaults.
 */
public interface TextureListener extends TextureView.SurfaceTextureListener {
}
