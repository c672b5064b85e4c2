package com.alipay.zoloz.toyger;

/**
 * Stand-in for the face-verification SDK's report hook (Aliyun SDK, not served): the crash/event
 * reporter the device-security code hands its errors to, unset unless the app sets one.
 */
public class SgomInfoManager {

    /** Receives one report: a module name followed by key/value texts. */
    public interface IReport {
        void onReport(String... values);
    }

    public static IReport sReportCrash;
}
