/*
 * Hosts the app's main screen as three bottom tabs. Each tab is a fragment class paired by index
 * with an icon and with a title from a string array, and the title also serves as the tab id. Once
 * the tab host reports it is attached, version data from the launching intent decides whether a
 * forced update screen, an optional one or nothing is shown. Intents delivered to the running
 * screen switch tabs by index. The back key exits the app only on a second press within two
 * seconds, and each resume clears two pending values in AppConfig.
 */
package com.alletec.scan.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alletec.scan.MyApplication;
import com.alletec.scan.R;
import com.alletec.scan.config.AppConfig;
import com.alletec.scan.data.UpdateData;
import com.alletec.scan.util.LogUtil;
import com.alletec.scan.util.StatusBarUtil;
import com.alletec.scan.widget.CustomTabHost;

public class MainActivity extends BaseFragmentActivity {

    /**
     * Tab indexes are positions in tabFragments, tabIcons and tabTitles; index 1 is the history
     * tab.
     */
    public static final int TAB_INSPECTION = 0;

    public static final int TAB_USER_CENTER = 2;
    private static final String CURRENT_TAB_KEY = "current_tab";
    @BindView(R.id.tab_host) CustomTabHost tabHost;
    /**
     * The three parallel arrays must stay in the same order, and the title array from resources
     * needs at least as many entries, since setupTabs reads all of them by the same index.
     */
    private Class[] tabFragments =
            { InspectionFragment.class, HistoryFragment.class, UserCenterFragment.class };
    private int[] tabIcons = {
            R.drawable.inspection_tab_icon, R.drawable.history_tab_icon, R.drawable.user_center_tab_icon
    };
    private String[] tabTitles;
    private long lastBackPressTime = 0;
    private UpdateData updateData;

    public static Intent newIntent(Context context, UpdateData updateData) {
        Intent intent = new Intent(context, MainActivity.class);
        // This extra is read once, in initBeforeViews.
        intent.putExtra("update_data", updateData);
        return intent;
    }

    public static Intent newIntent(Context context, int currentTab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(CURRENT_TAB_KEY, currentTab);
        return intent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A missing tab extra selects the inspection tab. This includes intents built with the update-data
            // overload.
            tabHost.setCurrentTab(intent.getIntExtra(CURRENT_TAB_KEY, TAB_INSPECTION));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both pending values are cleared every time this screen comes to the front, including on
        // return from any screen opened above it.
        AppConfig.pendingResult=null;
        AppConfig.pendingRequest=null;
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override protected void initViews() {
        // Titles must be loaded before setupTabs, which uses them both as tab ids and as indicator
        // labels.
        tabTitles = getResources().getStringArray(R.array.main_tab_title);
        setupTabs();
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override public void onTabChanged(String tabId) {
                // Tabs are told apart by title. Only the inspection tab gets the light status bar;
                // the others get dark status bar text.
                if (tabId.equals(tabTitles[TAB_INSPECTION])) {
                    StatusBarUtil.setStatusBarLight(MainActivity.this);
                } else {
                    StatusBarUtil.setStatusBarDarkText(MainActivity.this);
                }
            }
        });

        // The update check waits for the tab host to attach, then compares the installed version
        // first with the forced version and then with the latest one. For example, installed 1.2.0
        // against forced 1.3.0 opens the forced screen. With forced 1.1.0 and latest 1.2.5, it
        // opens the optional screen.
        tabHost.setListener(new CustomTabHost.OnAttachedListener() {
            @Override public void onAttached() {
                if (updateData != null) {
                    if (compareVersion(AppConfig.versionName, updateData.getForceVersion()) < 0) {
                        LogUtil.error("强更");
                        startActivity(
                                UpdateVersionActivity.newIntent(MainActivity.this, updateData, true));
                    } else if (compareVersion(AppConfig.versionName, updateData.getLatestVersion()) < 0) {
                        LogUtil.error("非强更");
                        startActivity(
                                UpdateVersionActivity.newIntent(MainActivity.this, updateData, false));
                    } else {
                        LogUtil.error("不更新");
                    }
                }

            }
        });
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10.0" is above "1.9.0". A missing
     * part or one without digits counts as 0.
     */
    private static int compareVersion(String version, String other) {
        // Returns the first nonzero part difference, not just -1, 0 or 1, and callers only test
        // its sign. For example, "2.0" against "2.0.1" reaches the third part, where 0 minus 1
        // gives -1.
        String[] a = version.split("\\."), b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = versionPart(a, i) - versionPart(b, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        // Prefixing "0" lets a part whose characters were all stripped parse as 0. A part such as
        // "3b" becomes "03", which parses as 3.
        return i < parts.length ? Integer.parseInt("0" + parts[i].replaceAll("\\D", "")) : 0;
    }

    @Override protected void initData() {

    }

    private void setupTabs() {
        // The host has to be set up with the fragment manager and the content container before any
        // tab is added.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);

        int size = tabFragments.length;
        for (int i = 0; i < size; i++) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabIndicator(i));
            tabHost.addTab(tabSpec, tabFragments[i], null);
        }
    }

    private View createTabIndicator(int index) {
        // The view is inflated without a parent and becomes the tab's indicator. The icon is
        // applied as a background, not as the image source.
        View view = inflater.inflate(R.layout.layout_tab_bottom_nav, null);

        ImageView iconView = (ImageView) view.findViewById(R.id.icon_iv);
        iconView.setBackgroundResource(tabIcons[index]);

        TextView iconTv = (TextView) view.findViewById(R.id.icon_tv);
        iconTv.setText(tabTitles[index]);
        return view;
    }

    @Override protected void initBeforeViews() {
        if (getIntent() != null) {
            // After setIntent(null), later getIntent calls return null, so update data is taken
            // only from the launching intent and only here.
            updateData = (UpdateData) getIntent().getSerializableExtra("update_data");
            setIntent(null);
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the activity's default back handling never
        // runs; other keys keep their normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {
        // The first press, or one coming more than 2000 ms after the recorded time, shows a hint
        // and records a new time. For example, presses at 0 and 1500 ms exit the app, while at 0
        // and 2500 ms the second press only shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.click_again_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            MyApplication.getInstance().exitApp(true);
        }
    }
}
