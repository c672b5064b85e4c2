/*
 * Shows a second preview layout inside a parent fragment and hands a single PreviewPresenter2 to
 * the base class through getPresenters. From onCreate until onDestroy it is registered as a
 * back-press listener on the hosting BaseActivity. The title's left button and the system back
 * press both call onBackPressed, which removes this fragment only while it is added and has a
 * parent fragment.
 */
package app.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BackPressListener;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.picker.PickerViewModel;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.ui.album.imagepicker.preview.PreviewPresenter2;
import com.meldenex.social.util.ClickUtils;

import java.util.List;

public class ImagePreviewFragment extends BaseFragment implements BackPressListener
{
    public PickerViewModel picker;

    @Nullable
    @Override
    public List<BasePresenter> getPresenters()
    {
        return ListOf1Util.listOf(new PreviewPresenter2(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.image_picker_preview_fragment2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Debouncing stops rapid taps from queuing more than one removal.
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.title_left_btn), v -> onTitleBack(v));
    }

    private void onTitleBack(View v)
    {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed()
    {
        if (isAdded() && getParentFragment() != null)
        {
            // The removal is committed even if the host already saved its state, so it is lost if
            // that state is later restored.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return true;
        }

        // Not added or not nested: the press is left to the activity.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((BaseActivity) requireActivity()).addBackPressListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        ((BaseActivity) requireActivity()).removeBackPressListener(this);
    }
}
