/*
 * Callbacks for a video encode run: start, URIs, text, path, progress, finish or exception.
 */
package media.video;

import android.net.Uri;

public interface VideoEncodeCallback {
        void onUrisReady(Uri cameraVideoUri, Uri finalVideoUri);
        void onTextWritten(String input);
        void onProgressChanged(int progress);
        void onStart();
        void onPathReady(String input);
        void onFinish();
        void onException(Throwable th);}
