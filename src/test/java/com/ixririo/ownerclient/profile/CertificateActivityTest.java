/*
 * Robolectric tests of the certification screen for the individual and enterprise forms. Each test
 * logs in a seeded user, fills a form, supplies a photo through pickPhoto, submits, and waits
 * until the status view shows the new state. It then reads the server's stored record back through
 * certificate, so the test checks what was actually sent and not only what the screen shows.
 * pickPhoto needs the photo's option dialog and the for-result start of the gallery, which is why
 * it taps, chooses the first option and answers the pending result in that order.
 */
package com.ixririo.ownerclient.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.ixririo.ownerclient.ProfileTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.profile.cert.CertificateData;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CertificateActivityTest extends ProfileTestBase {

    @Before
    public void sdCard() {
        // External storage is reported as mounted before every test, so any code that checks for a
        // card before picking or saving pictures sees one present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Picks a picture from the gallery for the photo view. */
    private void pickPhoto(Activity screen, int photoView) throws Exception {
        // Tapping the photo view opens an option dialog; its first option is the one that starts
        // the gallery for a result.
        tap(screen.findViewById(photoView));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_option_1).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Each photo view writes its own file, so the individual photo and the licence photo never
        // share a picture in one test.
        File picture = new File(app.getCacheDir(), "id-" + photoView + ".png");
        // A blank 40 by 30 RGB PNG is a real, decodable image file for the screen to upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The gallery start is answered with RESULT_OK and the file's URI as the data, the way a
        // gallery returns a picked picture.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private CertificateData certificate(int authType) {
        // The auth type picks the record: the tests read 1 as the individual certificate and 2 as
        // the enterprise one.
        return HttpService.getInstance().queryCertificate(authType).toBlocking().first();
    }

    private void awaitState(final Activity screen, final String state) throws Exception {
        // The state text is searched inside the content view only, so a tab title or a button with
        // the same words cannot satisfy the wait.
        await(state, () -> find(screen.findViewById(R.id.ll_certificate_content_view), state) != null);
    }

    @Test
    public void individualCertificateFromTheMeTabGoesUnderReview() throws Exception {
        // This user reaches the screen through the me tab's row, the path a real user takes,
        // instead of being started directly.
        CertificateActivity screen = follow(clickRow(openMeTab("13800000002"), "实名认证"));
        await("form", () -> screen.findViewById(R.id.individual_certificate).isShown());
        type(screen, R.id.et_real_name, "王小明");
        type(screen, R.id.et_id_card_no, "11010519491231002X");
        pickPhoto(screen, R.id.img_certificate);
        tap(screen.findViewById(R.id.tv_certificate_submit));
        awaitState(screen, "审核中");
        assertFalse(screen.findViewById(R.id.individual_certificate).isShown());
        CertificateData sent = certificate(1);
        // An audit status of "0" is what the server holds for a record under review, which matches
        // the state text the screen showed.
        assertEquals("0", sent.retrieveData("auditStatus"));
        assertEquals("王小明", sent.retrieveData("realName"));
        assertEquals("11010519491231002X", sent.retrieveData("idCard"));
        // The photo is uploaded first and its server file URL is stored, so the record's image
        // points under the server's files path.
        assertTrue(sent.retrieveData("personalImg").startsWith(server.url() + "files/"));
    }

    @Test
    public void formsAreCheckedAndTheEnterpriseTabSubmitsTheLicence() throws Exception {
        login("13800000002");
        CertificateActivity screen = start(CertificateActivity.class);
        await("form", () -> screen.findViewById(R.id.individual_certificate).isShown());
        type(screen, R.id.et_real_name, "王小明");
        // This ID number differs from the accepted one only in its last, check character, so the
        // format check must reject it before anything is sent.
        type(screen, R.id.et_id_card_no, "110105194912310021");
        tap(screen.findViewById(R.id.tv_certificate_submit));
        // The ID number is checked before the photo, so the invalid number's toast appears even
        // though no photo has been picked yet.
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_id_card_no, "11010519491231002X");
        tap(screen.findViewById(R.id.tv_certificate_submit));
        // With a valid number and still no photo, the next check in line complains that the
        // handheld ID photo is missing.
        assertEquals("请上传手持身份证照片", ShadowToast.getTextOfLatestToast());

        ((TabLayout) screen.findViewById(R.id.tab_certificate)).getTabAt(1).select();
        // Selecting the second tab swaps the forms; the wait covers the enterprise form being
        // shown before it is filled.
        await("enterprise form", () -> screen.findViewById(R.id.enterprise_certificate).isShown());
        assertFalse(screen.findViewById(R.id.individual_certificate).isShown());
        type(screen, R.id.et_enterprise_name, "明达商贸有限公司");
        tap(screen.findViewById(R.id.tv_certificate_enterprise_submit));
        assertEquals("请上传营业执照照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(screen, R.id.img_enterprise_certificate);
        tap(screen.findViewById(R.id.tv_certificate_enterprise_submit));
        awaitState(screen, "审核中");
        CertificateData sent = certificate(2);
        assertEquals("明达商贸有限公司", sent.retrieveData("companyName"));
        assertTrue(sent.retrieveData("companyImg").startsWith(server.url() + "files/"));
        // Submitting the enterprise form stores nothing for the individual type, even though the
        // individual form was filled earlier.
        assertTrue(certificate(1).isDataEmpty());
    }

    @Test
    public void individualPhotoIsKeptWhenALicenceIsPickedOnTheEnterpriseTab() throws Exception {
        login("13800000002");
        CertificateActivity screen = start(CertificateActivity.class);
        await("form", () -> screen.findViewById(R.id.individual_certificate).isShown());
        type(screen, R.id.et_real_name, "王小明");
        type(screen, R.id.et_id_card_no, "11010519491231002X");
        pickPhoto(screen, R.id.img_certificate);
        // On a device the gallery pauses the screen, whose onPause closes the option dialog.
        ShadowDialog.getLatestDialog().dismiss();
        TabLayout tabs = screen.findViewById(R.id.tab_certificate);
        tabs.getTabAt(1).select();
        await("enterprise form", () -> screen.findViewById(R.id.enterprise_certificate).isShown());
        // A licence is picked on the other tab after the individual photo; switching back and
        // submitting must still find the first photo.
        pickPhoto(screen, R.id.img_enterprise_certificate);
        tabs.getTabAt(0).select();
        await("individual form", () -> screen.findViewById(R.id.individual_certificate).isShown());
        tap(screen.findViewById(R.id.tv_certificate_submit));
        // No toast at all proves the individual form passed every check, including the photo check
        // that would fail if the licence pick had replaced its picture.
        assertNull(ShadowToast.getTextOfLatestToast());
        awaitState(screen, "审核中");
        assertTrue(certificate(1).retrieveData("personalImg").startsWith(server.url() + "files/"));
    }

    @Test
    public void passedCertificateIsUpdatedUnderItsIdAndARejectedOneOffersResubmit() throws Exception {
        // This user already has a passed individual certificate, so the screen opens on its status
        // instead of an empty form.
        login("13800000003");
        CertificateActivity screen = start(CertificateActivity.class);
        awaitState(screen, "认证通过");
        TextView update = screen.findViewById(R.id.tv_certificate_status_update);
        assertEquals("更新认证资料", update.getText().toString());
        // The update button reopens the form filled with the stored name and ID number, which the
        // next two assertions check.
        update.performClick();
        assertEquals("李四", ((EditText) screen.findViewById(R.id.et_real_name)).getText().toString());
        assertEquals("320102198505052345", ((EditText) screen.findViewById(R.id.et_id_card_no)).getText().toString());
        type(screen, R.id.et_id_card_no, "320102198505052340");
        tap(screen.findViewById(R.id.tv_certificate_submit));
        awaitState(screen, "审核中");
        CertificateData sent = certificate(1);
        // The resubmission carries the existing record's id 3002, so the server updates that
        // record instead of creating another.
        assertEquals("3002", sent.retrieveData("id"));
        assertEquals("320102198505052340", sent.retrieveData("idCard"));
        // No new photo was picked, so the stored photo file, named after user 10003, is sent again
        // unchanged.
        assertTrue(sent.retrieveData("personalImg").endsWith("idcard-10003.png"));

        // The server rejects user 10003's individual certificate, and a freshly started screen
        // must show the rejected state with a resubmit button.
        server.reviewCertificate(10003, 1, false);
        CertificateActivity again = start(CertificateActivity.class);
        awaitState(again, "认证未通过");
        assertEquals("重新提交", ((TextView) again.findViewById(R.id.tv_certificate_status_update)).getText().toString());
    }
}
