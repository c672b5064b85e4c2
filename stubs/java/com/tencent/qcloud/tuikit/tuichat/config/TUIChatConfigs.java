// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.config;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chat settings and the custom message registry: a custom message whose data is JSON with a
 * "businessID" registered here is parsed into the registered bean (ChatMessageParser) and shown
 * by the registered holder (MessageAdapter).
 */
public class TUIChatConfigs {
    private static final GeneralConfig GENERAL_CONFIG = new GeneralConfig();
    private static final ChatEventConfig CHAT_EVENT_CONFIG = new ChatEventConfig();
    private static final Map<String, CustomMessage> CUSTOM_MESSAGES = new LinkedHashMap<>();

    /** One registered custom message type. */
    public static final class CustomMessage {
        public final String businessId;
        public final Class<? extends TUIMessageBean> beanClass;
        public final Class<? extends MessageBaseHolder> holderClass;
        /** UI style the holder is made for (1: the classic one, the only one this kit has). */
        public final int styleType;
        /** The holder draws the whole row (no avatar and bubble around it). */
        public final boolean fullRow;

        CustomMessage(String businessId, Class<? extends TUIMessageBean> beanClass,
                      Class<? extends MessageBaseHolder> holderClass, int styleType, boolean fullRow) {
            this.businessId = businessId;
            this.beanClass = beanClass;
            this.holderClass = holderClass;
            this.styleType = styleType;
            this.fullRow = fullRow;
        }
    }

    public static GeneralConfig getGeneralConfig() {
        return GENERAL_CONFIG;
    }

    public static ChatEventConfig getChatEventConfig() {
        return CHAT_EVENT_CONFIG;
    }

    public static void registerCustomMessage(String businessId, Class<? extends TUIMessageBean> beanClass,
                                             Class<? extends MessageBaseHolder> holderClass) {
        registerCustomMessage(businessId, beanClass, holderClass, 1, false);
    }

    public static void registerCustomMessage(String businessId, Class<? extends TUIMessageBean> beanClass,
                                             Class<? extends MessageBaseHolder> holderClass, int styleType, boolean fullRow) {
        if (businessId == null || beanClass == null || holderClass == null) {
            return;
        }
        synchronized (CUSTOM_MESSAGES) {
            CUSTOM_MESSAGES.put(businessId, new CustomMessage(businessId, beanClass, holderClass, styleType, fullRow));
        }
    }

    /** The registration for businessId, null when there is none. */
    public static CustomMessage getCustomMessage(String businessId) {
        synchronized (CUSTOM_MESSAGES) {
            return businessId == null ? null : CUSTOM_MESSAGES.get(businessId);
        }
    }

    /** The registration whose bean class is beanClass, null when there is none. */
    public static CustomMessage getCustomMessage(Class<? extends TUIMessageBean> beanClass) {
        synchronized (CUSTOM_MESSAGES) {
            for (CustomMessage m : CUSTOM_MESSAGES.values()) {
                if (m.beanClass == beanClass) {
                    return m;
                }
            }
        }
        return null;
    }

}
