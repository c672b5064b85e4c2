/*
 * Drives a sequence of calls against the user service: runAll builds one instance, calls initApi
 * to fetch the service client, then invokes the test methods in a fixed order. Each non-empty test
 * logs a start line under TAG, builds a request from hard-coded sample values, asks the service
 * for a Retrofit Call and hands it with a label to RequestQueue. The api field is the only shared
 * state, so initApi has to run before any test method or the service lookup dereferences null.
 * Several tests share sample user ids 375234 and 375476 with AlbumApiTest.
 */
package app.test;

import com.meldenex.social.SocialApp;
import com.meldenex.social.model.RemarkRequest;
import com.meldenex.social.net.model.request.VerifyCodeRequest;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.request.ReasonRequest;
import com.meldenex.social.net.model.request.UserReportRequest;
import com.meldenex.social.net.model.request.MobileRequest;
import com.meldenex.social.net.model.request.UserTargetRequest;
import com.meldenex.social.net.model.request.CertificateNumberRequest;
import com.meldenex.social.net.model.request.SmsLoginRequest;
import com.meldenex.social.net.model.request.CertificationRequest;
import com.meldenex.social.net.model.request.GraduationCertRequest;
import com.meldenex.social.net.model.request.CertifyRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.request.AlgoRequest;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.FileUtil;
import com.meldenex.social.util.StringUtil;

import java.io.IOException;

import app.social.api.UploadApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Manual checks for the user-service endpoints. Each test sends fixed sample data and only
 * enqueues the call through RequestQueue. Nothing is asserted here.
 */
public class AccountApiTest
{

    /**
     * Log tag for the start messages; the IOException branch in testAvatarAnim logs under a
     * different tag.
     */
    public static final String TAG = "AccountServiceTest";
    /**
     * Service client assigned by initApi; it stays null until then.
     */
    public UploadApi api;

    public AccountApiTest()
    {
    }

    /**
     * Enqueues with a null callback, so no code in this class sees the response; the api string is
     * only a label for the call.
     */
    public static <T> void runCall(Call<T> call, String api)
    {
        RequestQueue.enqueue(call, api, null);
    }

    /**
     * Same as runCall but passes cb through so the caller can act on success or error; cb may be
     * null, as testAvatarAnim passes.
     */
    public static <T> void runCallWithCallback(Call<T> call, String api, ResultCallback cb)
    {
        RequestQueue.enqueue(call, api, cb);
    }

    /**
     * Calls are handed to RequestQueue in the order listed; when they run and complete is up to
     * RequestQueue.
     */
    public static void runAll()
    {
        AccountApiTest test = new AccountApiTest();
        test.initApi();
        test.testEmptyI();
        test.testLogin();
        test.testProfile();
        test.testReGetIMSig();
        test.testProfileSave();
        test.testSendSmsCode();
        test.testEmptyE();
        test.testWechatLogin();
        test.testAvatarAnimType();
        test.testAvatarSave();
        test.testHistory();
        test.testEduNumberVerify();
        test.testEduForeignVerify();
        test.testDeleteAccountReason();
        test.testRealPersonVerifyResult();
        test.testVerifyResult();
        test.testEduVerify();
        test.testRealPersonVerifyCertifyId();
        test.testVerifyCertifyId();
        test.testPuzzleGenerate();
        test.testMessageLowPriorityUsers();
        test.testReport();
        test.testRevertPrivacyReason();
        test.testCheckSayHiStatus();
        test.testSaveRemark();
        test.testGetBackgroundList();
    }

    public void testSendSmsCode()
    {
        Log.r(TAG, "开始测试 sendSmsCode 接口");
        MobileRequest request = new MobileRequest("13000000000");

        // The request carries a fixed sample mobile number, so running this asks for a code to be
        // sent to that number.
        Call<?> call = api.sendVerifyCode(request);
        runCall(call, "sendSmsCode");
    }

    public void testVerifyCertifyId()
    {
        Log.r(TAG, "开始测试 verifyCertifyId 接口");
        // The same three sample values go to requestCertifyId in testRealPersonVerifyCertifyId, so
        // both endpoints receive identical input.
        CertificationRequest request = new CertificationRequest("121212", "121212", "asdf");

        Call<?> call = api.getVerifyCertifyId(request);
        runCall(call, "verifyCertifyId");
    }

