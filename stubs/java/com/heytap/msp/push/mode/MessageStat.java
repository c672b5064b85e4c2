/*
 * Only holds the values of one push-message stat; the two-argument form leaves type 0 and the
 * other fields null.
 */
package com.heytap.msp.push.mode;

/**
 * Stand-in for the HeyTap (OPPO) push message statistic (SDK not served): one reported push
 * message, as the project builds it.
 */
public class MessageStat {

    private final int messageType;
    private final String packageName;
    private final String globalId;
    private final String taskID;
    private final String statisticsId;
    private final String property;
    private final String statisticsExtra;
    private final String dataExtra;

    public MessageStat(String packageName, String taskID) {
        this(0, packageName, null, taskID, null, null, null, null);
    }

    public MessageStat(int messageType, String packageName, String globalId, String taskID,
                       String statisticsId, String property, String statisticsExtra, String dataExtra) {
        this.messageType = messageType;
        this.packageName = packageName;
        this.globalId = globalId;
        this.taskID = taskID;
        this.statisticsId = statisticsId;
        this.property = property;
        this.statisticsExtra = statisticsExtra;
        this.dataExtra = dataExtra;
    }
}
