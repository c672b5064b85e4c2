/*
 * Renders a fixed safety warning as a chat row, and hides the whole row when the bean carries no
 * warning message. The trailing report label in the text is coloured and made clickable, and
 * tapping it opens the report deep link for the message's user.
 */
package com.meldenex.social.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.util.Log;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;

public class WarningViewHolder extends MessageBaseHolder<SocialWarningMessageBean> {

    public static final String TAG = "SocialWarningMessageViewHolder";

    public WarningViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutViews(final SocialWarningMessageBean messageBean, int position) {
        super.layoutViews(messageBean, position);
        Log.verbose(TAG, "show other exchange msg");
        // GONE rather than INVISIBLE, so an empty warning takes no space.
        if (messageBean.getSocialWarningMessage() == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        TextView textTv = itemView.findViewById(R.id.warning_tv);
        String text = "若对方要求添加微信、QQ 等联系方式，请仔细核实对方信息。不要私下转账、参与投资理财，避免受骗，保护自身财产安全。我要举报";
        SpannableString spannable = new SpannableString(text);
        final String reportButton = "我要举报";
        // The label ends the text, so lastIndexOf finds it at the text length minus its 4
        // characters, and both spans run to the end.
        int buttonIndex = text.lastIndexOf(reportButton);
        // Fully opaque ARGB colour, the same value updateDrawState applies below.
        spannable.setSpan(new ForegroundColorSpan(0xFF8080FF), buttonIndex, buttonIndex + reportButton.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Uri uri = Uri.parse("social://report?id=" + messageBean.getUserId());
                Context context = itemView.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                super.updateDrawState(paint);
                // ClickableSpan's default draw state underlines the text and applies the link
                // colour, so both are overridden to keep the label's own colour without an
                // underline.
                paint.setUnderlineText(false);
                paint.setColor(0xFF8080FF);
            }
        };
        spannable.setSpan(clickSpan, buttonIndex, buttonIndex + reportButton.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTv.setText(spannable);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
        textTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getVariableLayout() {
        return R.layout.social_warning;
    }

    public final void clearState() {
    }
}
