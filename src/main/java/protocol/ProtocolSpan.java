/*
 * Makes a protocol link in text clickable: a click first tells the optional ClickEventListener,
 * then opens ProtocolDetailActivity with the span's url and title as extras.
 */
package protocol;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.ui.ProtocolDetailActivity;

//协议点击事件，数据，位置
public class ProtocolSpan extends ClickableSpan {
    public final ClickEventListener listener;
    public final String url;
    public final String title;
    public final int position;

    public ProtocolSpan(ClickEventListener listener, String url, String title, int position) {
        this.listener = listener;
        this.url = url;
        this.title = title;
        this.position = position;
    }

    @Override
    public void onClick(@NonNull View widget) {

        if (listener != null) {
            // The first argument is always 1; the second is the position given at construction.
            listener.onClick(1, position);
        }
        Context context = widget.getContext();
        Intent intent = new Intent(context, ProtocolDetailActivity.class);
        // NEW_TASK lets the activity start from a widget context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super is not called, so the span keeps the text's own color rather than the link color
        // and shows no underline or shadow.
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
