/*
 * Logs in to IM, adds the app's light theme and registers the spicy-answer message type. It then
 * opens a one-to-one chat page, injects a custom message as if it were received, and lays out the
 * message list so a view holder is bound for it. The first test checks that the registered holder
 * class shows the question and answer fields. The second feeds JSON with explicit null fields
 * straight into the message bean, with no page at all.
 */
package com.meldenex.social.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.meldenex.social.R;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.TUIThemeManager;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** A custom message of the app arrives in an open chat and its registered holder shows it. */
@RunWith(RobolectricTestRunner.class)
public class CustomMessageChatTest {

    private RecyclerView openChatAndReceive(String json) {
        // Resets the IM manager before logging in, because the single-item count checked below
        // relies on the chat holding only the message received here.
        V2TIMManager.getInstance().reset();
        TUILogin.login(RuntimeEnvironment.getApplication(), 1600051152, "1001", "sig", null);
        // As ImInitJob.setupChatTheme and registerCustomMessages do.
        TUIThemeManager.addLightTheme(R.style.SocialTIMCommonLightTheme);
        // The registration comes before the message arrives, so its businessID is matched to
        // SocialSpicyAnswerMessageBean and SpicyAnswerViewHolder when the message is parsed and
        // bound.
        TUIChatConfigs.registerCustomMessage("socialSpicyAnswer", SocialSpicyAnswerMessageBean.class, SpicyAnswerViewHolder.class, 1, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TUIC2CChatActivity.class).putExtra("chatId", "2002");
        TUIC2CChatActivity activity = Robolectric.buildActivity(TUIC2CChatActivity.class, intent).setup().get();
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        V2TIMManager.getInstance().receiveC2CMessage("2002", message);
        // Idling the main looper runs the delivery of the received message to the chat's adapter
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(com.tencent.qcloud.tuikit.tuichat.R.id.chat_message_layout);
        // A RecyclerView binds rows only during layout, so measuring and laying it out at 1080 x
        // 1920 gives position 0 a holder. The second idle then runs any work posted during that
        // pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void receivedSpicyAnswerIsShownByItsHolder() {
        RecyclerView list = openChatAndReceive("{\"businessID\":\"socialSpicyAnswer\",\"question\":\"周末去哪\",\"answer\":\"爬山\",\"questionId\":7}");

        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertEquals(SpicyAnswerViewHolder.class, holder.getClass());
        assertEquals("周末去哪", ((TextView) holder.itemView.findViewById(R.id.questionTv)).getText().toString());
        assertEquals("爬山", ((TextView) holder.itemView.findViewById(R.id.answerContentTv)).getText().toString());
    }

    @Test
    public void explicitNullFieldsGiveEmptyTexts() {
        // The bean is fed a message directly, with no chat page. Explicit JSON nulls must come
        // back as empty strings from both getQuestion and onGetDisplayString.
        SocialSpicyAnswerMessageBean bean = new SocialSpicyAnswerMessageBean();
        bean.onProcessMessage(V2TIMManager.getMessageManager().createCustomMessage(
                "{\"businessID\":\"socialSpicyAnswer\",\"question\":null,\"answer\":null}".getBytes(StandardCharsets.UTF_8)));

        assertEquals("", bean.getQuestion());
        assertEquals("", bean.onGetDisplayString());
    }
}
