// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.component.face;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.timcommon.interfaces.OnFaceInputListener;

/** A face panel: the faces of FaceManager in a grid; picks go to the listener. */
public class FaceFragment extends Fragment {
    private final FaceGridAdapter adapter = new FaceGridAdapter();
    private boolean showCustomFace;
    private Integer backgroundColor;

    public void setShowCustomFace(boolean show) {
        this.showCustomFace = show;
        adapter.reload(show);
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        if (getView() != null) {
            getView().setBackgroundColor(color);
        }
    }

    public void setListener(OnFaceInputListener listener) {
        adapter.setListener(listener);
    }

    /** The input the faces go into changed; nothing in this panel depends on its text. */
    public void onTextChanged(CharSequence text) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 5));
        adapter.reload(showCustomFace);
        grid.setAdapter(adapter);
        if (backgroundColor != null) {
            grid.setBackgroundColor(backgroundColor);
        }
        return grid;
    }
}
