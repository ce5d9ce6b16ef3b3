/*
 * Runs the photo, location, chat and pay plugins through PluginPage, each test opening it with a
 * demo phone so a landlord is logged in with 上海 picked. Before each test, the device gets location
 * permission and a simulated GPS fix. Photos are real JPEG files the app reads: a small
 * solid-color picture, and a 2000-pixel square for the scaling check. The album test registers
 * MediaStoreProvider as the media store so the album lists one picture. Results come from the
 * callback's response object, the backend's uploads and reports, or the chat conversations' loaded
 * messages.
 */
package com.brivenix.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.ChattingActivity;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brivenix.Backends;
import com.brivenix.R;
import com.brivenix.features.im.LoginSampleHelper;
import com.brivenix.features.photo.activity.AlbumActivity;
import com.brivenix.features.photo.activity.PreviewActivity;
import com.brivenix.features.photo.util.BitmapSaver;
import com.brivenix.model.net.JwnAPI;
import com.brivenix.ui.activity.AreaActivity;
import com.lianlianpay.LianLianPay;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plugins a page calls for a logged-in user: NPhoto (camera, album over the media store, upload to
 * the backend, a large photo scaled down for it, base64, preview), NLocation (the city picked, the
 * city picker, POI search, location), NIm (chat with a house card, house cards sent to a list),
 * NPay (answered unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class UserPluginsTest {

    /** The device knows where it is, so the city pickers the app shows locate it too. */
    @Before
    public void deviceLocation() {
        // The platform refuses location access without this permission. The fix carries the
        // current time, and its coordinates are the ones getLocationDetails is later expected to
        // return.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Hands the fix to the location manager as the device's latest position.
        shadowOf(locationManager).simulateLocation(fix);
    }

    @Test
    public void cameraPhotoIsUploadedToTheBackendAndEncoded() throws Exception {
        PluginPage page = PluginPage.open("10000000002");
        // takePhoto first shows a popup window offering camera or album, and the camera item is
        // clicked on the latest popup.
        page.call("NPhoto", "takePhoto", "onTake");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        // the camera app takes the picture into the file behind the address the request gives it
        ShadowActivity.IntentForResult shot = shadowOf(page.activity).getNextStartedActivityForResult();
        // The application's queue of started activities is drained of this start as well.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // EXTRA_OUTPUT is the uri the camera is told to write to. Its last path segment is the
        // file name under BitmapSaver.DIR_PATH, where a 64×48 JPEG is written.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(BitmapSaver.DIR_PATH, output.getLastPathSegment()))) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning RESULT_OK for the same request ends the capture; the callback's data then
        // carries the photo's localPath.
        shadowOf(page.activity).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        String photo = page.response("onTake").getJSONObject("data").getString("localPath");

        // uploadPhotos takes a JSON array of photos, each with photoId, localPath and module. The
        // answer's data array holds one JSON string per photo, parsed here.
        page.call("NPhoto", "uploadPhotos", "[{\"photoId\":\"p1\",\"localPath\":\"" + photo + "\",\"module\":\"publishHouse\"}]", "onUpload");
        JSONObject uploaded = new JSONObject(page.response("onUpload").getJSONArray("data").getString(0));
        assertEquals("p1", uploaded.getString("photoId"));
        assertEquals(0, uploaded.getInt("uploadResult"));
        // uploadResult 0 means sent; the key finds nonempty bytes stored by the backend.
        assertTrue(Backends.get().uploadedFile(uploaded.getString("key")).length > 0);

        // The arguments are the target size, then the path, then the callback; data comes back as
        // a data url with the jpg media type.
        page.call("NPhoto", "getBase64Photo", "{\"width\":32,\"height\":24}", photo, "onBase64");
        assertTrue(page.response("onBase64").getString("data").startsWith("data:image/jpg;base64,"));
    }

    @Test
    public void aLargeSquarePhotoIsScaledDownForTheUpload() throws Exception {
        // The 2000×2000 square is written to the app's files dir before the page opens.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "square.jpg");
        Bitmap square = Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888);
        square.eraseColor(0xFF3366CC);
        try (OutputStream out = new FileOutputStream(photo)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PluginPage page = PluginPage.open("10000000002");

        page.call("NPhoto", "uploadPhotos", "[{\"photoId\":\"p3\",\"localPath\":\"" + photo + "\",\"module\":\"publishHouse\"}]", "onUpload");
        JSONObject uploaded = new JSONObject(page.response("onUpload").getJSONArray("data").getString(0));
        assertEquals(0, uploaded.getInt("uploadResult"));
        byte[] sent = Backends.get().uploadedFile(uploaded.getString("key"));
        // The backend receives the picture at width 1000, half the side; only the width is
        // checked.
        assertEquals(1000, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }

    @Test
    public void albumPictureIsChosenAndPreviewed() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "room.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The provider's one row carries this path. Registered under the media store authority, it
        // answers queries on MediaStore uris. The image permission is granted by its name as a
        // string.
        MediaStoreProvider.picture = picture.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        PluginPage page = PluginPage.open("10000000002");

        // takePhotos opens AlbumActivity to fill the listed photo slots.
        page.call("NPhoto", "takePhotos", "[{\"photoId\":\"p2\",\"module\":\"publishHouse\"}]", "onChoose");
        Activity album = page.host.settle();
        assertTrue(album instanceof AlbumActivity);
        GridView grid = (GridView) album.findViewById(R.id.album_grid);
        // The first grid cell is built from the adapter and its toggle clicked to select the
        // picture. Done then returns to the page.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.toggle_button).performClick();
        album.findViewById(R.id.album_done).performClick();
        page.host.settle();
        // The chosen photo keeps the slot's photoId and gets the provider's path as localPath.
        JSONObject chosen = new JSONObject(page.response("onChoose").getJSONArray("data").getString(0));
        assertEquals("p2", chosen.getString("photoId"));
        assertEquals(picture.getPath(), chosen.getString("localPath"));

        // a picture picked from the gallery that the media store does not have
        page.call("NPhoto", "takePhoto", "onPick");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The uri has id 99 appended to the external images uri. MediaStoreProvider.query adds its
        // row only for the bare uri, so this lookup finds nothing and the plugin answers with its
        // failure message.
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "99")));
        assertEquals("选择照片失败，请重试", page.response("onPick").getString("msg"));

        String url = "file://" + picture.getPath();
        // The arguments are the list and the url to start at. Only the second entry's url equals
        // that url, since the first has ?1 appended, so the preview opens on 卧室.
        page.call("NPhoto", "previewPictures", "[{\"index\":0,\"url\":\"" + url + "?1\",\"description\":\"客厅\"},"
                + "{\"index\":1,\"url\":\"" + url + "\",\"description\":\"卧室\"}]", url);
        Activity preview = page.host.settle();
        assertTrue(preview instanceof PreviewActivity);
        assertEquals("卧室", ((TextView) preview.findViewById(R.id.preview_description)).getText().toString());
        // a preview started with no pictures closes
        assertTrue(Robolectric.buildActivity(PreviewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void cityPickedPickerPoiSearchAndLocationAnswerThePage() throws Exception {
        // This phone logs in with 上海 picked, so getCity answers 上海市.
        PluginPage page = PluginPage.open("10000000001");
        page.call("NLocation", "getCity", "onCity");
        assertEquals("上海市", page.response("onCity").getJSONObject("data").getString("name"));

        // selectArea takes an empty first argument and opens AreaActivity. 杭州 is picked the same
        // way open picks 上海, and the answer carries its full name and the code the test expects.
        page.call("NLocation", "selectArea", "", "onArea");
        Activity picker = page.host.settle();
        assertTrue(picker instanceof AreaActivity);
        PluginPage.pickCity(picker, "杭州");
        page.host.settle();
        JSONObject area = page.response("onArea").getJSONObject("data");
        assertEquals("杭州市", area.getString("name"));
        assertEquals("330100", area.getString("code"));

        // searchPOI takes city, content and pageNumber. The first result's name and longitude are
        // checked; longitude 121.49 must match to within 1e-6. A search with no result answers
        // with a message.
        page.call("NLocation", "searchPOI", "{\"city\":\"上海\",\"content\":\"外滩\",\"pageNumber\":0}", "onPoi");
        JSONObject poi = page.response("onPoi").getJSONArray("data").getJSONObject(0);
        assertEquals("外滩", poi.getString("name"));
        assertEquals(121.49, poi.getDouble("longitude"), 1e-6);
        page.call("NLocation", "searchPOI", "{\"city\":\"北京\",\"content\":\"迪士尼\",\"pageNumber\":0}", "onNoPoi");
        assertEquals("未找到结果", page.response("onNoPoi").getString("msg"));

        // Answers with the fix simulated before the test, matched to 1e-9.
        page.call("NLocation", "getLocationDetails", "onWhere");
        JSONObject where = page.response("onWhere").getJSONObject("data");
        assertEquals(30.2741, where.getDouble("latitude"), 1e-9);
        assertEquals(120.1551, where.getDouble("longitude"), 1e-9);
    }

    @Test
    public void chatOpensWithTheHouseCardSentOnce() throws Exception {
        PluginPage page = PluginPage.open("10000000003");
        // The chat plugins need the IM session, which is awaited separately after the app login.
        Backends.await(() -> LoginSampleHelper.getInstance().isLoggedIn());
        String chat = "{\"imUserInfo\":{\"imUid\":\"demo_im_user_4\",\"imName\":\"房东\"},"
                + "\"houseInfo\":{\"houseId\":\"h1\",\"title\":\"整租两居\",\"price\":\"5000\"}}";
        // openChatting takes the other user's IM uid and name and the house. It opens
        // ChattingActivity and sends the house as one message, and the backend gets a conversation
        // report with house_id h1.
        page.call("NIm", "openChatting", chat);
        assertTrue(page.host.settle() instanceof ChattingActivity);
        Backends.await(() -> messages("demo_im_user_4").size() == 1);
        assertTrue(messages("demo_im_user_4").get(0).getContent().contains("整租两居"));
        Backends.await(() -> !Backends.get().reports("conversation").isEmpty());
        assertTrue(Backends.get().reports("conversation").get(0).contains("\"house_id\":\"h1\""));

        // Going back and opening the same chat again leaves that conversation at one message, so
        // the house is not sent twice.
        page.host.back();
        page.call("NIm", "openChatting", chat);
        assertTrue(page.host.settle() instanceof ChattingActivity);
        assertEquals(1, messages("demo_im_user_4").size());

        // a house with two labels, sent by the page's list of messages, goes out as a card that reads
        page.call("NIm", "sendMsg", "[{\"type\":\"HOUSE\",\"imUid\":\"demo_im_user_5\",\"forwardPageInfo\":{\"mid\":\"house\",\"url\":\"detail.html\"},"
                + "\"houseInfo\":{\"houseId\":\"h2\",\"title\":\"精装一居\",\"labels\":[\"近地铁\",\"可短租\"]}}]", "");
        Backends.await(() -> messages("demo_im_user_5").size() == 1);
        JSONObject card = new JSONObject(new JSONObject(messages("demo_im_user_5").get(0).getContent()).getString("customize"));
        assertEquals("可短租", card.getJSONObject("msgInfo").getJSONObject("houseInfo").getJSONArray("labels").getString(1));
        page.host.back();
        // A TEXT entry adds a plain message to the first conversation, making two.
        page.call("NIm", "sendMsg", "[{\"type\":\"TEXT\",\"imUid\":\"demo_im_user_4\",\"content\":\"房子还在吗\"}]", "");
        Backends.await(() -> messages("demo_im_user_4").size() == 2);
        assertTrue(messages("demo_im_user_4").stream().anyMatch(m -> "房子还在吗".equals(m.getContent())));
    }

    @Test
    public void payIsSignedByTheBackendAndAnsweredUnpaidUnlessPaid() throws Exception {
        PluginPage page = PluginPage.open("10000000004");
        String order = "{\"no_order\":\"201701010001\",\"money_order\":\"0.01\",\"name_goods\":\"房租\"}";
        // Without the paid flag, the pay call is answered ret 1 with the failure message.
        page.call("NPay", "lianlianPay", order, "onPay");
        JSONObject unpaid = page.response("onPay");
        assertEquals(1, unpaid.getInt("ret"));
        assertEquals("支付失败", unpaid.getString("msg"));
        // setPaid is static, so finally resets it and other tests still see unpaid.
        LianLianPay.setPaid(true);
        try {
            page.call("NPay", "lianlianPay", order, "onPaid");
            assertEquals("支付成功", page.response("onPaid").getString("msg"));
        } finally {
            LianLianPay.setPaid(false);
        }
        // the sign request gets no answer from the server
        String root = JwnAPI.rootUrl;
        // Nothing is expected to listen on port 1 of the loopback address, so the sign request
        // fails and pay answers failure. rootUrl is a static field, restored in finally.
        JwnAPI.rootUrl = "http://127.0.0.1:1";
        try {
            page.call("NPay", "lianlianPay", order, "onPayOffline");
            assertEquals("支付失败", page.response("onPayOffline").getString("msg"));
        } finally {
            JwnAPI.rootUrl = root;
        }

        // wxpay's data is a single-quoted string, not a response object, so the raw answer is
        // compared.
        page.call("NPay", "wxpay", "{\"prepayid\":\"wx1\"}", "onWxPay");
        assertEquals("null,'请求完成'", page.answer("onWxPay"));
    }

    /**
     * Up to 10 messages of the conversation with this user. An empty list comes back while no
     * conversation exists yet, so the awaits can poll before the first message arrives.
     */
    private static List<YWMessage> messages(String userId) {
        YWConversation conversation = LoginSampleHelper.getInstance().getIMKit().getConversationService()
                .getConversationByUserId(userId);
        return conversation == null ? new ArrayList<YWMessage>() : conversation.getMessageLoader().loadMessage(10, null);
    }

    /**
     * A 64×48 bitmap of one color, small enough to go through uploads unscaled.
     */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        return bitmap;
    }

    /** The device's media store, holding one picture in its Camera folder. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by the test before registration; static because Robolectric creates the provider
         * instance itself.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are whatever projection the caller asks for, while the row's values are
            // positional: id, path, folder name.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{1, picture, "Camera"});
            }
            return cursor;
        }

        /**
         * Nothing is written to this store: insert gives null, and delete and update report zero
         * rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
