/*
 * Fills in the feedback and shop-report forms, attaches photos through the app's gallery picker,
 * and checks what the server stored. The picker lists images from PhotoPickerTest.FakeMediaStore,
 * registered as the MediaStore provider. Each photo is a small JPEG written to a temporary folder
 * and added as a row in that store. Submitted records land in the static lists ApiServer.feedbacks
 * and ApiServer.reports. These are guarded by the ApiServer class lock, which the server also
 * takes while answering, so a test can hold it to delay an answer. Every click goes through tap,
 * which idles the main looper so the click debounce is released before the next click.
 */
package com.alletec.scan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alletec.scan.mvp.ui.FeedbackActivity;
import com.alletec.scan.mvp.ui.ReportInfoActivity;
import com.alletec.scan.mvp.ui.SettingActivity;
import com.google.gson.JsonObject;
import com.lanbetec.galleryfinal.PhotoSelectActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback from the settings screen and a shop report, each with photos from the
 * app's picker (the device's media store stood in for by {@link PhotoPickerTest.FakeMediaStore}),
 * sent to the replacement server, which keeps the records with their images.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackReportTest {

    /**
     * Holds the JPEGs that pickPhotos writes; the fake store's rows point at these paths, and
     * JUnit deletes them after each test.
     */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.ensureServer();
        // The lists are cleared under the same class lock the server takes, so a record is never
        // added mid-clear, and index 0 is this test's record.
        synchronized (ApiServer.class) {
            ApiServer.feedbacks.clear();
            ApiServer.reports.clear();
        }
        // The rows are static; clearing them keeps earlier tests' photos out of the picker, whose
        // wait expects exactly n items.
        PhotoPickerTest.FakeMediaStore.ROWS.clear();
        // A click debounce left over from an earlier test whose frame never ran.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // Registered for each test under MediaStore.AUTHORITY, so the picker's media queries reach
        // the fake store.
        Robolectric.setupContentProvider(PhotoPickerTest.FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void feedbackWithTypeTextContactAndTwoPhotosIsStored() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.findViewById(R.id.feedback_view));
        FeedbackActivity feedback = AppTestSupport.followNext(setting);
        RecyclerView types = feedback.findViewById(R.id.type_rv);
        // The types arrive from the server, so the list fills asynchronously; the first label is a
        // literal from the server's data.
        AppTestSupport.waitUntil(() -> types.getChildCount() == 4);
        assertEquals("功能异常", ((TextView) types.getChildAt(0).findViewById(R.id.type_tv)).getText().toString());

        // The third row, index 2, is what the server later stores as typeId "3".
        tap(types.getChildAt(2).findViewById(R.id.type_tv));
        type(feedback, R.id.feedback_et, "扫码后页面空白");
        // The counter counts characters: the text typed is 7 characters long, so it reads 7/500.
        assertEquals("7/500", ((TextView) feedback.findViewById(R.id.feedback_count_tv)).getText().toString());
        type(feedback, R.id.phone_et, "13800138000");
        pickPhotos(feedback, 2);
        tap(feedback.findViewById(R.id.submit_tv));

        // Submission is done once a dialog with knew_tv, the success dialog, is showing.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.knew_tv) != null);
        JsonObject record = ApiServer.feedbacks.get(0);
        assertEquals("3", record.get("typeId").getAsString());
        assertEquals("扫码后页面空白", record.get("content").getAsString());
        assertEquals("13800138000", record.get("contact").getAsString());
        assertEquals(2, record.getAsJsonArray("images").size());
        // Each stored image is a URL on the server, fetched back to prove the upload is readable.
        assertServedImage(record.getAsJsonArray("images").get(1).getAsString());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        // The success dialog's button closes the screen.
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        tap(success.findViewById(R.id.knew_tv));
        assertFalse(success.isShowing());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void shopReportWithOnePhotoIsStored() throws Exception {
        ReportInfoActivity report = Robolectric.buildActivity(ReportInfoActivity.class,
                ReportInfoActivity.newIntent(app)).setup().get();
        type(report, R.id.shop_name_et, "城东便利店");
        type(report, R.id.contact_et, "13900139000");
        type(report, R.id.report_et, "出售假冒产品");
        // A 6-character text gives 6/500.
        assertEquals("6/500", ((TextView) report.findViewById(R.id.report_count_tv)).getText().toString());
        // Two picked, the first deleted again: one is sent.
        pickPhotos(report, 2);
        // The picture list holds one row more than the photos held (see pickPhotos), so two photos
        // minus one deleted leaves 2 rows.
        RecyclerView held = report.findViewById(R.id.pic_list_rv);
        tap(held.getChildAt(0).findViewById(R.id.delete_iv));
        AppTestSupport.waitUntil(() -> held.getChildCount() == 2);
        tap(report.findViewById(R.id.submit_tv));

        // The report screen closes itself on success, which marks the end of the upload.
        AppTestSupport.waitUntil(report::isFinishing);
        JsonObject record = ApiServer.reports.get(0);
        assertEquals("城东便利店", record.get("shopName").getAsString());
        assertEquals("13900139000", record.get("contact").getAsString());
        assertEquals("出售假冒产品", record.get("content").getAsString());
        assertEquals(1, record.getAsJsonArray("images").size());
        assertServedImage(record.getAsJsonArray("images").get(0).getAsString());
        assertEquals("举报已提交，感谢您的支持", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackSubmitWaitsForAnElevenDigitContactAndAType() {
        FeedbackActivity feedback;
        View submit;
        // The server holds back the types while the contact is typed: no type is set yet.
        synchronized (ApiServer.class) {
            feedback = Robolectric.buildActivity(FeedbackActivity.class, FeedbackActivity.createIntent(app)).setup().get();
            submit = feedback.findViewById(R.id.submit_tv);
            assertFalse(submit.isEnabled());
            type(feedback, R.id.phone_et, "13800138000");
            assertFalse(submit.isEnabled());
        }
        RecyclerView types = feedback.findViewById(R.id.type_rv);
        AppTestSupport.waitUntil(() -> types.getChildCount() == 4);
        // Once the lock is released and the types arrive, choosing one with the 11-digit contact
        // enables submit.
        tap(types.getChildAt(1).findViewById(R.id.type_tv));
        assertTrue(submit.isEnabled());

        // Ten digits turn it off again, and changing the type does not bring it back; only a new
        // 11-digit contact does, with the type still chosen.
        type(feedback, R.id.phone_et, "1380013800");
        assertFalse(submit.isEnabled());
        tap(types.getChildAt(0).findViewById(R.id.type_tv));
        assertFalse(submit.isEnabled());
        type(feedback, R.id.phone_et, "13800138001");
        assertTrue(submit.isEnabled());
    }

    @Test
    public void eachMissingReportFieldGivesItsToast() {
        ReportInfoActivity report = Robolectric.buildActivity(ReportInfoActivity.class,
                ReportInfoActivity.newIntent(app)).setup().get();
        View submit = report.findViewById(R.id.submit_tv);
        // The checks run in form order and stop at the first failure: an empty name, then an empty
        // contact, then a contact that is not 11 digits (10 here).
        tap(submit);
        assertEquals("请输入要举报的店铺名称", ShadowToast.getTextOfLatestToast());
        type(report, R.id.shop_name_et, "城东便利店");
        tap(submit);
        assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
        type(report, R.id.contact_et, "1390013900");
        tap(submit);
        assertEquals("请输入11位手机号作为您的联系方式", ShadowToast.getTextOfLatestToast());

        // A blank name passes the screen; the server refuses it and the form stays for another try.
        type(report, R.id.shop_name_et, "  ");
        type(report, R.id.contact_et, "13900139000");
        tap(submit);
        // The fourth toast has the same text as the first, so the wait also needs the toast count
        // to reach 4, which only the server's refusal can produce.
        AppTestSupport.waitUntil(() -> "请输入要举报的店铺名称".equals(ShadowToast.getTextOfLatestToast())
                && ShadowToast.shownToastCount() == 4);
        assertFalse(report.isFinishing());
        assertTrue(ApiServer.reports.isEmpty());
    }

    /** A tap, then the frame after it (the binding's click debounce is released there). */
    private static void tap(View view) {
        view.performClick();
        // Idling runs the posted work that re-enables clicks, so the next tap is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText runs the field's text watchers at once, which is why counters and the submit state
     * can be checked right after.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Puts n images on the device, then picks all of them through the screen's sheet and the picker. */
    private void pickPhotos(Activity screen, int n) throws Exception {
        // Each photo is a 40x30 JPEG on disk, added as a row in the fake store's column order.
        for (int i = 0; i < n; i++) {
            File file = tmp.newFile("photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            PhotoPickerTest.FakeMediaStore.ROWS.add(new Object[]{file.getAbsolutePath(), 1, "Camera"});
        }
        // The upload area opens a sheet; the wait searches the screen's window for its up_pic
        // entry. Matches accumulate in choice, so the loop ends at the first find.
        tap(screen.findViewById(R.id.up_pic_ll));
        ArrayList<View> choice = new ArrayList<>();
        AppTestSupport.waitUntil(() -> {
            screen.getWindow().getDecorView().findViewsWithText(choice, app.getString(R.string.up_pic),
                    View.FIND_VIEWS_WITH_TEXT);
            return !choice.isEmpty();
        });
        tap(choice.get(0));
        PhotoSelectActivity picker = AppTestSupport.followNext(screen);
        AdapterView<?> grid = picker.findViewById(R.id.gv_photo_list);
        // Both counts must reach n: the adapter has the items and the grid has laid out a child
        // for each, which performItemClick needs.
        AppTestSupport.waitUntil(() -> grid.getCount() == n && grid.getChildCount() == n);
        for (int i = 0; i < n; i++) {
            // Every image in the grid is selected before upload_tv confirms them.
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        tap(picker.findViewById(R.id.upload_tv));
        RecyclerView held = screen.findViewById(R.id.pic_list_rv);
        // The held list shows one row beyond the n photos, so the wait ends when all n are back on
        // the screen.
        AppTestSupport.waitUntil(() -> held.getChildCount() == n + 1);
    }

    /** The server serves the stored upload as a readable image. */
    private static void assertServedImage(String url) throws Exception {
        // ImageIO.read returns null for bytes it cannot decode, so a non-null result means the
        // served URL is a real image.
        try (InputStream in = new URL(url).openStream()) {
            assertNotNull(ImageIO.read(in));
        }
    }
}
