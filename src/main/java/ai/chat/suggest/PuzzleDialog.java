/*
 * Bottom-sheet dialog that offers a puzzle option and sends a puzzle into the open chat. The
 * constructor inflates the layout and wires the click handlers. The send button leads to
 * loadAndSendPuzzle, which fetches a puzzle for the chat partner, sends it as a custom JSON
 * message through the held chat view, stores the answer in user preferences and closes the dialog.
 * Both setContentView overloads turn off dragging, so swiping cannot close the sheet.
 */
package ai.chat.suggest;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.im.SocialPuzzleQuestionMessage;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserTargetRequest;
import com.meldenex.social.net.model.response.PuzzleResponse;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ClickUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.ChatView;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import retrofit2.Call;

import app.privacy.PreferenceUtil;

/**
 * 灵魂拼图对话框
 */
public class PuzzleDialog extends BottomSheetDialog {
    /**
     * Both views are looked up in initViews, which the constructor runs, so they are set by the
     * time the dialog can be shown.
     */
    public View puzzleView;
    public View specialView;
    /**
     * Supplies the dialog context, the chat id used as the friend id, the fragment whose manager
     * and lifecycle the request uses, and the target that receives the sent message.
     */
    @NonNull
    public final ChatView chatView;

    /**
     * 构造函数
     */
    public PuzzleDialog(@NonNull ChatView chatView) {
        // initViews must run after the base constructor, because it inflates the layout into this
        // dialog.
        super(chatView.getContext());
        this.chatView = chatView;
        initViews();
    }

    /**
     * 初始化视图和事件监听器
     */
    @SuppressLint({"DefaultLocale", "MissingInflatedId"})
    private void initViews() {
        setContentView(R.layout.topic_puzzle_dialog);

        // 设置对话框属性
        setCancelable(true);
        // The back key still cancels the dialog, but taps outside the sheet do not. Because
        // dragging is also turned off, the close button and a successful send are the in-sheet
        // ways to close it.
        setCanceledOnTouchOutside(false);

        // 设置窗口
        Window window = getWindow();
        if (window != null) {
            // 设置背景透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // The sheet container has its own background, separate from the window's, so it is made
        // transparent as well.
        View bottomSheet = findViewById(com.meldenex.social.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }

        // 初始化视图组件
        puzzleView = findViewById(R.id.puzzle);
        specialView = findViewById(R.id.special);
        // Each lambda forwards to a private method that ignores the clicked view. The send
        // button's path ends in loadAndSendPuzzle.
        ClickUtils.setDebouncedClickListener(puzzleView,
                        view -> onPuzzleClick(view));
        ClickUtils.setDebouncedClickListener(specialView,
                        view-> showComingSoon(view));

        // 关闭按钮点击事件
        ClickUtils.setDebouncedClickListener(findViewById(R.id.close_btn),
                        view-> dismissPuzzleDialog(view));

        // 发送按钮点击事件
        ClickUtils.setDebouncedClickListener(findViewById(R.id.send_btn),
                        view-> onSendClick(view));
    }

    /**
     * 处理拼图选择
     */
    public final void onPuzzleSelected(View view) {
    }

    private void onPuzzleClick(View view) {
        onPuzzleSelected(view);
    }

    /**
     * This method is static because it needs no dialog state. The special option only shows a
     * toast and never sends anything.
     */
    private static void showComingSoon(View view){
        ToastUtil2.showText("功能还在开发中，敬请期待~");
    }

    private void dismissPuzzleDialog(View view){
        dismiss();
    }

    /**
     * The dialog stays open after this click and is dismissed only when the request succeeds and
     * returns words.
     */
    private void onSendClick(View view){
        sendPuzzle();
    }

    /**
     * 加载并发送拼图消息
     */
    public final void loadAndSendPuzzle() {
        // 加载拼图数据
        long friendId = Long.parseLong(chatView.getChatInfo().getId());
        // The chat id is parsed as the friend id, so it must be a decimal long. A non-numeric id
        // throws NumberFormatException on the line above, before any request is made.
        Call<PuzzleResponse> call = ApiClient.getUserService().getPuzzle(new UserTargetRequest(friendId));
        // The call is enqueued with the chat fragment's child fragment manager and lifecycle, not
        // with anything owned by the dialog.
        new CallWithLoading<>(call, chatView.getFragment().getChildFragmentManager())
                .enqueue(chatView.getFragment().getLifecycle(), new ResultCallback<PuzzleResponse>() {
                    @Override
                    public void onError(@NonNull Throwable t) {
                        // On failure the dialog is left open, so the user can press send again.
                        NetErrorUtil.showError(t, R.string.social_load_data_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull PuzzleResponse t) {
                        // A response counts as usable only when it has data and a non-empty word
                        // list. Null data or empty words give the same load-failed toast as a
                        // network error, and the dialog stays open.
                        if (t.getData() != null && CollectionUtils.isNotEmpty(t.getData().words)) {
                            Gson gson = new Gson();
                            SocialPuzzleQuestionMessage puzzle = new SocialPuzzleQuestionMessage();
                            puzzle.puzzleId = t.getData().puzzleId;
                            puzzle.source = t.getData().source;
                            puzzle.nickname = t.getData().nickname;
                            puzzle.words = t.getData().words;
                            // The puzzle is serialized with Gson into the custom payload. The same
                            // literal is passed twice: once as a string and once as its bytes in
                            // the platform default charset.
                            TUIMessageBean tuiMessageBean = ChatMessageBuilder.buildCustomMessage(gson.toJson(puzzle), "趣味造句", "趣味造句".getBytes());
                            getChatView(PuzzleDialog.this).sendMessage(tuiMessageBean, true);

                            // The answer is stored under "puzzle-" plus the id, so puzzle id 42
                            // gives the key "puzzle-42". A blank answer is not written, which
                            // leaves any earlier value stored under that key in place.
                            if (!StringUtil.isBlank(t.getData().answer)) {
                                // 发送后记录答案
                                PreferenceUtil.putUserString("puzzle-" + t.getData().puzzleId, t.getData().answer);
                            }
                            // Dismissal happens only on this success branch.
                            PuzzleDialog.this.dismiss();
                        } else {
                            ToastUtil2.showRes(R.string.social_load_data_failed);
                        }
                    }
                });
    }

    /**
     * 发送拼图消息
     */
    public final void sendPuzzle() {
        // sendPuzzle is a plain alias, so both public entry points reach the same request.
        loadAndSendPuzzle();
    }

    /**
     * 返回对话框所属的 ChatView
     */
    public static ChatView getChatView(PuzzleDialog instance) {
        // Static accessor that lets the anonymous callback reach the dialog's chat view.
        return instance.chatView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setFlags(1 << 5, 1 << 5);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.getDecorView().setSystemUiVisibility(1792);
            window.setFlags(1 << 9, 1 << 9);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        disableBottomSheetDrag();
    }

    /**
     * Both overloads turn off dragging right after the content is set, because the sheet container
     * can be found only once content exists. initViews goes through the int overload from the
     * constructor.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        disableBottomSheetDrag();
    }

    /**
     * Looks up the sheet container and stops it from being dragged. If the container id is not
     * found, nothing changes.
     */
    private void disableBottomSheetDrag() {
        View bottomSheet = findViewById(com.meldenex.social.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setDraggable(false);
        }
    }
}
