/*
 * Drives a group of endpoints reached through PhotoApi (activities, address lookup, version info,
 * configs, questions, events and recommendations) the same way MomentServiceTest drives the moment
 * ones. Each test builds a request from literals or RequestQueue's sample ids, gets a Call from
 * the api and queues it with a log tag, and RequestQueue starts the calls one at a time. runAll
 * binds the api and queues the tests in a fixed order, beginning with the activity sign-up.
 * testAddQuestion is the only test here with a follow-up: on success it queues deletion of the new
 * question at the head of the queue.
 */
package app.test;

import androidx.annotation.NonNull;

import api.PhotoApi;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.ActivityRequest;
import com.meldenex.social.net.model.request.AddressRequest;
import com.meldenex.social.net.model.request.EventLogRequest;
import com.meldenex.social.net.model.request.PagingRequest;
import com.meldenex.social.net.model.request.ProfileConfigVersionRequest;
import com.meldenex.social.net.model.request.QuestionIdRequest;
import com.meldenex.social.net.model.request.QuestionRequest;
import com.meldenex.social.net.model.request.SuggestSearchRequest;
import com.meldenex.social.net.model.response.AddQuestionResponse;
import com.meldenex.social.util.Log;

import retrofit2.Call;

/**
 * 接口测试类
 */
public class SystemServiceTest {
    public static final String TAG = "SystemServiceTest";
    /**
     * Null until initService runs; each test dereferences it.
     */
    public PhotoApi api;

    public SystemServiceTest() {
    }

    /**
     * The sign-up for ACTIVITY_ID is queued before activityStatus and activityUserList, so both of
     * those are requested after the sign-up.
     */
    public static void runAll() {
        SystemServiceTest client = new SystemServiceTest();
        client.initService();
        client.testSingUp();
        client.testActivityStatus();
        client.testActivityUserList();
        client.testAddress();
        client.testApkVersion();
        client.testConfigs();
        client.testReportRecommendEvent();
        // When addQuestion succeeds, its delete is pushed to the head of the queue, so
        // listQuestion runs after the delete rather than between the add and the delete.
        client.testAddQuestion();
        client.testListQuestion();
        client.testTips();
        client.testRecommend();
    }

    public void initService() {
        api = ApiClient.getPhotoService();
    }

    public void testActivityStatus() {
        Log.verbose(TAG, "开始测试 activityStatus 接口");
        ActivityRequest body = new ActivityRequest(RequestQueue.ACTIVITY_ID);
        Call<?> call = api.getActivityStatus(body);
        RequestQueue.enqueue(call, "activityStatus", null);
    }

    public void testActivityUserList() {
        Log.verbose(TAG, "开始测试 activityUserList 接口");
        ActivityRequest body = new ActivityRequest(RequestQueue.ACTIVITY_ID);
        Call<?> call = api.getActivityUserList(body);
        RequestQueue.enqueue(call, "activityUserList", null);
    }

    public void testAddQuestion() {
        Log.verbose(TAG, "开始测试 addQuestion 接口");
        QuestionRequest body = new QuestionRequest("你多大了");
        Call<?> call = api.addQuestion(body);
        RequestQueue.enqueue(call, "addQuestion", new ResultCallback<Object>() {
            @Override
            public void onSuccess(@NonNull Object data) {
                // The cast assumes addQuestion's Call yields an AddQuestionResponse; its data
                // carries the int id that testDeleteQuestion sends back.
                AddQuestionResponse resp = (AddQuestionResponse) data;
                testDeleteQuestion(resp.getData().mId);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On failure no delete is queued, and this line follows DequeueCallback's own
                // error log.
                Log.error("TestTools", "addQuestion 异常, deleteQuestion 未测试");
            }
        });
    }

    public void testAddress() {
        Log.verbose(TAG, "开始测试 address 接口");
        AddressRequest body = new AddressRequest("沈阳");
        Call<?> call = api.getAddress(body);
        RequestQueue.enqueue(call, "address", null);
    }

    public void testApkVersion() {
        Log.verbose(TAG, "开始测试 apkVersion 接口");
        // getVersionInfo takes a full address string instead of a request body.
        Call<?> call = api.getVersionInfo("https://apk.example/debug/version.txt");
        RequestQueue.enqueue(call, "apkVersion", null);
    }

    public void testConfigs() {
        Log.verbose(TAG, "开始测试 configs 接口");
        // Built with the no-argument constructor; no field is set here.
        ProfileConfigVersionRequest body = new ProfileConfigVersionRequest();
        Call<?> call = api.getConfigs(body);
        RequestQueue.enqueue(call, "configs", null);
    }

    /**
     * Called from testAddQuestion's success callback with the new id; enqueueFirst makes it the
     * next call started, ahead of every call still waiting.
     */
    public void testDeleteQuestion(int id) {
        Log.verbose(TAG, "开始测试 deleteQuestion 接口");
        QuestionIdRequest body = new QuestionIdRequest(id);
        Call<?> call = api.deleteQuestion(body);
        RequestQueue.enqueueFirst(call, "deleteQuestion", null);
    }

    public void testListQuestion() {
        Log.verbose(TAG, "开始测试 listQuestion 接口");
        Call<?> call = api.listQuestions();
        RequestQueue.enqueue(call, "listQuestion", null);
    }

    public void testRecommend() {
        Log.verbose(TAG, "开始测试 recommend 接口");
        PagingRequest body = new PagingRequest(0, 10);
        Call<?> call = api.getRecommendList(body);
        RequestQueue.enqueue(call, "recommend", null);
    }

    public void testReportRecommendEvent() {
        Log.verbose(TAG, "开始测试 reportRecommendEvent 接口");
        // The event is sent with two fixed strings, so every run reports the same event.
        EventLogRequest body = new EventLogRequest("test_click", "test");
        Call<?> call = api.uploadEvent(body);
        RequestQueue.enqueue(call, "reportRecommendEvent", null);
    }

    public void testSingUp() {
        Log.verbose(TAG, "开始测试 singUp 接口");
        ActivityRequest body = new ActivityRequest(RequestQueue.ACTIVITY_ID);
        Call<?> call = api.signUpActivity(body);
        RequestQueue.enqueue(call, "singUp", null);
    }

    public void testTips() {
        Log.verbose(TAG, "开始测试 tips 接口");
        SuggestSearchRequest body = new SuggestSearchRequest("美食");
        Call<?> call = api.getSuggestTips(body);
        RequestQueue.enqueue(call, "tips", null);
    }
}
