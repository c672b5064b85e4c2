/*
 * Tracks how many box opens remain and opens a box either on a tap or from an id taken from a
 * launch link. readPelnoVelId stores the id in pendingBoxId. onResume fetches the remaining count,
 * refreshes the counter views and, if an id was pending, opens that box or falls back to openBox.
 * Both open paths show a cancelable PelnoVelOpenDialog and enqueue a call, then go through
 * handleOpenData and preloadImagesThenOpen, whose background wait ends in openUserPage. loadThread
 * acts as a token, since only the thread stored there may deliver its result, and onDestroyView
 * interrupts and clears it. onViewCreated must run before any count update or open, because it
 * assigns the view fields those methods dereference.
 */
package pelnovel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.analytics.EventTracker;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.PelnoVelIdRequest;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.PelnoVelCnt;
import com.meldenex.social.net.model.response.PelnoVelOpenData;
import com.meldenex.social.net.model.response.PelnoVelOpenResponse2;
import com.meldenex.social.net.model.response.PelnoVelRemainCntResponse;
import com.meldenex.social.ui.pelnovel.PelnoVelJobActivity;
import com.meldenex.social.ui.pelnovel.PelnoVelPublishActivity;
import com.meldenex.social.ui.pelnovel.PelnoVelUserActivity;
import com.meldenex.social.util.DialogUtil2;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.quick.qt.analytics.QtTrackAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Home screen for blind boxes. It shows how many opens are left, opens a box behind a loading
 * dialog, preloads the result's images, then hands the data to PelnoVelUserActivity.
 */
@SuppressWarnings("FieldCanBeLocal")
public class PelnoVelFragment extends BaseFragment {

    /**
     * Set by readPelnoVelId and read once on the next onResume, which clears it so the same box is
     * not opened again on a later resume.
     */
    public Long pendingBoxId; // pass scheme
    /**
     * Holds the wait thread of the latest preload; a later open replaces it, so an older thread no
     * longer matches this field and its result is dropped by the equality checks in the thread
     * body and in onImagesLoaded and onImagesInterrupted.
     */
    public Thread loadThread;
    /**
     * This and the view fields below are assigned in onViewCreated and stay null until then;
     * updateRemainCount and openBox dereference them without checks.
     */
    public View cntGroup;
    /**
     * Its visibility doubles as state: updateRemainCount makes it VISIBLE when no opens are left,
     * and openBox reads that to send the user to the job page instead of calling the server.
     */
    public View getMoreView;
    public TextView cntTv;
    /**
     * Shown only when the count response asks for the extra-opens bubble with a positive count;
     * hidden with GONE otherwise.
     */
    public View bubbleView;
    public TextView bubbleTv;
    /**
     * Wired to the open button in onViewCreated; it has the same effect as a tap on the open area.
     */
    private void onChaiClick(View v)
    {
        openBox();
    }
    private void onOpenAreaClick(View v)
    {
        openBox();
    }
    public final void onWriteClick(View v)
    {
        openPublishPage();
    }
    /**
     * Same destination that openBox uses when no opens remain, reached here directly from the
     * get-more view.
     */
    public final void onJobClick(View v)
    {
        startActivity(new Intent(requireActivity(), PelnoVelJobActivity.class));
    }

