/*
 * Controls the picker's folder chooser: a header showing the current folder name with an arrow,
 * and a folder list panel that opens and closes. The folder list and the selected folder come from
 * the activity-scoped PickerViewModel, which LoadPresenter fills. This presenter feeds the list
 * into ImagePickerDirectoryAdapter and mirrors the selection in both the header and the adapter.
 * Choosing a folder writes it back to the view model, whose observer updates the header, and then
 * closes the panel.
 */
package com.meldenex.social.ui.album.imagepicker.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseFragment;
import app.imagepicker.DirectoryItemListener;
import app.imagepicker.ImagePickerDirectoryAdapter;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;

import app.picker.MediaFolder;
import app.picker.PickerViewModel;

public class DirectorySelectPresenter extends BasePresenter {

    public ImageView arrowIcon;
    public TextView currentDirName;
    public View directoryGroup;

    public PickerViewModel viewModel;
    public final ImagePickerDirectoryAdapter adapter = new ImagePickerDirectoryAdapter();

    public DirectorySelectPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity())
                .get(PickerViewModel.class);
        viewModel.getSelectedFolder().observe(fragment, this::onDirectoryChanged);
        // Each new folder list goes straight to adapter.setData.
        viewModel.getFolders().observe(fragment, adapter::setData);
    }

    @Override
    public void setRootView(View root) {
        super.setRootView(root);
        arrowIcon = root.findViewById(R.id.arrow_iv);
        currentDirName = root.findViewById(R.id.current_directory_name_tv);
        directoryGroup = root.findViewById(R.id.directory_select_group);

        RecyclerView recyclerView = root.findViewById(R.id.directory_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHost()));
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new DirectoryItemListener(this));

        root.findViewById(R.id.current_directory_group)
                .setOnClickListener(this::onDirectoryGroupClick);
        // Header clicks and mask clicks both toggle the panel; only the mask listener is
        // debounced.
        ClickUtils.setDebouncedClickListener(root.findViewById(R.id.directory_recyclerView_mask),
                this::onMaskClick);
    }

    private void onDirectoryGroupClick(View v) {
        togglePanel();
    }
    private void onMaskClick(View v) {
        togglePanel();
    }

    /**
     * Sets the header to the new folder's name and highlights that folder in the adapter by
     * reading the current LiveData value.
     */
    public final void onDirectoryChanged(MediaFolder currentDirectory) {
        currentDirName.setText(currentDirectory.getName());
        adapter.setSelectedFolder(viewModel.getSelectedFolder().getValue());
    }

    public final void selectDirectory(View itemView, int position, MediaFolder item) {
        Log.verbose(TAG, "选中目录 " + item.getName());
        // setValue, not postValue, so on this main-thread call onDirectoryChanged runs before the
        // panel closes.
        viewModel.getSelectedFolder().setValue(item);
        togglePanel();
    }

    /**
     * Any state other than VISIBLE opens the panel, so GONE from the layout also counts as closed.
     * Closing uses INVISIBLE with the down arrow; opening uses the up arrow.
     */
    public final void togglePanel() {
        if (directoryGroup.getVisibility() == View.VISIBLE) {
            Log.verbose(TAG, "隐藏目录选择");
            directoryGroup.setVisibility(View.INVISIBLE);
            arrowIcon.setImageResource(R.drawable.album_arrow_down);
        } else {
            Log.verbose(TAG, "展示目录选择");
            directoryGroup.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(R.drawable.album_arrow_up);
        }
    }
}
