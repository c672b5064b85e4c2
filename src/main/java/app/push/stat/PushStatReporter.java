package app.push.stat;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.mode.MessageStat;

import java.util.ArrayList;
import java.util.List;

import app.push.upload.StatUploader;

public class PushStatReporter {
  /**
   * Reports one message stat for this package.
   *
   * @param mSafeContext context
   * @param taskID       statistical information
   */
  public static boolean reportMessage(Context mSafeContext, String taskID) {
    List<MessageStat> list = new ArrayList<>();
    String packageName = mSafeContext.getPackageName();
    MessageStat stat = new MessageStat(packageName, taskID);
    list.add(stat);
    // Returns whatever StatUploader reports for the one-entry list.
    return StatUploader.upload(mSafeContext, list);
  }


  /**
   * Reports one message stat, filled from the data message when one is given.
   *
   * @param mSafeContext context
   * @param taskID       statistical information
   * @param message      data message, may be null
   */
  public static boolean reportMessageWithData(Context mSafeContext, String taskID, DataMessage message) {
    List<MessageStat> list = new ArrayList<>();
    MessageStat stat;
    String packageName = mSafeContext.getPackageName();
    if (message == null) {
      // Without a message, only the package name and taskID are recorded, the same as in
      // reportMessage.
      stat = new MessageStat(packageName, taskID);
    } else {
      // The message's own task id is passed alongside the taskID argument, and the sixth argument
      // is always null.
      stat = new MessageStat(message.getMessageType(), packageName, message.getGlobalId(), message.getTaskID(),
          taskID, null, message.getStatisticsExtra(), message.getDataExtra());
    }
    list.add(stat);
    return StatUploader.upload(mSafeContext, list);
  }


  /**
   * Batch Reporting
   *
   * @param mSafeContext context
   * @param messageIDs   ID list
   */
  public static boolean reportMessages(Context mSafeContext, List<String> messageIDs) {
    List<MessageStat> statList = new ArrayList<>();
    String packageName = mSafeContext.getPackageName();
    // A null or empty ID list still calls the uploader, with an empty stat list.
    if (messageIDs != null && messageIDs.size() != 0) {
      for (String taskID : messageIDs) {
        MessageStat messageStat = new MessageStat(packageName, taskID);
        statList.add(messageStat);
      }
    }
    return StatUploader.upload(mSafeContext, statList);
  }
}
