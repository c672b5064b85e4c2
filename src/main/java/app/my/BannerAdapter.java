/*
 * Shows a list of banner images and opens a banner's scheme when it is tapped. The constructor
 * copies the given list into its own list. onBindViewHolder loads each image with Glide and
 * attaches a click listener, and onItemClick passes the tapped banner to ActivityUtil.openScheme
 * inside a Bundle.
 */
package app.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.model.BannerLink;
import com.meldenex.social.util.ActivityUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner item 列表
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    public final Activity activity;
    @NonNull
    public final List<BannerLink> items = new ArrayList<>();

    public BannerAdapter(Activity activity, List<BannerLink> items) {
        this.activity = activity;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        Glide.with(activity).load(items.get(position).mImageUrl).into(holder.imageView);
        // The listener captures the position it was bound with, and onItemClick looks the banner
        // up again at that index.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.banner_item, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // item 被点击
    public final void onItemClick(int position, View v) {
        Bundle bundle = new Bundle();
        // The whole banner is passed under the key "banner", and its mSchema is used as the target
        // to open.
        bundle.putParcelable("banner", items.get(position));
        ActivityUtil.openScheme(activity, items.get(position).mSchema, bundle);
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
        }
    }
}
