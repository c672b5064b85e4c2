/*
 * Pages through media items in a ViewPager2. Each page shows a cover image loaded by Glide and,
 * for videos, a play button that swaps in a VideoView. Each view holder keeps its own playback
 * state. resetState tears that state down on every bind and every recycle. After a page change the
 * neighbouring pages are rebound, so a video scrolled out of view stops. The cover-hiding runnable
 * is posted on the image view and cancelled on completion or reset, so a stale hide cannot remove
 * the cover of a page that was rebound to another item.
 */
package app.preview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;
import app.picker.MediaItem;

import com.meldenex.social.R;
import com.meldenex.social.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class PreviewPagerAdapter extends BaseListAdapter<MediaItem, PreviewPagerAdapter.PreviewPagerViewHolder>
{
    public ViewPager2 pager;

    @NonNull
    @Override
    public PreviewPagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_picker_preview_pager_item, parent, false);
        return new PreviewPagerViewHolder(rootView);
    }

    @Override
    public void onViewRecycled(@NonNull PreviewPagerViewHolder holder)
    {
        super.onViewRecycled(holder);

        // A null item stops any playback, hides the video view and hides the play button, leaving
        // a clean holder for reuse.
        holder.resetState(null);
    }

    public void bindPager(ViewPager2 pager)
    {
        this.pager = pager;
        // Each call registers another callback, so bindPager should run once per pager.
        this.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Rebinding a neighbour runs bind and then resetState on it, stopping a video that
                // kept playing off screen. For example, selecting page 3 rebinds pages 2 and 4.
                // The first page skips the previous neighbour and the last page skips the next
                // one.
                if (position > 0)
                {
                    notifyItemChanged(position - 1);
                }
                if (position < getItemCount() - 1)
                {
                    notifyItemChanged(position + 1);
                }
            }
        });
    }

    public static class PreviewPagerViewHolder extends BaseViewHolder<MediaItem>
    {
        public ImageView imageView;
        public View playButton;
        public VideoView videoView;

        /**
         * One runnable instance is kept per holder so removeCallbacks can cancel exactly the one
         * that was posted.
         */
        public Runnable hideImageRunnable = () -> hideCoverIfPlaying();

        public Context context;

        public PreviewPagerViewHolder(@NonNull View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            playButton = itemView.findViewById(R.id.playBtn);
            videoView = itemView.findViewById(R.id.video_view);
            context = itemView.getContext();
        }

        @Override
        public void bind(int position, MediaItem item)
        {
            // Glide's frame option takes microseconds, so for a video the cover is the frame one
            // second in. The image is loaded using the display name as the path.
            RequestOptions options = new RequestOptions().frame(1000000L);
            Glide.with(imageView).asBitmap().load(item.getDisplayName()).apply(options).into(imageView);

            // Resetting after each bind clears playback left over from whatever item this recycled
            // holder showed before.
            resetState(item);

            if (item.isVideo())
            {
                ClickUtils.setDebouncedClickListener(playButton, v -> onPlayClick(item, v));
            }
            else if (playButton != null)
            {
                // Clearing the listener stops a holder reused from a video page from keeping a
                // play action on an image page.
                playButton.setOnClickListener(null);
            }
        }

        public final void onPlayClick(MediaItem item, View v)
        {
            // Playback starts only when the page layout contains a video view.
            if (videoView != null)
            {
                playVideo(item.getDisplayName());
            }
        }

        // 视频已开始播放时隐藏封面图
        public final void hideCoverIfPlaying()
        {
            // This runs 300 ms after play starts. If the video is not yet playing at that moment,
            // the cover stays visible and is not checked again.
            if (videoView != null && videoView.getVisibility() == View.VISIBLE && videoView.isPlaying())
            {
                imageView.setVisibility(View.GONE);
            }
        }

        public final void playVideo(String path)
        {
            playButton.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);

            // 设置视频源
            videoView.setVideoURI(Uri.parse(path));

            // The delay gives the video time to start rendering before the cover is removed;
            // hideCoverIfPlaying checks again before hiding it.
            imageView.postDelayed(hideImageRunnable, 300L);

            // 设置回调
            videoView.setOnCompletionListener(this::onPlaybackComplete);

            // 开始播放
            videoView.start();
        }

        /**
         * On completion the page returns to its idle look: the cover and play button are shown,
         * the video view is hidden, and any pending hide is cancelled.
         */
        public final void onPlaybackComplete(MediaPlayer mp)
        {
            imageView.removeCallbacks(hideImageRunnable);

            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }

        public void resetState(MediaItem item)
        {
            // Playback is stopped before the view is hidden, and the listeners are cleared, so a
            // finished or prepared video cannot change this holder after it shows another item.
            if (videoView != null && videoView.isPlaying())
            {
                videoView.stopPlayback();
            }
            if (videoView != null)
            {
                videoView.setVisibility(View.GONE);
                videoView.setOnPreparedListener(null);
                videoView.setOnCompletionListener(null);
            }
            // Removing the pending hide keeps a runnable posted for the previous item from hiding
            // the new item's cover.
            imageView.removeCallbacks(hideImageRunnable);
            imageView.setVisibility(View.VISIBLE);

            // Only video items show the play button; a null item, as passed on recycle, hides it.
            if (item != null && item.isVideo())
            {
                playButton.setVisibility(View.VISIBLE);
            }
            else
            {
                playButton.setVisibility(View.GONE);
            }
        }
    }
}
