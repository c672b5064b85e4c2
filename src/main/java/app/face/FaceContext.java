/*
 * A mutable holder for one face-verification flow: request and business identifiers, captured
 * frame, video, audio and image bytes, face geometry, NfcInfo and OCRInfo results, extra key-value
 * pairs, and the outcome code and message. All fields are public, and each accessor reads or
 * writes exactly one field with no validation or copying, so field access and getters/setters
 * share the same object references. Most setters return this so calls can be chained. setCropRect,
 * setImages, setTags, setFaceRects, setExtras and setResultCode return void and therefore end a
 * chain. clearSensitiveData drops the raw media buffers and empties the image list in place.
 */
package app.face;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.dtf.face.config.ProtocolContent;
import com.dtf.face.network.model.NfcInfo;
import com.dtf.face.network.model.OCRInfo;

import java.util.List;

public class FaceContext {

  /**
   * Defaults to 0 until setResultCode is called, so 0 cannot be told apart from "never set".
   */
  public int resultCode; // 结果码
  public List<String> warnings; // 告警
  public String protocolName; // 协议名称
  public String requestId; // 请求Id
  public byte[] frameData; // 帧数据
  public byte[] videoData; // 视频数据
  public List<String> actions; // 动作
  public String bizToken; // 业务Token
  public boolean verified; // 是否通过校验
  public String nonce; // 随机数
  public List<String> hints; // 提示信息
  public String sessionId;// 会话Id
  /**
   * Holds a strong reference to the Android Context, so that context stays reachable for as long
   * as this object does.
   */
  public Context context;
  public String locale;// 地区
  public String signature; // 签名
  /**
   * Like confidence below, stays 0f until set, because primitive fields have no null state.
   */
  public float scale; // 缩放比例
  public float confidence; // 置信度
  public RectF faceBounds;// 人脸框边界
  public byte[] faceImage; // 人脸图片
  public Rect cropRect;// 裁剪区域
  public String appId;
  public NfcInfo nfcInfo;
  public OCRInfo ocrInfo; // OCR信息
  public List<String> tags;
  /**
   * Null until setImages is called; clearSensitiveData relies on it being set.
   */
  public List<byte[]> images;
  public List<RectF> faceRects; // 人脸框列表
  public String errorMessage; // 错误信息
  /**
   * A list rather than a map, so duplicate keys are kept and insertion order is preserved.
   */
  public List<Pair<String, String>> extras; // 键值对
  public byte[] audioData; // 音频数据
  public String scene;
  public String userId; // 用户Id
  public String orderNo; // 订单号
  public String bizNo; // 业务流水号
  public String livenessType; // 活体类型
  public ProtocolContent protocolContent; // 协议内容

  public int getResultCode() {
    return resultCode;
  }

  /**
   * Returns the stored list itself, so changes made by the caller are visible through this
   * context.
   */
  public List<String> getWarnings() {
    return warnings;
  }

  public String getProtocolName() {
    return protocolName;
  }

  public String getRequestId() {
    return requestId;
  }

  /**
   * Returns the same array that was set; writing into it alters the buffer held here.
   */
  public byte[] getFrameData() {
    return frameData;
  }

  public byte[] getVideoData() {
    return videoData;
  }

  public List<String> getActions() {
    return actions;
  }

  public String getBizToken() {
    return bizToken;
  }

  /**
   * False unless setVerified(true) has been called, since a boolean field defaults to false.
   */
  public boolean isVerified() {
    return verified;
  }

  /**
   * Nulls the four media buffers so this object no longer references them, but leaves faceBounds,
   * faceRects, cropRect and all identifiers untouched.
   */
  public void clearSensitiveData() {
    frameData = null;
    videoData = null;
    faceImage = null;
    audioData = null;
    // Clears in place instead of assigning null, so images must be non-null here. Because
    // setImages stores the caller's reference, that caller's list is emptied too.
    images.clear();
  }

  /**
   * Returns this; for example setNonce(a).setSessionId(b).setLocale(c) sets all three fields on
   * the same instance.
   */
  public FaceContext setNonce(String nonce) {
    this.nonce = nonce;
    return this;
  }

  public FaceContext setHints(List<String> hints) {
    this.hints = hints;
    return this;
  }

  public FaceContext setSessionId(String sessionId) {
    this.sessionId = sessionId;
    return this;
  }

  public FaceContext setContext(Context context) {
    this.context = context;
    return this;
  }

  public FaceContext setLocale(String locale) {
    this.locale = locale;
    return this;
  }

  public FaceContext setSignature(String signature) {
    this.signature = signature;
    return this;
  }

  public FaceContext setScale(float scale) {
    this.scale = scale;
    return this;
  }

