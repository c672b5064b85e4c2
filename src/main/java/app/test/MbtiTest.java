/*
 * Queues each MBTI service endpoint once through RequestQueue with no callback. runAll builds an
 * instance, sets service through initApi, and then runs questions, analysis data, type list, save
 * type and answer submission in that order. Each test logs a verbose start line under TAG before
 * queuing its call. The answer request is not built field by field; Gson parses a fixed JSON
 * string into MbtiAnswersRequest.
 */
package app.test;

import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.MbtiAnswersRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.ui.mbti.TypeRequest;
import com.meldenex.social.util.Log;
import com.google.gson.Gson;

import app.social.api.MbtiApi;

public class MbtiTest {
    /**
     * Tag for the verbose start line that each test method logs.
     */
    public static final String TAG = "MbtiServiceTest";

    /**
     * Null until initApi runs, so runAll calls initApi before any test.
     */
    public MbtiApi service;


    // ================== 测试方法 ==================
    public static void runAll() {
        MbtiTest tester = new MbtiTest();
        tester.initApi();
        tester.testMbtiQuestions();
        tester.testMbtiData();
        tester.testMbtiList();
        tester.testSaveMbti();
        tester.testMbtiAnswer();
    }

    public void initApi() {
        // The value stored in service comes from getMbtiService.
        service = ApiClient.getMbtiService();
    }

    /** 保存MBTI问卷结果 */
    public void testMbtiAnswer() {
        Log.verbose(TAG, "开始测试 mbtiAnswer 接口");
        // The JSON holds 28 answers for question ids 1 through 28, each with option id 2 ×
        // question − 1 (question 4 gives option 7, question 28 gives 55). Questions 1 to 7 are
        // typed E, 8 to 14 N, 15 to 21 F and 22 to 28 J. Gson maps the keys onto
        // MbtiAnswersRequest fields by name and ignores any key that has no matching field.
        RequestQueue.enqueue(
                service.submitMbtiAnswers(
                        new Gson().fromJson("{\"answers\":[{\"optionId\":1,\"questionId\":1,\"type\":\"E\"},{\"optionId\":3,\"questionId\":2,\"type\":\"E\"},{\"optionId\":5,\"questionId\":3,\"type\":\"E\"},{\"optionId\":7,\"questionId\":4,\"type\":\"E\"},{\"optionId\":9,\"questionId\":5,\"type\":\"E\"},{\"optionId\":11,\"questionId\":6,\"type\":\"E\"},{\"optionId\":13,\"questionId\":7,\"type\":\"E\"},{\"optionId\":15,\"questionId\":8,\"type\":\"N\"},{\"optionId\":17,\"questionId\":9,\"type\":\"N\"},{\"optionId\":19,\"questionId\":10,\"type\":\"N\"},{\"optionId\":21,\"questionId\":11,\"type\":\"N\"},{\"optionId\":23,\"questionId\":12,\"type\":\"N\"},{\"optionId\":25,\"questionId\":13,\"type\":\"N\"},{\"optionId\":27,\"questionId\":14,\"type\":\"N\"},{\"optionId\":29,\"questionId\":15,\"type\":\"F\"},{\"optionId\":31,\"questionId\":16,\"type\":\"F\"},{\"optionId\":33,\"questionId\":17,\"type\":\"F\"},{\"optionId\":35,\"questionId\":18,\"type\":\"F\"},{\"optionId\":37,\"questionId\":19,\"type\":\"F\"},{\"optionId\":39,\"questionId\":20,\"type\":\"F\"},{\"optionId\":41,\"questionId\":21,\"type\":\"F\"},{\"optionId\":43,\"questionId\":22,\"type\":\"J\"},{\"optionId\":45,\"questionId\":23,\"type\":\"J\"},{\"optionId\":47,\"questionId\":24,\"type\":\"J\"},{\"optionId\":49,\"questionId\":25,\"type\":\"J\"},{\"optionId\":51,\"questionId\":26,\"type\":\"J\"},{\"optionId\":53,\"questionId\":27,\"type\":\"J\"},{\"optionId\":55,\"questionId\":28,\"type\":\"J\"}]}", MbtiAnswersRequest.class)), "mbtiAnswer", null);
    }

    /** 获取指定用户的MBTI信息 */
    public void testMbtiData() {
        Log.verbose(TAG, "开始测试 mbtiData 接口");
        // 375234L is the same value as PelnoVelTest.userId.
        UserPageRequest2 params = new UserPageRequest2(375234L);
        RequestQueue.enqueue(service.getMbtiAnalysis(params), "mbtiData", null);
    }

    /** 获取MBTI类型列表 */
    public void testMbtiList() {
        Log.verbose(TAG, "开始测试 mbtiList 接口");
        // Needs no request body: listMbti takes no arguments, as does getAllMbtiQuestions below.
        RequestQueue.enqueue(service.listMbti(), "mbtiList", null);
    }

    /** 获取MBTI问卷题目 */
    public void testMbtiQuestions() {
        Log.verbose(TAG, "开始测试 mbtiQuestions 接口");
        RequestQueue.enqueue(service.getAllMbtiQuestions(), "mbtiQuestions", null);
    }

    /** 保存MBTI类型 */
    public void testSaveMbti() {
        Log.verbose(TAG, "开始测试 saveMbti 接口");
        // The type is a fixed literal and is not derived from the answers that testMbtiAnswer
        // submits afterwards.
        TypeRequest request = new TypeRequest("ENFJ");
        RequestQueue.enqueue(service.saveMbti(request), "saveMbti", null);
    }

}
