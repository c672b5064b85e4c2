// Stand-in for TUIKit TUICore, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuicore.push;

/**
 * The ext JSON carried by an offline push (Gson-(de)serialised by the app): who sent the message.
 */
public class OfflinePushExtInfo {
    private BusinessInfo entity = new BusinessInfo();

    public BusinessInfo getBusinessInfo() {
        return entity;
    }

    public static class BusinessInfo {
        private String sender;
        private String nickname;

        public String getSenderId() {
            return sender;
        }

        public void setSenderId(String senderId) {
            this.sender = senderId;
        }

        public void setSenderNickName(String nickName) {
            this.nickname = nickName;
        }
    }
}
