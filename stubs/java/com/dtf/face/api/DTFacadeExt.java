package com.dtf.face.api;

/**
 * Stand-in for the face-verification SDK's UI text customisation (Aliyun SDK, not served): keeps the
 * given text configuration; there is no verification screen to show it on.
 */
public class DTFacadeExt {

    private static int sTxtConfigType;

    private static String sTxtConfig;

    public static void setCustomTxtConfig(int type, String config) {
        sTxtConfigType = type;
        sTxtConfig = config;
    }
}
