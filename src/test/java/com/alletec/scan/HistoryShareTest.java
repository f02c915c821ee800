/*
 * Checks the history tab of the main screen, the share screen, the home-map presenter, the banner
 * pager and the logo QR code, all against the server AppTestSupport starts. Each test records
 * checks through the same multipart upload the scanner uses and gets the resulting CheckInfoData
 * back. A random AppConfig.deviceId per test keeps each test's history to its own checks. List
 * assertions count rows on the XRecyclerView adapter, which wraps the data with a header row and a
 * footer or no-more row. Because views get no real window layout, the helpers measure and lay out
 * at a fixed size and idle the main looper before rows are read.
 */
package com.alletec.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletec.scan.adapter.BannerAdapter;
import com.alletec.scan.api.ApiManager;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.data.CheckInfoData;
import com.alletec.scan.data.HomeMapData;
import com.alletec.scan.data.ResultData;
import com.alletec.scan.mvp.presenter.HomeMapPresenter;
import com.alletec.scan.mvp.presenter.HomeMapView;
import com.alletec.scan.mvp.ui.HistoryBigPicActivity;
import com.alletec.scan.mvp.ui.MainActivity;
import com.alletec.scan.mvp.ui.ShareActivity;
import com.alletec.scan.util.QrCodeUtil;
import com.alletec.scan.widget.HistoryFooter;
import com.alletec.scan.widget.HistoryHeader;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * History tab, certificate sharing, home map, banner and the logo QR code. Checks
 * are recorded on the replacement server the way the scanner uploads them, each test under a
 * device id of its own, so the history holds just its checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryShareTest {
    /**
     * One media type is used for the image and for every text part of the upload.
     */
    private static final MediaType FORM = MediaType.parse("multipart/form-data");

    @Before
    public void setUp() {
        AppTestSupport.ensureServer();
        // Static and read by record, the history screen and the home-map request, so it must be
        // set before any of them run.
        AppConfig.deviceId = "history-" + UUID.randomUUID();
    }

    @Test
    public void historyPagesThroughRecordedChecksThenSaysNoMore() {
        String newestImage = null;
        for (int i = 1; i <= 12; i++) {
            // AT100001 is recorded last, so it is the newest check and its image URL is kept for
            // the big-picture check.
            newestImage = record(i == 12 ? "AT100001" : "H" + i, Color.GRAY).getUploadScanUrl();
        }
        XRecyclerView list = openHistory();
        // First page: header, the 10 newest checks, load-more footer.
        assertEquals(12, list.getAdapter().getItemCount());
        View newest = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("AT100001", text(newest, R.id.pro_no_tv));
        assertEquals("真品", text(newest, R.id.ai_result_tv));

        // The second page brings the last 2 checks and the footer becomes the no-more row: 1 + 12
        // + 1 = 14.
        loadMore(list);
        waitRows(list, 14);
        // All 12, the oldest last, then the no-more row.
        list.scrollToPosition(13);
        layout(list);
        assertEquals("H1", text(list.findViewHolderForAdapterPosition(12).itemView, R.id.pro_no_tv));
        assertEquals("没有更多了", ((TextView) list.findViewHolderForAdapterPosition(13).itemView).getText());

        list.scrollToPosition(1);
        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pro_iv).performClick();
        // The row's image opens HistoryBigPicActivity from MainActivity, the list's context, with
        // the newest upload's URL as pic_url.
        HistoryBigPicActivity bigPic = AppTestSupport.followNext((MainActivity) list.getContext());
        assertEquals(newestImage, bigPic.getIntent().getStringExtra("pic_url"));
    }

    @Test
    public void historyWithoutChecksShowsEmptyView() {
        XRecyclerView list = openHistory();
        // With no checks, the sibling empty view shows and the list itself is gone.
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void pagingStopsWhenLoadedPagesCoverTheTotal() {
        // Exactly one page: the no-more row at once instead of the load-more footer.
        for (int i = 1; i <= 10; i++) {
            record("H" + i, Color.GRAY);
        }
        XRecyclerView list = openHistory();
        // Ten checks fill the first page exactly: header, H10 down to H1 at positions 1 to 10, and
        // a last row at 11.
        assertEquals(12, list.getAdapter().getItemCount());
        loadMore(list);
        assertEquals("H1", text(list.findViewHolderForAdapterPosition(10).itemView, R.id.pro_no_tv));
        assertEquals("没有更多了", ((TextView) list.findViewHolderForAdapterPosition(11).itemView).getText());
    }

    @Test
    public void loadMoreThatFailsStopsLoading() {
        // Eleven checks leave one for a second page, so a load-more really fires.
        for (int i = 1; i <= 11; i++) {
            record("H" + i, Color.GRAY);
        }
        XRecyclerView list = openHistory();
        // With the server stopped, the second page request fails; the footer at position 11 shows
        // while loading and must hide once the failure is handled.
        AppTestSupport.stopServer();
        loadMore(list);
        View footer = list.findViewHolderForAdapterPosition(11).itemView;
        assertEquals(View.VISIBLE, footer.getVisibility());
        AppTestSupport.waitUntil(() -> footer.getVisibility() == View.GONE);
    }

    @Test
    public void pullToRefreshGoesThroughHeaderStatesAndReloadsFirstPage() {
        // Page two is loaded first (13 rows, the no-more row last), so the refresh has to bring
        // the load-more footer back.
        for (int i = 1; i <= 11; i++) {
            record("H" + i, Color.GRAY);
        }
        XRecyclerView list = openHistory();
        loadMore(list);
        waitRows(list, 13);
        list.scrollToPosition(0);
        settle(list);
        HistoryHeader header = (HistoryHeader) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(HistoryHeader.STATE_NORMAL, header.getState());

        // Pulling down arms the refresh, the release refreshes: page 1 again, load more back on.
        long t = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. The finger
        // goes down at y=100 and moves to 700 in 100-pixel steps, far enough to arm the header.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 100, 0));
        for (int y = 200; y <= 700; y += 100) {
            list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
        }
        assertEquals(HistoryHeader.STATE_RELEASE_TO_REFRESH, header.getState());
        assertTrue(header.getVisibleHeight() > 0);
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 700, 0));
        assertEquals(HistoryHeader.STATE_REFRESHING, header.getState());
        // The refresh reloads page one only: 1 + 10 + 1 = 12 rows. The header must be back to
        // normal with no visible height.
        waitRows(list, 12);
        assertEquals(HistoryHeader.STATE_NORMAL, header.getState());
        assertEquals(0, header.getVisibleHeight());
        list.scrollToPosition(11);
        layout(list);
        // The last row is a HistoryFooter again rather than the no-more row, so loading more is
        // possible after the refresh.
        assertTrue(list.findViewHolderForAdapterPosition(11).itemView instanceof HistoryFooter);
    }

    @Test
    public void shareShowsCertificateAndQrCodeAndReportsSuccess() {
        CheckInfoData check = record("AT100001", Color.GRAY);
        // The share screen takes the recorded check and its result type; the certificate shows the
        // real_product title and the code, and the QR view holds a bitmap.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                ShareActivity.newIntent(RuntimeEnvironment.getApplication(), check, check.getResultType())).setup().get();
        View card = share.findViewById(R.id.certificate_view);
        assertEquals(share.getString(R.string.real_product), text(card, R.id.certificate_title_tv_1));
        assertEquals("AT100001", text(card, R.id.product_no_tv));
        assertTrue(((ImageView) share.findViewById(R.id.or_code_iv)).getDrawable() instanceof BitmapDrawable);

        share.findViewById(R.id.share_wx_ll).performClick();
        // Idling also lets the click debouncer re-enable clicks, for the tests that follow.
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeMapDataReachesItsView() {
        // Records a check under this device so the map data contains an entry for it.
        record("AT100001", Color.GRAY);
        final List<ResultData<List<HomeMapData>>> got = new ArrayList<>();
        // The view collects the success result; an error callback throws, so a failed request does
        // not pass silently.
        new HomeMapPresenter(new HomeMapView() {
            @Override
            public void showHomeMap(ResultData<List<HomeMapData>> result) {
                got.add(result);
            }

            @Override
            public void showHomeMapError(Throwable throwable) {
                throw new AssertionError(throwable);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSuccess(ResultData data) {
            }
        }).loadHomeMap(AppConfig.deviceId, AppConfig.platform, AppConfig.versionName);
        AppTestSupport.waitUntil(() -> !got.isEmpty());
        HomeMapData checked = null;
        // Keeps the last entry whose title starts with the literal prefix; if none does, checked
        // stays null and the next line throws.
        for (HomeMapData entry : got.get(0).getData()) {
            checked = entry.getMapScanTitle().startsWith("维生素C咀嚼片 已查询") ? entry : checked;
        }
        assertEquals("true", checked.getIs_true());
        assertEquals(11, checked.getProvinceCode());
    }

    @Test
    public void bannerPagesUrlImagesAndLoops() {
        // Three uploads of one colour each (red, green, blue), so the shown page can be told apart
        // by its centre pixel.
        List<String> urls = Arrays.asList(record("B1", Color.RED).getUploadScanUrl(),
                record("B2", Color.GREEN).getUploadScanUrl(), record("B3", Color.BLUE).getUploadScanUrl());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        BannerAdapter adapter = new BannerAdapter(host, urls);
        assertEquals(3, adapter.getCount());
        // setLooping(true) returns the adapter itself, and the count becomes Integer.MAX_VALUE so
        // paging never reaches an end.
        pager.setAdapter(adapter.setLooping(true));
        assertEquals(Integer.MAX_VALUE, adapter.getCount());
        // Pages 4 and 5 wrap onto the second and third images; pages left behind are reused.
        List<View> built = new ArrayList<>();
        ImageView page = null;
        // Items map to images by position modulo 3: 4 % 3 = 1 is green, and 5 % 3 = 2 is blue.
        for (int item : new int[]{0, 4, 5}) {
            pager.setCurrentItem(item, false);
            layout(pager);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                // By item 5 every child must already have been built for an earlier item, which
                // shows that pages are reused rather than inflated anew.
                assertTrue(item < 5 || built.contains(child));
                built.add(child);
                // The current page is the child whose left edge equals the pager's scroll
                // position; for item 5 that is the blue page.
                page = child.getLeft() == pager.getScrollX() ? child.findViewById(R.id.banner_img) : page;
            }
        }
        ImageView shownPage = page;
        // The image loads from its URL in the background, so the drawable is polled until a bitmap
        // arrives.
        AppTestSupport.waitUntil(() -> shownPage.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) shownPage.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void logoQrCodeIsMade() throws Exception {
        // The code is 300x300, so (150,150) is its centre.
        Bitmap qr = QrCodeUtil.createLogoQrCode(RuntimeEnvironment.getApplication(), "AT100002", 300, 300);
        assertNotNull(qr);
        assertEquals(300, qr.getWidth());
        Bitmap logo = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.mipmap.luncher_icon);
        // The centre pixel matches a logo pixel and is neither pure black nor pure white, so the
        // logo is drawn over the middle of the code.
        assertEquals(logo.getPixel(48, 48), qr.getPixel(150, 150));
        assertFalse(qr.getPixel(150, 150) == Color.BLACK || qr.getPixel(150, 150) == Color.WHITE);
        int[] pixels = new int[300 * 300];
        qr.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        // ZXing still reads AT100002 from the raw pixels, so the logo does not break the code.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals("AT100002", new QRCodeReader().decode(scanned).getText());
    }

    // ---- steps ----

    /** Records a check of the code with an image of one colour, as the scanner uploads it. */
    private static CheckInfoData record(String code, int color) {
        // A 120x120 PNG of one colour; PNG keeps the colour exact for the banner's pixel check.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, image);
        // The parts follow uploadScanCheck's parameter order, with the code, channel, device id
        // and device model filled in. toBlocking().first() waits for the server's answer.
        return ApiManager.getInstance().getApiService().uploadScanCheck(RequestBody.create(FORM, image.toByteArray()), part(""),
                part(""), part(code), part(AppConfig.channel), part(AppConfig.deviceId), part("0_0"),
                part(AppConfig.deviceModel), part(""), part("")).toBlocking().first().getData();
    }

    /**
     * A null value is sent as an empty part rather than failing in RequestBody.create.
     */
    private static RequestBody part(String value) {
        return RequestBody.create(FORM, value == null ? "" : value);
    }

    /** Opens the main screen on the history tab, and waits for its first load to end. */
    private static XRecyclerView openHistory() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup shows the default tab first; delivering a new intent with tab 1 switches to
        // history, whose list appears only after that, hence the wait.
        main.newIntent(MainActivity.newIntent(main.get(), 1));
        AppTestSupport.waitUntil(() -> main.get().findViewById(R.id.history_xr) != null);
        XRecyclerView list = main.get().findViewById(R.id.history_xr);
        View empty = main.get().findViewById(R.id.empty_view);
        // More than 2 rows means data arrived beyond the header and footer; an empty history shows
        // the empty view instead. Either one ends the first load.
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() > 2 || empty.getVisibility() == View.VISIBLE);
        settle(list);
        return list;
    }

    /** Scrolls to the last row and comes to rest there, as a fling to the end does. */
    private static void loadMore(XRecyclerView list) {
        // After scrolling to the last position, the list is laid out so that row is attached.
        // Reporting an idle scroll state then triggers XRecyclerView's check for loading more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    private static void waitRows(XRecyclerView list, int rows) {
        // The count alone can change before the header animation ends, so settle follows.
        AppTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == rows);
        settle(list);
    }

    /** Lets the refresh header finish collapsing after a load, then lays the list out. */
    private static void settle(XRecyclerView list) {
        // Runs main-looper tasks due within the next second, long enough for the header's collapse
        // to finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(list);
    }

    private static void layout(View view) {
        // With no window to lay it out, the view is measured and placed at a fixed 480x800, so
        // findViewHolderForAdapterPosition can find rows at the scrolled-to positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
