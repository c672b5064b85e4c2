/*
 * Bottom-sheet dialog over a chat that fetches suggestions from getAiSuggest and lets the user put
 * one of up to three into the chat input. The constructor builds the views and starts
 * loadSuggestions, which runs placeholder animations while the request is pending. On success
 * suggestData is stored and showSuggestions swaps the placeholders for text. suggestCall holds the
 * live request and also acts as a token, so callbacks of superseded requests are ignored. Refresh
 * depends on the server's remaining usage count, a changed style from the chooser triggers a
 * reload, and tapping a suggestion fills the input and closes the dialog.
 */
package ai.chat.suggest;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.StyleRequest;
import com.meldenex.social.net.model.response.AiSuggestData;
import com.meldenex.social.net.model.response.AiSuggestItem;
import com.meldenex.social.net.model.response.AiSuggestResponse;
import com.meldenex.social.ui.im.chat.AiChatStyleActivity;
import com.meldenex.social.ui.im.chat.SocialC2CChatActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.webview.FullScreenWebViewActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;

import java.util.ArrayList;
import java.util.List;

import app.base2.ActivityResultListener;
import app.privacy.PreferenceUtil;
import retrofit2.Call;

public class AiSuggestDialog extends BottomSheetDialog {
    @NonNull
    public final ChatView chatView;
    /**
     * Loading animation set, rebuilt on each load and set to null once showSuggestions or dismiss
     * cancels it.
     */
    public AnimatorSet sliderAnimator;
    public View firstItemView;
    public View secondItemView;
    public View thirdItemView;
    public View emptyLayout;
    /**
     * Each item has two slider bars over their backgrounds plus a mask; they are shown only while
     * a load is pending.
     */
    public View firstSliderBg;
    public View firstSlider;
    public View firstSliderBg2;
    public View firstSlider2;
    public View firstSliderMask;
    public View secondSliderBg;
    public View secondSlider;
    public View secondSliderBg2;
    public View secondSlider2;
    public View secondSliderMask;
    public View thirdSliderBg;
    public View thirdSlider;
    public View thirdSliderBg2;
    public View thirdSlider2;
    public View thirdSliderMask;
    /**
     * Reason and suggestion texts stay invisible during loading. Each item's question layout is
     * the tap target that fills the input.
     */
    public TextView firstReasonText;
    public TextView firstSuggestText;
    public View firstQuestionLayout;
    public TextView secondReasonText;
    public TextView secondSuggestText;
    public View secondQuestionLayout;
    public TextView thirdReasonText;
    public TextView thirdSuggestText;
    public View thirdQuestionLayout;
    /**
     * Item icons pulse while a load is pending.
     */
    public View firstIcon;
    public View secondIcon;
    public View thirdIcon;
    public TextView changeButton;
    public TextView styleButton;
    
    /**
     * Style shown on styleButton and copied onto the chat view by fillInput. The chooser callback
     * compares the stored preference against it to detect a change.
     */
    public String chatStyle;
    /**
     * The pending request, or null when none is pending. loadSuggestions starts no new request
     * while this holds an uncancelled call, and the callbacks compare against it to drop stale
     * results.
     */
    public Call<AiSuggestResponse> suggestCall;
    /**
     * Last successful response, null until the first one arrives. The tap handlers, the refresh
     * quota check and the style chooser all read it.
     */
    public AiSuggestData suggestData;
    
    public AiSuggestDialog(@NonNull ChatView chatView) {
        super(chatView.getContext());
        this.chatView = chatView;
        // initViews also starts the first request, so the network call begins when the dialog is
        // constructed, not when it is shown.
        initViews();
    }
    
    /**
     * 禁用 BottomSheet 的滑动交互
     */
    private void disableBottomSheetDragging() {
        // design_bottom_sheet is the sheet container BottomSheetDialog creates; if it is absent,
        // dragging is left unchanged.
        View bottomSheet = findViewById(com.meldenex.social.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setDraggable(false);
        }
    }
    
