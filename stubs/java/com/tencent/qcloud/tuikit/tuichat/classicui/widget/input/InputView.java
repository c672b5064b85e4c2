// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.meldenex.social.im.QuestionMessage;
import com.meldenex.social.im.SocialMessageTypes;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnFaceInputListener;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.InputMoreActionUnit;
import com.tencent.qcloud.tuikit.tuichat.bean.ReplyPreviewBean;
import com.tencent.qcloud.tuikit.tuichat.component.face.FaceGridAdapter;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;
import com.tencent.qcloud.tuikit.tuichat.util.TUIChatLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The chat input: a text box with send button, a face panel and a "more" panel of actions (the
 * album, then the added InputMoreActionUnits, higher priority first). A quoted message shows above
 * the text box and goes with the next text sent; text sent to a quoted question of the app is sent
 * as the answer message of that question. getCurrentState: 0 text input, 2 face panel,
 * 3 more panel.
 */
public class InputView extends LinearLayout {
    public static final int STATE_TEXT_INPUT = 0;
    public static final int STATE_FACE_INPUT = 2;
    public static final int STATE_ACTION_INPUT = 3;
    /** Request code of the album picker, started from the chat page. */
    public static final int REQUEST_CODE_ALBUM = 0x7a1b;

    /** The answer type of each question type of the app. */
    private static final Map<String, String> ANSWER_TYPES = Map.of(
            SocialMessageTypes.SPICY_QUESTION, SocialMessageTypes.SPICY_ANSWER,
            SocialMessageTypes.POPCORN_QUESTION, SocialMessageTypes.POPCORN_ANSWER,
            SocialMessageTypes.PUZZLE_QUESTION, SocialMessageTypes.PUZZLE_ANSWER,
            SocialMessageTypes.INTEREST_QUESTION_V2, SocialMessageTypes.INTEREST_ANSWER_V2);

    /** Sends what the input made (set by the chat view). */
    public interface MessageHandler {
        void sendMessage(TUIMessageBean message);
    }

    public interface OnInputStatusChangedListener {
        void onStatusChanged(int currentState);
    }

    /** A message is quoted: replyPreviewBean says which. */
    public boolean isQuoteModel;
    public ReplyPreviewBean replyPreviewBean;

    protected EditText mTextInput;
    protected ImageView mFaceBtn;
    protected ImageView mMoreBtn;
    protected View mSendBtn;
    protected View mMoreGroups;
    protected RecyclerView mFacePanel;
    protected RecyclerView mMorePanel;
    protected View mReplyPreviewBar;
    protected TextView mReplyPreviewText;

