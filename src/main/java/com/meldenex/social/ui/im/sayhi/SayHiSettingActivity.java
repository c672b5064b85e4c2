/*
 * Lets the user pick a default greeting message from a server-backed list and add or delete custom
 * ones. onCreate builds the views in initView and only then calls loadSayHiMsgs, whose callback
 * fills the adapter and records the selected id. A tap compares the tapped item with selectedId to
 * enable the save button. A long press on a non-default item asks for confirmation and then
 * deletes it through DeleteSayHiCallback, which reads this activity's public adapter and
 * saveButton. Adding first checks non-default items against maxCustomCount, and saving posts the
 * selected item as default and closes the screen on success.
 */
package com.meldenex.social.ui.im.sayhi;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;
import app.base2.ItemListener;
import app.sayhi.SayHiAdapter;
import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.SayHiMessage;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.ContentRequest;
import com.meldenex.social.net.model.request.MessageIdRequest;
import com.meldenex.social.net.model.response.AddSayHiMsgResponse;
import com.meldenex.social.net.model.response.ListSayHiMsgResponse;
import com.meldenex.social.net.model.response.SayHiMsgs;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import dialogs.InitQuestionsAddFragment;

public class SayHiSettingActivity extends BaseActivity {
    public static final String TAG = "SayHiSettingActivity";

