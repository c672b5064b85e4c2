/*
 * Fills a score row for one MBTI dichotomy. The four public helpers pass fixed letters, labels and
 * two colors to bindDichotomyRow, which splits a bar between the two sides by weight and
 * highlights whichever side holds the larger share. The ratio is the left side's share, and the
 * right side gets 1 − ratio.
 */
package com.meldenex.social.ui.mbti;

import android.view.View;
import android.widget.TextView;

import com.meldenex.social.R;
import com.meldenex.social.util.ViewUtil;

/**
 * MBTI 各维度得分行的绑定工具
 */
public final class MbtiScoreBinder {

    /** 绑定 EI (外向/内向)
     *
     *  @param ratio E的占比[0, 1]
     */
    public static void bindEiRow(View row, float ratio) {
        bindDichotomyRow(row, "E", "外向", "I", "内向", 0xFFFF9A35, 0xFF4D88FF, ratio);
    }

    /** 绑定 NS (直觉/感觉)
     *
     *  @param ratio N的占比[0, 1]
     */
    public static void bindNsRow(View row, float ratio) {
        bindDichotomyRow(row, "N", "想象", "S", "实际", 0xFF8080FF, 0xFFC1764C, ratio);
    }

    /** 绑定 FT (情感/思考)
     *
     *  @param ratio F的占比[0, 1]
     */
    public static void bindFtRow(View row, float ratio) {
        bindDichotomyRow(row, "F", "感性", "T", "理性", 0xFFFF79A9, 0xFF36ABFF, ratio);
    }

    /** 绑定 JP (判断/知觉)
     *
     *  @param ratio J的占比[0, 1]
     */
    public static void bindJpRow(View row, float ratio) {
        bindDichotomyRow(row, "J", "计划", "P", "随意", 0xFF88E355, 0xFFFFBE00, ratio);
    }

    /**
     * 绑定一行二分维度得分，占比较高的一侧高亮显示。
     *
     * @param ratio L侧占比[0, 1]
     */
    public static void bindDichotomyRow(View row,
                                        String leftLetter, String leftLabel,
                                        String rightLetter, String rightLabel,
                                        int leftColor, int rightColor,
                                        float ratio) {
        final TextView leftType = row.findViewById(R.id.left_type_tv);
        final TextView leftText = row.findViewById(R.id.left_text_tv);
        final TextView rightType = row.findViewById(R.id.right_type_tv);
        final TextView rightText = row.findViewById(R.id.right_text_tv);
        final View backgroundView = row.findViewById(R.id.background_view);
        final View leftScoreView = row.findViewById(R.id.left_score);
        final View rightScoreView = row.findViewById(R.id.right_score);

        leftType.setText(leftLetter);
        leftText.setText(leftLabel);
        rightType.setText(rightLetter);
        rightText.setText(rightLabel);

        // The two weights always sum to 1, so a ratio of 0.7 gives the left bar 70% of the track
        // and the right bar 30%. The ratio is not checked against the [0, 1] range.
        ViewUtil.setLayoutWeight(leftScoreView, ratio);
        ViewUtil.setLayoutWeight(rightScoreView, 1 - ratio);

        ViewUtil.setRoundCorner(row, ViewUtil.dpToPx(12));
        ViewUtil.setRoundCorner(backgroundView, 100);
        ViewUtil.setRoundCorner(leftScoreView, 100);
        ViewUtil.setRoundCorner(rightScoreView, 100);

        leftScoreView.setBackgroundColor(leftColor);
        rightScoreView.setBackgroundColor(rightColor);

        // A ratio of exactly 0.5 counts as a left win. Only the winning side gets the dark text
        // color and a visible bar; the other side's text color is not touched, so it keeps
        // whatever the layout or an earlier bind set.
        if (ratio >= 0.5f) {
            leftType.setTextColor(0xFF414752);
            leftText.setTextColor(0xFF414752);
            // The row gets the winning color at alpha 25 (255 × 0.1 = 25.5, truncated), and the
            // track behind the bars gets alpha 76 (from 76.5).
            row.setBackgroundColor(ViewUtil.withAlpha(leftColor, (int) (255 * 0.1f)));
            backgroundView.setBackgroundColor(ViewUtil.withAlpha(leftColor, (int) (255 * 0.3f)));
            leftScoreView.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the hidden bar's weighted space, so the visible bar
            // still ends at the ratio point.
            rightScoreView.setVisibility(View.INVISIBLE);
        } else {
            rightType.setTextColor(0xFF414752);
            rightText.setTextColor(0xFF414752);
            row.setBackgroundColor(ViewUtil.withAlpha(rightColor, (int) (255 * 0.1f)));
            backgroundView.setBackgroundColor(ViewUtil.withAlpha(rightColor, (int) (255 * 0.3f)));
            rightScoreView.setVisibility(View.VISIBLE);
            leftScoreView.setVisibility(View.INVISIBLE);
        }
    }
}
