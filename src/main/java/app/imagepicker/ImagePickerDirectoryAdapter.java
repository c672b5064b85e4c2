/*
 * Shows picker folders as rows of cover, name and item count, with single selection handled by
 * SingleSelectObjectAdapter. Each holder fills its row from its folder alone.
 */
package app.imagepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.meldenex.social.R;
import com.meldenex.social.util.CollectionUtils;

import app.base2.BaseViewHolder;
import app.base2.SingleSelectObjectAdapter;
import app.picker.MediaFolder;

/**
 * Folder list of the picker: cover (first item), name and item count; the current folder is
 * shown selected.
 */
public class ImagePickerDirectoryAdapter extends SingleSelectObjectAdapter<MediaFolder, ImagePickerDirectoryAdapter.DirectoryViewHolder> {

    /**
     * Selects by the folder object, not by position.
     */
    public void setSelectedFolder(MediaFolder folder) {
        setSelectedItem(folder);
    }

    @NonNull
    @Override
    public DirectoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DirectoryViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_picker_directory_item, parent, false));
    }

    public static class DirectoryViewHolder extends BaseViewHolder<MediaFolder> {
        public final ImageView coverView;
        public final TextView nameView;
        public final TextView countView;

        public DirectoryViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.directory_cover_iv);
            nameView = itemView.findViewById(R.id.directory_name_tv);
            countView = itemView.findViewById(R.id.directory_count_tv);
        }

        @Override
        public void bind(int position, MediaFolder item) {
            nameView.setText(item.getName());
            // A null item list counts as 0, so the count text is always set.
            int count = item.getItems() == null ? 0 : item.getItems().size();
            countView.setText(String.valueOf(count));
            // The first item's getDisplayName value is the model Glide loads for the cover,
            // center-cropped to the view.
            if (CollectionUtils.isNotEmpty(item.getItems())) {
                Glide.with(coverView).load(item.getItems().get(0).getDisplayName()).centerCrop().into(coverView);
            } else {
                // An empty or null folder clears the cover, so a recycled row does not show an
                // earlier folder's image.
                coverView.setImageDrawable(null);
            }
        }
    }
}
