package predicate;

import androidx.annotation.NonNull;

import com.meldenex.social.model.ProfileDraft;

/**
 * 判断{@link ProfileDraft}是否满足某些条件的谓词。
 */
public interface Predicate2 {
    /**
     * 返回profile是否满足此谓词。
     *
     * @param profile 要检查的对象。
     * @return profile是否满足此谓词。
     */
    boolean test(@NonNull ProfileDraft profile);
}
