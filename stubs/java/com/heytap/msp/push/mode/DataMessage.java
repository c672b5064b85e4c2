package com.heytap.msp.push.mode;

/**
 * Stand-in for the HeyTap (OPPO) push data message (SDK not served): the fields the project reads
 * when it reports a message stat.
 */
public class DataMessage {

    private int messageType;
    private String globalId;
    private String taskID;
    private String statisticsExtra;
    private String dataExtra;

    public int getMessageType() {
        return messageType;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getStatisticsExtra() {
        return statisticsExtra;
    }

    public String getDataExtra() {
        return dataExtra;
    }
}
