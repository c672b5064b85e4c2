/*
 * Item listener for the suggestion list. It passes taps to
 * PublishTopicFragment.handleTopicClickStatic with the data cast to MomentData.Topic, and leaves
 * long taps to the shared default helper.
 */
package app.moment.topic;

import android.view.View;

import com.meldenex.social.net.model.response.MomentData;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

public final class TopicClickListener implements ItemListener {
   public final PublishTopicFragment fragment;

   public TopicClickListener(PublishTopicFragment fragment){
      this.fragment = fragment;
   }

   @Override
   public boolean onItemLongClick(View view, int position, Object data) {
      return ItemListenerHelper.defaultLongClick(this, view, position, data);
   }

   @Override
   public final void onItemClick(View view, int position, Object data) {
      // Data that is not a MomentData.Topic throws ClassCastException here.
      PublishTopicFragment.handleTopicClickStatic(this.fragment, view, position,(MomentData.Topic) data);
   }
}