    /**
     * Wired to the count layout in onViewCreated; with an empty body, taps there change nothing.
     */
    private static void onBlindCountClick(View v)
    {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.blind_box_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Interrupting makes latch.await throw in the wait thread. Nulling the field means that
        // even if that thread compares before the null is written and posts a callback, the
        // main-thread handler rechecks the field, finds null and opens nothing.
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
        }
        loadThread = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page span that onResume starts, so each visible period is counted
        // once.
        QtTrackAgent.onPageEnd("blind_box_page");
    }

    @Override
    public void onResume() {
        super.onResume();
        QtTrackAgent.onPageStart("blind_box_page");
        // The id is taken and cleared before the request, so a second resume while the call is in
        // flight cannot open the same box again.
        final Long tempId = pendingBoxId;
        pendingBoxId = null;
        Call<PelnoVelRemainCntResponse> call = ApiClient.getFeedService().getPelnoVelRemainCnt();
        bindToStop(call);
        call.enqueue(new ResultCallback<PelnoVelRemainCntResponse>() {
            @Override
            public void onSuccess(@NonNull PelnoVelRemainCntResponse response) {
                // Runs on every successful response, with or without a pending id, so the counter
                // is refreshed each time the screen resumes.
                updateRemainCount(response.getData());
                // Example: pendingBoxId 123 with leftTimes 2 opens box 123. With leftTimes 0,
                // openBox runs instead; it sees the get-more view that updateRemainCount just made
                // visible and opens the job page.
                if(tempId != null && response.getData() != null)
                {
                    if(response.getData().leftTimes > 0)
                    {
                        openBoxById(tempId);
                    }
                    else
                    {
                        openBox();
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // The error is surfaced only when a link id was pending; a plain resume that fails
                // leaves the counter showing its previous value without any message.
                if(tempId != null) NetErrorUtil.showErrorRes(e, R.string.social_server_error);
            }
        });
    }

    /**
     * Null data or leftTimes of zero or below counts as no opens. Example: leftTimes 3 shows "3"
     * with the count group visible; leftTimes 0 or -1 shows "0" and the get-more view. INVISIBLE
     * keeps the hidden view's layout space, so the two views can swap without shifting the layout.
     */
    public final void updateRemainCount(PelnoVelCnt data)
    {
        if(data == null || data.leftTimes <= 0)
        {
            getMoreView.setVisibility(View.VISIBLE);
            cntGroup.setVisibility(View.INVISIBLE);
            cntTv.setText("0");
        }
        else
        {
            cntTv.setText("" + data.leftTimes);
            getMoreView.setVisibility(View.INVISIBLE);
            cntGroup.setVisibility(View.VISIBLE);
        }
        // 可额外拆盒次数提示
        if(data != null && data.showBubble && data.bubbleTimes > 0) {
            bubbleView.setVisibility(View.VISIBLE);
            bubbleTv.setText("可额外再拆 " + data.bubbleTimes + " 次");
        } else
        {
            bubbleView.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so the index is shared by every instance of this fragment for the life of the
     * process; each buildSampleData call advances it by one.
     */
    public static int openCounter = 0;
    /**
     * Builds open data locally from an inline JSON response. It then derives the other doc types
     * from that response's compare doc, so each result type can be produced without the server,
     * and picks one per call by openCounter modulo 6.
     */
    public final PelnoVelOpenData buildSampleData()
    {
        PelnoVelOpenResponse2 response = new Gson().fromJson("{\"code\":0,\"message\":\"success\",\"data\":{\"docType\":\"TALRIVAN_COMPARE\",\"pelnoVel\":null,\"commonAnswerDoc\":null,\"talrivanCompareDoc\":{\"content\":\"你们的灵犀度高达92%~\",\"accountVo\":{\"userId\":375234,\"imUserId\":\"375234\",\"nickname\":\"测试用户甲\",\"mobile\":\"00000000000\",\"rawAvatar\":{\"fileName\":\"avatar/375234//b-Kv2L5NMke2bB5Dz1Vxb.jpg\",\"url\":\"https://cdn.example/avatar/375234//b-Kv2L5NMke2bB5Dz1Vxb.jpg\",\"width\":1300,\"height\":1300,\"date\":1747807974000,\"isBlur\":false,\"blurPhotoItem\":{\"fileName\":\"gauss1015/avatar/375234//b-Kv2L5NMke2bB5Dz1Vxb.jpg\",\"url\":\"https://cdn.example/gauss1015/avatar/375234//b-Kv2L5NMke2bB5Dz1Vxb.jpg\",\"width\":322,\"height\":322,\"date\":1747807974000,\"isBlur\":true}},\"animeAvatar\":{\"fileName\":\"final_avatar/375234/6oMtCbo1iQIMNkUdHEVk2.webp\",\"url\":\"https://cdn.example/final_avatar/375234/6oMtCbo1iQIMNkUdHEVk2.webp\",\"width\":1024,\"height\":1024,\"date\":1747807974000,\"isBlur\":false,\"blurPhotoItem\":{\"fileName\":\"gauss1015/final_avatar/375234/6oMtCbo1iQIMNkUdHEVk2.webp\",\"url\":\"https://cdn.example/gauss1015/final_avatar/375234/6oMtCbo1iQIMNkUdHEVk2.webp\",\"width\":1024,\"height\":1024,\"date\":1747807974000,\"isBlur\":true}},\"gender\":1,\"dateOfBirth\":936806400000,\"age\":26,\"education\":\"北京·博士\",\"educationLevel\":\"博士\",\"bio\":\"依稀往梦似曾见心内波澜现\\n抛开世事断仇怨\\n相伴到天边\\n逐草四方沙漠苍茫\\n哪惧雪霜扑面\\n射雕引弓塞外奔驰\\n笑傲此生无厌倦\\n应知爱意似是流水\\n斩不断理还乱\\n身经百劫也在心间\",\"backgroundImg\":\"https://cdn.example/background_img/6.webp\",\"backgroundImgBig\":\"https://cdn.example/background_img_big/6.webp\",\"helloMsg\":\"Hi，很高兴遇到你，我们都喜欢二次元~\",\"photo\":{\"photoRight\":true,\"photos\":[{\"fileName\":\"avatar/375234//b-Kv2L5NMke2bB5Dz1Vxb.jpg\",\"url\":\"https://cdn.example/avatar/375234//b-Kv2L5NMke2bB5Dz1Vxb.jpg\",\"width\":1300,\"height\":1300,\"date\":1747807974000,\"isBlur\":false,\"blurPhotoItem\":{\"fileName\":\"gauss1015/avatar/375234//b-Kv2L5NMke2bB5Dz1Vxb.jpg\",\"url\":\"https://cdn.example/gauss1015/avatar/375234//b-Kv2L5NMke2bB5Dz1Vxb.jpg\",\"width\":322,\"height\":322,\"date\":1747807974000,\"isBlur\":true}}],\"photoNum\":1},\"isVerified\":true,\"isEduVerified\":false,\"isLrfrVerified\":true,\"eduVerifiedStatus\":0,\"displayOrder\":[\"interestsData\",\"bio\",\"aboutMe\",\"photo\"],\"interestsData\":[{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/bus_3d.png\",\"name\":\"老司机一枚\",\"isMatch\":null,\"categoryId\":17},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/bear_3d.png\",\"name\":\"老二次元了\",\"isMatch\":null,\"categoryId\":15},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/face_savoring_food_3d.png\",\"name\":\"美食\",\"isMatch\":null,\"categoryId\":6},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/man_mountain_biking_3d_default.png\",\"name\":\"户外运动\",\"isMatch\":null,\"categoryId\":4},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/man_cartwheeling_3d_default.png\",\"name\":\"爱运动\",\"isMatch\":null,\"categoryId\":4},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/flexed_biceps_3d_default.png\",\"name\":\"健身\",\"isMatch\":null,\"categoryId\":4},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/smiling_face_with_hearts_3d.png\",\"name\":\"喜欢小动物\",\"isMatch\":null,\"categoryId\":9},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/popcorn_3d.png\",\"name\":\"爱看电影\",\"isMatch\":null,\"categoryId\":7},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/no_smoking_3d.png\",\"name\":\"不抽烟\",\"isMatch\":null,\"categoryId\":6}],\"isOnline\":true,\"aboutMe\":[{\"icon\":\"https://cdn.example/icon_about_me/tag_ico_condition_height.webp\",\"name\":\"184cm\"},{\"icon\":\"https://cdn.example/icon_about_me/tag_ico_condition_hometown.webp\",\"name\":\"家乡·北京通州区\"},{\"icon\":\"https://cdn.example/icon_about_me/tag_ico_condition_located.webp\",\"name\":\"现居地·北京东城区\"},{\"icon\":\"https://cdn.example/icon_about_me/tag_ico_condition_purpose.webp\",\"name\":\"脱单/交个新朋友\"},{\"icon\":\"https://cdn.example/icon_about_me/tag_ico_emotional_status.webp\",\"name\":\"单身\"},{\"icon\":\"https://cdn.example/icon_zodiac_sign/tag_ico_sign_virgin.webp\",\"name\":\"处女座\"}],\"bioConfig\":{\"hint\":\"填写你的交友描述\",\"hintInner\":\"介绍一下自己，说说你的兴趣爱好、生活日常、性格特点……\\n还可以说说你的交友理想型\",\"maxTextLen\":500,\"minTextLen\":30,\"score\":25,\"title\":\"交友描述\"},\"completeScore\":100,\"singleValues\":{\"学校\":\"北京\",\"车产\":\"暂无\",\"星座\":\"处女座\",\"公司\":\"\u3299\ufe0f\",\"交友目标\":\"脱单/交个新朋友\",\"学历\":\"博士\",\"身高\":\"184cm\",\"年收入\":\"5万以下\",\"感情状态\":\"单身\"},\"doubleValues\":{\"家乡\":[\"北京\",\"通州区\"],\"职业\":[\"\",\"飞行员\"],\"房产\":[\"暂无\",\"\"],\"现居地\":[\"北京\",\"东城区\"]},\"region\":\"北京市\",\"allowRecommendation\":true,\"acceptPersonalizedRecommendation\":true,\"showNotificationDetails\":true,\"chatNewMessageNotification\":true,\"distance\":\"距你1km内\",\"allowSendSayHiMsg\":false,\"districtCode\":110101,\"allowSayHiCount\":0,\"interestScore\":0,\"bioScore\":0,\"aboutMeScore\":0,\"followStatus\":\"FOLLOW_NONE\",\"isSuspicious\":false},\"targetAccountVo\":{\"userId\":442028,\"imUserId\":\"442028\",\"nickname\":\"测试用户乙\",\"animeAvatar\":{\"fileName\":\"final_avatar/442028/dongmanhua_kejidongman_nv.webp\",\"url\":\"https://cdn.example/final_avatar/442028/dongmanhua_kejidongman_nv.webp\",\"width\":1024,\"height\":1024,\"date\":1757413511000,\"isBlur\":false,\"blurPhotoItem\":{\"fileName\":\"gauss1015/final_avatar/442028/dongmanhua_kejidongman_nv.webp\",\"url\":\"https://cdn.example/gauss1015/final_avatar/442028/dongmanhua_kejidongman_nv.webp\",\"width\":351,\"height\":351,\"date\":1757413511000,\"isBlur\":true}},\"gender\":2,\"dateOfBirth\":1040832000000,\"age\":22,\"educationLevel\":\"硕士\",\"education\":\"吉林财经大学·硕士\",\"backgroundImg\":\"https://cdn.example/background_img/30.webp\",\"backgroundImgBig\":\"https://cdn.example/background_img_big/30.webp\",\"helloMsg\":\"你好，很高兴遇到你\\uD83D\\uDE0A，你也喜欢影视呀~\",\"photo\":{\"photoRight\":false,\"photos\":[],\"photoNum\":0},\"isVerified\":false,\"isEduVerified\":false,\"isLrfrVerified\":false,\"eduVerifiedStatus\":0,\"displayOrder\":[\"interestsData\",\"bio\",\"aboutMe\",\"photo\"],\"interestsData\":[{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/face_savoring_food_3d.png\",\"name\":\"美食\",\"isMatch\":true,\"categoryId\":6},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/man_mountain_biking_3d_default.png\",\"name\":\"户外运动\",\"isMatch\":true,\"categoryId\":4},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/popcorn_3d.png\",\"name\":\"爱看电影\",\"isMatch\":true,\"categoryId\":7},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/smiling_face_with_hearts_3d.png\",\"name\":\"喜欢小动物\",\"isMatch\":true,\"categoryId\":9},{\"icon\":\"https://cdn.example/icon_interest_v2_resize_v2/airplane_3d.png\",\"name\":\"喜欢旅行\",\"isMatch\":null,\"categoryId\":5}],\"isOnline\":false,\"aboutMe\":[{\"icon\":\"https://cdn.example/icon_about_me/tag_ico_condition_height.webp\",\"name\":\"168cm\"},{\"icon\":\"https://cdn.example/icon_about_me/tag_ico_condition_hometown.webp\",\"name\":\"家乡·吉林长春\"},{\"icon\":\"https://cdn.example/icon_about_me/tag_ico_condition_purpose.webp\",\"name\":\"脱单\"},{\"icon\":\"https://cdn.example/icon_about_me/tag_ico_emotional_status.webp\",\"name\":\"单身\"},{\"icon\":\"https://cdn.example/icon_zodiac_sign/tag_ico_sign_goat.webp\",\"name\":\"摩羯座\"}],\"completeScore\":0,\"region\":\"长春市\",\"allowRecommendation\":true,\"acceptPersonalizedRecommendation\":true,\"showNotificationDetails\":false,\"chatNewMessageNotification\":false,\"distance\":\"\",\"allowSendSayHiMsg\":true,\"interestScore\":0,\"bioScore\":25,\"aboutMeScore\":30,\"followStatus\":\"FOLLOW_NONE\",\"isSuspicious\":false},\"talrivanScore\":91},\"talrivanQuestionDoc\":null,\"talrivanPeopleDoc\":null,\"drawLimitResp\":{\"leftTimes\":8,\"showBubble\":false,\"bubbleTimes\":5}}}", PelnoVelOpenResponse2.class);
        PelnoVelOpenData data = response.getData();
        // CommonAnswerDoc => TalrivanCompareDoc
        data.talriVanCommonAnswer = new PelnoVelOpenData.CommonAnswerDoc();
        // The derived docs share the compare doc's user info objects and content by reference
        // rather than holding separate values.
        data.talriVanCommonAnswer.selfUserInfo = data.talriVanCompare.selfUserInfo;
        data.talriVanCommonAnswer.targetUserInfo = data.talriVanCompare.targetUserInfo;
        data.talriVanCommonAnswer.content = data.talriVanCompare.content;
        data.talriVanCommonAnswer.commonAnswerItem = new Gson().fromJson("{\"questionId\":1002,\"questionText\":\"面对生活中的压力，你会？\",\"options\":[{\"optionId\":56,\"optionText\":\"向朋友倾诉\",\"isSelected\":false},{\"optionId\":57,\"optionText\":\"独自默默承受\",\"isSelected\":false},{\"optionId\":58,\"optionText\":\"通过运动释放\",\"isSelected\":false},{\"optionId\":59,\"optionText\":\"选择逃避问题\",\"isSelected\":false}],\"otherUserSelectedOption\":{\"optionId\":57,\"optionText\":\"独自默默承受\",\"isSelected\":false},\"myUserSelectedOption\":{\"optionId\":57,\"optionText\":\"独自默默承受\",\"isSelected\":false},\"sameOption\":true}", QuizQuestion.class);
        // TalrivanCompareDoc => TalrivanPeopleDoc
        data.talriVanPeople = new PelnoVelOpenData.TalrivanPeopleDoc();
        data.talriVanPeople.talrivanScore = 80;
        data.talriVanPeople.desc = "你们的灵犀度在音乐方向 92%、运动方向 91%";
        data.talriVanPeople.targetUserInfo = data.talriVanCompare.targetUserInfo;
        data.talriVanPeople.content = data.talriVanCompare.content;
        data.talriVanPeople.questionId = 1231;
        // CommonAnswerDoc => TalrivanQuestionDoc
        data.talriVanQuestion = new PelnoVelOpenData.TalrivanQuestionDoc();
        data.talriVanQuestion.questionItem = data.talriVanCommonAnswer.commonAnswerItem;

        PelnoVelOpenData data2 = new PelnoVelOpenData();
        // drawLimitResp is carried over so that openUserPage can refresh the counter whichever
        // case is picked.
        data2.drawLimitResp = data.drawLimitResp;
        // Example: with openCounter at 7, caseIdx is 1 and the counter becomes 8, so the
        // common-answer doc is returned. Index 5 matches no case, so the result carries only
        // drawLimitResp, and handleOpenData rejects it as a server error.
        int caseIdx = openCounter++ % 6;
        switch (caseIdx) {
            case 0:
                data2.talriVanCompare = data.talriVanCompare;
                break;
            case 1:
                data2.talriVanCommonAnswer = data.talriVanCommonAnswer;
                break;
            case 2:
                data2.talriVanPeople = data.talriVanPeople;
                break;
            case 3:
                data2.talriVanPeople = data.talriVanPeople;
                // The same people doc as index 2 with its score overwritten to 70; the doc is
                // built anew in every call, so the change does not carry into later calls.
                data2.talriVanPeople.talrivanScore = 70;
                break;
            case 4:
                data2.talriVanQuestion =data.talriVanQuestion;
                break;
        }
        return data2;
    }


    public final void openBox()
    {
        final Activity activity = getActivity();
        if(null == activity) return;
        // No opens remain, so no request is made and the job page is opened instead.
        if(getMoreView.getVisibility() == View.VISIBLE)
        {
            startActivity(new Intent(requireActivity(), PelnoVelJobActivity.class));
            return;
        }
        EventTracker.trackPage(activity, "open_click");
        Call<PelnoVelOpenResponse2> call = ApiClient.getFeedService().openPelnoVel();
        bindToStop(call);
        // The dialog is shown before the request is enqueued, so it covers the whole wait and lets
        // the user cancel it.
        PelnoVelOpenDialog dlg = new PelnoVelOpenDialog();
        dlg.setCancelable(true);
        dlg.show(getChildFragmentManager(), "openPelnoVelAnim");
        // Cancelling the dialog cancels the in-flight call through cancelCall; the lambda can
        // capture call because the variable is never reassigned.
        dlg.setCancelListener(dialog -> cancelCall(call, dialog));
        call.enqueue(new ResultCallback<PelnoVelOpenResponse2>() {
            @Override
                public void onSuccess(@NonNull PelnoVelOpenResponse2 openResponse) {
                    PelnoVelOpenData data = openResponse.getData();
                    handleOpenData(data, activity, dlg);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // On failure the dialog is dismissed at once before the error message is
                    // shown.
                    DialogUtil2.dismissSafely(dlg);
                    NetErrorUtil.showErrorRes(e, R.string.social_request_failed);
                }
            }
        );
    }

    /**
     * At least one of pelnoVel or the four talriVan docs must be present. Otherwise the dialog is
     * closed and a server error is shown, with nothing opened.
     */
    public final void handleOpenData(PelnoVelOpenData data, Activity activity, PelnoVelOpenDialog dlg) {
        if(data == null || (
                data.pelnoVel == null && data.talriVanQuestion == null &&
                data.talriVanCommonAnswer == null && data.talriVanCompare == null &&
                data.talriVanPeople == null))
        {
            if(dlg != null) dlg.dismiss();
            ToastUtil2.showToast(R.string.social_server_error);
            return;
        }
        // Reached only with non-null data that carries at least one doc, which openUserPage relies
        // on when it reads drawLimitResp.
        preloadImagesThenOpen(activity, data, dlg);
    }


    /**
     * Unlike openBox, there is no check of the get-more view here; onResume calls this only after
     * the server reports leftTimes above zero.
     */
    public final void openBoxById(long boxId)
    {
        final Activity activity = getActivity();
        if(null == activity) return;
        Call<PelnoVelOpenResponse2> call = ApiClient.getFeedService().openPelnoVelWithId(new PelnoVelIdRequest(boxId));
        bindToStop(call);
        PelnoVelOpenDialog dlg = new PelnoVelOpenDialog();
        dlg.setCancelable(true);
        dlg.show(getChildFragmentManager(), "openPelnoVelAnim");
        // Cancelling the dialog cancels the call directly.
        dlg.setCancelListener(dialog -> call.cancel());
        call.enqueue(new ResultCallback<PelnoVelOpenResponse2>() {
                @Override
                public void onSuccess(@NonNull PelnoVelOpenResponse2 openResponse) {
                    PelnoVelOpenData data = openResponse.getData();
                    handleOpenData(data, activity, dlg);
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // The error message is shown only after the dialog's minimum display time has
                    // run, via the dismissWithMinDelay callback.
                    dlg.dismissWithMinDelay(() -> NetErrorUtil.showErrorRes(e, R.string.social_request_failed));
                }
            }
        );
    }


    /**
     * Both branches refresh the counter from drawLimitResp and start the user page with the data
     * under the key "BLIND_BOX_USER". With a dialog, these steps are deferred until
     * dismissWithMinDelay runs its callback. A null drawLimitResp shows the zero-opens state.
     */
    public final void openUserPage(Activity activity, PelnoVelOpenData data, PelnoVelOpenDialog dialog)
    {
        if(dialog != null)
        {
            dialog.dismissWithMinDelay(() ->{
                updateRemainCount(data.drawLimitResp);
                Intent i = new Intent(activity, PelnoVelUserActivity.class);
                i.putExtra("BLIND_BOX_USER", data);
                startActivity(i);
            });
        }
        else
        {
            updateRemainCount(data.drawLimitResp);
            Intent i = new Intent(activity, PelnoVelUserActivity.class);
            i.putExtra("BLIND_BOX_USER", data);
            startActivity(i);
        }
    }

    /**
     * Collects the images to warm the disk cache: the whole list for pelnoVel, otherwise the
     * target's anime avatar for compare or common-answer. People and question results collect
     * nothing and open at once.
     */
    public final void preloadImagesThenOpen(Activity activity, PelnoVelOpenData data, PelnoVelOpenDialog dialog) {
        List<AlbumData> images = new ArrayList<>();
        if(data.pelnoVel != null) {
            // This references the data's own list rather than a copy; the loop below only reads
            // it.
            images = data.pelnoVel.mImageList;
        }else if(data.talriVanCompare != null && data.talriVanCompare.targetUserInfo != null) {
            images.add(data.talriVanCompare.targetUserInfo.mAnimeAvatar);
        } else if(data.talriVanCommonAnswer != null && data.talriVanCommonAnswer.targetUserInfo != null) {
            images.add(data.talriVanCommonAnswer.targetUserInfo.mAnimeAvatar);
        }
        // A pelnoVel with a null or empty list skips preloading, the same as the image-less doc
        // types.
        if(null == images || images.isEmpty())
        {
            openUserPage(activity, data, dialog);
            return;
        }
        SocialApp app = SocialApp.getInstance();
        // Example: three images give a latch count of 3. Two loads succeed and one fails, each
        // counting down once, so the count reaches 0 and await returns true.
        int remain = images.size();  // 还剩几个图片没加载完
        // 创建门闩，设置计数为图片的个数
        CountDownLatch latch = new CountDownLatch(remain);
        for (AlbumData img : images) {
            // The application context keeps the preloads independent of this fragment's lifecycle.
            // DiskCacheStrategy.ALL stores both the source and the decoded image, so the user page
            // can load them from cache.
            Glide.with(app)
                .load(img.mImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL) // 强制磁盘缓存
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        latch.countDown(); // 加载完成，门闩减一
                        // Returning false lets Glide continue its normal handling after the
                        // count-down.
                        return false;
                    }
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // 加载失败也算完成（避免卡住）
                        latch.countDown();
                        return false;
                    }
                })
                .preload();
        }
        // 子线程中等待门闩归零
        loadThread = new Thread(() -> {
            try {
                boolean completed = latch.await(5, TimeUnit.SECONDS); // 带超时的等待
                if (completed) {
                    Log.debug(tag, "所有图片预加载完成");
                } else {
                    Log.debug(tag, "超时：部分图片未加载完");
                }

                // 等待结束后，切换到主线程处理
                Thread currThread = Thread.currentThread();
                // Only the thread still stored in loadThread posts its result. A newer open or
                // onDestroyView has replaced or cleared the field for any older thread.
                if(loadThread == currThread) {
                    MainThreadPoster.runOnMainThread(() -> onImagesLoaded(currThread, activity, data, dialog));
                }
            } catch (InterruptedException e) {
                // 处理线程中断（例如视图销毁）
                Thread.currentThread().interrupt(); // 重置中断状态
                // Rechecked after an interrupt; onDestroyView clears the field, so a destroyed
                // view normally gets no callback.
                Thread currThread = Thread.currentThread();
                if(loadThread == currThread) {
                    MainThreadPoster.runOnMainThread(() -> onImagesInterrupted(currThread, activity, data, dialog));
                }
            }
        });
        loadThread.start();
    }

    public final void onImagesInterrupted(Thread thread, Activity activity, PelnoVelOpenData data, PelnoVelOpenDialog dialog) {
        // Checked again on the main thread, where onDestroyView writes the field, so a callback
        // posted just before a destroy or a newer open still does nothing.
        if(loadThread == thread) {
            openUserPage(activity, data, dialog);
        }
    }

    public final void onImagesLoaded(Thread thread, Activity activity, PelnoVelOpenData data, PelnoVelOpenDialog dialog) {
        if(loadThread == thread) {
            openUserPage(activity, data, dialog);
        }
    }

    public final void openPublishPage()
    {
        // The host activity is cast to BaseActivity because the result is delivered through its
        // startActivityForResultWithCallback.
        BaseActivity bindActivity = (BaseActivity)getActivity();
        if(null == bindActivity) return;
        EventTracker.trackPage(bindActivity, "blind_box_write_click");
        Intent i = new Intent(bindActivity, PelnoVelPublishActivity.class);
        bindActivity.startActivityForResultWithCallback(i, (requestCode, resultCode, data) ->
        {
            // Only RESULT_OK with an intent refreshes the counter. Other results, a missing extra,
            // or an exception while reading the extra leave it unchanged, and the exception is
            // printed rather than thrown.
            if(resultCode == Activity.RESULT_OK && data != null) {
                try {
                    PelnoVelCnt remainCntData = (PelnoVelCnt) data.getParcelableExtra("BLIND_BOX_REMAIN_CNT");
                    if(remainCntData != null) {
                        updateRemainCount(remainCntData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The status bar height is added to the top padding, so the content starts below the
        // status bar plus a 16dp margin.
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getInstance());
        view.setPadding(ViewUtil.dpToPx(12), statusBarHeight + ViewUtil.dpToPx(16), ViewUtil.dpToPx(12), 0);
        cntGroup = view.findViewById(R.id.cntGroup);
        getMoreView = view.findViewById(R.id.clickGetMore);
        cntTv = view.findViewById(R.id.blindCntTv);
        View chaiBtn = view.findViewById(R.id.chaiBtn);
        bubbleView = view.findViewById(R.id.blind_bubble);
        bubbleTv = view.findViewById(R.id.addCntTv);
        // The open area, the open button, the write button, the get-more view and the count layout
        // all get their listeners through ClickUtils.setDebouncedClickListener.
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.open_box_area), this::onOpenAreaClick);
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.blindCntLayout), PelnoVelFragment::onBlindCountClick);
        ClickUtils.setDebouncedClickListener(chaiBtn, this::onChaiClick);
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.writeBtn), this::onWriteClick);
        ClickUtils.setDebouncedClickListener(getMoreView, this::onJobClick);
    }
    /**
     * Reads the pelnoVelId query parameter from the launch link. For example, "?pelnoVelId=123"
     * sets pendingBoxId to 123, which the next onResume consumes.
     */
    public void readPelnoVelId(Intent intent) {
        if(intent == null)
        {
            return;
        }
        Uri data = intent.getData();
        if(data == null)
        {
            return;
        }
        try {
            String blindIdStr = data.getQueryParameter("pelnoVelId");
            // A missing or empty parameter leaves any earlier pendingBoxId in place.
            if(!TextUtils.isEmpty(blindIdStr))
            {
                // A non-numeric value such as "abc" makes parseLong throw; the catch block logs it
                // and pendingBoxId keeps its previous value.
                pendingBoxId = Long.parseLong(blindIdStr);
                Log.verbose(tag, "blind box id " + pendingBoxId);
            }
        }
        catch (Exception e)
        {
            Log.errorWithCrashLog(tag, "parse scheme error.", e);
        }
    }

    /**
     * Takes both the call and the dialog so it matches the shape of openBox's cancel listener;
     * only the call is acted on.
     */
    public static void cancelCall(Call<PelnoVelOpenResponse2> call, DialogInterface dialog) {
        call.cancel();
    }
}
