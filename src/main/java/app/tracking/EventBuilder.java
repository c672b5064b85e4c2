/*
 * Collects an event name, an optional label and JSON parameters through chained setters. build
 * turns them into a b_2 for the tracker's appId, and track logs and passes that event to
 * tracker.receive. params stays null until the first addParam, so build then passes null instead
 * of an empty JSON string.
 */
package app.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.applog.EventTracker;
import app.applog.StringUtil;

import com.bytedance.bdtracker.b_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件构建器 使用链式调用构建track事件
 */
public class EventBuilder {

  @NonNull
  public final EventTracker tracker;

  @Nullable
  public JSONObject params;

  public String eventName;

  @Nullable
  public String label;

  public EventBuilder(@NonNull EventTracker tracker) {
    this.tracker = tracker;
  }

  public EventBuilder addParam(@NonNull String name, @Nullable Object value) {
    if (params == null) {
      params = new JSONObject();
    }
    try {
      // With org.json, putting a null value removes that key rather than storing null.
      params.put(name, value);
    } catch (JSONException e) {
      // A failed put is printed and skipped, so the chain continues and the earlier parameters are
      // kept.
      e.printStackTrace();
    }
    return this;
  }

  public b_2 build() {
    b_2 event =
        new b_2(tracker.appId, eventName, false,
            params != null ? params.toString() : null, 0);
    event.j = label;
    tracker.logger.log(4, "EventBuilder build: {}", event);
    return event;
  }

  public void track() {
    b_2 event = build();
    tracker.logger.log(4, StringUtil.builder("EventBuilder track: ").append(eventName).toString());
    tracker.receive(event);
  }

  public EventBuilder setLabel(@Nullable String label) {
    this.label = label;
    return this;
  }

  public EventBuilder setEventName(@NonNull String eventName) {
    this.eventName = eventName;
    return this;
  }


}
