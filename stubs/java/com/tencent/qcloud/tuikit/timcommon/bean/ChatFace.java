// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.bean;

import java.io.Serializable;
import java.util.List;

/** One face (sticker/emoji): its key (the text it stands for), names, image URL and size. */
public class ChatFace implements Serializable {
    /**
     * Holds one face's key, names, image URL and size; the group link is transient, so a
     * deserialised face has no group until FaceGroup sets it again.
     */
    private transient FaceGroup faceGroup;
    private String faceKey;
    private String faceName;
    private List<String> faceNames;
    private String faceUrl;
    private int width;
    private int height;
    private int radius;

    public FaceGroup getFaceGroup() {
        return faceGroup;
    }

    public void setFaceGroup(FaceGroup faceGroup) {
        this.faceGroup = faceGroup;
    }

    public String getFaceKey() {
        return faceKey;
    }

    public void setFaceKey(String faceKey) {
        this.faceKey = faceKey;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public List<String> getFaceNames() {
        return faceNames;
    }

    public void setFaceNames(List<String> faceNames) {
        this.faceNames = faceNames;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