    private final List<InputMoreActionUnit> addedActions = new ArrayList<>();
    private final FaceGridAdapter faceAdapter = new FaceGridAdapter();
    private final ActionAdapter actionAdapter = new ActionAdapter();
    private ChatInfo mChatInfo;
    private Fragment fragment;
    private MessageHandler messageHandler;
    private OnFaceInputListener onFaceInputListener;
    private OnInputStatusChangedListener statusChangedListener;
    private OnClickListener buttonClickListener;
    private int currentState = STATE_TEXT_INPUT;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.chat_input_layout, this, true);
        mTextInput = findViewById(R.id.chat_message_input);
        mFaceBtn = findViewById(R.id.face_btn);
        mMoreBtn = findViewById(R.id.more_btn);
        mSendBtn = findViewById(R.id.send_btn);
        mMoreGroups = findViewById(R.id.more_groups);
        mFacePanel = findViewById(R.id.chat_face_panel);
        mMorePanel = findViewById(R.id.chat_more_panel);
        mReplyPreviewBar = findViewById(R.id.reply_preview_bar);
        mReplyPreviewText = findViewById(R.id.reply_preview_tv);

        mFacePanel.setLayoutManager(new GridLayoutManager(context, 5));
        mFacePanel.setAdapter(faceAdapter);
        faceAdapter.setListener(new OnFaceInputListener() {
            @Override
            public boolean onFaceClicked(ChatFace face) {
                if (onFaceInputListener != null && onFaceInputListener.onFaceClicked(face)) {
                    return true;
                }
                insertText(face.getFaceKey());
                return true;
            }

            @Override
            public boolean onEmojiClicked(String emojiKey) {
                if (onFaceInputListener != null && onFaceInputListener.onEmojiClicked(emojiKey)) {
                    return true;
                }
                insertText(emojiKey);
                return true;
            }
        });
        mMorePanel.setLayoutManager(new GridLayoutManager(context, 4));
        mMorePanel.setAdapter(actionAdapter);

        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean hasText = s.toString().trim().length() > 0;
                mSendBtn.setVisibility(hasText ? VISIBLE : GONE);
                mMoreBtn.setVisibility(hasText ? GONE : VISIBLE);
            }
        });
        mTextInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && currentState != STATE_TEXT_INPUT) {
                hidePanels();
            }
        });
        mSendBtn.setOnClickListener(v -> {
            sendText();
            notifyButtonClick(v);
        });
        mFaceBtn.setOnClickListener(v -> {
            if (currentState == STATE_FACE_INPUT) {
                hidePanels();
                showSoftInput();
            } else {
                faceAdapter.reload(true);
                showPanel(STATE_FACE_INPUT);
            }
            notifyButtonClick(v);
        });
        mMoreBtn.setOnClickListener(v -> {
            if (currentState == STATE_ACTION_INPUT) {
                hidePanels();
            } else {
                actionAdapter.reload();
                showPanel(STATE_ACTION_INPUT);
            }
            notifyButtonClick(v);
        });
        // Here the voice switch only passes the click to the button listener, while TUIKit's
        // InputView turns the text box into a hold-to-talk voice recording button.
        findViewById(R.id.voice_input_switch).setOnClickListener(this::notifyButtonClick);
        findViewById(R.id.reply_preview_close_btn).setOnClickListener(v -> exitReply());
    }

    /**
     * l is told about clicks on the input's buttons (send, face, more, voice), after the input has
     * handled them; v is the button.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        buttonClickListener = l;
    }

    private void notifyButtonClick(View v) {
        if (buttonClickListener != null) {
            buttonClickListener.onClick(v);
        }
    }

    public void OnStatusChangedListener(OnInputStatusChangedListener listener) {
        this.statusChangedListener = listener;
    }

    private void setState(int state) {
        if (currentState != state) {
            currentState = state;
            if (statusChangedListener != null) {
                statusChangedListener.onStatusChanged(state);
            }
        }
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.mChatInfo = chatInfo;
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    /** The page that starts the album picker and gets its result. */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public EditText getInputText() {
        return mTextInput;
    }

    public View getInputMoreButton() {
        return mMoreBtn;
    }

    public void setOnFaceInputListener(OnFaceInputListener listener) {
        this.onFaceInputListener = listener;
    }

    public OnFaceInputListener getOnFaceInputListener() {
        return onFaceInputListener;
    }

    /** The face panel's faces (it is told when the user's own faces change). */
    public FaceGridAdapter getFaceAdapter() {
        return faceAdapter;
    }

    public void addAction(InputMoreActionUnit action) {
        if (action != null && !addedActions.contains(action)) {
            addedActions.add(action);
            actionAdapter.reload();
        }
    }

    private void insertText(String text) {
        if (text == null) {
            return;
        }
        int index = Math.max(mTextInput.getSelectionStart(), 0);
        Editable editable = mTextInput.getText();
        editable.insert(index, text);
        FaceManager.handlerEmojiText(mTextInput, editable, true, (int) mTextInput.getTextSize());
    }

    private void sendText() {
        String text = mTextInput.getText().toString();
        if (text.trim().isEmpty() || messageHandler == null) {
            return;
        }
        TUIMessageBean message;
        if (isQuoteModel && replyPreviewBean != null && replyPreviewBean.originalMessageBean instanceof QuestionMessage) {
            message = buildAnswerMessage((QuestionMessage) replyPreviewBean.originalMessageBean, text);
        } else {
            message = ChatMessageBuilder.buildTextMessage(text);
        }
        if (isQuoteModel && replyPreviewBean != null && message.getV2TIMMessage() != null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("messageID", replyPreviewBean.messageID);
            reply.addProperty("messageSender", replyPreviewBean.messageSender);
            reply.addProperty("messageAbstract", replyPreviewBean.messageAbstract);
            reply.addProperty("businessID", replyPreviewBean.businessId);
            JsonObject data = new JsonObject();
            data.add("messageReply", reply);
            message.getV2TIMMessage().setCloudCustomData(data.toString());
        }
        mTextInput.setText("");
        exitReply();
        messageHandler.sendMessage(message);
    }

    /**
     * The answer to a quoted question of the app (spicy, popcorn, puzzle, interest): the custom
     * message of the question type's answer, with the question, its id and the text as answer.
     */
    private static TUIMessageBean buildAnswerMessage(QuestionMessage question, String text) {
        String questionType = question.getBusinessId();
        JsonObject answer = new JsonObject();
        answer.addProperty("businessID", ANSWER_TYPES.get(questionType));
        answer.addProperty("question", question.getQuestion());
        answer.addProperty("answer", text);
        answer.addProperty(SocialMessageTypes.PUZZLE_QUESTION.equals(questionType) ? "puzzleId" : "questionId", question.getQuestionId());
        return ChatMessageBuilder.buildCustomMessage(answer.toString(), text, text.getBytes());
    }

    /** Shows the message being quoted above the text box; the next text sent carries it. */
    public void showReplyPreview(ReplyPreviewBean preview) {
        replyPreviewBean = preview;
        isQuoteModel = preview != null;
        mReplyPreviewBar.setVisibility(isQuoteModel ? VISIBLE : GONE);
        if (preview != null) {
            String sender = TextUtils.isEmpty(preview.messageSender) ? "" : preview.messageSender + ": ";
            mReplyPreviewText.setText(sender + (preview.messageAbstract == null ? "" : preview.messageAbstract));
        }
    }

    public void exitReply() {
        isQuoteModel = false;
        replyPreviewBean = null;
        mReplyPreviewBar.setVisibility(GONE);
    }

    private void showPanel(int state) {
        hideSoftInput();
        mMoreGroups.setVisibility(VISIBLE);
        mFacePanel.setVisibility(state == STATE_FACE_INPUT ? VISIBLE : GONE);
        mMorePanel.setVisibility(state == STATE_ACTION_INPUT ? VISIBLE : GONE);
        setState(state);
    }

    private void hidePanels() {
        mMoreGroups.setVisibility(GONE);
        mFacePanel.setVisibility(GONE);
        mMorePanel.setVisibility(GONE);
        setState(STATE_TEXT_INPUT);
    }

    public void hideInputMoreLayout() {
        hidePanels();
    }

    /** The rest of the chat was touched: close the keyboard and the panels. */
    public void onEmptyClick() {
        hideSoftInput();
        hidePanels();
    }

    public void showSoftInput() {
        hidePanels();
        mTextInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mTextInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
        }
        mTextInput.clearFocus();
    }

    /** Sends each picked photo as an image message (a content Uri is copied to the cache first). */
    public void sendPhotoVideoMessage(List<Uri> uris) {
        if (uris == null || messageHandler == null) {
            return;
        }
        for (Uri uri : uris) {
            String path = pathOf(uri);
            if (path != null) {
                // This stub sends every picked item as an image message, while TUIKit's InputView
                // sends picked videos as video messages.
                messageHandler.sendMessage(ChatMessageBuilder.buildImageMessage(path));
            }
        }
    }

    private String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        File out = new File(getContext().getCacheDir(), "chat_image_" + System.nanoTime());
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            TUIChatLog.e("InputView", "cannot read " + uri + ": " + e);
            return null;
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (fragment != null && fragment.isAdded()) {
            fragment.startActivityForResult(intent, REQUEST_CODE_ALBUM);
        } else if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_ALBUM);
        }
    }

    /** The actions of the more panel: the album, then the added ones by priority (higher first). */
    private class ActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<InputMoreActionUnit> actions = new ArrayList<>();
        private InputMoreActionUnit albumAction;

        void reload() {
            actions.clear();
            if (albumAction == null) {
                albumAction = new InputMoreActionUnit();
                albumAction.setName(getContext().getString(R.string.chat_action_album));
                albumAction.setOnClickListener(albumAction.new OnActionClickListener() {
                    @Override
                    public void onClick() {
                        openAlbum();
                    }
                });
            }
            int albumIcon = TUIChatConfigs.getGeneralConfig().getCustomAlbumIcon();
            albumAction.setIconResId(albumIcon != 0 ? albumIcon : R.drawable.chat_ico_album);
            // The album is the only built-in action in this stub, while TUIKit's more panel also
            // offers camera, video recording and file actions by default.
            actions.add(albumAction);
            List<InputMoreActionUnit> sorted = new ArrayList<>(addedActions);
            Collections.sort(sorted, (a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
            actions.addAll(sorted);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return actions.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_more_action_item, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            InputMoreActionUnit action = actions.get(position);
            ImageView icon = holder.itemView.findViewById(R.id.more_action_icon);
            if (action.getIconResId() != 0) {
                icon.setImageResource(action.getIconResId());
            } else {
                icon.setImageDrawable(null);
            }
            ((TextView) holder.itemView.findViewById(R.id.more_action_name)).setText(action.getName());
            holder.itemView.findViewById(R.id.more_action_red_tips).setVisibility(action.showRedTips() ? VISIBLE : GONE);
            holder.itemView.setOnClickListener(v -> {
                if (action.getOnClickListener() != null) {
                    action.getOnClickListener().onClick();
                }
                notifyItemChanged(holder.getAdapterPosition());
            });
        }
    }
}
