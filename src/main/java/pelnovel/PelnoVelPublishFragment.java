/*
 * Lets the user write text, attach images and publish them as a multipart request, switching the
 * screen between an input form, a publishing animation and a success animation. The images come
 * from the MomentPublishViewModel's image list, which is read only when publish runs. A successful
 * request stores the remaining count as the host activity's result and plays the success
 * animation, whose end closes the host. A failed request shows a toast and brings the form back.
 * Tips from the loaded Configs are shuffled into a ViewFlipper and rotated by tipRunnable, which
 * onResume posts on the main handler and onPause removes.
 */
package pelnovel;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.MomentCreateRequest;
import com.meldenex.social.net.model.response.PelnoVelPublishResponse;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.ui.pelnovel.PelnoVelPublishImagePresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.picker.MediaItem;
import momentpublish.MomentPublishViewModel;

public class PelnoVelPublishFragment extends BaseFragment {

    /**
     * Created in onCreate and scoped to this fragment; publish reads its image list at the moment
     * of the click.
     */
    public MomentPublishViewModel viewModel;

    public CheckBox syncMomentCheckBox;
    public EditText contentEditText;
    public View contentLayout;
    public View publishingLayout;
    public LottieAnimationView publishingAnim;
    public LottieAnimationView publishSuccessAnim;
    public TextView publishingTv;

    public ViewFlipper viewFlipper;
    public View viewFlipperLayout;

    /**
     * Counts the flips done by tipRunnable and is never reset, so after four flips a later
     * onResume still posts the runnable but it returns at once.
     */
    public int tipIndex;

