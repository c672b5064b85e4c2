// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** An ordered group of faces, keyed by face key. */
public class FaceGroup<T extends ChatFace> {
    /** Group id of the kit's own emoji group (the first one in FaceManager's list). */
    public static final int EMOJI_GROUP_ID = 0;

    private final LinkedHashMap<String, T> faces = new LinkedHashMap<>();
    private int groupID;
    private String groupName;
    private String faceGroupIconUrl;
    private int faceGroupIconRes;
    private int pageRowCount;
    private int pageColumnCount;

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFaceGroupIconUrl() {
        return faceGroupIconUrl;
    }

    public void setFaceGroupIconUrl(String faceGroupIconUrl) {
        this.faceGroupIconUrl = faceGroupIconUrl;
    }

    /** The group's icon as a drawable resource (the app's own groups). */
    public void setFaceGroupIconUrl(int resId) {
        this.faceGroupIconRes = resId;
    }

    public int getPageRowCount() {
        return pageRowCount;
    }

    public void setPageRowCount(int pageRowCount) {
        this.pageRowCount = pageRowCount;
    }

    public int getPageColumnCount() {
        return pageColumnCount;
    }

    public void setPageColumnCount(int pageColumnCount) {
        this.pageColumnCount = pageColumnCount;
    }

    public boolean isEmojiGroup() {
        return groupID == EMOJI_GROUP_ID;
    }

    /** The faces in order (a copy). */
    public ArrayList<T> getFaces() {
        synchronized (faces) {
            return new ArrayList<>(faces.values());
        }
    }

    /** Adds (or replaces) the face under key, at the end. */
    public void addFace(String key, T face) {
        if (key == null || face == null) {
            return;
        }
        synchronized (faces) {
            faces.put(key, face);
        }
        face.setFaceGroup(this);
    }

    /** Removes the face with this face's key. */
    public void delete(T face) {
        if (face == null) {
            return;
        }
        synchronized (faces) {
            faces.remove(face.getFaceKey());
        }
    }

    /** Puts the face first (adding it when it is not in the group). */
    public void moveToHead(T face) {
        if (face == null || face.getFaceKey() == null) {
            return;
        }
        synchronized (faces) {
            LinkedHashMap<String, T> copy = new LinkedHashMap<>(faces);
            copy.remove(face.getFaceKey());
            faces.clear();
            faces.put(face.getFaceKey(), face);
            for (Map.Entry<String, T> e : copy.entrySet()) {
                faces.put(e.getKey(), e.getValue());
            }
        }
        face.setFaceGroup(this);
    }
}
