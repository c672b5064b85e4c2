/*
 * Exercises the album endpoints of the social service: runAll builds one instance and fetches the
 * client in initApi. It then enqueues the list call, two uploads, the order save and three
 * exchange calls through RequestQueue in that order. The two upload tests are chained: their
 * success callbacks pick the stored photo's name out of the response and enqueue a delete for it
 * with RequestQueue.enqueueFirst, not the enqueue path runCall uses. selfId and targetId are the
 * sample users for every request that names a user.
 */
package app.test;

import androidx.annotation.NonNull;

import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.FileNameRequest;
import com.meldenex.social.net.model.request.UserPairRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.net.model.response.UploadAlbumResponse;
import com.meldenex.social.ui.profile.self.AlbumOrderData;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.FileUtil;
import com.meldenex.social.util.StringUtil;

import java.io.IOException;
import java.util.List;

import api.SocialApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class AlbumApiTest
{

    //自己id
    public final long selfId = 375234;
    //目标id
    public final long targetId = 375476;
    /**
     * Set by initApi; every test except testUploadAlbum goes through it.
     */
    public SocialApi api;

    public AlbumApiTest()
    {
    }

    /**
     * Enqueues with no callback; the string is only the label RequestQueue receives.
     */
    public static <T> void runCall(Call<T> call, String api)
    {
        RequestQueue.enqueue(call, api, null);
    }

    public static <T> void runCallWithCallback(Call<T> call, String api, ResultCallback cb)
    {
        RequestQueue.enqueue(call, api, cb);
    }

    public static void runAll()
    {
        AlbumApiTest albumApiTest = new AlbumApiTest();
        albumApiTest.initApi();

        albumApiTest.testAlbumList();
        albumApiTest.testUploadAlbum();
        albumApiTest.testUploadAlbum2();
        albumApiTest.testSaveAlbumOrder();

        albumApiTest.testExchangeAlbum();
        albumApiTest.testExchangeAlbumRequest();
        albumApiTest.testExchangeAlbumRequestStatus();
    }

    public void initApi()
    {
        api = ApiClient.getSocialService();
    }

    public void testAlbumList()
    {
        UserPageRequest2 request = new UserPageRequest2(selfId);

        Call<?> call = api.getProfileUser(request);
        runCall(call, "AlbumList");
    }

    /**
     * Called from testUploadAlbum's success callback; its only difference from deleteAlbumByName
     * is the label, "deleteAlbum" versus "deleteAlbum2", which tells the two upload chains apart.
     */
    public void deleteAlbum(String name)
    {
        FileNameRequest request = new FileNameRequest(name);

        Call<?> call = api.deleteAlbumPhoto(request);
        RequestQueue.enqueueFirst(call, "deleteAlbum", null);
    }

    public void deleteAlbumByName(String name)
    {
        FileNameRequest request = new FileNameRequest(name);

        Call<?> call = api.deleteAlbumPhoto(request);
        RequestQueue.enqueueFirst(call, "deleteAlbum2", null);
    }

    public void testExchangeAlbum()
    {
        // The ids are longs but the request takes strings, so 375234 becomes "375234"; the two
        // tests below build the same pair.
        UserPairRequest request = new UserPairRequest(String.valueOf(selfId), String.valueOf(targetId));

        Call<?> call = api.agreeExchangeAlbum(request);
        runCall(call, "exchangeAlbum");
    }

    public void testExchangeAlbumRequest()
    {
        UserPairRequest request = new UserPairRequest(String.valueOf(selfId), String.valueOf(targetId));

        Call<?> call = api.sendExchangeAlbumRequest(request);
        runCall(call, "exchangeAlbumRequest");
    }

    public void testExchangeAlbumRequestStatus()
    {
        UserPairRequest request = new UserPairRequest(String.valueOf(selfId), String.valueOf(targetId));

        Call<?> call = api.getExchangeAlbumStatus(request);
        runCall(call, "exchangeAlbumRequestStatus");
    }

    public void testSaveAlbumOrder()
    {
        // Sends the data ProfileLoadHelper currently holds, so what is saved depends on what that
        // singleton loaded before this runs.
        AlbumOrderData request = new AlbumOrderData(ProfileLoadHelper.getInstance().getData());

        Call<?> call = api.updateAlbumOrder(request);
        runCall(call, "saveAlbumOrder");
    }

    /**
     * If reading RequestQueue.ALBUM_IMAGE_URI throws IOException, nothing is enqueued and the delete
     * is never tried.
     */
    public void testUploadAlbum()
    {
        try
        {
            // Reads RequestQueue.ALBUM_IMAGE_URI into a multipart part; the second part sent is an
            // empty plain-text body.
            MultipartBody.Part file = FileUtil.toMultipartPart(SocialApp.getContext(), RequestQueue.ALBUM_IMAGE_URI);
            RequestBody empty = RequestBody.create(MediaType.parse("text/plain"), StringUtil.nullToEmpty(""));
            // Goes through ApiClient.getService(), a service obtained separately from the api
            // field that testUploadAlbum2 uses.
            Call<?> call = ApiClient.getService().uploadAlbum(file, empty);
            runCallWithCallback(call, "uploadAlbum", new ResultCallback()
            {
                @Override
                public void onError(@NonNull Throwable th)
                {
                    Log.e("TestTools", "testUploadAlbum 异常, testDeleteAlbum 未测试");
                }

                @Override
                public void onSuccess(@NonNull Object o)
                {
                    // The callback hands back an untyped result; this test expects it to be an
                    // UploadAlbumResponse.
                    UploadAlbumResponse data = (UploadAlbumResponse) o;
                    //测试删除功能
                    if (data.getData() != null)
                    {
                        // Deletes by the name the server returned for the upload, so the test
                        // removes the photo it added.
                        deleteAlbum(data.getData().mName);
                    }
                    else
                    {
                        Log.e("TestTools", "testUploadAlbum 异常, testDeleteAlbum 未测试");
                    }
                }
            });
        }
        catch (IOException e)
        {
            Log.r("TestTools", "uploadAlbum 异常");
        }
    }

    public void testUploadAlbum2()
    {
        try
        {
            MultipartBody.Part file = FileUtil.toMultipartPart(SocialApp.getContext(), RequestQueue.ALBUM_IMAGE_URI);
            RequestBody empty = RequestBody.create(MediaType.parse("text/plain"), StringUtil.nullToEmpty(""));
            Call<?> call = api.uploadAlbumPhoto(file, empty);
            runCallWithCallback(call, "uploadAlbum2", new ResultCallback()
            {
                @Override
                public void onError(@NonNull Throwable th)
                {
                    Log.e("TestTools", "testUploadAlbum2 异常, testDeleteAlbum2 未测试");
                }

                @Override
                public void onSuccess(@NonNull Object o)
                {
                    //测试删除功能
                    List<AlbumData> photos = ((ProfileUserResponse) o).getData().mAlbum.mPhotos;
                    // This endpoint answers with the whole profile; the last photo in the album
                    // list is taken as the one just uploaded and deleted by its name.
                    deleteAlbumByName(photos.get(photos.size() - 1).mName);
                }
            });
        }
        catch (IOException e)
        {
            Log.e("TestTools", "testUploadAlbum2 异常, testDeleteAlbum2 未测试");
        }
    }
}
