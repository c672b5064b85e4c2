/*
 * Binds a conversation row that can show a say-hello hand and a new-moment icon, driven by mark
 * values on the conversation. The hand shows only while the conversation carries MARK_SAY_HELLO
 * and a preference keyed by conversation ID plus "-SAY_HELLO" is still false. Any bind without
 * both conditions sets that preference to true, so once hidden the hand stays hidden. Tapping it
 * picks a random hello emoji from the loaded configs, downloads it, then opens the chat with the
 * emoji in the intent.
 */
package app.conversation;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.im.EmojiInit;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.net.model.response.EmojiItem;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ViewUtil;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationCommonHolder;

import app.privacy.PreferenceUtil;

import java.io.File;
import java.util.List;
import java.util.Random;

public class ConversationSayHelloHolder extends ConversationCommonHolder {
    /**
     * Both marks lie above the int range: 1L << 32 is 4294967296 and 1L << 33 is 8589934592.
     */
    public static final long MARK_SAY_HELLO = 1L << 32;
    public static final long MARK_NEW_MOMENT = 1L << 33;

    public final TextView sendFailedView;
    public ImageView sayHelloIcon;
    public ImageView newMomentIcon;

    public ConversationSayHelloHolder(View itemView) {
        super(itemView);
        sendFailedView = itemView.findViewById(R.id.conversation_last_msg_failed);
        sayHelloIcon = itemView.findViewById(R.id.sayHaiHand);
        newMomentIcon = itemView.findViewById(R.id.newMomentIcon);
    }

    @Override
    public void layoutViews(ConversationInfo conversationInfo, int position) {
        super.layoutViews(conversationInfo, position);
        List<Long> markList = conversationInfo.getMarkList();
        // contains matches because MARK_SAY_HELLO autoboxes to Long like the list entries; a null
        // mark list falls to the else branch.
        if (markList != null && markList.contains(MARK_SAY_HELLO) &&
                !PreferenceUtil.getUserBoolean(conversationInfo.getConversationId()+"-SAY_HELLO",false)) {
            sayHelloIcon.setVisibility(View.VISIBLE);
            sayHelloIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Configs configs = ConfigsLoadHelper.getInstance().getConfigs();
                    // When configs aren't loaded yet or helloEmoji is empty, the tap does nothing.
                    if (configs != null) {
                        if (CollectionUtils.isNotEmpty(configs.helloEmoji)) {
                            Random random = new Random();
                            // nextInt(size) returns 0 to size-1, e.g. 0..2 for three emoji, so the
                            // index is always in range.
                            EmojiItem item = configs.helloEmoji.get(random.nextInt(configs.helloEmoji.size()));
                            EmojiInit.downloadEmoji(item.mKey, item.mUrl, new EmojiInit.EmojiCallback() {
                                @Override
                                public void onFileReady(@Nullable File file) {
                                    //跳转到聊天页
                                    Intent intent = new Intent();
                                    intent.putExtra("HELLO_EMOJI", item);
                                    IMUtils.loginAndStartChat(sayHelloIcon.getContext(), conversationInfo.getId(), intent);
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // Reached whenever the mark is missing or the flag is already set; writing true means
            // the hand won't return for this conversation even if the mark appears later.
            PreferenceUtil.putUserBoolean(conversationInfo.getConversationId()+"-SAY_HELLO",true);
            // INVISIBLE keeps the hand's space in the row, unlike the GONE used for the moment
            // icon.
            sayHelloIcon.setVisibility(View.INVISIBLE);
        }
        ViewUtil.setVisibilityAll(markList != null && markList.contains(MARK_NEW_MOMENT) ? View.VISIBLE : View.GONE,
                newMomentIcon);
    }

    @Override
    public void setSendFailedText(String description) {
        super.setSendFailedText(description);
        // The base class handles the text first; this holder also writes it into its own
        // failed-message view.
        sendFailedView.setText(description);
    }
}
