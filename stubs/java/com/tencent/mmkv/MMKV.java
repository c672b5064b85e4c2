package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MMKV key-value store (com.tencent:mmkv, whose artifact holds only native code).
 * Values are kept in memory for the life of the process, one store per ID; a Parcelable is kept
 * marshalled through a Parcel, so each decode returns a fresh copy. A store may only be opened after
 * {@link #initialize(Context)}.
 */
public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";

    private static final Map<String, MMKV> sInstances = new HashMap<>();

    private static String sRootDir;

    private final Map<String, Object> mValues = new HashMap<>();

    private MMKV() {
    }

    public static String initialize(Context context) {
        synchronized (sInstances) {
            sRootDir = context.getFilesDir().getAbsolutePath() + "/mmkv";
            return sRootDir;
        }
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (sInstances) {
            if (sRootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = sInstances.get(mmapID);
            if (kv == null) {
                kv = new MMKV();
                sInstances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    /** A null value removes the key. */
    public boolean encode(String key, String value) {
        return put(key, value);
    }

    /** A null value removes the key. */
    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return put(key, null);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public String decodeString(String key, String defaultValue) {
        Object value = get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    /**
     * Returns null when nothing is stored under the key. A stored value that is not a Parcelable, or
     * a class without a CREATOR, throws.
     */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        if (!(value instanceof byte[])) {
            throw new IllegalArgumentException("value of " + key + " is not a Parcelable");
        }
        Parcelable.Creator<T> creator;
        try {
            creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no CREATOR in " + tClass.getName(), e);
        }
        byte[] bytes = (byte[]) value;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public boolean contains(String key) {
        synchronized (mValues) {
            return mValues.containsKey(key);
        }
    }

    public void remove(String key) {
        synchronized (mValues) {
            mValues.remove(key);
        }
    }

    private boolean put(String key, Object value) {
        synchronized (mValues) {
            if (value == null) {
                mValues.remove(key);
            } else {
                mValues.put(key, value);
            }
            return true;
        }
    }

    private Object get(String key) {
        synchronized (mValues) {
            return mValues.get(key);
        }
    }
}
