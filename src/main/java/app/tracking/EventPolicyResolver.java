package app.tracking;

import androidx.annotation.NonNull;

import com.bytedance.applog.event.EventBasicData;
import com.bytedance.applog.event.EventPolicy;

import org.json.JSONObject;

/**
 * Picks the policy for one event from the user id, event name, event parameters and common
 * parameters, all given as non-null.
 */
public interface EventPolicyResolver {

  int getPolicyType();

  /**
   *   返回事件的EventPolicy
   *
   * @param userId 用户Id
   * @param eventName 事件名称
   * @param params 事件参数
   * @param basic 公共参数
   * @return EventPolicy 对象
   */
  EventPolicy resolvePolicy(int userId, @NonNull String eventName, @NonNull JSONObject params,
      @NonNull EventBasicData basic);
}
