// Stand-in for the Baidu mobile statistics SDK's configuration, which can't be had here; it only
// keeps the values the app sets.
package analytics;

public final class BaiduConfig {

    private final String appId;
    private final String channel;
    private int mode;
    private boolean location;
    private boolean notification;
    private boolean statistics;
    private boolean autoStart;

    public BaiduConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void enableLocation(boolean enable) {
        location = enable;
    }

    public void enableNotification(boolean enable) {
        notification = enable;
    }

    public void enableStatistics(boolean enable) {
        statistics = enable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