    // Shows the next tip every 2.5 s while the tip area is visible, at most four times
    public final Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            // The layout is GONE when no tips were loaded, so the chain of posts stops here
            // instead of flipping an empty flipper.
            if (viewFlipperLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            // With the five-tip limit, four flips move from the first tip to the fifth, so each
            // tip is shown once; with two tips, showNext wraps around and they alternate.
            if (tipIndex >= 4) {
                return;
            }
            tipIndex++;
            viewFlipper.showNext();

            // Removing first keeps a single pending post, even when onResume has also queued the
            // runnable.
            MainThreadPoster.getMainHandler().removeCallbacks(tipRunnable);
            MainThreadPoster.getMainHandler().postDelayed(tipRunnable, 2500);
        }
    };

    @Override
    public @Nullable List<BasePresenter> getPresenters() {
        return Arrays.asList(new PelnoVelPublishImagePresenter(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(MomentPublishViewModel.class);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.blind_box_publish, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops both Lottie animations along with the view, so neither keeps running or reports an
        // end once the view is gone.
        publishingAnim.cancelAnimation();
        publishSuccessAnim.cancelAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the rotation; onResume restarts it from the current tipIndex.
        MainThreadPoster.getMainHandler().removeCallbacks(tipRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainThreadPoster.getMainHandler().removeCallbacks(tipRunnable);
        // The first flip comes 2.5 s after the fragment resumes.
        MainThreadPoster.getMainHandler().postDelayed(tipRunnable, 2500);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        viewFlipperLayout = view.findViewById(R.id.viewFlipperLayout);
        viewFlipper = view.findViewById(R.id.viewFlipper);

        Configs configs = ConfigsLoadHelper.getInstance().getData();
        // Copying the list lets the shuffle reorder tips without changing the config's own list;
        // with no Configs loaded the list is empty and the tip area is hidden below.
        List<String> tips = configs != null ? new ArrayList<>(configs.mPelnoVelTip) : new ArrayList<>();
        Collections.shuffle(tips);

        // Only the first five shuffled tips become views, e.g. 8 configured tips give 5 random
        // ones in random order.
        for (int i = 0; i < tips.size() && i < 5; i++) {
            TextView tv = new TextView(view.getContext());
            tv.setText(tips.get(i));
            tv.setTextColor(0xFF414752);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            viewFlipper.addView(tv);
        }

        viewFlipperLayout.setVisibility(CollectionUtils.hasItems(tips) ? View.VISIBLE : View.GONE);

        syncMomentCheckBox = view.findViewById(R.id.select_checkbox);
        contentEditText = view.findViewById(R.id.input_edit_text);

        ClickUtils.setOnClickListener(view.findViewById(R.id.closeBtn), this::onCloseClick);
        ClickUtils.setOnClickListener(view.findViewById(R.id.publish), this::onPublishClick);

        contentLayout = view.findViewById(R.id.contentLayout);
        publishingLayout = view.findViewById(R.id.publishingLayout);
        publishingAnim = view.findViewById(R.id.publishingAnim);
        publishSuccessAnim = view.findViewById(R.id.publishSuccessAnim);
        publishingTv = view.findViewById(R.id.publishingTv);

        // Registered once per view, this listener drives the close after a successful publish.
        publishSuccessAnim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // showPublishing sets the success animation GONE, so an end reported while it is
                // hidden does not close the screen; only a finished success animation does.
                if (publishSuccessAnim.getVisibility() != View.VISIBLE) {
                    return;
                }
                finishHostActivity();
                // Replaces the default exit transition with a fade-out.
                requireActivity().overridePendingTransition(0, R.anim.fade_out);
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
    }

    private void onPublishClick(View v) {
        publish();
    }

    private void publish() {
        // The host is cast to BaseActivity; the callback below also captures this reference so it
        // can set the result later.
        BaseActivity activity = (BaseActivity) getActivity();

        if (activity == null) {
            return;
        }

        String content = contentEditText.getText().toString().trim();
        List<MediaItem> photos = viewModel.getImages().getValue();

        // Nothing happens when the trimmed text is empty and there are no images; either one alone
        // is enough to publish.
        if (StringUtil.isBlank(content) && !CollectionUtils.isNotEmpty(photos)) {
            return;
        }

        // The checkbox state is both logged as 1 or 0 and sent in the request body.
        boolean syncToMoment = syncMomentCheckBox.isChecked();
        EventTracker.trackPageWithParam(
                activity
                , "blind_box_post_click"
                , "sync_moment"
                , syncToMoment ? 1 : 0);

        List<MultipartBody.Part> parts = new ArrayList<>();
        // Every file is checked before any UI change, so a missing file shows a toast and leaves
        // the form as it is, dropping the parts built so far. Null entries are skipped.
        if (photos != null) {
            for (MediaItem photo : photos) {
                if (photo != null) {
                    // The item's display name is used as the file path.
                    File file = new File(photo.getDisplayName());
                    if (!file.exists()) {
                        ToastUtil2.showTextToast("照片文件不存在，请重新检查");
                        return;
                    }

                    RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // Each image goes under the same form field name "photos", named after its
                    // file.
                    MultipartBody.Part part = MultipartBody.Part.createFormData("photos", file.getName(), body);
                    parts.add(part);
                }
            }
        }

        // The form is switched away only after all parts are built.
        showPublishing();

        Call<PelnoVelPublishResponse> request = ApiClient.getFeedService().publishPelnoVel(parts, new MomentCreateRequest(content, syncToMoment));
        bindToStop(request);
        request.enqueue(new ResultCallback<PelnoVelPublishResponse>() {
            @Override
            public void onSuccess(@NonNull PelnoVelPublishResponse resp) {
                // The result intent carries the remaining count only when the response has data;
                // the success animation plays either way.
                if (resp.getData() != null) {
                    Intent data = new Intent();
                    data.putExtra("BLIND_BOX_REMAIN_CNT", resp.getData().mPelnoVelCnt);
                    activity.setResult(Activity.RESULT_OK, data);
                }

                showPublishSuccess();
            }

            @Override
            public void onError(@NonNull Throwable error) {
                showError(error);
            }
        });
    }

    /**
     * Swaps the publishing animation for the success animation and restarts it from frame 0; its
     * end listener then closes the host.
     */
    public final void showPublishSuccess() {
        publishingAnim.cancelAnimation();
        publishingAnim.setVisibility(View.GONE);
        publishSuccessAnim.setVisibility(View.VISIBLE);
        publishSuccessAnim.setProgress(0);
        publishSuccessAnim.playAnimation();

        publishingTv.setText("发布成功");
    }

    public final void showPublishing() {
        // INVISIBLE rather than GONE keeps the form's space, so nothing shifts while the
        // publishing layer fades in over 120 ms from alpha 0.
        contentLayout.setVisibility(View.INVISIBLE);
        publishingLayout.setAlpha(0);
        publishingLayout.setVisibility(View.VISIBLE);
        publishingLayout.animate().alpha(1).setDuration(120).start();

        publishingAnim.setVisibility(View.VISIBLE);
        publishSuccessAnim.setVisibility(View.GONE);
        publishingAnim.setProgress(0);
        publishingAnim.playAnimation();
        publishingTv.setText("发布中");
    }

    public final void showError(@NonNull Throwable error) {
        // The server's message from the error is preferred, with a fixed fallback text.
        ToastUtil2.showErrorToast(R.drawable.error_icon2, NetErrorUtil.getServerMessage(error, "发布失败"));

        publishingLayout.animate().cancel();
        publishingAnim.cancelAnimation();
        publishSuccessAnim.cancelAnimation();

        contentLayout.setVisibility(View.VISIBLE);
        publishingLayout.animate().cancel();
        // A View's animate() returns the same animator each time, so this listener stays set for
        // later animations, including the fade-in started by showPublishing.
        publishingLayout.animate().alpha(0).setDuration(120).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // Hides the layer only if the form is still shown; if a new publish began during
                // the fade, the form is INVISIBLE and the publishing layer must stay.
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    publishingLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        }).start();
    }

    private void onCloseClick(View v) {
        // Closes without publishing or setting a result.
        finishHostActivity();
    }
}
