package com.dtf.face.config;

/**
 * Stand-in for the face-verification SDK's protocol content (Aliyun SDK, not served). The project
 * only carries it as a value.
 */
public class ProtocolContent {
}
