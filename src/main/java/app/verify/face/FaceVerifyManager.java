/*
 * Holds the process-wide state of one face or document verification session in a lazily created
 * singleton: callbacks, UI and fragment classes, frame settings, extras and the server Protocol.
 * Many getters read through the Protocol stored by setProtocol and return null or a fixed default
 * when it or its content is absent. setProtocol also pushes a token into FaceDataFrameInfo and
 * refreshes the simple-flags detection switch. reportError records the code, flushes the log and
 * hands the result to verifyCallback on the main thread. reset clears per-session fields and
 * starts a new session key. Apart from creating the instance, nothing here is synchronized.
 */
package app.verify.face;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.api.IDTFragment;
import com.dtf.face.api.IDTLoadingFragment;
import com.dtf.face.api.IDTUIListener;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.AndroidDocConfig;
import com.dtf.face.config.Coll;
import com.dtf.face.config.CustomUIConfig;
import com.dtf.face.config.NavigatePage;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.Protocol;
import com.dtf.face.config.ProtocolContent;
import com.dtf.face.config.SDKAction;
import com.dtf.face.config.WishConfig;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.model.NetworkEnv;
import com.dtf.face.utils.ClientConfigUtil;
import com.dtf.face.verify.IFlowCheck;
import com.dtf.face.verify.IOcrResultCallback;
import com.dtf.face.verify.IVerifyResultCallBack;

