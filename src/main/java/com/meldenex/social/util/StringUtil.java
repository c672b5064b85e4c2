/*
 * Text helpers for display and input: null-safe conversion, escaping, suffix extraction, phone
 * checks and masking, safe number parsing, and building SpannableStrings that indent or highlight
 * keywords. highlightAll, highlightFrom and highlightAllBold search a lower-cased copy of the text
 * and place spans at the same indices on the original. highlightBold matches case-sensitively and
 * styles only the first hit. All helpers are static and keep no state apart from the compiled
 * phone pattern.
 */
package com.meldenex.social.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.regex.Pattern;

public final class StringUtil {
    /**
     * Checked with matches(), so it must cover the whole string, yet only the first two characters
     * are constrained.
     */
    public static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9].*$");
	/**
	 * 设置缩进布局
	 *
	 * @param textView
	 * @param leadingMargin 缩进空格件，单位：px
	 */
	public static void setLeadingMargin(TextView textView, int leadingMargin) {
		// Converting to String drops any spans already on the text, so the TextView ends up
		// carrying only this margin span.
		String text = textView.getText().toString();
		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(new LeadingMarginSpan.Standard(leadingMargin) {
			@Override
			public int getLeadingMargin(boolean first) {
				// The span covers the whole text, so each paragraph's first line gets the margin
				// and its wrapped lines start at zero.
				if (first) {
					return super.getLeadingMargin(true);
				} else {
					return 0;
				}
			}
		}, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
	}

	/** 安全处理 String 为 null：返回非空字符串。 */
	@NonNull
	public static String nullToEmpty(@Nullable String value) {
	    return value == null ? "" : value;
	}

	/** null 或长度为 0。 */
	public static boolean isEmpty(@Nullable CharSequence value) {
	    return TextUtils.isEmpty(value);
	}

	/** 用于展示的文本：null 转为空串。 */
	@NonNull
	public static String format(@Nullable String value) {
	    return nullToEmpty(value);
	}

	/**
	 * 转义后可放进 "{id:name}" 这类参数串：反斜杠、引号、花括号、冒号与逗号前加反斜杠。null 返回空串。
	 */
	@NonNull
	public static String escape(@Nullable String value) {
	    if (value == null) return "";
	    // Capacity is the unescaped length; the builder grows when escapes are added.
	    StringBuilder sb = new StringBuilder(value.length());
	    for (int i = 0; i < value.length(); i++) {
	        char c = value.charAt(i);
	        // Example: a:b,c becomes a\:b\,c, and a lone backslash becomes two.
	        if (c == '\\' || c == '"' || c == '{' || c == '}' || c == ':' || c == ',') {
	            sb.append('\\');
	        }
	        sb.append(c);
	    }
	    return sb.toString();
	}

	/** 判断两个 String 是否相等（允许可空）。等价于 Objects.equals。 */
	public static boolean isEqual(String a, String b) {
	    return Objects.equals(a, b);
	}

	/**
	 * 取最后一个 "·" 起的内容（包含 "·" 本身）。
	 * 无分隔符 / 分隔符在末尾时返回空串。
	 */
	public static String getAfterMiddleDot(String s) {
	    if (s == null || s.isEmpty()) return "";
	    // Example: A·B·C gives ·C, while A· gives an empty string because the dot is last.
	    final int index = s.lastIndexOf("·");
	    if (index == -1 || index == s.length() - 1) return "";
	    return s.substring(index);
	}

	/** 以粗体高亮 keyword。空/不包含时不加样式。 */
	public static SpannableString highlightBold(String content, String keyword) {
	    final SpannableString span = new SpannableString(content);
	    // A whitespace-only keyword also counts as blank and leaves the text unstyled.
	    if (isBlank(keyword)) return span;
	    final int index = content.indexOf(keyword);
	    if (index != -1) {
	        span.setSpan(new StyleSpan(Typeface.BOLD), index, index + keyword.length(), 0);
	    }
	    return span;
	}

	/** 取最后一个 "." 之后的内容（扩展名等）。 */
	public static String getLastDotSegment(String name) {
	    int index = name.lastIndexOf('.');
	    // Example: photo.png gives png, while archive. and README both give an empty string.
	    if (index == -1 || index == name.length() - 1) return "";
	    return name.substring(index + 1);
	}

	/**
	 * 高亮所有出现的 keyword（大小写不敏感 + 染色）。
	 *
	 * @param text    原始文本
	 * @param keyword 高亮关键词
	 * @param color   颜色，如 Color.RED
	 */
	public static SpannableString highlightAll(String text, String keyword, @ColorInt int color) {
	    if (text == null || keyword == null || keyword.isEmpty()) return new SpannableString(text == null ? "" : text);
	    final SpannableString span = new SpannableString(text);
	    final String lower = text.toLowerCase();
	    final String targetLower = keyword.toLowerCase();
	    // The search runs on lower-cased copies so that matching ignores case.
	    int index = lower.indexOf(targetLower);
	    while (index != -1) {
	        span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        // Searching resumes at the end of the previous hit, so matches never overlap: in aaa
	        // with keyword aa, only the first two characters are colored.
	        index = lower.indexOf(targetLower, index + keyword.length());
	    }
	    return span;
	}
	/**
	 * 从 fromIndex 起高亮第一个命中的 keyword（大小写不敏感 + 染色）。
	 */
	public static SpannableString highlightFrom(String text, String keyword, @ColorInt int color, int fromIndex) {
	    if (text == null || keyword == null || keyword.isEmpty()) return new SpannableString(text == null ? "" : text);
	    final SpannableString span = new SpannableString(text);
	    // String.indexOf treats a negative fromIndex as 0 and returns -1 when fromIndex is past
	    // the end, so an out-of-range start gives no highlight rather than an error.
	    final int index = text.toLowerCase().indexOf(keyword.toLowerCase(), fromIndex);
	    if (index != -1) {
	        span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	    return span;
	}


	/**
	 * 高亮所有匹配 keyword 的位置：加颜色 + 粗体（大小写不敏感）。
	 * keyword 为 null/空时原样返回（不染色）。
	 *
	 * @param text    原始文本
	 * @param keyword 高亮关键词
	 * @param color   颜色，如 Color.RED
	 */
	public static SpannableString highlightAllBold(String text, String keyword, @ColorInt int color) {
	    if (text == null || keyword == null || keyword.isEmpty()) return new SpannableString(text == null ? "" : text);
	    final SpannableString span = new SpannableString(text);

	    final String lowerText = text.toLowerCase();
	    final String lowerKeyword = keyword.toLowerCase();

	    int startIndex = lowerText.indexOf(lowerKeyword);
	    while (startIndex != -1) {
	        final int endIndex = startIndex + keyword.length();
	        // Each hit gets two separate spans over the same range, one for color and one for
	        // bold.
	        span.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        span.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	        startIndex = lowerText.indexOf(lowerKeyword, endIndex);
	    }
	    return span;
	}


	/**
	 * 判空（null 或仅空白）。
	 */
	public static boolean isBlank(CharSequence value) {
	    // trim() strips only characters up to the space code point, so other Unicode whitespace
	    // counts as content.
	    return value == null || value.toString().trim().isEmpty();
	}

	/**
	 * 校验手机号输入：空串放行，须以"1"开头，第二位为 [3-9]。
	 */
	public static boolean isPhoneInput(String s) {
	    if (TextUtils.isEmpty(s)) return true;                 // 空输入允许
	    if (!s.startsWith("1")) return false;                  // 必须"1"开头
	    if (s.length() == 1) return true;                      // 只有 1 个字符放行
	    // Examples: 12 fails and 139 passes, as does any longer string after a valid prefix,
	    // because the pattern leaves the remaining characters free.
	    return PHONE_PATTERN.matcher(s).matches();             // 第二位须为 3-9
	}

	/**
	 * 手机号脱敏：保留前段与后 4 位，中间 4 位替换为 ****（11 位号码即保留前 3 位与后 4 位）。
	 * 不足 11 位原样返回（避免数组越界；短号/脏数据不误伤）。
	 */
	public static String maskPhone(String phone) {
	    if (phone == null || phone.length() < 11) return phone;
	    // Keeps everything before the last 8 characters, replaces the next 4 and keeps the last 4:
	    // 12345678901 gives 123****8901, and a 13-character input keeps its first 5.
	    return phone.substring(0, phone.length() - 8) + "****" + phone.substring(phone.length() - 4);
	}


	/** 安全解析 long，失败返回 0。 */
	public static long parseLongSafe(String value) {
	    try {
	        // Any failure, including null, non-digits or a value outside the long range, yields 0,
	        // which callers can't tell apart from a real 0.
	        return Long.parseLong(value);
	    } catch (Exception e) {
	        return 0L;
	    }
	}
}