    public void testVerifyResult()
    {
        Log.r(TAG, "开始测试 verifyResult 接口");
        // Mirrors testRealPersonVerifyResult: the same CertifyRequest is sent, but through
        // getVerifyResult instead of queryVerifyResult.
        CertifyRequest request = new CertifyRequest("testCertifyId", "testVerifyResult", "121212");

        Call<?> call = api.getVerifyResult(request);
        runCall(call, "verifyResult");
    }

    public void testWechatLogin()
    {
        Log.r(TAG, "开始测试 wechatLogin 接口");
        VerifyCodeRequest request = new VerifyCodeRequest("testCode");

        Call<?> call = api.wechatLogin(request);
        runCall(call, "wechatLogin");
    }

    public void testEmptyE()
    {

    }

    public void initApi()
    {
        // Every test method reads this field, so this must run first; runAll calls it right after
        // construction.
        this.api = ApiClient.getUserService();
    }

    /**
     * Needs the image at RequestQueue.AVATAR_IMAGE_URI. If reading it throws IOException, the failure
     * is logged and no call is enqueued.
     */
    public void testAvatarAnim()
    {
        Log.r(TAG, "开始测试 avatarAnim 接口 (需要文件上传，这里只记录接口存在)");
        try
        {
            // Reads the image named by RequestQueue.AVATAR_IMAGE_URI through the app context into
            // a multipart file part; this is the step that can throw IOException.
            MultipartBody.Part file = FileUtil.toMultipartPart(SocialApp.getContext(),RequestQueue.AVATAR_IMAGE_URI);
            RequestBody empty = RequestBody.create(MediaType.parse("text/plain"), StringUtil.nullToEmpty(""));

            // Type and algorithm id go out as separate text/plain parts; they match the
            // AlgoRequest in testAvatarSave, so both calls carry the same type string and id 107.
            RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "梦幻动漫");

            // String.valueOf turns the int 107 into the text "107" for the plain-text part.
            RequestBody algoId = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(107));
            Call<?> call = api.makeAnimAvatar(file, type, algoId);
            // Passes no callback, so the response is not examined here.
            runCallWithCallback(call, "avatarAnim", null);
        }
        catch (IOException e)
        {
            Log.r("TestTools", "avatarAnim 异常");
        }
    }

    public void testAvatarAnimType()
    {
        Log.r(TAG, "开始测试 avatarAnimType 接口");
        Call<?> call = api.getAvatarAnimTypes();
        runCall(call, "avatarAnimType");
    }

    public void testAvatarSave()
    {
        Log.r(TAG, "开始测试 avatarSave 接口");
        AlgoRequest request = new AlgoRequest("梦幻动漫", 107);

        Call<?> call = api.setAvatar(request);
        runCall(call, "avatarSave");
    }

    public void testCheckSayHiStatus()
    {
        Log.r(TAG, "开始测试 checkSayHiStatus 接口");
        Call<?> call = api.checkSayHi();
        runCall(call, "checkSayHiStatus");
    }

    public void testEmptyI()
    {

    }

    public void testDeleteAccountReason()
    {
        Log.r(TAG, "开始测试 deleteAccountReason 接口");
        ReasonRequest request = new ReasonRequest("测试注销原因");

        Call<?> call = api.submitDeleteReason(request);
        runCall(call, "deleteAccountReason");
    }

    public void testEduForeignVerify()
    {
        Log.r(TAG, "开始测试 eduForeignVerify 接口");
        CertificateNumberRequest request = new CertificateNumberRequest("code");

        Call<?> call = api.submitCertificateNumber(request);
        runCall(call, "eduForeignVerify");
    }

    public void testEduNumberVerify()
    {
        Log.r(TAG, "开始测试 eduNumberVerify 接口");
        GraduationCertRequest request = new GraduationCertRequest("code", "testSchool");

        Call<?> call = api.submitGraduationCertNumber(request);
        runCall(call, "eduNumberVerify");
    }

    public void testEduVerify()
    {
        Log.r(TAG, "开始测试 eduVerify 接口");
        // Same request type as testEduNumberVerify, but with different sample values and sent
        // through submitGraduationCert.
        GraduationCertRequest request = new GraduationCertRequest("121212", "testEduNumber");

        Call<?> call = api.submitGraduationCert(request);
        runCall(call, "eduVerify");
    }

    public void testGetBackgroundList()
    {
        Log.r(TAG, "开始测试 getBackgroundList 接口");
        Call<?> call = api.getBackgrounds();
        runCall(call, "getBackgroundList");
    }

    public void testHistory()
    {
        Log.r(TAG, "开始测试 history 接口");
        Call<?> call = api.history();
        runCall(call, "history");
    }

    public void testLogin()
    {
        Log.r(TAG, "开始测试 login 接口");
        SmsLoginRequest request = new SmsLoginRequest("15800000000", "1234");

        Call<?> call = api.login(request);
        runCall(call, "login");
    }

    public void testMessageLowPriorityUsers()
    {
        Log.r(TAG, "开始测试 messageLowPriorityUsers 接口");
        Call<?> call = api.getLowPriorityUsers();
        runCall(call, "messageLowPriorityUsers");
    }

    public void testProfile()
    {
        Log.r(TAG, "开始测试 profile 接口");

        // 375234 is the same id AlbumApiTest uses as selfId.
        UserPageRequest2 request = new UserPageRequest2(375234L);

        Call<?> call = api.getUserProfile(request);
        runCall(call, "profile");
    }

    public void testProfileSave()
    {
        Log.r(TAG, "开始测试 profileSave 接口");
        // Built with the no-argument constructor and no setters called here, so the body holds
        // only the class's default field values.
        UserProfileRequest request = new UserProfileRequest();

        Call<?> call = api.updateProfile(request);
        runCall(call, "profileSave");
    }

    public void testPuzzleGenerate()
    {
        Log.r(TAG, "开始测试 puzzleGenerate 接口");
        // 375476 matches targetId in AlbumApiTest; testReport and testSaveRemark use it too.
        UserTargetRequest request = new UserTargetRequest(375476L);

        Call<?> call = api.getPuzzle(request);
        runCall(call, "puzzleGenerate");
    }

    public void testReGetIMSig()
    {
        Log.r(TAG, "开始测试 reGetIMSig 接口");
        // Calls getUserInfo; the label "reGetIMSig" names the call for RequestQueue and need not
        // match the service method.
        Call<?> call = api.getUserInfo();
        runCall(call, "reGetIMSig");

    }

    public void testRealPersonVerifyCertifyId()
    {
        Log.r(TAG, "开始测试 realPersonVerifyCertifyId 接口");
        CertificationRequest request = new CertificationRequest("121212", "121212", "asdf");

        Call<?> call = api.requestCertifyId(request);
        runCall(call, "realPersonVerifyCertifyId");
    }

    public void testRealPersonVerifyResult()
    {
        Log.r(TAG, "开始测试 realPersonVerifyResult 接口");
        CertifyRequest request = new CertifyRequest("testCertifyId", "testVerifyResult", "121212");

        Call<?> call = api.queryVerifyResult(request);
        runCall(call, "realPersonVerifyResult");
    }

    public void testReport()
    {
        Log.r(TAG, "开始测试 report 接口");
        // Reports user 375476 with fixed sample content.
        UserReportRequest request = new UserReportRequest(375476L, "测试举报内容");

        Call<?> call = api.reportUser(request);
        runCall(call, "report");
    }

    public void testRevertPrivacyReason()
    {
        Log.r(TAG, "开始测试 revertPrivacyReason 接口");
        ReasonRequest request = new ReasonRequest("测试撤销隐私同意原因");

        Call<?> call = api.submitRevertPrivacyReason(request);
        runCall(call, "revertPrivacyReason");
    }

    public void testSaveRemark()
    {
        Log.r(TAG, "开始测试 saveRemark 接口");
        // Saves a remark on user 375476 with two fixed text values.
        RemarkRequest request = new RemarkRequest(375476L, "加心", "测试");

        Call<?> call = api.updateRemark(request);
        runCall(call, "saveRemark");
    }
}
