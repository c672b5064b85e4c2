/*
 * Keeps the horizontal strip of selected tags, and the count beside it, in step with the edit
 * page's view model. It observes three events: the loaded selection, added tags and removed tags.
 * A tap on a strip item removes the tag from the shared selection list and then publishes the
 * removal, so this presenter's own observer and every other observer of that event update from the
 * same event. The count is always read from selection.items, so that list must be changed before
 * each add or remove event is published.
 */
package com.meldenex.social.ui.interesting.edit;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.swipe.SwipeLayout;

class BottomPresenter extends BasePresenter {
    public RecyclerView recyclerView;
    public TextView countText;
    public BottomAdapter adapter;
    public EditData selection;
    public EditViewModel viewModel;

    public BottomPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    public final void onItemAdded(IconTag tag) {
        adapter.addItem(tag);
        recyclerView.scrollToPosition(0);
        // The tag is already in selection.items when this runs, so the count includes it.
        countText.setText(String.valueOf(selection.items.size()));
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void onItemRemoved(IconTag tag) {
        adapter.removeItem(tag);
        countText.setText(String.valueOf(selection.items.size()));
    }

    public final void onBottomItemClick(IconTag tag) {
        // Removing the tag from the list first means the count shown by onItemRemoved already
        // leaves it out.
        InterestListUtils.removeItem(selection.items, tag);
        viewModel.getItemRemoveLiveData().setValue(tag);
    }

    private void refresh() {
        // Runs for each new EditData and replaces both the strip's content and the count.
        adapter.setData(selection.items);
        countText.setText(String.valueOf(selection.items.size()));
    }

    public final void setSelection(EditData selection) {
        this.selection = selection;
        refresh();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment).get(EditViewModel.class);
        viewModel.getDataLiveData().observe(fragment, this::setSelection);
        viewModel.getItemRemoveLiveData().observe(fragment, this::onItemRemoved);
        viewModel.getItemAddLiveData().observe(fragment, this::onItemAdded);
    }

    @Override
    public void setRootView(View rootView) {
        super.setRootView(rootView);
        countText = rootView.findViewById(R.id.select_cnt_tv);
        recyclerView = rootView.findViewById(R.id.bottom_recycle_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new BottomAdapter(rootView.getContext(), this::onBottomItemClick);
        recyclerView.setAdapter(adapter);

        // keep horizontal scrolling of the list from triggering the swipe-back gesture
        SwipeLayout swipeLayout = (SwipeLayout) fragment.requireActivity().findViewById(R.id.swipe);
        if (swipeLayout != null) {
            swipeLayout.addExcludedView(recyclerView);
        }

        // Sets a 12 dp top margin and a bottom margin equal to the navigation bar height, so the
        // strip sits above the system bar.
        ViewUtil.setMargins(recyclerView,
            0, ViewUtil.dpToPx(12),
            0, SystemInfoUtil.getNavigationBarHeight(fragment.requireActivity())
        );
    }
}
