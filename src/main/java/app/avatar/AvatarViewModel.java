/*
 * Holds avatar state shared across the activity: the capture rotation, OSS URL data by key, the
 * chosen picture, and the available and selected anim types. The picture LiveData carries either a
 * Bitmap or a Uri, and getBitmap turns either one into a Bitmap.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.meldenex.social.net.model.response.AvatarAnimTypeData;
import com.meldenex.social.net.model.response.OssUrlData;
import com.meldenex.social.util.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvatarViewModel extends ViewModel {
    /**
     * Written by the photo callback when a capture is handled.
     */
    public int rotation;

    public final Map<String, OssUrlData> ossUrls = new HashMap<>();

    /**
     * Typed Object because it may carry a Bitmap or a Uri; getBitmap does the conversion.
     */
    public final MutableLiveData<Object> bitmapLiveData = new MutableLiveData<>();

    /**
     * Starts with an empty list, so getValue is not null before the first load.
     */
    public final MutableLiveData<List<AvatarAnimTypeData.AvatarAnimType>> animTypesLiveData = new MutableLiveData<>(new ArrayList<>());

    /**
     * The anim type whose result is shown; null when none is chosen.
     */
    public final MutableLiveData<AvatarAnimTypeData.AvatarAnimType> animTypeLiveData = new MutableLiveData<>();

    @NonNull
    public MutableLiveData<AvatarAnimTypeData.AvatarAnimType> animTypeLiveData() {
        return animTypeLiveData;
    }

    @NonNull
    public MutableLiveData<Object> getBitmapLiveData() {
        return bitmapLiveData;
    }

    @NonNull
    public MutableLiveData<List<AvatarAnimTypeData.AvatarAnimType>> getAnimTypesLiveData() {
        return animTypesLiveData;
    }

    @Nullable
    public Bitmap getBitmap() {
        // Returns null when nothing is set. Any value that is not a Bitmap is cast to Uri and
        // loaded through BitmapUtil, so a value of another type throws ClassCastException.
        final Object bitmap = bitmapLiveData.getValue();
        if (bitmap == null) {
            return null;
        }

        if (bitmap instanceof Bitmap) {
            return (Bitmap)bitmapLiveData.getValue();
        } else {
            return BitmapUtil.loadBitmapFromUri((Uri)bitmap);
        }
    }
}