    @SuppressLint({"DefaultLocale", "MissingInflatedId"})
    private void initViews() {
        setContentView(R.layout.ai_chat_dialog);
        // The back key closes the dialog, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        
        // 设置透明背景
        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    
        View bottomSheet = findViewById(com.meldenex.social.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }
        
        // 初始化建议项相关视图
        emptyLayout = findViewById(R.id.emptyLayout);
        firstItemView = findViewById(R.id.item1);
        secondItemView = findViewById(R.id.item2);
        thirdItemView = findViewById(R.id.item3);
        changeButton = findViewById(R.id.cntTv);
        styleButton = findViewById(R.id.styleBtn);
        // The three item views share one layout, so each child lookup is scoped to its item view
        // to get that item's own reasonTv, questionTv, icon and slider views.
        firstReasonText = firstItemView.findViewById(R.id.reasonTv);
        firstSuggestText = firstItemView.findViewById(R.id.questionTv);
        secondReasonText = secondItemView.findViewById(R.id.reasonTv);
        secondSuggestText = secondItemView.findViewById(R.id.questionTv);
        thirdReasonText = thirdItemView.findViewById(R.id.reasonTv);
        thirdSuggestText = thirdItemView.findViewById(R.id.questionTv);
        firstIcon = firstItemView.findViewById(R.id.icon);
        firstSliderBg = firstItemView.findViewById(R.id.animSliderBg);
        firstSlider = firstItemView.findViewById(R.id.animSlider);
        firstSliderBg2 = firstItemView.findViewById(R.id.animSliderBg2);
        firstSlider2 = firstItemView.findViewById(R.id.animSlider2);
        firstSliderMask = firstItemView.findViewById(R.id.animSliderMask);
        firstQuestionLayout = firstItemView.findViewById(R.id.questionTvLayout);
        
        secondIcon = secondItemView.findViewById(R.id.icon);
        secondSliderBg = secondItemView.findViewById(R.id.animSliderBg);
        secondSlider = secondItemView.findViewById(R.id.animSlider);
        secondSliderBg2 = secondItemView.findViewById(R.id.animSliderBg2);
        secondSlider2 = secondItemView.findViewById(R.id.animSlider2);
        secondSliderMask = secondItemView.findViewById(R.id.animSliderMask);
        secondQuestionLayout = secondItemView.findViewById(R.id.questionTvLayout);
        
        thirdIcon = thirdItemView.findViewById(R.id.icon);
        thirdSliderBg = thirdItemView.findViewById(R.id.animSliderBg);
        thirdSlider = thirdItemView.findViewById(R.id.animSlider);
        thirdSliderBg2 = thirdItemView.findViewById(R.id.animSliderBg2);
        thirdSlider2 = thirdItemView.findViewById(R.id.animSlider2);
        thirdSliderMask = thirdItemView.findViewById(R.id.animSliderMask);
        thirdQuestionLayout = thirdItemView.findViewById(R.id.questionTvLayout);
        
        changeButton = findViewById(R.id.cntTv);
        styleButton = findViewById(R.id.styleBtn);
        
        View styleLayout = findViewById(R.id.styleBtn);
        ClickUtils.setDebouncedClickListener(styleLayout, this::onStyleClick);
        
        ClickUtils.setDebouncedClickListener(changeButton, this::onRefreshClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.close_btn), this::onCloseClick);
        ClickUtils.setDebouncedClickListener(findViewById(R.id.feedbackBtn), this::onFeedbackClick);
        
        // The style comes from the per-user preference, falling back to the default label when
        // unset.
        chatStyle = PreferenceUtil.getUserString("KEY_AI_CHAT_STYLE", "默认风格");
        styleButton.setText(chatStyle);
        