import app.verify.util.AssetReader;
import app.verify.util.ConfigManager;
import app.verify.util.ErrorReporter;
import app.verify.util.SessionIdGenerator;
import app.verify.base.ContextHolder;
import app.verify.base.DefaultUiListener;
import app.verify.thread.ThreadPool;
import app.security.SecurityDevice;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceVerifyManager {
    /**
     * Created lazily by getInstance; every getInstance() call, including those inside this class,
     * returns this same object.
     */
    public static FaceVerifyManager instance;

    /**
     * Held weakly so this long-lived singleton does not keep the given context from being
     * collected. getContext returns null once the context is gone or before one is set.
     */
    public WeakReference<Context> contextRef;

    public String bizId;

    public String certifyId;

    public IVerifyResultCallBack verifyCallback;

    public IDTUIListener uiListener;

    public DefaultUiListener defaultUiListener = new DefaultUiListener();

    public CustomUIConfig customUIConfig;

    public List<byte[]> frameBytes;

    public int retryCount;

    /**
     * The default of 20 (and of 20 for the maximum below) applies until a positive value is set.
     * reset does not restore it.
     */
    public int frameCount = 20;

    public int frameCountMax = 20;

    public String actionCode;

    public boolean reportEnabled = true;

    public NetworkEnv networkEnv;

    /**
     * A new key is generated at construction and on every reset.
     */
    public String sessionKey = SessionIdGenerator.generate();

    /**
     * Never cleared, so the Z1045 report in getAppContext fires at most once for the life of the
     * instance.
     */
    public AtomicBoolean errorReported = new AtomicBoolean(false);

    public boolean tokenRequired;
    public String token;
    public boolean running = false;
    public boolean offlineMode = false;
    /**
     * Filled by putExtra. getErrorMessage checks this map before the asset file, so an entry keyed
     * by an error code overrides that code's message. Cleared by reset.
     */
    public Map<String, String> bizExtras = new HashMap<>();
    public boolean skipOcr = false;
    public Class resultClass;
    public String metaInfo;
    public Protocol protocol;

    public OSSConfig ossConfig;

    /**
     * Set once by initContext and kept across reset. getAppContext fills it from ContextHolder
     * while it is still null.
     */
    public Context appContext;
    public IFlowCheck flowCheck;
    public Class<? extends IDTFragment> fragmentClass;
    public String flowId;
    public boolean autoFinish;
    public String actionName;
    public IOcrResultCallback ocrCallback;
    public boolean cancelled;
    public JSONObject extraData;
    public Class<? extends IDTLoadingFragment> loadingFragmentClass;
    public Class<? extends IDTFragment> verifyFragmentClass;
    public WishConfig wishConfig;

    /**
     * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
     * locked check stops two threads from both creating one.
     */
    public static FaceVerifyManager getInstance() {
        if (null == instance) {
            synchronized (FaceVerifyManager.class) {
                if (null == instance) {
                    instance = new FaceVerifyManager();
                }
            }
        }
        return instance;
    }

    public List<byte[]> getFrameBytes() {
        return frameBytes;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public IOcrResultCallback getOcrCallback() {
        return ocrCallback;
    }

    public FaceVerifyManager setVerifyCallback(IVerifyResultCallBack verifyCallback) {
        this.verifyCallback = verifyCallback;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public FaceVerifyManager setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
        return this;
    }

    public String getBizId() {
        return bizId;
    }

    public void setContext(Context context) {
        if (this.contextRef != null) {
            this.contextRef.clear();
        }
        this.contextRef = new WeakReference<>(context);
    }

    public String getActionCode() {
        return this.actionCode;
    }

    public void setSuitableType(String labelName) {
        AndroidClientConfig androidClientConfig = getAndroidClientConfig();
        // Does nothing when no protocol with a client config has been set.
        if (androidClientConfig != null) {
            androidClientConfig.suitable.put("suitableType", labelName);
        }
    }

    /**
     * 依据errCode获取errMsg, 依次查找:
     * <ol>
     * <li>通过putExtra设置的文案，有则直接使用</li>
     * <li>如果没有，则从本地assets的err配置文件中查找errMsg</li>
     * </ol>
     */
    public String getErrorMessage(String errCode) {
        // 如果 errCode 是 "VerifyError|Z1000" 形式，则去掉前面的 "VerifyError|"
        if (errCode.startsWith("VerifyError|")) {
            // Both lookups below use the bare code; for example, VerifyError|Z1000 becomes Z1000.
            errCode = errCode.replace("VerifyError|", "");
        }
        // 1. 优先使用通过putExtra设置的错误文案
        String errMsg = getInstance().getExtra(errCode);
        // An empty extra counts as missing and falls through to the asset lookup. errCode must be
        // non-null, or startsWith above throws.
        if (!TextUtils.isEmpty(errMsg)) {
            return errMsg;
        }
        try {
            // Reads appContext directly. If it is null, or the asset is missing or not JSON, the
            // Throwable is swallowed and errMsg keeps its value from the extras lookup (null or
            // empty).
            InputStream inputStream = appContext.getResources().getAssets().open("dtf_code_config.json");
            String str = AssetReader.readString(inputStream);
            // 解析JSON数据
            JSONObject json = JSON.parseObject(str);
            // Tries the plain key, then the key with -Android appended. A hit returns the
            // configured text followed by the code in brackets, e.g. the Z1000 entry text plus
            // "(Z1000)".
            if (json.containsKey(errCode)) {
                errMsg = json.getString(errCode) + "\uff08" + errCode + ")";
            } else if (json.containsKey(errCode + "-Android")) {
                errMsg = json.getString(errCode + "-Android") + "\uff08" + errCode + ")";
            } else {
                // When neither key exists, the miss is recorded and the extras value, null or
                // empty, is returned.
                RecordService.getInstance().recordEvent(4, "errConfigParseError",
                        "msg", errCode + "'s reason is not exist.");
            }
        } catch (Throwable e) {
        }
        return errMsg;
    }

    public void setFrameCount(int frameCount) {
        // Zero or negative values are ignored, keeping the previous count.
        if (frameCount > 0) {
            this.frameCount = frameCount;
        }
    }

    public String getExtra(String key) {
        return bizExtras.get(key);
    }

    public void setFrameCountMax(int frameCountMax) {
        if (frameCountMax > 0) {
            this.frameCountMax = frameCountMax;
        }
    }

    public Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    public FaceVerifyManager setLoadingFragmentClass(Class<? extends IDTLoadingFragment> loadingFragmentClass) {
        this.loadingFragmentClass = loadingFragmentClass;
        return this;
    }

    public String getSuitableType() {
        AndroidClientConfig androidClientConfig = getAndroidClientConfig();
        if (androidClientConfig != null) {
            // Returns "0" when there is no client config, no suitable map or no suitableType
            // entry.
            if (androidClientConfig.suitable == null || !androidClientConfig.suitable.containsKey("suitableType")) {
                return "0";
            }
            return androidClientConfig.suitable.get("suitableType");
        }
        return "0";
    }

    public void setVerifyFragmentClass(Class<? extends IDTFragment> verifyFragmentClass) {
        this.verifyFragmentClass = verifyFragmentClass;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setUiListener(IDTUIListener uiListener) {
        this.uiListener = uiListener;
    }

    public int getFrameCountMax() {
        return frameCountMax;
    }

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public Class<? extends IDTLoadingFragment> getLoadingFragmentClass() {
        return loadingFragmentClass;
    }

    public FaceVerifyManager setActionName(String actionName) {
        this.actionName = actionName;
        return this;
    }

    public Class<? extends IDTFragment> getVerifyFragmentClass() {
        return verifyFragmentClass;
    }

    public void setWishConfig(WishConfig wishConfig) {
        // Only a non-null config resets ConfigManager; passing null clears the field without that
        // reset.
        if (wishConfig != null) {
            ConfigManager.reset();
        }
        this.wishConfig = wishConfig;
    }

    public IDTUIListener getUiListener() {
        return uiListener;
    }


    public void setFragmentClass(Class<? extends IDTFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public WishConfig getWishConfig() {
        return wishConfig;
    }

    public void setResultClass(Class clazz) {
        this.resultClass = clazz;
    }

    public Class<? extends IDTFragment> getFragmentClass() {
        return this.fragmentClass;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public Class getResultClassValue() {
        return resultClass;
    }

    public void updateSimpleFlagsDetect() {
        AndroidClientConfig androidClientConfig = getAndroidClientConfig();
        // Without a client config, detection stays on.
        if (androidClientConfig == null) {
            SgomInfoManager.setSimpleFlagsDetect(true);
            return;
        }
        JSONObject simpleFlags = androidClientConfig.getSimpleFlags();
        // Only an explicit enable=false turns detection off; a missing simpleFlags object or
        // enable key leaves it on.
        if (simpleFlags != null && simpleFlags.containsKey("enable")) {
            if (!simpleFlags.getBooleanValue("enable")) {
                SgomInfoManager.setSimpleFlagsDetect(false);
                return;
            }
        }
        SgomInfoManager.setSimpleFlagsDetect(true);
    }

    public String getToken() {
        return this.token;
    }

    public String refreshApdid() {
        // Outside the EKYC action, returns an empty string and leaves metaInfo unchanged.
        if (!isEkyc()) {
            return "";
        }
        String apdidToken = SecurityDevice.getSessionToken();
        if (!TextUtils.isEmpty(metaInfo)) {
            // metaInfo must hold a JSON object string. The current apdidToken is written into it,
            // replacing any earlier value, and the re-serialized text replaces metaInfo.
            JSONObject metaInfoJson = JSON.parseObject(metaInfo);
            metaInfoJson.put("apdidToken", apdidToken);
            metaInfo = metaInfoJson.toJSONString();
        }
        return apdidToken;
    }

    public String getCertifyIdValue() {
        return this.certifyId;
    }

    public boolean gotoNextFlow(Context context, String flowidNow, String eventName, Map<String, Object> eventMap) {
        // Without a flow checker there is no next flow, so false is returned.
        if (flowCheck != null) {
            return flowCheck.gotoNextFlow(context, flowidNow, eventName, eventMap);
        }
        return false;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isEkyc() {
        return "EKYC".equals(actionName);
    }

    public boolean isSkipOcr() {
        return skipOcr;
    }

    public boolean isUseOss() {
        // Only the explicitly set ossConfig counts here, not the protocol's dtOSSConfig.
        return (ossConfig != null && ossConfig.useOSSAsPossible);
    }

    public boolean isTokenRequired() {
        return this.tokenRequired;
    }

    public boolean isNfc() {
        // Returns false whenever any link from protocol down to the doc config's Coll is missing.
        if (this.protocol != null && this.protocol.protocolContent != null && this.protocol.protocolContent.docConfig != null && this.protocol.protocolContent.docConfig.getColl() != null) {
            return "NFC".equals(this.protocol.protocolContent.docConfig.getColl().opType);
        }
        return false;
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    public void fetchToken() {
        // Queries the token on a pool thread. Until that task finishes, or when it yields null or
        // empty, getToken keeps returning the earlier value.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String token = SecurityDevice.querySessionToken();
                if (token == null || token.isEmpty()) {
                    return;
                }
                FaceVerifyManager.this.token = token;
            }
        });
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public void putExtra(String key, String value) {
        if (key != null) {
            bizExtras.put(key, value);
        }
    }

    public boolean hasOcrAction() {
        AndroidClientConfig androidClientConfig = getAndroidClientConfig();
        if (androidClientConfig == null) {
            return false;
        }
        //只有配置中明确包含ocr动作时，才认为OCR算法存在
        List<SDKAction> sdkActions = androidClientConfig.getSdkActionList();
        if (sdkActions != null && sdkActions.size() > 0) {
            for (SDKAction action : sdkActions) {
                // The match ignores case, so both OCR and ocr count.
                if ("ocr".equalsIgnoreCase(action.actionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String loadUiConfig(int actionType, String actionName) {
        CustomUIConfig cc = ConfigManager.loadCustomUIConfig(actionType, actionName);
        // An invalid config leaves the current customUIConfig in place; its error message is
        // returned either way.
        if (cc.isValid()) {
            customUIConfig = cc;
        }
        return cc.getErrMsg();
    }

    public boolean isAutoFinish() {
        return autoFinish;
    }

    public void reportError(final String errCode, final String errMeg) {
        // Z1040 also triggers ErrorReporter with the application context.
        if ("Z1040".equals(errCode)) {
            ErrorReporter.report(getInstance().getAppContext());
        }
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", errCode);
        // Flushes the recorder only when file logging is off.
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush();
        }
        // Delivers the result on the main thread: it is posted when called from another thread and
        // called directly otherwise. The posted runnable reads verifyCallback only when it runs,
        // so a reset in between drops the result.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // 不在主线程时，切换到主线程回调
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (verifyCallback != null) {
                        verifyCallback.sendResAndExit(errCode, errMeg);
                    }
                }
            });
        } else {
            if (verifyCallback != null) {
                verifyCallback.sendResAndExit(errCode, errMeg);
            }
        }
    }

    public boolean isBusy() {
        // Offline mode counts as busy even when no run is in progress.
        return running || isOfflineMode();
    }

    public boolean checkExpiredCertification(String newCertifyId, String actionName, long timeUsed) {
        // Passes a null response, which reportExpired logs as NULL.
        return reportExpired(newCertifyId, actionName, timeUsed, null);
    }

    /**
     * Clears per-session callbacks, UI settings, extras and the context reference, and generates a
     * new session key. This method's own assignments leave protocol, ossConfig, token, appContext,
     * running, cancelled, actionName, flowId and the frame counts untouched.
     */
    public void reset() {
        frameBytes = null;
        flowCheck = null;
        verifyCallback = null;
        ocrCallback = null;
        // 重置ui配置
        uiListener = null;
        customUIConfig = null;
        sessionKey = SessionIdGenerator.generate();
        extraData = null;
        loadingFragmentClass = null;
        verifyFragmentClass = null;
        wishConfig = null;
        ConfigManager.reset();
        bizExtras.clear();
        // Any Throwable from clearing the weak reference is swallowed, so the remaining fields are
        // still reset.
        try {
            if (contextRef != null) {
                contextRef.clear();
            }
        } catch (Throwable e) {
        }
        ClientConfigUtil.o();
        this.offlineMode = false;
        this.skipOcr = false;
        // Set to an empty string rather than null, so getCertifyIdValue returns "" after a reset.
        certifyId = "";
    }

    public boolean reportExpired(String newCertifyId, String actionName, long timeUsed, String response) {
        // An empty new id, or one equal to the current id ignoring case, is not an expiry. With
        // current id abc, ABC returns false, while xyz is logged and returns true.
        if (TextUtils.isEmpty(newCertifyId) || newCertifyId.equalsIgnoreCase(getCertifyIdValue())) {
            return false;
        }
        RecordService.getInstance().recordEvent(4, "expiredCertification",
                "certifyId", newCertifyId,
                "actionName", actionName,
                "cost", String.valueOf(timeUsed),
                "errMsg", TextUtils.isEmpty(response) ? "NULL" : response);
        return true;
    }

    public void setOssConfig(OSSConfig ossConfig) {
        this.ossConfig = ossConfig;
    }

    public OSSConfig getOssConfig() {
        return ossConfig;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
        // The client config's token is used when non-empty; otherwise protocolContent.token is
        // used. A null protocol or null content leaves FaceDataFrameInfo.info_cache unchanged.
        if (this.protocol != null && this.protocol.protocolContent != null) {
            if (this.protocol.protocolContent.androidClientConfig == null || TextUtils.isEmpty(this.protocol.protocolContent.androidClientConfig.token)) {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.token;
            } else {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.androidClientConfig.token;
            }
        }
        // Runs last so the detection switch follows the protocol just stored; a null protocol
        // turns detection on.
        updateSimpleFlagsDetect();
    }

    public AndroidClientConfig getAndroidClientConfig() {
        return protocol != null && protocol.protocolContent != null ? protocol.protocolContent.androidClientConfig : null;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public AndroidDocConfig getDocConfig() {
        return protocol != null && protocol.protocolContent != null ? protocol.protocolContent.docConfig : null;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public IDTUIListener getDefaultUIListener() {
        return defaultUiListener;
    }

    public FaceVerifyManager initContext(Context context) {
        if (this.appContext == null && context != null) {
            this.appContext = context.getApplicationContext();
        }
        return this;
    }

    public int getCaptureFrameLimit() {
        AndroidClientConfig androidClientConfig = getAndroidClientConfig();
        if (null != androidClientConfig) {
            Coll coll = androidClientConfig.getColl();
            if (null != coll) {
                int captureFrameLimit = coll.getCaptureFrameLimit();
                // Positive limits are raised to at least 10, and a missing or non-positive limit
                // yields 30. For example, 5 gives 10, 25 gives 25 and 0 gives 30.
                if (captureFrameLimit > 0) {
                    int max = Math.max(captureFrameLimit, 10);
                    return max;
                }
            }
        }
        return 30;
    }

    public void setCustomUIConfig(CustomUIConfig customUIConfig) {
        this.customUIConfig = customUIConfig;
    }

    public NavigatePage getNavigatePage() {
        NavigatePage navi = null;
        if (protocol != null && protocol.protocolContent != null) {
            // The solution config's navigation page takes precedence; the client config's page is
            // used only when that one is null.
            if (protocol.protocolContent.solutionConfig != null) {
                navi = protocol.protocolContent.solutionConfig.navi;
            }
            if (navi == null && protocol.protocolContent.androidClientConfig != null) {
                navi = protocol.protocolContent.androidClientConfig.getNavi();
            }
        }
        return navi;
    }

    public FaceVerifyManager setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }

    public ProtocolContent getProtocolContent() {
        return protocol != null ? protocol.protocolContent : null;
    }

    public void setSkipOcr(boolean ifSkipOcr) {
        this.skipOcr = ifSkipOcr;
    }

    public Context getAppContext() {
        // Falls back to ContextHolder's context. The first time this happens on the instance,
        // Z1045 is sent through reportError, which also hands it to verifyCallback.
        if (appContext == null) {
            initContext(ContextHolder.getInstance().getContext());
            if (!errorReported.getAndSet(true)) {
                reportError("Z1045", null);
            }
        }
        return appContext;
    }

    public FaceVerifyManager setFlowCheck(IFlowCheck flowCheck) {
        this.flowCheck = flowCheck;
        return this;
    }

    public CustomUIConfig getCustomUIConfig() {
        return customUIConfig;
    }

    public void putExtraData(JSONObject extraData) {
        // Merges into one lazily created object, so keys already present are overwritten by the
        // new values. Only reset clears it.
        if (this.extraData == null) {
            this.extraData = new JSONObject();
        }
        this.extraData.putAll(extraData);
    }


    public String getSessionKey() {
        // Regenerates a key if setSessionKey stored null.
        if (sessionKey == null) {
            sessionKey = SessionIdGenerator.generate();
        }
        return sessionKey;
    }

    public void setTokenRequired(boolean tokenRequired) {
        this.tokenRequired = tokenRequired;
    }

    public AndroidDocConfig getAndroidDocConfig() {
        return protocol != null && protocol.protocolContent != null && protocol.protocolContent.docConfig != null ? protocol.protocolContent.docConfig : null;
    }

    public FaceVerifyManager setMetaInfo(String metaInfo) {
        this.metaInfo = metaInfo;
        return this;
    }

    public OSSConfig getDtOssConfig() {
        return this.protocol != null && this.protocol.protocolContent != null ? this.protocol.protocolContent.dtOSSConfig : null;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void setNetworkEnv(NetworkEnv networkEnv) {
        this.networkEnv = networkEnv;
    }

    public JSONObject getExtraData() {
        return extraData;
    }

    public void setFrameBytes(List<byte[]> frameBytes) {
        this.frameBytes = frameBytes;
    }

    public String getMetaInfo() {
        // Refreshes the apdid token first, so for EKYC the returned text carries the current
        // session token.
        refreshApdid();
        return metaInfo;
    }

    public FaceVerifyManager setOcrCallback(IOcrResultCallback ocrCallback) {
        this.ocrCallback = ocrCallback;
        return this;
    }

    public NetworkEnv getNetworkEnv() {
        return networkEnv;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }


    public OSSConfig getOssConfigOrDefault() {
        // An explicitly set ossConfig wins; otherwise the protocol's dtOSSConfig is returned, or
        // null when no protocol is set.
        if (this.ossConfig != null) {
            return this.ossConfig;
        }

        return getDtOssConfig();
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
