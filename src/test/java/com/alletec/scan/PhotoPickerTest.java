/*
 * Drives the gallery picker and the camera through the feedback screen under Robolectric. A
 * content provider registered at the media store authority serves images that the tests write into
 * the public DCIM folder. Each test adds rows with deviceImage and opens the picker from the
 * feedback screen's action sheet through openGallery or openSheetChoice. It then taps grid
 * positions and reads the outcome back with heldPaths, which takes the list the feedback screen
 * hands to its own preview. FakeMediaStore.ROWS and broken are static and shared with the provider
 * instance, so openFeedback resets them before the activity is built and queries.
 */
package com.alletec.scan;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alletec.scan.mvp.ui.FeedbackActivity;
import com.lanbetec.galleryfinal.PhotoPreviewActivity;
import com.lanbetec.galleryfinal.PhotoSelectActivity;
import com.lanbetec.galleryfinal.model.PhotoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo picker, driven the way the feedback screen uses it: its action sheet opens the
 * camera or the gallery (max 4, the held photos preselected), and the photos come back to it.
 * The device's media store is stood in for by {@link FakeMediaStore}.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** The device's media provider: one row (path, folder id, folder name) per image in ROWS. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static so the test can fill it while the provider instance that Robolectric creates
         * reads it. Each row must have exactly as many values as the projection passed to query,
         * because MatrixCursor rejects a row of any other width.
         */
        static final List<Object[]> ROWS = new ArrayList<>();
        /**
         * When set, every query throws, which the last test uses to make the picker's load fail.
         */
        static boolean broken;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (broken) {
                throw new IllegalStateException("media store unavailable");
            }
            // The cursor takes its columns from the caller's projection and the values are matched
            // to them by position only. The rows hold path, folder id and folder name in that
            // order. Selection, arguments and sort order are ignored, so rows always come back in
            // insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a JPEG type, whatever it points at.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates change nothing; the tests only need the store to be
            // read.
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

    private final Application app = RuntimeEnvironment.getApplication();
    private FeedbackActivity feedback;

    @Before
    public void openFeedback() {
        AppTestSupport.ensureServer();
        FakeMediaStore.ROWS.clear();
        FakeMediaStore.broken = false;
        // Registered before the feedback screen is built, so it and the picker it starts reach
        // this provider whenever they query the media store authority.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // FileProvider keeps its roots per process; each test has its own external files dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        feedback = Robolectric.buildActivity(FeedbackActivity.class, FeedbackActivity.createIntent(app)).setup().get();
    }

    @Test
    public void pickTwoOfThreeDeviceImages() {
        String a = deviceImage("Camera", "a.jpg");
        deviceImage("Camera", "b.jpg");
        String c = deviceImage("Camera", "c.jpg");
        // Grid positions follow insertion order here: a is 0, b is 1, c is 2.
        PhotoSelectActivity picker = openGallery();

        tapPhotos(picker, 0, 2);
        assertEquals("2/4", text(picker, R.id.tv_choose_count));
        picker.findViewById(R.id.upload_tv).performClick();

        assertTrue(picker.isFinishing());
        // The held order follows the taps: a, then c.
        assertEquals(Arrays.asList(a, c), heldPaths());
    }

    @Test
    public void selectionStopsAtTheMaximum() {
        List<String> images = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            images.add(deviceImage("Camera", i + ".jpg"));
        }
        PhotoSelectActivity picker = openGallery();

        // Five taps against a limit of four: the first four select, and the fifth, at position 4,
        // is refused with a toast and left unchecked.
        tapPhotos(picker, 0, 1, 2, 3, 4);
        assertEquals("最多选择4张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("4/4", text(picker, R.id.tv_choose_count));
        assertFalse(photoView(picker, 4).findViewById(R.id.iv_check).isSelected());
        picker.findViewById(R.id.upload_tv).performClick();

        // subList(0, 4) is the first four images; the refused fifth is not held.
        assertEquals(images.subList(0, 4), heldPaths());
    }

    @Test
    public void previewDeleteReturnsTheShorterList() {
        deviceImage("Camera", "a.jpg");
        String b = deviceImage("Camera", "b.jpg");
        String c = deviceImage("Camera", "c.jpg");
        PhotoSelectActivity picker = openGallery();
        tapPhotos(picker, 0, 1, 2);

        picker.findViewById(R.id.preview_tv).performClick();
        // The request intent is taken before followNext so that the preview's answer can be
        // delivered to the picker under that same request.
        Intent request = shadowOf(picker).peekNextStartedActivityForResult().intent;
        PhotoPreviewActivity preview = AppTestSupport.followNext(picker);
        // 1/3 means the preview opens on the first of the three selected photos, so the delete
        // removes a and leaves b and c.
        assertEquals("1/3", text(preview, R.id.tv_indicator));
        preview.findViewById(R.id.delete_tv).performClick();
        preview.findViewById(R.id.sure_tv).performClick();
        assertTrue(preview.isFinishing());
        // The preview's result code and intent are handed to the picker by hand, as if the preview
        // had returned to it.
        shadowOf(picker).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());

        // 2/4 shows that the picker adopted the shorter list from the preview.
        assertEquals("2/4", text(picker, R.id.tv_choose_count));
        picker.findViewById(R.id.upload_tv).performClick();
        assertEquals(Arrays.asList(b, c), heldPaths());
    }

    @Test
    public void takePhotoReturnsTheCameraFileAndCancelAddsNothing() throws Exception {
        // Cancelled: the camera's host screen closes and the feedback screen still offers the upload.
        PhotoSelectActivity host = openSheetChoice(feedback.findViewById(R.id.up_pic_ll), R.string.take_photo);
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        // A cancel from the camera carries no data, hence the null intent.
        shadowOf(host).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(host.isFinishing());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.up_pic_ll).getVisibility());

        host = openSheetChoice(feedback.findViewById(R.id.up_pic_ll), R.string.take_photo);
        capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes its JPEG into the file behind the app's FileProvider uri and answers OK.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Cutting off the last segment, the file name the app generated, leaves the authority and
        // the photos root, so the check holds whatever name is chosen. The next line relies on
        // that root pointing at the app's external Pictures dir.
        assertEquals("content://com.alletec.scan.fileProvider/photos/", output.toString().replace(output.getLastPathSegment(), ""));
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        byte[] jpeg = jpeg();
        // The test plays the camera app and writes the picture where the uri points before
        // answering OK.
        Files.write(photo.toPath(), jpeg);
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);

        assertTrue(host.isFinishing());
        assertEquals(Arrays.asList(photo.getAbsolutePath()), heldPaths());
        // The bytes are unchanged after the OK, so the flow keeps the camera's file as it is.
        assertArrayEquals(jpeg, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void photosAreGroupedByFolderAndTheSelectionSpansFolders() {
        String a = deviceImage("Camera", "a.jpg");
        String shot = deviceImage("Screenshots", "s.jpg");
        // Folder ids come from folder.hashCode, so both Camera rows share one bucket.
        deviceImage("Camera", "c.jpg");
        PhotoSelectActivity picker = openGallery();
        assertEquals("所有图片", text(picker, R.id.tv_title));
        // The all-images view counts the photos of both folders: 3.
        assertEquals("3张", text(picker, R.id.tv_sub_title));

        // The title opens the folder panel: all images, then one folder per bucket in order of appearance.
        picker.findViewById(R.id.ll_title).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_folder_panel).getVisibility());
        AdapterView<?> folders = picker.findViewById(R.id.lv_folder_list);
        AppTestSupport.waitUntil(() -> folders.getChildCount() == 3);
        assertEquals("Camera", text(folders.getChildAt(1), R.id.tv_folder_name));
        assertEquals("2张", text(folders.getChildAt(1), R.id.tv_photo_count));
        assertEquals("1张", text(folders.getChildAt(2), R.id.tv_photo_count));

        // Child 2 is Screenshots, because Camera appeared first among the rows and takes child 1.
        folders.performItemClick(folders.getChildAt(2), 2, 2);
        assertEquals(View.GONE, picker.findViewById(R.id.ll_folder_panel).getVisibility());
        assertEquals("Screenshots", text(picker, R.id.tv_title));
        tapPhotos(picker, 0);
        picker.findViewById(R.id.ll_title).performClick();
        // Back to Camera, whose first photo is a; the Screenshots pick stays selected across the
        // switch.
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        tapPhotos(picker, 0);
        picker.findViewById(R.id.upload_tv).performClick();

        // shot comes before a because it was picked first, even though a is the earlier row.
        assertEquals(Arrays.asList(shot, a), heldPaths());
    }

    @Test
    public void heldPhotosArePreselectedAndTheNewPickReplacesThem() {
        String a = deviceImage("Camera", "a.jpg");
        deviceImage("Camera", "b.jpg");
        deviceImage("Camera", "c.jpg");
        PhotoSelectActivity picker = openGallery();
        tapPhotos(picker, 0, 2);
        picker.findViewById(R.id.upload_tv).performClick();

        // Reopened from the add slot after the two held photos: both show checked, by path.
        RecyclerView held = feedback.findViewById(R.id.pic_list_rv);
        // Three children: the two held photos plus the add slot at index 2, which reopens the
        // gallery.
        AppTestSupport.waitUntil(() -> held.getChildCount() == 3);
        picker = openGallery(held.getChildAt(2));
        assertEquals("2/4", text(picker, R.id.tv_choose_count));
        assertTrue(photoView(picker, 0).findViewById(R.id.iv_check).isSelected());
        assertFalse(photoView(picker, 1).findViewById(R.id.iv_check).isSelected());
        assertTrue(photoView(picker, 2).findViewById(R.id.iv_check).isSelected());

        // Position 2 is c, already checked, so this tap unchecks it. a becomes the whole new pick
        // and replaces the held pair.
        tapPhotos(picker, 2);
        picker.findViewById(R.id.upload_tv).performClick();
        assertEquals(Arrays.asList(a), heldPaths());
    }

    @Test
    public void anEmptyDeviceSaysSoAndAnUnreadableOneReachesTheCaller() {
        PhotoSelectActivity picker = openGallery();
        // With no rows the grid shows its empty view, and upload cannot be pressed.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_empty_view).getVisibility());
        assertFalse(picker.findViewById(R.id.upload_tv).isEnabled());

        // An unreadable media store closes the picker and the caller shows the message.
        FakeMediaStore.broken = true;
        picker = openGallery();
        // With broken set, the load throws and the picker finishes at once; openGallery's first
        // wait ends on isFinishing, not on the empty view.
        assertTrue(picker.isFinishing());
        assertEquals("读取图片失败", ShadowToast.getTextOfLatestToast());
    }

    /** Writes a JPEG into the folder of the device's pictures and lists it in the media store. */
    private String deviceImage(String folder, String name) {
        // Lands in DCIM/folder/name, and the parent folder is created for the first image of each
        // folder.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder + "/" + name);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), jpeg());
        } catch (Exception e) {
            // The checked IOException is wrapped so the helper needs no throws clause and a write
            // failure still fails the test.
            throw new AssertionError(e);
        }
        // Equal folder names give equal ids, and that grouping is what the folder panel shows.
        FakeMediaStore.ROWS.add(new Object[]{file.getAbsolutePath(), folder.hashCode(), folder});
        return file.getAbsolutePath();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8x8 blank bitmap at quality 90 gives a small valid JPEG; only its decodability
        // matters, not its content.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** "从相册选择" on the feedback screen's sheet; waits until the device's images are listed. */
    private PhotoSelectActivity openGallery() {
        return openGallery(feedback.findViewById(R.id.up_pic_ll));
    }

    private PhotoSelectActivity openGallery(View opener) {
        PhotoSelectActivity picker = openSheetChoice(opener, R.string.up_pic);
        AdapterView<?> grid = picker.findViewById(R.id.gv_photo_list);
        // Ends either when the picker gives up, as with a broken store, or when the grid has its
        // empty view set, which marks the load as done.
        AppTestSupport.waitUntil(() -> picker.isFinishing() || grid.getEmptyView() != null);
        // Waits until every photo has a child view, so getChildAt finds any position. With no
        // photos, 0 equals 0 at once.
        AppTestSupport.waitUntil(() -> grid.getChildCount() == grid.getCount());
        return picker;
    }

    private PhotoSelectActivity openSheetChoice(View opener, int choice) {
        opener.performClick();
        ArrayList<View> buttons = new ArrayList<>();
        AppTestSupport.waitUntil(() -> {
            // The sheet's buttons are found by their label in the feedback window's view tree.
            // Each retry appends to the same list, which stays empty until the sheet has appeared.
            feedback.getWindow().getDecorView().findViewsWithText(buttons, app.getString(choice), View.FIND_VIEWS_WITH_TEXT);
            return !buttons.isEmpty();
        });
        // Only the first match is used, so the label must be unique within the window.
        buttons.get(0).performClick();
        return AppTestSupport.followNext(feedback);
    }

    private static void tapPhotos(PhotoSelectActivity picker, int... positions) {
        AdapterView<?> grid = picker.findViewById(R.id.gv_photo_list);
        for (int position : positions) {
            // The position doubles as the item id.
            grid.performItemClick(photoView(picker, position), position, position);
        }
    }

    private static View photoView(PhotoSelectActivity picker, int position) {
        AdapterView<?> grid = picker.findViewById(R.id.gv_photo_list);
        // Waiting for every child keeps getChildAt from returning null for a photo that is not yet
        // laid out.
        AppTestSupport.waitUntil(() -> grid.getChildCount() == grid.getCount());
        return grid.getChildAt(position);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The photos the feedback screen holds, as it hands them to its preview. */
    @SuppressWarnings("unchecked")
    private List<String> heldPaths() {
        RecyclerView list = feedback.findViewById(R.id.pic_list_rv);
        // With no photo held this wait is never met, so the helper only suits tests that held at
        // least one photo.
        AppTestSupport.waitUntil(() -> list.getChildCount() > 0);
        // Tapping any held photo opens the preview with the full list, so the first one suffices.
        list.getChildAt(0).findViewById(R.id.photo_iv).performClick();
        // getNextStartedActivity consumes the intent, so a later call sees only newer starts.
        Intent preview = shadowOf(feedback).getNextStartedActivity();
        List<String> paths = new ArrayList<>();
        for (PhotoInfo photo : (List<PhotoInfo>) preview.getSerializableExtra(PhotoPreviewActivity.EXTRA_PHOTO_LIST)) {
            paths.add(photo.getPhotoPath());
        }
        return paths;
    }
}
