/*
 * Handles the result of a one-off moment request such as the dislike: an error goes to
 * NetErrorUtil.reportError with a retry message, and success shows a fixed toast. Neither branch
 * changes the list.
 */
package app.base;

import androidx.annotation.NonNull;

import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

public class OperationCallback extends ResultCallback<BaseResponse> {

    public final MomentViewHolder holder;

    public OperationCallback(MomentViewHolder momentViewHolder) {
        this.holder = momentViewHolder;
    }

    @Override
    public void onError(@NonNull Throwable error) {
        NetErrorUtil.reportError(error, "操作失败，请重试！");
    }

    @Override
    public void onSuccess(@NonNull BaseResponse result) {
        ToastUtil2.show("操作成功！");
    }
}