  public FaceContext setConfidence(float confidence) {
    this.confidence = confidence;
    return this;
  }

  public FaceContext setFaceBounds(RectF faceBounds) {
    this.faceBounds = faceBounds;
    return this;
  }

  public FaceContext setFaceImage(byte[] faceImage) {
    this.faceImage = faceImage;
    return this;
  }

  /**
   * Returns void, so it cannot appear in the middle of a setter chain.
   */
  public void setCropRect(Rect cropRect) {
    this.cropRect = cropRect;
  }

  public FaceContext setAppId(String appId) {
    this.appId = appId;
    return this;
  }

  public FaceContext setNfcInfo(NfcInfo nfcInfo) {
    this.nfcInfo = nfcInfo;
    return this;
  }

  /**
   * Stores the given list reference as is; later changes to that list show up here.
   */
  public void setImages(List<byte[]> images) {
    this.images = images;
  }

  public void setTags(List<String> tags) {
    this.tags = tags;
  }

  public FaceContext setAudioData(byte[] audioData) {
    this.audioData = audioData;
    return this;
  }

  public String getNonce() {
    return nonce;
  }

  public FaceContext setOcrInfo(OCRInfo ocrInfo) {
    this.ocrInfo = ocrInfo;
    return this;
  }

  public List<String> getHints() {
    return hints;
  }

  /**
   * Keeps the caller's list itself, so the rectangles are shared, not duplicated.
   */
  public void setFaceRects(List<RectF> rectFList) {
    this.faceRects = rectFList;
  }

  public String getSessionId() {
    return sessionId;
  }

  /**
   * Chainable, unlike setResultCode, so the pass flag can be set inline with the other chained
   * setters.
   */
  public FaceContext setVerified(boolean verified) {
    this.verified = verified;
    return this;
  }

  public Context getContext() {
    return context;
  }

  public FaceContext setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  public String getLocale() {
    return locale;
  }

  public void setExtras(List<Pair<String, String>> extras) {
    this.extras = extras;
  }

  public String getSignature() {
    return signature;
  }

  public FaceContext setScene(String scene) {
    this.scene = scene;
    return this;
  }

  public float getScale() {
    return scale;
  }

  public FaceContext setBizNo(String bizNo) {
    this.bizNo = bizNo;
    return this;
  }

  public float getConfidence() {
    return confidence;
  }

  public FaceContext setLivenessType(String livenessType) {
    this.livenessType = livenessType;
    return this;
  }

  public RectF getFaceBounds() {
    return faceBounds;
  }

  public FaceContext setOrderNo(String orderNo) {
    this.orderNo = orderNo;
    return this;
  }

  public byte[] getFaceImage() {
    return faceImage;
  }

  public FaceContext setProtocolContent(ProtocolContent protocolContent) {
    this.protocolContent = protocolContent;
    return this;
  }

  public Rect getCropRect() {
    return cropRect;
  }

  public FaceContext setUserId(String userId) {
    this.userId = userId;
    return this;
  }

  public String getAppId() {
    return appId;
  }

  /**
   * Returns void, unlike most setters here, so it must be called as a separate statement.
   */
  public void setResultCode(int resultCode) {
    this.resultCode = resultCode;
  }

  public NfcInfo getNfcInfo() {
    return nfcInfo;
  }

  public FaceContext setWarnings(List<String> warnings) {
    this.warnings = warnings;
    return this;
  }

  public List<byte[]> getImages() {
    return images;
  }

  public FaceContext setProtocolName(String protocolName) {
    this.protocolName = protocolName;
    return this;
  }

  public List<String> getTags() {
    return tags;
  }

  public FaceContext setRequestId(String requestId) {
    this.requestId = requestId;
    return this;
  }

  public byte[] getAudioData() {
    return audioData;
  }

  public OCRInfo getOcrInfo() {
    return ocrInfo;
  }

  public List<RectF> getFaceRects() {
    return faceRects;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public List<Pair<String, String>> getExtras() {
    return extras;
  }

  public String getScene() {
    return scene;
  }

  public String getBizNo() {
    return bizNo;
  }

  public String getLivenessType() {
    return livenessType;
  }

  public String getOrderNo() {
    return orderNo;
  }

  public ProtocolContent getProtocolContent() {
    return protocolContent;
  }

  public String getUserId() {
    return userId;
  }

  public FaceContext setFrameData(byte[] frameData) {
    this.frameData = frameData;
    return this;
  }

  public FaceContext setVideoData(byte[] videoData) {
    this.videoData = videoData;
    return this;
  }

  public FaceContext setActions(List<String> actions) {
    this.actions = actions;
    return this;
  }

  public FaceContext setBizToken(String bizToken) {
    this.bizToken = bizToken;
    return this;
  }
}
