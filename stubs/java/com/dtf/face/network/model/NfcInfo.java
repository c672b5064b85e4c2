package com.dtf.face.network.model;

/**
 * Stand-in for the face-verification SDK's NFC document info (Aliyun SDK, not served). The project
 * only carries it as a value.
 */
public class NfcInfo {
}
