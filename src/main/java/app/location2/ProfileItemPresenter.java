/*
 * Drives one profile-field row inside AboutActivity. It shows the field's name, hint, score and
 * current value, and routes taps to an editor chosen by the field type: 1 opens a single-choice
 * picker, 2 a two-column picker, 3 a text editor activity and 4 a location picker holding an int.
 * Each editor's result goes through an apply method or onEditResult. These write the value into
 * the InputField only when it changed, then report it with activity.onResult and redraw via
 * bindTexts. bind sets the editable or locked look once, and bindTexts alone redraws after edits.
 */
package app.location2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.picker2.PickerDoubleListDialog;
import app.picker2.PickerSingleListDialog;

import com.meldenex.social.R;
import com.meldenex.social.loading.ConfigsLoadHelper;
import com.meldenex.social.model.InputField;
import com.meldenex.social.model.StringPair;
import com.meldenex.social.net.model.response.Configs;
import com.meldenex.social.ui.about.AboutActivity;
import com.meldenex.social.ui.tips.TipsActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;

import java.util.Arrays;
import java.util.List;

public class ProfileItemPresenter {
    public final AboutActivity activity;
    // 视图
    public final TextView nameView;
    public final TextView hintView;
    public final TextView scoreView;
    public final TextView contentView;
    public final View arrowView;
    @NonNull
    public final ViewGroup container;

    public ProfileItemPresenter(AboutActivity activity, @NonNull ViewGroup container) {
        this.activity = activity;
        this.container = container;
        nameView = container.findViewById(R.id.name_tv);
        hintView = container.findViewById(R.id.hint_tv);
        scoreView = container.findViewById(R.id.score_tv);
        contentView = container.findViewById(R.id.content_tv);
        arrowView = container.findViewById(R.id.arrow_icon);
    }

    /**
     * Static and taking a View so it can serve directly as the click listener's method reference;
     * the view is ignored.
     */
    public static void showAutoGenerateNotice(View v) {
        ToastUtil2.show("根据生日自动生成，不支持单独修改。");
    }

    /**
     * bindTexts runs first and sets hint and score visibility; the locked branch then overrides
     * them to gone and greys the content.
     */
    public void bind(@NonNull InputField field) {
        // 更新文本展示
        bindTexts(field);

        // 如果字段不可编辑（禁止修改）
        if (!field.mEnableModify) {
            // 隐藏箭头图标
            arrowView.setVisibility(View.INVISIBLE);
            // 移除内容视图内边距
            contentView.setPadding(0, 0, 0, 0);
            // 设置内容文本颜色（0xff979da8）
            contentView.setTextColor(0xff979da8);
            // 隐藏提示文本
            hintView.setVisibility(View.GONE);
            // 隐藏分数文本
            scoreView.setVisibility(View.GONE);

            // 如果字段是“星座”，且不可编辑
            if (TextUtils.equals(field.mName, "星座")) {
                // 设置点击监听，弹出“自动生成”提示
                ClickUtils.setDebouncedClickListener(container, ProfileItemPresenter::showAutoGenerateNotice);
            }
            // Returning here keeps locked fields from getting the editor click listener; among
            // locked fields only "星座" gets a listener at all.
            return;
        }
        // 其他情况（可编辑），设置去抖点击监听
        ClickUtils.setDebouncedClickListener(container, v -> onItemClick(field, v));
    }

