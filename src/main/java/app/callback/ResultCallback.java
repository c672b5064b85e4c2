package app.callback;

import androidx.annotation.WorkerThread;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public interface ResultCallback {

    /**
     * 返回完成校验时的返回结果
     *
     * @param data 返回结果
     */
    @WorkerThread
    void onComplete(@Nullable Map<String, String> data, @Nullable Exception exception);

    /**
     * 返回校验失败时的结果
     *
     * @param data 返回结果
     */
    @WorkerThread
    void onFailed(@Nullable Map<String, String> data, @Nullable Exception exception);

    /**
     * 处理过程发生错误时的回调
     *
     * @param exception exception对象
     */
    @WorkerThread
    void onError(@Nullable Exception exception);

}
