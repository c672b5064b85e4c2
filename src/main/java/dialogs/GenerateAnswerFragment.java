/*
 * Bottom sheet that types out a fixed answer text character by character and lets the user copy or
 * regenerate it. The regenerate button goes through startGeneration to generateAnswer, which sets
 * answer, cancels any pending typing and calls startTyping. typingRunnable then appends one
 * character per main-thread post until the text is complete. Both action buttons stay disabled
 * while typing and are re-enabled at the end. onDestroyView removes pending posts so the runnable
 * stops touching the views.
 */
package dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ClipboardUtil;
import com.meldenex.social.util.MainThreadPoster;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 展示生成的答案fragment
 */
public class GenerateAnswerFragment extends BottomSheetDialogFragment {
    public static final String TAG = "GenerateAIAnswerFragment";
    /**
     * Total time budget for typing the whole answer, since each step waits this value divided by
     * the text length.
     */
    public static final int TYPING_DELAY_MS = 3000;
    /**
     * Index of the next character to append; startTyping resets it to 0.
     */
    public int charIndex;
    public TextView answerView;
    /**
     * Starts empty, so copyAnswer does nothing until generateAnswer has set a text.
     */
    public String answer = "";
    public View rightBtn;
    public View leftBtn;

    public GenerateAnswerFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.generate_ai_answer_dialog, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, a queued post would keep appending to answerView and toggling the buttons
        // after the view is gone.
        MainThreadPoster.getMainHandler().removeCallbacks(typingRunnable);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View parent = (View) view.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);

        answerView = view.findViewById(R.id.answer_tv);
        leftBtn = view.findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this::onRegenerateClicked);
        rightBtn = view.findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this::onCopyClicked);
        view.findViewById(R.id.close_btn).setOnClickListener(this::onCloseClicked);
    }

    private void onRegenerateClicked(View v) {
        startGeneration();
    }

    private void onCopyClicked(View v) {
        copyAnswer();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public final void copyAnswer() {
        // With an empty answer there is no copy and no toast, and the dialog stays open.
        if (!TextUtils.isEmpty(answer)) {
            Log.r(TAG, "save");
            // The label passed with the clip is "Social AI内容".
            ClipboardUtil.copyToClipboard(SocialApp.a(), "Social AI内容", answer);
            ToastUtil2.show(R.string.social_copied);
            dismiss();
        }
    }

    public final void generateAnswer() {
        // The text is fixed, so every regenerate types the same answer again.
        answer = "我平时比较安静，但熟悉后会很活跃。\n" +
                "\n" +
                "\n" +
                "\n" +
                "喜欢平静的生活，也喜欢山川大海。平时我爱好旅行、运动、动漫、阅读等。\n" +
                "\n" +
                "\n" +
                "\n" +
                "喜欢平静的\n" +
                "\n" +
                "\n" +
                "\n" +
                "喜欢平静的生活，也喜欢山川大海。生活，也喜欢山川大海。希望结识兴趣相投的朋友，以及能让我心动的人。";
        
        // 在开始新的打字之前，确保清除任何现有的回调
        MainThreadPoster.getMainHandler().removeCallbacks(typingRunnable);
        startTyping();
    }

    public final void startGeneration() {
        generateAnswer();
    }

    public final void startTyping() {
        // Resetting the index and the view makes a regenerate start typing from the first
        // character instead of appending to the old text.
        charIndex = 0;
        answerView.setText("");
        MainThreadPoster.getMainHandler().post(typingRunnable);
        // Both buttons stay disabled until the runnable reaches the end of the text.
        leftBtn.setEnabled(false);
        rightBtn.setEnabled(false);
    }

    public final Runnable typingRunnable = new Runnable() {
        @Override
        public void run() {
            // Holds the answer length, which serves both as the end bound and as the delay
            // divisor.
            int typingDelayInteger = answer.length();
            if (charIndex < typingDelayInteger) {
                answerView.append(String.valueOf(answer.charAt(charIndex)));
                charIndex++;
                // Integer division spreads 3000 ms over the text: 300 characters give 10 ms per
                // step, and more than 3000 characters give 0 ms. An empty answer goes straight to
                // the else branch, so the division is never by zero.
                MainThreadPoster.getMainHandler().postDelayed(this, TYPING_DELAY_MS / typingDelayInteger);
            }else {
                // 打字结束后再恢复按钮可用性
                leftBtn.setEnabled(true);
                rightBtn.setEnabled(true);
            }
        }
    };
}
