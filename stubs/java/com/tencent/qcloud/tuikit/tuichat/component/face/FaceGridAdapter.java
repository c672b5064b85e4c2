// Stand-in for TUIKit TUIChat, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.tuichat.component.face;

import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.im.CustomFaceListener;
import com.meldenex.social.im.SocialChatConfig;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnFaceInputListener;
import com.tencent.qcloud.tuikit.tuichat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces of FaceManager's groups in one grid. A tap on a face of the emoji group goes to
 * onEmojiClicked (with its key), a tap on any other face to onFaceClicked. The user's own group
 * starts with an add entry, and a long press on one of its faces offers to move it first or delete
 * it: these go to the app's chat bridge (showDialog, previewFace, sendFace), which tells this grid
 * what changed.
 */
public class FaceGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CustomFaceListener {
    /** The add entry before the user's own faces. */
    private static final ChatFace ADD_FACE = new ChatFace();

    private final List<ChatFace> faces = new ArrayList<>();
    private OnFaceInputListener listener;
    private boolean withCustomFaces;

    public void setListener(OnFaceInputListener listener) {
        this.listener = listener;
    }

    /** Reloads the faces; withCustomFaces false keeps only the emoji group. */
    public void reload(boolean withCustomFaces) {
        this.withCustomFaces = withCustomFaces;
        faces.clear();
        for (FaceGroup group : FaceManager.getFaceGroupList()) {
            if (group.isEmojiGroup() || withCustomFaces) {
                if (group == FaceManager.getCustomFaceGroup()) {
                    faces.add(ADD_FACE);
                }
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
        return faces.get(position) == ADD_FACE ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        if (viewType == 1) {
            TextView text = new TextView(parent.getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            text.setGravity(android.view.Gravity.CENTER);
            text.setText(R.string.chat_face_add);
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
        if (face == ADD_FACE) {
            holder.itemView.setOnClickListener(v -> SocialChatConfig.getProvider().showDialog(v.getContext(), this));
            return;
        }
        FaceManager.loadFace(face, (ImageView) holder.itemView);
        holder.itemView.setContentDescription(face.getFaceName());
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
        holder.itemView.setOnLongClickListener(v -> {
            FaceGroup own = FaceManager.getCustomFaceGroup();
            if (face.getFaceGroup() == null || own == null || face.getFaceGroup().getGroupID() != own.getGroupID()) {
                return false;
            }
            PopupMenu menu = new PopupMenu(v.getContext(), v);
            menu.getMenu().add(Menu.NONE, 1, Menu.NONE, R.string.chat_face_move_first);
            menu.getMenu().add(Menu.NONE, 2, Menu.NONE, R.string.chat_menu_delete);
            menu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == 1) {
                    SocialChatConfig.getProvider().previewFace(v.getContext(), face, this);
                } else {
                    SocialChatConfig.getProvider().sendFace(v.getContext(), face, this);
                }
                return true;
            });
            menu.show();
            return true;
        });
    }

    @Override
    public void onCustomFaceDeleted(ChatFace face) {
        reload(withCustomFaces);
    }

    @Override
    public void onCustomFaceAdded(ChatFace face) {
        reload(withCustomFaces);
    }

    @Override
    public void onCustomFaceMoveToHead(ChatFace face) {
        reload(withCustomFaces);
    }
}