        ClickUtils.setDebouncedClickListener(firstQuestionLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap handler checks that the list has an entry at its index (the first needs
                // 1 item, the second 2, the third 3). Taps before a response or on a missing item
                // do nothing.
                if (suggestData == null || suggestData.items == null || suggestData.items.isEmpty()) {
                    return;
                }
                fillInput(suggestData.items.get(0).suggest);
            }
        });
        ClickUtils.setDebouncedClickListener(secondQuestionLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suggestData == null || suggestData.items == null || suggestData.items.size() <= 1) {
                    return;
                }
                fillInput(suggestData.items.get(1).suggest);
            }
        });
        ClickUtils.setDebouncedClickListener(thirdQuestionLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (suggestData == null || suggestData.items == null || suggestData.items.size() <= 2) {
                    return;
                }
                fillInput(suggestData.items.get(2).suggest);
            }
        });
        
        loadSuggestions();
    }
    
    private void onStyleClick(View view) {
        openStyleChooser();
    }
    
    /**
     * Starts the loading placeholders and one request. A caller that needs a fresh request while
     * one is pending must first cancel and null suggestCall, as the style callback does.
     */
    private void loadSuggestions() {
        // The layouts are disabled before the guard, even when it returns, so taps stay blocked
        // until showSuggestions enables them again.
        firstQuestionLayout.setEnabled(false);
        secondQuestionLayout.setEnabled(false);
        thirdQuestionLayout.setEnabled(false);
        
        // An uncancelled call means a request is already pending, so no second one starts; that
        // pending result will fill the views.
        if (suggestCall != null && !suggestCall.isCanceled()) {
            return;
        }
        
        // The style is re-read because the chooser may have stored a new one since the last load.
        chatStyle = PreferenceUtil.getUserString("KEY_AI_CHAT_STYLE", "默认风格");
        styleButton.setText(chatStyle);
        // Cancelling fires each pulse listener's onAnimationCancel, which resets the icons to full
        // opacity and normal scale before the new set starts.
        if (sliderAnimator != null && sliderAnimator.isRunning()) {
            sliderAnimator.cancel();
        }
        // Placeholder state: texts and the empty view are hidden, and sliders, masks and all three
        // items are shown. This also restores items that showSuggestions had set to GONE.
        ViewUtil.setVisibilityAll(View.INVISIBLE, firstReasonText, firstSuggestText, secondReasonText, secondSuggestText, thirdReasonText, thirdSuggestText, emptyLayout);
        ViewUtil.setVisibilityAll(View.VISIBLE, firstSliderBg, firstSlider, firstSliderBg2, firstSlider2, secondSliderBg, secondSlider, secondSliderBg2, secondSlider2, thirdSliderBg, thirdSlider, thirdSliderBg2, thirdSlider2, firstSliderMask, secondSliderMask, thirdSliderMask,
                firstItemView, secondItemView, thirdItemView);
        sliderAnimator = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        
        addPulseAnimators(firstIcon, animators);
        addPulseAnimators(secondIcon, animators);
        addPulseAnimators(thirdIcon, animators);
        
        addSlideAnimator(firstSlider, animators);
        addSlideAnimator(firstSlider2, animators);
        
        addSlideAnimator(secondSlider, animators);
        addSlideAnimator(secondSlider2, animators);
        
        addSlideAnimator(thirdSlider, animators);
        addSlideAnimator(thirdSlider2, animators);
        
        // Every animator repeats forever, so the set runs until showSuggestions or dismiss cancels
        // it.
        sliderAnimator.playTogether(animators);
        sliderAnimator.start();
        
        if (suggestCall != null && suggestCall.isExecuted()) {
            suggestCall.cancel();
        }
        
        
        // The chat id is parsed as a long, so a non-numeric id throws NumberFormatException before
        // any request is made. The style sent is the one stored in preferences.
        Call<AiSuggestResponse> call = ApiClient.getChatGameService().getAiSuggest(new StyleRequest(Long.parseLong(chatView.getChatInfo().getId()), PreferenceUtil.getUserString("KEY_AI_CHAT_STYLE", "默认风格")));
        suggestCall = call;
        call.enqueue(new ResultCallback<AiSuggestResponse>() {
            @Override
            public void onSuccess(@NonNull AiSuggestResponse response) {
                // Only the call still held in suggestCall may update the dialog. A call replaced
                // after a style change finds a different value and is ignored.
                if (suggestCall != call) {
                    return;
                }
                // Clearing the field lets the next loadSuggestions pass its pending-request guard.
                suggestCall = null;
                suggestData = response.getData();
                showSuggestions();
            }
            
            @Override
            public void onError(@NonNull Throwable t) {
                if (suggestCall != call) {
                    return;
                }
                suggestCall = null;
                // Shows an error for t using the request-failed string resource, then closes the
                // dialog, which also stops the animation.
                NetErrorUtil.showErrorRes(t, R.string.social_request_failed);
                dismiss();
            }
        });
    }
    
    private void refreshIfAllowed() {
        // 点击换一换按钮时，检查是否还有剩余次数
        if (suggestData == null || suggestData.remainingUsage > 0) {
            // Null data, before any response, also allows a load. When remainingUsage is 0 or
            // less, only the toast appears and no request is sent.
            loadSuggestions();
        } else {
            ToastUtil2.show("今日次数已用完");
        }
    }
    
    /**
     * Adds three animators that pulse the dot: opacity 0.3 to 1 and scale 0.7 to 1.2, each over
     * 1400 ms, reversed and repeated forever. One full in-and-out cycle therefore takes 2800 ms,
     * the same as one slide pass.
     */
    public final void addPulseAnimators(View dot, List<Animator> animators) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(dot, "alpha", 0.3f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(dot, "scaleX", 0.7f, 1.2f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(dot, "scaleY", 0.7f, 1.2f);
        alpha.setDuration(1400);
        alpha.setRepeatCount(ObjectAnimator.INFINITE);
        alpha.setRepeatMode(ObjectAnimator.REVERSE);

        scaleX.setDuration(1400);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);

        scaleY.setDuration(1400);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);

        // One shared listener resets the dot to opacity 1 and scale 1 when any of the three
        // animators ends or is cancelled, so a stopped pulse never leaves the icon dimmed or
        // shrunk.
        Animator.AnimatorListener pulseResetListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dot.setAlpha(1f);
                dot.setScaleX(1f);
                dot.setScaleY(1f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                dot.setAlpha(1f);
                dot.setScaleX(1f);
                dot.setScaleY(1f);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
        alpha.addListener(pulseResetListener);
        scaleX.addListener(pulseResetListener);
        scaleY.addListener(pulseResetListener);

        animators.add(alpha);
        animators.add(scaleX);
        animators.add(scaleY);
    }
    
    /**
     * Moves the view from 0 to 1000 px right over 2800 ms and jumps back to the start on each
     * repeat. The distance is a fixed pixel value, not derived from the item width.
     */
    public final void addSlideAnimator(View view, List<Animator> animators) {
        ObjectAnimator translateX = ObjectAnimator.ofFloat(view, "translationX", 0f, 1000f);
        translateX.setDuration(2800);
        translateX.setRepeatCount(ObjectAnimator.INFINITE);
        translateX.setRepeatMode(ObjectAnimator.RESTART);
        animators.add(translateX);
    }
    
    /**
     * Does nothing until a response with a style list has arrived, or when the chat view has no
     * activity.
     */
    public final void openStyleChooser() {
        Activity activity = chatView.getActivity();
        if (activity != null && suggestData != null && suggestData.styles != null) {
            Intent intent = new Intent(activity, AiChatStyleActivity.class);
            // The style names from the last response go to the chooser as the STYLES extra.
            intent.putStringArrayListExtra("STYLES", suggestData.styles);
            // Only SocialC2CChatActivity offers a result callback. From any other activity the
            // chooser opens, but the dialog does not reload afterwards.
            if (activity instanceof SocialC2CChatActivity) {
                ((SocialC2CChatActivity) activity).startActivityWithCallback(intent, new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                        // Reloads only if the stored style now differs from chatStyle; the request
                        // and result codes are not examined.
                        if (StringUtil.isEqual(PreferenceUtil.getUserString("KEY_AI_CHAT_STYLE", "默认风格"), chatStyle)) {
                            return;
                        }
                        // 取消上次的
                        if (suggestCall != null && suggestCall.isExecuted()) {
                            suggestCall.cancel();
                            // Nulling the field lets loadSuggestions pass its pending-request
                            // guard, and the old call's callbacks then see a mismatch and are
                            // ignored.
                            suggestCall = null;
                        }
                        
                        loadSuggestions();
                    }
                });
            } else {
                activity.startActivity(intent);
            }
        }
    }
    
    public final void onRefreshClick(View view) {
        refreshIfAllowed();
    }
    
    public final void onCloseClick(View view) {
        dismiss();
    }
    
    @Override
    public void dismiss() {
        // Every way of closing (close button, back key, a failed request) stops the endless loading animation.
        if (sliderAnimator != null) {
            sliderAnimator.cancel();
            sliderAnimator = null;
        }
        super.dismiss();
    }
    
    public final void onFeedbackClick(View view) {
        // Opens the feedback page full screen without a title bar, only when the chat view has an
        // activity.
        Activity activity = chatView.getActivity();
        if (activity != null) {
            FullScreenWebViewActivity.startFullScreenHideTitle(activity, "https://app.example/api/doc/feedback.html");
        }
    }
    
    /**
     * Blank text, a null chat view or a missing input layout leaves the dialog open and the input
     * untouched.
     */
    public final void fillInput(String mRecommendContent) {
        if (chatView != null && chatView.getInputLayout() != null) {
            if (StringUtil.isBlank(mRecommendContent)) {
                return;
            }
            // Records the chosen text and the current style on the chat view as well as placing
            // the text in the input.
            chatView.mRecommendContent = mRecommendContent;
            chatView.mStyle = chatStyle;
            chatView.getInputLayout().getInputText().setText(mRecommendContent);
            // Moves the cursor to the end of the inserted text.
            chatView.getInputLayout().getInputText().setSelection(mRecommendContent.length());
            chatView.getInputLayout().hideInputMoreLayout();
            
            // 延迟获取焦点
            chatView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatView.getInputLayout().getInputText().requestFocus();
                }
            }, 200);
            // dismiss runs at once; the focus request fires 200 ms later from the chat view, after
            // the dialog has begun closing.
            dismiss();
        }
    }
    
    /**
     * Returns early when no data is stored.
     */
    public final void showSuggestions() {
        AiSuggestData data = suggestData;
        if (data == null) {
            return;
        }
        // Re-enables the taps blocked by loadSuggestions; the tap handlers still check the item
        // count themselves.
        firstQuestionLayout.setEnabled(true);
        secondQuestionLayout.setEnabled(true);
        thirdQuestionLayout.setEnabled(true);
        // 显示文本，隐藏滑块
        ViewUtil.setVisibilityAll(View.VISIBLE, firstReasonText, firstSuggestText, secondReasonText, secondSuggestText, thirdReasonText, thirdSuggestText,
                firstItemView, secondItemView, thirdItemView);
        ViewUtil.setVisibilityAll(View.INVISIBLE, firstSliderBg, firstSlider, firstSliderBg2, firstSlider2, secondSliderBg, secondSlider, secondSliderBg2, secondSlider2, thirdSliderBg, thirdSlider, thirdSliderBg2, thirdSlider2,
                firstSliderMask, secondSliderMask, thirdSliderMask);
        // Stops the endless placeholder animation; the cancel also triggers the pulse reset
        // listeners.
        if (sliderAnimator != null) {
            sliderAnimator.cancel();
            sliderAnimator = null;
        }
        // 更新内容
        if (data.items != null && !data.items.isEmpty()) {
            // Two items fill the first two slots and set the third to GONE. One item sets both
            // others to GONE. An empty or null list makes all three INVISIBLE and shows
            // emptyLayout instead.
            firstReasonText.setText(data.items.get(0).reason);
            firstSuggestText.setText(data.items.get(0).suggest);
            
            if (data.items.size() > 1) {
                secondReasonText.setText(data.items.get(1).reason);
                secondSuggestText.setText(data.items.get(1).suggest);
                if (data.items.size() > 2) {
                    thirdReasonText.setText(data.items.get(2).reason);
                    thirdSuggestText.setText(data.items.get(2).suggest);
                } else {
                    thirdItemView.setVisibility(View.GONE);
                }
            } else {
                ViewUtil.setVisibilityAll(View.GONE, secondItemView, thirdItemView);
            }
        } else {
            ViewUtil.setVisibilityAll(View.INVISIBLE, firstItemView, secondItemView, thirdItemView);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        
        // 更新按钮状态
        changeButton.setText("换一换 (" + Math.max(data.remainingUsage, 0) + ")");
        // The label's count never goes below 0, so -1 shows as 0. At 0 or below the button is
        // dimmed to 20% opacity but stays clickable, and refreshIfAllowed then shows the toast.
        changeButton.setAlpha(data.remainingUsage > 0 ? 1.0F : 0.2F);
        // 检查当前风格是否在可用风格列表中
        if (suggestData.styles != null && !suggestData.styles.contains(chatStyle) && data.items != null) {
            // 如果当前风格不在列表中，使用返回的item的风格
            for (AiSuggestItem item : data.items) {
                // Runs only when the response's style list lacks chatStyle. chatStyle, the
                // preference and the button take each item's non-blank style in turn, so the last
                // such item decides. With no non-blank style nothing changes.
                if (!StringUtil.isBlank(item.style)) {
                    chatStyle = item.style;
                    // 更新本地存储
                    PreferenceUtil.putUserString("KEY_AI_CHAT_STYLE", chatStyle);
                    styleButton.setText(chatStyle);
                }
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏布局，透明背景
        Window window = getWindow();
        if (window != null) {
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window pass to the windows
            // behind it.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout-stable, hide-navigation and fullscreen layout flags, together with
            // FLAG_LAYOUT_NO_LIMITS, let the window lay out behind the system bars.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
    
    @Override
    public void setContentView(View view) {
        // Dragging is turned off after super, once BottomSheetDialog has placed the content in its
        // sheet container.
        super.setContentView(view);
        // 为所有 setContentView 调用都禁用滑动
        disableBottomSheetDragging();
    }
    
    @Override
    public void setContentView(int layoutResId) {
        // initViews calls this overload from the constructor, so the sheet cannot be dragged from
        // the start.
        super.setContentView(layoutResId);
        // 为所有 setContentView 调用都禁用滑动
        disableBottomSheetDragging();
    }
}
