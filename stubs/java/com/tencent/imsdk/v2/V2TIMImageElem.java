// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2), which can't be had here: an in-memory
// version written from the project's callers. See V2TIMManager for how it works.
package com.tencent.imsdk.v2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Image content of a message. There is no upload server here: the image list holds one original
 * image whose URL is the local path (or URL) the message was created from.
 */
public class V2TIMImageElem implements Serializable {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;

    private final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path, int width, int height) {
        this.path = path;
        imageList.add(new V2TIMImage(V2TIM_IMAGE_TYPE_ORIGIN, path, width, height));
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return Collections.unmodifiableList(imageList);
    }

    public static class V2TIMImage implements Serializable {
        private final int type;
        private final String url;
        private final int width;
        private final int height;

        V2TIMImage(int type, String url, int width, int height) {
            this.type = type;
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
