package app.imagepicker;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.meldenex.social.R;

import java.util.ArrayList;
import java.util.List;

import animation.MultiSelectAdapter;
import app.base2.BaseViewHolder;
import app.picker.MediaItem;

/**
 * Picker grid. A tap on the photo goes to photoClickListener; a tap on the tick toggles the
 * selection (up to maxCount) and then reports to the item listener.
 */
public class PhotoPickerAdapter extends MultiSelectAdapter<MediaItem, PhotoPickerAdapter.PhotoViewHolder> {

    public final PhotoClickListener photoClickListener;

    public PhotoPickerAdapter(int maxCount, PhotoClickListener photoClickListener) {
        super(maxCount);
        this.photoClickListener = photoClickListener;
    }

    /**
     * The selection may be the adapter's own list (handed to the view model on a toggle), so it is
     * copied before the adapter's list is rebuilt.
     */
    public void setDataWithSelection(List<MediaItem> data, List<MediaItem> selected) {
        setData(data, selected == null ? null : new ArrayList<>(selected));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateItems(List<MediaItem> list) {
        if (list != selectedItems) {
            selectedItems.clear();
            if (list != null) {
                selectedItems.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_picker_photo_item, parent, false));
    }

    public class PhotoViewHolder extends BaseViewHolder<MediaItem> {
        public final ImageView photoView;
        public final View selectView;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_iv);
            selectView = itemView.findViewById(R.id.photo_select_iv);
        }

        @Override
        public void bind(int position, MediaItem item) {
            Glide.with(photoView).load(item.getDisplayName()).centerCrop().into(photoView);
            photoView.setOnClickListener(v -> photoClickListener.onItemClick(v, getAbsoluteAdapterPosition(), item));
            selectView.setOnClickListener(v -> dispatchItemClick(v, getAbsoluteAdapterPosition(), item));
        }
    }
}
