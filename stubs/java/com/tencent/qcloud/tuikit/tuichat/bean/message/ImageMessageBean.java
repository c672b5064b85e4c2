// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;

public class ImageMessageBean extends TUIMessageBean {
    private String dataUrl;
    private int imgWidth;
    private int imgHeight;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        V2TIMImageElem elem = v2TIMMessage.getImageElem();
        if (elem != null && !elem.getImageList().isEmpty()) {
            V2TIMImageElem.V2TIMImage image = elem.getImageList().get(0);
            dataUrl = image.getUrl();
            imgWidth = image.getWidth();
            imgHeight = image.getHeight();
        }
        setExtra(TUIChatService.getAppContext() == null ? null : TUIChatService.getAppContext().getString(R.string.chat_image_message));
    }

    @Override
    public String onGetDisplayString() {
        return getExtra();
    }

    /** Where the image is (a local path or URL). */
    public String getDataUrl() {
        return dataUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