    public RecyclerView recyclerView;
    /**
     * DeleteSayHiCallback reads this field and saveButton to update the list and the button after
     * a delete.
     */
    public SayHiAdapter adapter;
    public View saveButton;
    /**
     * Limit on non-default messages; 10 applies until a successful load replaces it with the
     * server's mMaxNum.
     */
    public int maxCustomCount = 10;
    /**
     * Id the server reports as selected, set only when it matches a loaded message; while null,
     * every tap enables the save button.
     */
    public Integer selectedId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.say_hi_setting_activity);

        // The layout extends under the status bar, so the title row is pushed down by the status
        // bar height to stay visible.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.title_layout), 0, statusBarHeight, 0, 0);

        // initView must run first, because the load callback writes into adapter, which initView
        // creates.
        initView();

        loadSayHiMsgs();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    private void onSaveClick(@NonNull View v) {
        saveSelected();
    }

    private void onAddClick(@NonNull View viewHolder) {
        checkAndAddSayHiMsg();
    }

    private void loadSayHiMsgs() {
        new CallWithLoading<>(ApiClient.getChatGameService().listSayHi(), getSupportFragmentManager())
                .enqueue(getLifecycle(), new ResultCallback<ListSayHiMsgResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed load closes the screen instead of leaving an empty list.
                        NetErrorUtil.showErrorRes(e, R.string.social_load_data_failed);
                        finish();
                    }

                    @Override
                    public void onSuccess(@NonNull ListSayHiMsgResponse listSayHiMsgResponse) {
                        SayHiMsgs sayHiMsgs = listSayHiMsgResponse.getData();
                        // A null payload leaves the list and maxCustomCount untouched.
                        if (sayHiMsgs != null) {
                            maxCustomCount = sayHiMsgs.mMaxNum;
                            int selectedIdx = -1;
                            if (sayHiMsgs.mSelectedId != null) {
                                // Finds the list index of the selected id. For example, selected
                                // id 7 in ids [3, 7, 9] gives index 1; with no match, selectedId
                                // stays null and the index stays -1.
                                for (int i = 0; i < sayHiMsgs.mSayHiMsgs.size(); i++) {
                                    if (sayHiMsgs.mSayHiMsgs.get(i).mId == sayHiMsgs.mSelectedId) {
                                        selectedId = sayHiMsgs.mSelectedId;
                                        selectedIdx = i;
                                        break;
                                    }
                                }
                            }
                            // The index, or -1 for none, tells the adapter which row starts
                            // selected.
                            adapter.replaceItems(sayHiMsgs.mSayHiMsgs, selectedIdx);
                        }
                    }
                });
    }

    private void saveSelected() {
        SayHiMessage selectedItem = adapter.getSelectedItem();
        // With nothing selected, no request is sent.
        if (selectedItem == null) {
            return;
        }

        new CallWithLoading<>(ApiClient.getChatGameService().setSayHiDefault(new MessageIdRequest(selectedItem.mId)),
                getSupportFragmentManager()).enqueue(getLifecycle(),
                        new ResultCallback<BaseResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        NetErrorUtil.showErrorRes(e, R.string.social_save_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull BaseResponse baseResponse) {
                        // The screen closes only after the server accepts the new default; a
                        // failure only shows an error and keeps it open.
                        finish();
                    }
                });
    }

    private void initView() {
        saveButton = findViewById(R.id.save_btn);
        // Debounced so that quick repeated taps do not send several save requests.
        ClickUtils.setDebouncedClickListener(saveButton, this::onSaveClick);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is given onAddClick as its add handler, which runs the limit check before
        // any dialog opens.
        adapter = new SayHiAdapter(this::onAddClick);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new ItemListener<SayHiMessage>() {
            @Override
            public void onItemClick(View view, int pos, SayHiMessage data) {
                updateSaveButton(pos, data);
            }

            @Override
            public boolean onItemLongClick(View view, int pos, SayHiMessage data) {
                return showDeleteDialog(pos, data);
            }
        });
    }

    /**
     * Enabled when no selected id is known or the tapped item differs from it. With selectedId 7,
     * tapping id 7 disables save and tapping id 9 enables it. The position is not used.
     */
    public final void updateSaveButton(int ignoredPos, SayHiMessage item) {
        saveButton.setEnabled(selectedId == null || selectedId != item.mId);
    }

    /**
     * Returns true, consuming the long press, only when a confirmation dialog is shown; null and
     * default items return false and cannot be deleted. The confirm action uses the position
     * captured at long-press time.
     */
    public final boolean showDeleteDialog(int pos, @Nullable SayHiMessage item) {
        if (item != null && !item.mIsDefault) {
            DialogUtil.showConfirmDialog(this, R.string.social_delete_say_hi_msg,
                    R.string.social_delete_say_hi_msg_confirm, R.string.social_cancel, R.string.social_confirm_ok,
                    null, () -> deleteSayHiMsg(item, pos));
            return true;
        }
        return false;
    }

    /**
     * Counts only non-default items against the limit. With maxCustomCount 10 and ten custom
     * items, a toast shows the limit and no dialog opens.
     */
    public final void checkAndAddSayHiMsg() {
        int customCnt = 0;
        for (SayHiMessage item : adapter.getItems()) {
            if (!item.mIsDefault) {
                customCnt++;
            }
        }
        if (customCnt >= maxCustomCount) {
            ToastUtil2.show(String.format(SocialApp.getInstance().getString(R.string.social_max_custom_say_hi_msg_cnt_toast),
                    maxCustomCount));
            return;
        }

        showAddDialog();
    }

    public final void showAddDialog() {
        InitQuestionsAddFragment addFragment = new InitQuestionsAddFragment();
        addFragment.setTextResources(R.string.social_add_say_hi_msg, R.string.social_input_say_hi_msg, 30);
        // The text entered in the dialog goes to addSayHiMsg.
        addFragment.setCallback(this::addSayHiMsg);
        addFragment.show(getSupportFragmentManager(), "add_say_hi");
    }

    /**
     * Sends the text to the server. On success the returned message gets the typed text as its
     * content, is appended, and the list scrolls to the last row so the new item is visible; a
     * null payload leaves the list unchanged.
     */
    public final void addSayHiMsg(String msg) {
        new CallWithLoading<>(ApiClient.getChatGameService().addSayHi(new ContentRequest(msg)),
                getSupportFragmentManager()).enqueue(getLifecycle(),
                new ResultCallback<AddSayHiMsgResponse>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        NetErrorUtil.showErrorRes(e, R.string.social_add_say_hi_msg_failed);
                    }

                    @Override
                    public void onSuccess(@NonNull AddSayHiMsgResponse addSayHiMsgResponse) {
                        SayHiMessage sayHiMessage = addSayHiMsgResponse.getData();
                        if (sayHiMessage != null) {
                            sayHiMessage.mContent = msg;
                            adapter.appendItem(sayHiMessage);

                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                });
    }

    public final void deleteSayHiMsg(SayHiMessage item, int pos) {
        // The row is removed only in DeleteSayHiCallback after the server confirms, using the
        // position from the long press.
        new CallWithLoading<>(ApiClient.getChatGameService().deleteSayHi(new MessageIdRequest(item.mId)),
                getSupportFragmentManager()).enqueue(getLifecycle(),
                        new DeleteSayHiCallback(this, pos));
    }

    /**
     * This and the following lifecycle overrides wrap the super calls in page and launch tracing
     * and add no other behaviour.
     */
    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
