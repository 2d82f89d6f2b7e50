/*
 * Runs the me tab of the main screen end to end. It checks the profile name and dynamic menu for
 * certified and uncertified owners, the badges on the 消息中心 and 在线客服 rows, and avatar upload from
 * gallery or camera through a crop step. It also checks the hotline's permission and service-hours
 * rule, and the rows that open an H5 page, settings and the chat library. Tests start from
 * openMeTab, then click views and feed results for intents started for result through
 * ShadowActivity, waiting on toasts, prefs or server data. Some tests make the io scheduler
 * immediate; the After hook resets it.
 */
package com.ixririo.ownerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import stubserver.chat.ChatServer;
import chat.icloudsoft.userwebchatlib.data.remote.request.Request;
import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.ui.activity.SessionAttachmentTest;
import chat.icloudsoft.userwebchatlib.ui.activity.SessionDetailsActivity;

import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.profile.CertificateActivity;
import com.ixririo.ownerclient.profile.settings.SettingsActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ProfilesFragmentDynamicTest extends ProfileTestBase {

    /**
     * The menu rows in shown order. Tests compare the visible texts from the first to the last of
     * these, so texts before or after them do not matter.
     */
    private static final List<String> ROWS = Arrays.asList("实名认证", "消息中心", "我的货主仓", "货主管家", "我的优惠券",
            "系统设置", "在线客服");

    /**
     * Tests that reload after openMeTab run the app's requests in the order sent: openMeTab leaves replies in
     * flight, and one landing after the test's own reload would undo it. This puts the io scheduler back.
     */
    @After
    public void requestsRunAsyncAgain() {
        // Null restores RxJava's default io scheduler for the next test.
        RxJavaHooks.setOnIOScheduler(null);
    }

    private static boolean badge(MaLiActivity main, String row) {
        // find gives the row's TextView, and its parent is the row holding the badge. This throws
        // if the row is not shown.
        View item = (View) find(main.findViewById(R.id.rc_dynamic_menu), row).getParent();
        // isShown is true only if the badge and all its ancestors are visible.
        return item.findViewById(R.id.iv_profile_item_badge).isShown();
    }

    /** A small picture, as a gallery, camera or cropper leaves it. */
    static File png(File file) throws Exception {
        // Creates missing parent directories, such as a crop output folder. It writes a valid 8x8
        // RGB PNG and returns the same file.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void loggedInShowsOwnerAndMenuWithRedPointAndKeepsVipAddresses() throws Exception {
        final MaLiActivity main = openMeTab(CERTIFIED);
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_profile_name)).getText().toString());
        List<String> texts = visibleTexts(main.findViewById(R.id.rc_dynamic_menu));
        // Takes the slice from the first row name to the last, inclusive of both ends.
        assertEquals(ROWS, texts.subList(texts.indexOf("实名认证"), texts.indexOf("在线客服") + 1));
        assertTrue(texts.contains("客服热线：4008000000"));
        // The red point comes from a later reply, so it is awaited. The 在线客服 badge is checked at
        // once and must be off.
        await("red point", () -> badge(main, "消息中心"));
        assertFalse(badge(main, "在线客服"));
        assertEquals("张三", UserSession.getUserPrefString(app, "userName"));
        // The profile reply is saved in user prefs. The saved URLs are built on the server's own
        // URL.
        assertTrue(UserSession.getUserPrefString(app, "headImg").endsWith("avatar-10001.png"));
        assertEquals(server.url() + "h5/vip/10001", UserSession.getUserPrefString(app, "vipH5Url"));
        assertEquals(server.url() + "h5/novip", UserSession.getUserPrefString(app, "noVipUrl"));
    }

    @Test
    public void uncertifiedOwnerIsAskedToCertifyAndANewNoticeBringsTheRedPoint() throws Exception {
        // Set before openMeTab so the tab's requests also run on the calling thread. Once
        // openMeTab returns, no reply is left pending.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        final MaLiActivity main = openMeTab("13800000002");
        TextView name = (TextView) main.findViewById(R.id.tv_profile_name);
        assertEquals("未认证，去认证", name.getText().toString());
        assertFalse(badge(main, "消息中心"));
        // For the uncertified owner no userName is saved.
        assertNull(UserSession.getUserPrefString(app, "userName"));
        // The name label shows the certify prompt and opens CertificateActivity.
        name.performClick();
        assertEquals(CertificateActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a notice arrives: back on the tab, the profile comes again and the row gets its red point
        server.addNotice(10002, "认证提醒", "请完成实名认证");
        // Leaving and reopening the profiles tab makes it request the profile again. That reply
        // now carries the added notice.
        main.findViewById(R.id.tv_tab_home).performClick();
        main.findViewById(R.id.tv_tab_profiles).performClick();
        await("red point", () -> badge(main, "消息中心"));
    }

    @Test
    public void avatarFromGalleryIsCroppedAndUploadedAndAFailedUploadShowsTheServerMessage() throws Exception {
        // The avatar flows run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MaLiActivity main = openMeTab(CERTIFIED);
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.img_avatar).performClick();
        // Option 1 answers with an ACTION_PICK intent for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_1).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = png(new File(app.getCacheDir(), "picked.png"));
        // The picked file's uri comes back as data. The crop intent must pass it on unchanged.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // Writes the image where the crop intent's output extra points, as a cropper would. The
        // upload reads it from there.
        png(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload runs asynchronously and success shows as a toast, so the toast is awaited.
        await("upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checks through the API that headImg now names an uploaded file under files/ ending in
        // portrait.png.
        String headImg = HttpService.getInstance().getUserProfile("10001").toBlocking().first().retrieveData("headImg");
        assertTrue(headImg, headImg.startsWith(server.url() + "files/") && headImg.endsWith("portrait.png"));

        // a cropper that leaves nothing: the upload fails and the server's message shows
        main.findViewById(R.id.img_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_1).performClick();
        // Reuses the same picked file. Unlike the first round, nothing is written at the crop
        // output before the result is sent.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        crop = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The toast must equal the server's failure message exactly.
        await("failed upload", () -> "uploadFile Faile".equals(ShadowToast.getTextOfLatestToast()));
        // A failed upload leaves the saved headImg as it was.
        assertEquals(headImg, HttpService.getInstance().getUserProfile("10001").toBlocking().first().retrieveData("headImg"));
    }

    @Test
    public void avatarIsUploadedWhenTheCropperAnswersWithoutAnIntent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MaLiActivity main = openMeTab(CERTIFIED);
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.img_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_1).performClick();
        File picked = png(new File(app.getCacheDir(), "picked.png"));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // the cropper writes to the output uri it was given and returns no intent
        png(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        // A null result intent: the app must read the image from the output uri it gave the
        // cropper.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        await("upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String headImg = HttpService.getInstance().getUserProfile("10001").toBlocking().first().retrieveData("headImg");
        assertTrue(headImg, headImg.startsWith(server.url() + "files/") && headImg.endsWith("portrait.png"));
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Android (target SDK < 30) has the media store scan a camera's file output and hands the
        // camera the uri it answers; this one answers with the file's own uri
        ContentProviderController.of(new SessionAttachmentTest.MediaFiles() {
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }
        }).create(MediaStore.AUTHORITY);
        MaLiActivity main = openMeTab(CERTIFIED);
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.img_avatar).performClick();
        // Option 2 starts ACTION_IMAGE_CAPTURE with the target file in EXTRA_OUTPUT. The test
        // writes the photo there itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_2).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(photo.getPath()));
        // The camera answers with no intent, so the app must use the output uri it chose.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop input is the very uri given to the camera, as the provider above answers with
        // the file's own uri.
        assertEquals(photo, crop.intent.getData());
        // The photo file must still hold its bytes when the crop starts.
        assertTrue(new File(photo.getPath()).length() > 0);
        png(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        await("upload", () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String headImg = HttpService.getInstance().getUserProfile("10001").toBlocking().first().retrieveData("headImg");
        assertTrue(headImg, headImg.startsWith(server.url() + "files/") && headImg.endsWith("portrait.png"));
    }

    @Test
    public void hotlineCallsWithinServiceHoursAndSaysTheHoursOutsideThem() throws Exception {
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        // 00:00 to 23:59 covers nearly the whole day, so the first click falls inside service
        // hours.
        server.setServiceHours("00:00", "23:59");
        MaLiActivity main = openMeTab(CERTIFIED);
        main.findViewById(R.id.fl_service_hotline).performClick();
        // The click first asks for CALL_PHONE. The test grants it and delivers the permission
        // result by hand.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is the customerTel the server gave.
        assertEquals("tel:4008000000", call.getDataString());
        shadowOf(app).clearNextStartedActivities();

        // Picks hours that exclude the current time. Before noon they are 12:00 to 23:59,
        // otherwise 00:00 to 11:59. At 09:30, for example, the window is 12:00 to 23:59, so the
        // click must only show the hours.
        boolean morning = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        String start = morning ? "12:00" : "00:00";
        String end = morning ? "23:59" : "11:59";
        server.setServiceHours(start, end);
        // A launchHome intent makes the screen fetch service info again. The await below reads the
        // new hours from startServerTime and endServerTime.
        main.onNewIntent(new Intent(app, MaLiActivity.class).putExtra(ConstantKeys.CommonKeys.launchHome, true));
        await("new service hours", () -> start.equals(CommPrefs.getString(app, "startServerTime"))
                && end.equals(CommPrefs.getString(app, "endServerTime"))
                && main.findViewById(R.id.fl_service_hotline) != null);
        main.findViewById(R.id.fl_service_hotline).performClick();
        // Outside the hours, no call is started and the toast states the window.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("客服服务时间为" + start + "至" + end, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotlineWithoutServiceHoursSaysTheHoursInsteadOfCalling() throws Exception {
        // With empty hours the toast joins two empty strings. No permission is asked and no call
        // is made.
        server.setServiceHours("", "");
        MaLiActivity main = openMeTab(CERTIFIED);
        main.findViewById(R.id.fl_service_hotline).performClick();
        assertEquals("客服服务时间为至", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void couponSettingsAndOnlineServiceRowsAndAnUnreadChatMessage() throws Exception {
        MaLiActivity main = openMeTab("13800000002");
        Intent coupons = clickRow(main, "我的优惠券");
        // The coupon row opens an H5 intent carrying the page id and a URL with this owner's id.
        assertEquals(ConstantKeys.H5Page.H5_COUPON_LIST, coupons.getSerializableExtra("h5_id"));
        assertEquals(server.url() + "h5/coupons/10002", coupons.getStringExtra("h5Url"));
        assertEquals(SettingsActivity.class.getName(), clickRow(main, "系统设置").getComponent().getClassName());

        // A local chat server for this test. reset clears earlier state, and pointLibraryAt sends
        // the chat library's traffic to it.
        ChatServer chat = ChatServer.start();
        chat.reset();
        chat.pointLibraryAt(app);
        try {
            Intent service = clickRow(main, "在线客服");
            assertEquals(SessionDetailsActivity.class.getName(), service.getComponent().getClassName());
            // no avatar saved: the default one is on this machine, not at the code's fixed address
            assertTrue(service.getStringExtra("strIMUserheadimgurl").startsWith(server.url() + "UF/customavatars/"));
            // Opening the session page makes the library send a greeting carrying the customer id.
            // The chat server's received list is awaited for it.
            ActivityController<SessionDetailsActivity> page = Robolectric.buildActivity(SessionDetailsActivity.class,
                    service).setup();
            await("chat greeting", () -> chat.received().stream()
                    .anyMatch(m -> m.isGreeting() && "13800000002".equals(m.custId)));
            // The page is closed before the agent writes, so the message arrives outside the chat.
            // It must raise the badge and a notification.
            page.pause().stop().destroy();
            chat.sendAsAgent("13800000002", "您好，请问还有问题吗？");
            await("red point", () -> badge(main, "在线客服"));
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification shown = shadowOf(manager).getAllNotifications().get(0);
            // The notification's text is the agent's message.
            assertEquals("您好，请问还有问题吗？", shown.extras.getString(Notification.EXTRA_TEXT));

            // Opening the chat again clears the showServerMsgNotice flag.
            clickRow(main, "在线客服");
            assertFalse(UserSession.getUserPrefBoolean(app, "showServerMsgNotice"));
        } finally {
            // Logs the chat library out, clears its socket and resets the server even when an
            // assertion fails, so no session carries into later tests.
            Request.exitLogin();
            WebSocketManager.ClearWebSocketConnect();
            chat.reset();
        }
    }
}
