// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.component.face;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnFaceInputListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces of FaceManager's groups in one grid. A tap on a face of the emoji group goes to
 * onEmojiClicked (with its key), a tap on any other face to onFaceClicked.
 */
public class FaceGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ChatFace> faces = new ArrayList<>();
    private OnFaceInputListener listener;

    public void setListener(OnFaceInputListener listener) {
        this.listener = listener;
    }

    /** Reloads the faces; withCustomFaces false keeps only the emoji group. */
    public void reload(boolean withCustomFaces) {
        faces.clear();
        for (FaceGroup group : FaceManager.getFaceGroupList()) {
            if (group.isEmojiGroup() || withCustomFaces) {
                for (Object o : group.getFaces()) {
                    faces.add((ChatFace) o);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    @Override
    public int getItemViewType(int position) {
        return faces.get(position).getFaceUrl() == null ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        if (viewType == 1) {
            TextView text = new TextView(parent.getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            text.setGravity(android.view.Gravity.CENTER);
            return new RecyclerView.ViewHolder(text) {
            };
        }
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatFace face = faces.get(position);
        if (holder.itemView instanceof TextView) {
            ((TextView) holder.itemView).setText(face.getFaceKey());
        } else {
            FaceManager.loadFace(face, (ImageView) holder.itemView);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            FaceGroup group = face.getFaceGroup();
            if (group != null && group.isEmojiGroup()) {
                listener.onEmojiClicked(face.getFaceKey());
            } else {
                listener.onFaceClicked(face);
            }
        });
    }
}
