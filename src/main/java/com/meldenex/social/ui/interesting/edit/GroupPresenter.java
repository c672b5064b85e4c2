/*
 * Drives the edit page's two lists: group names on one side and a two-column grid of the chosen
 * group's tags. A tap on a tag toggles it in the shared selection list, then publishes an add or
 * remove event through the view model. This presenter answers those events by refreshing just that
 * tag in the grid. Each new EditData resets the view to the first group. setRootView must build
 * both adapters before any view model event arrives.
 */
package com.meldenex.social.ui.interesting.edit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseFragment;
import app.base2.TextListAdapter;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.model.InterestsGroupConfig;
import com.meldenex.social.util.ToastUtil2;

class GroupPresenter extends BasePresenter {
    public TextListAdapter<InterestsGroupConfig.InterestGroup> groupAdapter;
    public InterestingAdapter interestAdapter;
    public RecyclerView interestRecyclerView;
    public EditData selection;
    public EditViewModel viewModel;
    private void onSelectionLoaded(EditData selection) {
        this.selection = selection;
        showFirstGroup();
    }

    private void onInterestRemoved(IconTag tag) {
        interestAdapter.updateItem(tag);
    }

    private void onInterestAdded(IconTag tag) {
        interestAdapter.updateItem(tag);
    }

    private void showFirstGroup() {
        // Runs for every published EditData, so a reload also jumps back to the first group.
        groupAdapter.replaceItems(selection.group.mGroups, 0);
        showGroup(0);
    }

    public final void toggleSelection(IconTag tag) {
        int index = InterestListUtils.indexOf(selection.items, tag);
        if (index >= 0) {
            selection.items.remove(index);
            viewModel.getItemRemoveLiveData().setValue(tag);
        } else {
            // The cap applies only to adding. With mMaxCnt 5 and five tags selected, tapping a
            // sixth shows the limit toast and changes nothing, while tapping a selected tag still
            // removes it.
            if (selection.items.size() >= selection.group.mMaxCnt) {
                ToastUtil2.showText(String.format(SocialApp.a().getString(R.string.social_max_select_items_toast), selection.group.mMaxCnt));
                return;
            }
            // The list is changed before the event is sent, so every observer sees the new size.
            selection.items.add(tag);
            viewModel.getItemAddLiveData().setValue(tag);
        }
    }

    public GroupPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Entry point for taps in the group list: the clicked position becomes the group shown in the
     * grid.
     */
    public static void dispatchGroupClick(GroupPresenter presenter, View view, int position, InterestsGroupConfig.InterestGroup group) {
        presenter.showGroup(position);
    }

    public final void showGroup(int index) {
        // An out-of-range index shows an empty grid rather than throwing. The selection list is
        // passed in either case.
        if (index >= 0 && index < selection.group.mGroups.size()) {
            interestAdapter.setItems(selection.group.mGroups.get(index).mDatas, selection.items);
            // Scrolls back to the top whenever a different group is shown.
            interestRecyclerView.scrollToPosition(0);
        } else {
            interestAdapter.setItems(null, selection.items);
        }
    }

    public static void dispatchInterestClick(GroupPresenter presenter, View view, int position, IconTag tag) {
        presenter.toggleSelection(tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment).get(EditViewModel.class);
        viewModel.getDataLiveData().observe(fragment, this::onSelectionLoaded);
        viewModel.getItemRemoveLiveData().observe(fragment, this::onInterestRemoved);
        viewModel.getItemAddLiveData().observe(fragment, this::onInterestAdded);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        RecyclerView groupRecyclerView = rootView.findViewById(R.id.group_name_recycle_view);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        groupAdapter =  new TextListAdapter<>(R.layout.interesting_group_item, R.id.tv);
        groupRecyclerView.setAdapter(groupAdapter);
        groupAdapter.setItemListener(new GroupItemClickListener(this));

        interestRecyclerView = rootView.findViewById(R.id.interesting_group);
        // Lays the tag grid out in two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 2);
        interestRecyclerView.setLayoutManager(layoutManager);
        interestAdapter = new InterestingAdapter(rootView.getContext());
        interestAdapter.setItemListener(new TagItemClickListener(this));
        interestRecyclerView.setAdapter(interestAdapter);
    }
}
