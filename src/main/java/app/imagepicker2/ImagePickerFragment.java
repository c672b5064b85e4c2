/*
 * Hosts the image picker screen: it inflates the layout, wires the close button and supplies four
 * presenters built on this fragment, Load, DirectorySelect, PhotoPicker and BottomOperation, in
 * that order, through getPresenters. Closing ends the whole host activity, not just this fragment.
 */
package app.imagepicker2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.album.imagepicker.presenter.BottomOperationPresenter;
import com.meldenex.social.ui.album.imagepicker.presenter.DirectorySelectPresenter;
import com.meldenex.social.ui.album.imagepicker.presenter.LoadPresenter;
import com.meldenex.social.ui.album.imagepicker.presenter.PhotoPickerPresenter;
import com.meldenex.social.util.ClickUtils;

import java.util.List;

import app.base2.BaseFragment;

public class ImagePickerFragment extends BaseFragment {
    /**
     * The clicked view is ignored and finish() runs on the host activity; requireActivity throws
     * if the fragment is no longer attached.
     */
    private void closeActivity(View view) {
        requireActivity().finish();
    }

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        // Each call builds fresh presenter instances in a new list that cannot be modified, and
        // ListOfFour throws on a null entry.
        return ListOfFour.listOf(new LoadPresenter(this), new DirectorySelectPresenter(this), new PhotoPickerPresenter(this), new BottomOperationPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the view comes back unattached and the fragment machinery adds
        // it to the container.
        return inflater.inflate(R.layout.image_picker_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base class does its own view setup before the close button is wired.
        super.onViewCreated(view, savedInstanceState);
        View closeBtn = view.findViewById(R.id.close_btn);
        // Debouncing through ClickUtils keeps rapid repeated taps from firing the close action
        // more than once.
        ClickUtils.setDebouncedClickListener(closeBtn, v -> closeActivity(v));
    }
}
