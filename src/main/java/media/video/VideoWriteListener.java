/*
 * Reports a video write result: a URI, an error message or an exception.
 */
package media.video;

import android.net.Uri;

public interface VideoWriteListener {
    void onVideoWriteSuccess(Uri uriVideo);
    void onVideoWriteError(String error);
    void onException(Throwable e);

}
