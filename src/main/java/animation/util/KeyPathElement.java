package animation.util;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * resolveKeyPath adds matching keypaths to the accumulator. addValueCallback accepts a null
 * callback.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface KeyPathElement {
    /**
     * @param keyPath            The full keyPath.
     * @param depth              The current depth into the full keypath.
     * @param accumulator        The list of accumulated keypaths.
     * @param currentPartialKeyPath The current partial keypath starting from a deep level.
     */
    void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath);

    <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback);
}
