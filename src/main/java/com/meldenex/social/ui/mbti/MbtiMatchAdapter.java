/*
 * Shows MBTI match types in a list by inflating one card per item and filling it with the item's
 * name and an icon loaded through Glide. Every card gets the same width, computed once when the
 * holder class is first loaded.
 */
package com.meldenex.social.ui.mbti;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.net.model.response.MbtiMatchItem;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

/**
 * MBTI适配类型适配器类
 *
 * 继承自 BaseListAdapter, 核心是加载 mbti_match_type_item 布局。
 * 内部类 MbtiMatchViewHolder 通过 bind() 方法将数据绑定到UI上
 */
public class MbtiMatchAdapter extends BaseListAdapter<MbtiMatchItem, MbtiMatchAdapter.MbtiMatchViewHolder> {

    @NonNull
    @Override
    public MbtiMatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mbti_match_type_item, parent, false);
        return new MbtiMatchViewHolder(itemView);
    }

    public static class MbtiMatchViewHolder extends BaseViewHolder<MbtiMatchItem> {
        public static final int ITEM_WIDTH;

        static {
            // The width is half of what remains after taking 75dp from the screen width: a 1080px
            // screen at density 3 gives (1080 − 225) / 2 = 427px. Because SocialApp.getApp() is
            // read here, the application must exist before the first holder is created.
            ITEM_WIDTH = (ViewUtil.getScreenWidth(SocialApp.getApp()) - ViewUtil.dpToPx(75)) / 2;
        }

        public final TextView typeText;
        public final ImageView iconView;

        public MbtiMatchViewHolder(@NonNull View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.match_type_tv);
            iconView = itemView.findViewById(R.id.match_type_iv);

            // A zero or negative width, which happens when the screen is no wider than 75dp, keeps
            // the width set in the layout.
            if (ITEM_WIDTH > 0) {
                ViewUtil.setSize(itemView, ITEM_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public void bind(int position, MbtiMatchItem item) {
            typeText.setText(item.mName);
            Glide.with(iconView.getContext()).load(item.mIcon).into(iconView);
        }
    }
}