    /**
     * 根据字段内容更新文本及其可见性
     */
    @SuppressLint("SetTextI18n")
    public final void bindTexts(@NonNull InputField field) {
        nameView.setText(field.mName);
        hintView.setText(field.mHint);
        // A score of 5 shows as "+5".
        scoreView.setText("+" + field.mScore);

        String contentStr = buildContentText(field);
        contentView.setText(contentStr);
        // An empty value shows the hint, plus the score only when it is positive. A filled value
        // hides both, so the score appears only for unfilled fields.
        if (TextUtils.isEmpty(contentStr)) {
            contentView.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
            scoreView.setVisibility(field.mScore > 0 ? View.VISIBLE : View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
            scoreView.setVisibility(View.GONE);
        }
    }

    @NonNull
    public final String buildContentText(@NonNull InputField field) {
        String contentStr;
        // Type 4 stores an int in extraCount, which the profile config turns into an address. It
        // stays empty while configs are not loaded.
        if (field.mType == 4) {
            contentStr = "";
            Configs configs = ConfigsLoadHelper.getInstance().getConfigs();
            if (configs != null && configs.mProfileConfig != null) {
                contentStr = configs.mProfileConfig.getFullAddress(field.extraCount);
            }
        } else if (field.mType == 2) {
            List<String> list = field.extraList;
            if (CollectionUtils.isNotEmpty(list)) {
                StringBuilder sb = new StringBuilder();
                // Joins the two picked values with "/". ["A","B"] gives "A/B", ["","B"] gives "B",
                // and ["A",null] or ["A"] gives "A".
                sb.append(StringUtil.nullToEmpty(list.get(0)));
                if (list.size() > 1 && !TextUtils.isEmpty(list.get(1))) {
                    if (sb.length() > 0)
                        sb.append("/");
                    sb.append(list.get(1));
                }
                contentStr = sb.toString();
            } else {
                contentStr = "";
            }
        } else {
            contentStr = StringUtil.nullToEmpty(field.extraText);
        }
        return contentStr;
    }

    /**
     * Types other than 1 to 4 do nothing on tap.
     */
    public final void onItemClick(InputField field, View v) {
        if (field.mType == 1) {
            showSingleChoiceDialog(field);
        } else if (field.mType == 2) {
            showDoubleValueDialog(field);
        } else if (field.mType == 3) {
            openTipsEditor(field);
        } else if (field.mType == 4) {
            showIntPickerDialog(field);
        }
    }

    /**
     * The picker positions are not used; only the strings are compared and stored.
     */
    public final void applyDoubleValue(InputField field, int position1, String left,
                                  int position2, String right) {
        List<String> oldResult = field.extraList;
        // Updates when there is no earlier pair or either half differs. An old ["A","B"] picked
        // again as A and B triggers nothing.
        if (oldResult == null || oldResult.size() < 2
                || !TextUtils.equals(field.extraList.get(0), left)
                || !TextUtils.equals(field.extraList.get(1), right)) {
            field.extraList = Arrays.asList(left, right);
            activity.onResult(field);
            bindTexts(field);
        }
    }

    /**
     * The picked position itself is the stored value, which is compared with extraCount.
     */
    public final void applyIntValue(InputField field, int position) {
        if (position != field.extraCount) {
            field.extraCount = position;
            activity.onResult(field);
            bindTexts(field);
        }
    }

    public final void applySingleValue(InputField field, int position, String result) {
        if (!TextUtils.equals(field.extraText, result)) {
            field.extraText = result;
            activity.onResult(field);
            bindTexts(field);
        }
    }

    /**
     * requestCode is unused. A cancelled edit or missing data leaves the field untouched. A
     * missing RESULT_CONTENT extra gives null, which clears a non-null extraText.
     */
    public final void onEditResult(InputField field, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String result = data.getStringExtra("RESULT_CONTENT");
            if (!TextUtils.equals(field.extraText, result)) {
                field.extraText = result;
                activity.onResult(field);
                bindTexts(field);
            }
        }
    }

    public final void showDoubleValueDialog(@NonNull InputField entry) {
        List<StringPair> values = entry.mDoubleValueOptions;
        if (CollectionUtils.isNotEmpty(values)) {
            PickerDoubleListDialog dialog = new PickerDoubleListDialog(activity).setTitle(entry.mTitle);
            // Preselects the current pair, or the field's default pair when nothing has been
            // chosen yet.
            dialog.setData(entry.mDoubleValueOptions, CollectionUtils.isNotEmpty(entry.extraList) ? entry.extraList : entry.mDefaultDoubleValue)
                    .setOnPickListener((position1, left, position2, right) -> {
                        applyDoubleValue(entry, position1, left, position2, right);
                    })
                    .show();
        }
    }

    public final void showIntPickerDialog(@NonNull InputField entry) {
        // Opens at the current extraCount so the picker starts on the stored choice.
        LocationPickerDialog dialog = new LocationPickerDialog(activity, entry.extraCount);
        dialog.setListener((position) -> applyIntValue(entry, position))
                .show();
    }

    public final void showSingleChoiceDialog(@NonNull InputField entry) {
        List<String> optionList = entry.mSingleValueOptions;
        if (CollectionUtils.isNotEmpty(optionList)) {
            PickerSingleListDialog picker = new PickerSingleListDialog(activity).setTitle(entry.mTitle);
            // Preselects the current text, else the default, with a null default passed as "".
            picker.setData(optionList, !TextUtils.isEmpty(entry.extraText) ? entry.extraText : StringUtil.nullToEmpty(entry.mDefaultSingleValue))
                    . setOnPickListener((position, result) -> applySingleValue(entry, position, result))
                    .show();
        }
    }

    public final void openTipsEditor(@NonNull InputField entry) {
        Intent intent = new Intent(activity, TipsActivity.class);
        intent.putExtra("KEY_TITLE", entry.mTitle);
        intent.putExtra("KEY_HINT", entry.mHintInner);
        // The field name is sent only when suggestions are supported; otherwise an empty type is
        // sent.
        intent.putExtra("KEY_TYPE", entry.mIsSupportSug ? entry.mName : "");
        intent.putExtra("KEY_MIN_LENGTH", entry.mMinTextLen);
        intent.putExtra("KEY_MAX_LENGTH", entry.mMaxTextLen);
        intent.putExtra("KEY_INIT_DATA", entry.extraText);
        // The result comes back through this callback rather than through the activity's
        // onActivityResult.
        activity.startActivityForResultWithCallback(intent,
                (requestCode, resultCode, data) -> onEditResult(entry, requestCode, resultCode, data));
    }

}
