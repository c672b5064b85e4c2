// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;

import java.nio.charset.StandardCharsets;

/**
 * Turns an SDK message into the bean the chat shows: text and image messages into their beans, a
 * custom message into the bean registered for the "businessID" of its JSON data (TUIChatConfigs),
 * any other custom message into a CustomMessageBean.
 */
public class ChatMessageParser {
    /** businessID of the custom data that only says the other side is typing. */
    private static final String BUSINESS_ID_TYPING = "user_typing_status";

    public static TUIMessageBean parsePresentMessage(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage == null) {
            return null;
        }
        TUIMessageBean bean;
        switch (v2TIMMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                bean = new TextMessageBean();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                bean = new ImageMessageBean();
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                bean = newCustomBean(v2TIMMessage.getCustomElem());
                break;
            default:
                return null;
        }
        bean.setCommonAttribute(v2TIMMessage);
        bean.onProcessMessage(v2TIMMessage);
        return bean;
    }

    private static TUIMessageBean newCustomBean(V2TIMCustomElem elem) {
        TUIChatConfigs.CustomMessage registered = TUIChatConfigs.getCustomMessage(getBusinessId(elem == null ? null : elem.getData()));
        if (registered != null) {
            try {
                return registered.beanClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                TUIChatLog.e("ChatMessageParser", "cannot create " + registered.beanClass + ": " + e);
            }
        }
        return new CustomMessageBean();
    }

    /** The "businessID" of custom data that is a JSON object, else null. */
    public static String getBusinessId(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            JsonElement json = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            if (json != null && json.isJsonObject()) {
                JsonObject object = json.getAsJsonObject();
                JsonElement id = object.get("businessID");
                if (id != null && id.isJsonPrimitive()) {
                    return id.getAsString();
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** Whether custom data is only a typing notice. */
    public static boolean isTyping(byte[] data) {
        return BUSINESS_ID_TYPING.equals(getBusinessId(data));
    }
}
