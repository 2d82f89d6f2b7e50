/*
 * Exercises each attachment path of the chat page end to end against the stub server. The outgoing
 * cases are a picture from the gallery, a picture from the camera, a recorded voice clip and a
 * document chosen in the file screen. The incoming cases open stored images, voice clips and
 * files. Outgoing cases all finish in awaitSent, which requires the upload, a stored row with the
 * matching markup marked sent, and that markup as the server's newest message. Incoming cases seed
 * the store with rows from SessionDetailsActivityTest.stored and inspect rows found through its
 * row helper.
 */
package chat.icloudsoft.userwebchatlib.ui.activity;

import static chat.icloudsoft.userwebchatlib.ui.activity.SessionDetailsActivityTest.row;
import static chat.icloudsoft.userwebchatlib.ui.activity.SessionDetailsActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import chat.icloudsoft.userwebchatlib.R;
import stubserver.chat.ChatServer;
import chat.icloudsoft.userwebchatlib.chatserver.ChatTestBase;
import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.ui.adapter.SessionDetailAdapter;
import chat.icloudsoft.userwebchatlib.ui.file.activity.FileActivity;
import chat.icloudsoft.userwebchatlib.widget.component.voice.AudioRecordButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SessionAttachmentTest extends ChatTestBase {

    /**
     * Writes a 64 by 48 red JPEG at quality 90, creating parent folders first, so decoders and
     * uploads see a real image. It returns the same file.
     */
    private static File jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Waits until the server has the n-th upload and the message that names it, acknowledged. */
    private ChatServer.Upload awaitSent(final int uploads, final String before, final String after) {
        await("upload " + uploads + " sent and acknowledged", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Until the n-th upload exists, the stored name needed for the markup is unknown.
                if (server.uploads().size() < uploads) {
                    return false;
                }
                // The expected markup is before, then the server's stored name for that upload,
                // then after.
                String markup = before + server.uploads().get(uploads - 1).storedName + after;
                List<MessBean> rows = DbMessTransUtils.QueryCustIdData(CUST, HOST);
                for (MessBean row : rows) {
                    // Only the first row with that markup is judged. It must have send status "1"
                    // and be the last thing the server received, so any later message keeps the
                    // wait going until it times out.
                    if (markup.equals(row.getImcc().getRequest().getMessage().getContent())) {
                        return "1".equals(row.getImcc().getRequest().getsendStatus())
                                && markup.equals(server.received().get(server.received().size() - 1).content);
                    }
                }
                return false;
            }
        });
        return server.uploads().get(uploads - 1);
    }

    @Test
    public void pictureFromGalleryAndCameraIsUploadedAndSent() throws Exception {
        final SessionDetailsActivity activity = openChat("1");
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.session_detail_attachment_iv).performClick();

        activity.findViewById(R.id.session_detail_attache_gallery_tv).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = jpeg(new File(app.getCacheDir(), "picked.jpg"));
        // The gallery result hands back a file Uri, as a picker would.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ChatServer.Upload gallery = awaitSent(1, "<weixin><img>", "</img></weixin>");
        // Images are uploaded under part name "img". The voice clip below uses the same name,
        // while the PDF uses "pdf".
        assertEquals("img", gallery.partName);
        assertTrue(gallery.bytes.length > 0);

        activity.findViewById(R.id.session_detail_attache_pic_tv).performClick();
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        // The camera Intent names its output file in EXTRA_OUTPUT. The test writes the JPEG there
        // itself, then returns a result with no data.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()));
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        // This is the second upload, so awaitSent checks index 1 and its markup.
        ChatServer.Upload camera = awaitSent(2, "<weixin><img>", "</img></weixin>");
        assertEquals("img", camera.partName);
    }

    @Test
    public void recordedVoiceIsUploadedAndSent() {
        SessionDetailsActivity activity = openChat("1");
        activity.findViewById(R.id.session_detail_voice_iv).performClick();
        AudioRecordButton button = activity.findViewById(R.id.session_detail_voice_btn);
        assertTrue(button.isShown());

        long down = SystemClock.uptimeMillis();
        // Three seconds of main-looper time pass between press and release, and both events share
        // one down time as a single gesture.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        ChatServer.Upload voice = awaitSent(1, "<weixin><voice>", "</voice></weixin>");
        assertEquals("img", voice.partName);
        // The recorded clip keeps an .amr file name.
        assertTrue(voice.fileName.endsWith(".amr"));
    }

    /** The media store rows the file screen scans; the scan waits until the screen is shown. */
    public static class MediaFiles extends ContentProvider {
        /**
         * Released by the file-screen test once FileActivity is set up. Until then every query
         * blocks, for at most 20 s.
         */
        static final CountDownLatch SHOWN = new CountDownLatch(1);
        /**
         * The path of the one document the provider reports, set before the provider is
         * registered.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            try {
                SHOWN.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            // Each query yields a single row holding id 1, the path and the file's size in
            // projection order, so it expects a three-column projection.
            cursor.addRow(new Object[]{1, path, new File(path).length()});
            return cursor;
        }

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

    @Test
    public void documentChosenInTheFileScreenIsUploadedAndSent() throws Exception {
        File document = new File(app.getExternalFilesDir(null), "report.pdf");
        FileOutputStream out = new FileOutputStream(document);
        out.write("%PDF-1.4 freight report".getBytes("UTF-8"));
        out.close();
        MediaFiles.path = document.getPath();
        // Registered under the authority "media", so the file screen's media-store queries reach
        // MediaFiles.
        ShadowContentResolver.registerProviderInternal("media", new MediaFiles());

        SessionDetailsActivity activity = openChat("1");
        activity.findViewById(R.id.session_detail_attachment_iv).performClick();
        activity.findViewById(R.id.session_detail_attache_file_tv).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records the start, so FileActivity is built from the Intent the chat
        // page started.
        FileActivity files = track(Robolectric.buildActivity(FileActivity.class, open)).setup().get();
        // Lets the blocked scan return now that the screen exists.
        MediaFiles.SHOWN.countDown();

        final ListView documents = files.findViewById(R.id.fragment_doc_layout_listview);
        await("scanned documents", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter count and the child count must be 1, so there is a laid-out row
                // to click.
                return documents.getAdapter() != null && documents.getAdapter().getCount() == 1 && documents.getChildCount() == 1;
            }
        });
        documents.performItemClick(documents.getChildAt(0), 0, 0);
        // Clicks the confirm button of the dialog that appears after choosing the file.
        ShadowDialog.getLatestDialog().findViewById(R.id.over_all_two_dialog_sure_btn).performClick();
        assertTrue(files.isFinishing());

        // A document message carries the download URL before the stored name, and the original
        // name report.pdf after it.
        ChatServer.Upload upload = awaitSent(1, "<weixin>< file>" + server.downloadUrl(), "< /file><name>report.pdf</name></weixin>");
        assertEquals("pdf", upload.partName);
        // The upload holds the file's bytes unchanged.
        assertEquals("%PDF-1.4 freight report", new String(upload.bytes, "UTF-8"));
    }

    @Test
    public void tappedImageOpensThePreviewWhichATapCloses() throws Exception {
        MessBean image = stored("p1", CUST, "<weixin><img>a.jpg</img></weixin>", false);
        // The stored row points at a real JPEG, so the preview has something to decode.
        image.getImcc().getRequest().setimgPath(jpeg(new File(app.getFilesDir(), "imcc/image/a.jpg")).getPath());
        DbMessTransUtils.AddMT(image);
        SessionDetailsActivity activity = openChat("1");

        row(activity, 0).findViewById(R.id.type_session_detail_iV).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreViewActivitiy.class.getName(), preview.getComponent().getClassName());
        PreViewActivitiy screen = track(Robolectric.buildActivity(PreViewActivitiy.class, preview)).setup().get();
        ViewPager pages = screen.findViewById(R.id.activity_preview_layout_view_pager);
        // The pager holds one page for this single picture.
        assertEquals(1, pages.getAdapter().getCount());
        ImageView shown = pages.getChildAt(0).findViewById(R.id.item_preview_view_img_lv);
        assertNotNull(shown.getDrawable());

        shown.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void imageCachedForTheCustomerIsShownFromItsDownloadedFile() throws Exception {
        // The server holds the image bytes under cached.jpg before the agent message names it, so
        // the page can download it.
        server.putFile("cached.jpg", Files.readAllBytes(jpeg(new File(app.getCacheDir(), "cached.jpg")).toPath()));
        server.sendAsAgent(CUST, "<weixin><img>cached.jpg</img></weixin>");
        SessionDetailsActivity activity = openChat("1");

        RecyclerView list = activity.findViewById(R.id.session_detail_list_view);
        final SessionDetailAdapter adapter = (SessionDetailAdapter) list.getAdapter();
        await("cached image shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return adapter.getItemCount() == 1;
            }
        });
        // The adapter holds the one incoming row, and the imgPath it records must then become a
        // real file.
        final String path = adapter.getDataList().get(0).getImcc().getRequest().getimgPath();
        await("image file at " + path, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(path).isFile();
            }
        });
    }

    @Test
    public void playingAReceivedVoiceMarksItRead() throws Exception {
        File clip = new File(app.getFilesDir(), "imcc/voice/v.amr");
        clip.getParentFile().mkdirs();
        new FileOutputStream(clip).close();
        // Robolectric's media player needs media info for each data-source form the player might
        // use. The clip is therefore registered both as a Uri and as a plain path, each with a
        // 4000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(clip.getPath())), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        MessBean voice = stored("v1", CUST, "<weixin><voice>v.amr</voice></weixin>", false);
        voice.getImcc().getRequest().setimgPath(clip.getPath());
        DbMessTransUtils.AddMT(voice);
        SessionDetailsActivity activity = openChat("1");

        View unread = row(activity, 0).findViewById(R.id.type_session_voice_id_recorder_read_iv);
        assertTrue(unread.isShown());
        row(activity, 0).findViewById(R.id.type_session_voice_id_recorder_length).performClick();
        // idle runs the work queued by the tap, so the database and the row both reflect playback
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Playing sets voiceReadFlag to "1" in the store, and the rebound row hides its unread
        // marker.
        assertEquals("1", DbMessTransUtils.QueryCustIdData(CUST, HOST).get(0).getImcc().getRequest().getvoiceReadFlag());
        assertFalse(row(activity, 0).findViewById(R.id.type_session_voice_id_recorder_read_iv).isShown());
    }

    @Test
    public void tappedReceivedFileOpensInAnotherApp() throws Exception {
        File received = new File(app.getFilesDir(), "imcc/file/list.pdf");
        received.getParentFile().mkdirs();
        new FileOutputStream(received).close();
        // The row's imgPath points at the local copy, so the Intent's data must be that file's
        // Uri, not the remote address in the content.
        MessBean file = stored("f1", CUST, "<weixin>< file>http://files.example/list.pdf< /file><name>list.pdf</name></weixin>", false);
        file.getImcc().getRequest().setimgPath(received.getPath());
        DbMessTransUtils.AddMT(file);
        SessionDetailsActivity activity = openChat("1");

        row(activity, 0).findViewById(R.id.type_session_detail_file_vv).performClick();
        // The viewing Intent is read from the application's shadow, not the activity's.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(received), view.getData());
    }
}
