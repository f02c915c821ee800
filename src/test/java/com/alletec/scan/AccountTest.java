/*
 * Drives the account screens end to end under Robolectric against a local replacement server, and
 * checks the toast each screen shows for the server's answer. Screens are opened either from the
 * main screen's "me" tab or directly through their newIntent factories. The tests move from screen
 * to screen with AppTestSupport.followNext, which waits for the started intent and then builds the
 * next activity. Text is set straight into the EditTexts, taps go through click, which idles the
 * main looper, and answers are awaited by watching the toast count. Login state lives in
 * LoginManager and carries from one screen to the next, so steps within a test depend on their
 * order.
 */
package com.alletec.scan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.alletec.scan.config.AppConfig;
import com.alletec.scan.config.ScanConfig;
import com.alletec.scan.mvp.ui.AboutUsActivity;
import com.alletec.scan.mvp.ui.BusinessCooperationActivity;
import com.alletec.scan.mvp.ui.FeedbackActivity;
import com.alletec.scan.mvp.ui.LoginActivity;
import com.alletec.scan.mvp.ui.MainActivity;
import com.alletec.scan.mvp.ui.ModifyPwActivity;
import com.alletec.scan.mvp.ui.NickNameActivity;
import com.alletec.scan.mvp.ui.PolicyDetailActivity;
import com.alletec.scan.mvp.ui.PrivacyActivity;
import com.alletec.scan.mvp.ui.RegisterActivity;
import com.alletec.scan.mvp.ui.RetakePasswordActivity;
import com.alletec.scan.mvp.ui.SettingActivity;
import com.alletec.scan.mvp.ui.UserInformationActivity;
import com.alletec.scan.util.JsBridge;
import com.alletec.scan.util.LoginManager;
import com.lanbetec.galleryfinal.PhotoSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account (register, reset, log in, nickname, avatar, password, log out, cancel), the
 * "me" tab, settings and the plain pages, through the screens against the replacement server; then
 * the rules of the forms and the server's refusals. SMS codes are read where the server's SMS
 * gateway delivers them; the device's images come from {@link PhotoPickerTest.FakeMediaStore}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * The Robolectric application, used for string resources, intent factories and cache
     * directories.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test. A server already answering at server_url is reused, so each test
        // registers a fresh phone number from newPhone instead of relying on an empty server.
        AppTestSupport.ensureServer();
    }

    @Test
    public void accountLifecycleThroughTheScreens() throws Exception {
        // meTab has already switched to the user tab, so while logged out the header row leads to
        // the login screen.
        ActivityController<MainActivity> main = meTab();
        String phone = newPhone();
        // The server's default nickname is expected to be the prefix plus the phone's last four
        // digits: for 13912345678, substring(7) is "5678".
        String nick = "用户" + phone.substring(7);
        click(main.get(), R.id.user_info_ll);
        LoginActivity login = AppTestSupport.followNext(main.get());

        // Register with the code the server sent; the code button counts down meanwhile.
        click(login, R.id.go_register_tv);
        RegisterActivity register = AppTestSupport.followNext(login);
        // smsCode types the phone and requests the code before the code field is filled.
        type(register, R.id.message_et, smsCode(register, phone));
        // The pattern needs exactly two digits, so the countdown must still be at 10 s or more
        // when it is checked.
        assertTrue(text(register, R.id.get_msg_tv).matches("\\d\\ds后重新获取"));
        type(register, R.id.pw_et, "first1");
        assertEquals("注册成功", submit(register, R.id.register_tv));
        // A successful registration finishes this screen and starts the login screen, which is
        // followed next.
        assertTrue(register.isFinishing());
        login = AppTestSupport.followNext(register);

        // Reset the password with a fresh code, then log in with it.
        click(login, R.id.forget_pw_tv);
        RetakePasswordActivity retake = AppTestSupport.followNext(login);
        type(retake, R.id.message_et, smsCode(retake, phone));
        type(retake, R.id.pw_et, "second2");
        assertEquals("密码已重置", submit(retake, R.id.sure_tv));
        // A reset leads back to the login screen and does not log the user in.
        login = AppTestSupport.followNext(retake);
        assertEquals("登录成功", logIn(login, phone, "second2"));
        assertTrue(login.isFinishing());
        assertTrue(LoginManager.isLoggedIn());

        // The me tab shows the user and leads to the user's information.
        main.pause().resume();
        assertEquals(nick, text(main.get(), R.id.user_name_tv));
        click(main.get(), R.id.user_info_ll);
        UserInformationActivity info = AppTestSupport.followNext(main.get());
        assertEquals(phone, text(info, R.id.phone_tv));

        click(info, R.id.nick_tv);
        NickNameActivity nickName = AppTestSupport.followNext(info);
        assertEquals(nick, text(nickName, R.id.name_et));
        type(nickName, R.id.name_et, "小明ab");
        assertEquals("昵称修改成功", submit(nickName, R.id.sure_tv));
        assertTrue(nickName.isFinishing());
        // The new nickname must reach the stored login data, not only appear in the toast.
        assertEquals("小明ab", LoginManager.getLoginData().getNickname());

        // The avatar: one device image picked, uploaded, stored and served by the server.
        PhotoPickerTest.FakeMediaStore.ROWS.clear();
        PhotoPickerTest.FakeMediaStore.broken = false;
        Robolectric.setupContentProvider(PhotoPickerTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/me.png");
        image.getParentFile().mkdirs();
        // A 300 by 200 solid blue PNG gives the server's copy a known size to check later.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // This is the only row, so the picker's grid must show exactly one cell.
        PhotoPickerTest.FakeMediaStore.ROWS.add(new Object[]{image.getAbsolutePath(), 1, "Camera"});
        click(info, R.id.user_img_edt_btn);
        PhotoSelectActivity picker = AppTestSupport.followNext(info);
        AdapterView<?> grid = picker.findViewById(R.id.gv_photo_list);
        // The grid fills asynchronously from the provider, and waiting for one child makes sure
        // getChildAt(0) exists.
        AppTestSupport.waitUntil(() -> grid.getChildCount() == 1);
        // Tapping the single image is enough to upload it as the avatar. No confirm step comes
        // before the toast.
        assertEquals("头像已更新", answer(() -> grid.performItemClick(grid.getChildAt(0), 0, 0)));
        String photo = LoginManager.getLoginData().getPhoto();
        // The photo is an absolute URL on the replacement server. The URL is also the assertion
        // message, so a failure prints it.
        assertTrue(photo, photo.startsWith(app.getString(R.string.server_url) + "files/avatar-"));
        // Downloading the served file and reading its size checks that the upload kept the image's
        // 300 by 200 dimensions.
        BufferedImage served = ImageIO.read(new URL(photo));
        assertEquals(300, served.getWidth());
        assertEquals(200, served.getHeight());

        // Changing the password logs out; the new one logs in and the server kept nickname and photo.
        click(info, R.id.modify_pw);
        ModifyPwActivity modify = AppTestSupport.followNext(info);
        type(modify, R.id.current_pw_et, "second2");
        type(modify, R.id.new_pw_et, "third3");
        type(modify, R.id.sure_pw_et, "third3");
        assertEquals("密码修改成功", submit(modify, R.id.submit_tv));
        // A successful change ends the session before the login screen is followed.
        assertFalse(LoginManager.isLoggedIn());
        login = AppTestSupport.followNext(modify);
        assertEquals("登录成功", logIn(login, phone, "third3"));
        assertEquals("小明ab", LoginManager.getLoginData().getNickname());
        // The same photo URL must come back after logging in anew.
        assertEquals(photo, LoginManager.getLoginData().getPhoto());

        // Log out in the settings: back on the me tab, logged out.
        click(main.get(), R.id.setting_ll);
        SettingActivity setting = AppTestSupport.followNext(main.get());
        click(setting, R.id.logout_tv);
        // confirm checks that the dialog asks the logout question before it taps confirm.
        assertEquals("已退出登录", confirm(R.string.sure_logout));
        // backToMeTab also asserts that the user is logged out.
        backToMeTab(main, setting);

        // Log in again and cancel the account: the server no longer knows the phone.
        click(main.get(), R.id.user_name_tv);
        assertEquals("登录成功", logIn(AppTestSupport.followNext(main.get()), phone, "third3"));
        click(main.get(), R.id.setting_ll);
        setting = AppTestSupport.followNext(main.get());
        click(setting, R.id.logcancel_tv);
        assertEquals("账号已注销", confirm(R.string.sure_log_cancel));
        backToMeTab(main, setting);
        click(main.get(), R.id.user_name_tv);
        // After the cancel, the same credentials are refused just like a wrong password, which
        // shows the account is gone.
        assertEquals("手机号或密码错误", logIn(AppTestSupport.followNext(main.get()), phone, "third3"));
    }

    @Test
    public void meTabLoggedOutOffersLoginAndOpensItsPages() {
        MainActivity main = meTab().get();
        // While logged out, the name label shows the login prompt.
        assertEquals(app.getString(R.string.click_for_login), text(main, R.id.user_name_tv));
        click(main, R.id.user_img);
        // The avatar starts nothing while logged out, so no started intent is queued.
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.user_name_tv);
        LoginActivity login = AppTestSupport.followNext(main);
        click(login, R.id.go_register_tv);
        RegisterActivity register = AppTestSupport.followNext(login);
        click(register, R.id.agreement_tv);
        // The agreement link opens a page titled with the user agreement string.
        assertEquals(app.getString(R.string.user_agreement_), text(AppTestSupport.followNext(register), R.id.title_tv));

        // The privacy page in the in-app browser, with the app's bridge for its scripts.
        click(main, R.id.private_service);
        PrivacyActivity privacy = AppTestSupport.followNext(main);
        assertEquals(app.getString(R.string.private_service), text(privacy, R.id.title_tv));
        WebView web = privacy.findViewById(R.id.web_view);
        // The page address is fixed by the activity and read back from the shadow's last loaded
        // URL.
        assertEquals("https://h5.example/privacy.html", shadowOf(web).getLastLoadedUrl());
        // The bridge must be registered under the exact name the page's scripts call.
        assertTrue(shadowOf(web).getJavascriptInterface("ppkandroid") instanceof JsBridge);

        click(main, R.id.business_ll);
        BusinessCooperationActivity business = AppTestSupport.followNext(main);
        assertEquals(app.getString(R.string.business_cooperation), text(business, R.id.title_tv));

        click(main, R.id.service_phone_ll);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled number must equal the number shown on the me tab, so changing one without
        // the other fails here.
        assertEquals("tel:" + text(main, R.id.phone_number_tv), dial.getDataString());

        click(main, R.id.setting_ll);
        SettingActivity setting = AppTestSupport.followNext(main);
        // While logged out, settings hide both account actions.
        assertEquals(View.GONE, setting.findViewById(R.id.logout_tv).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.logcancel_tv).getVisibility());

        // The policy page (after a claimed policy) has its own title bar, whose back closes it.
        PolicyDetailActivity policy = open(PolicyDetailActivity.newIntent(app));
        View title = policy.findViewById(R.id.title_view);
        assertEquals(app.getString(R.string.policy_detail), ((TextView) title.findViewById(R.id.title_tv)).getText().toString());
        // The back icon inside the page's own title bar finishes the page.
        click(title.findViewById(R.id.title_back_iv));
        assertTrue(policy.isFinishing());
    }

    /** Records what the app asks of remote debugging of its web views. */
    @Implements(WebView.class)
    public static class DebugRecordingWebView extends ShadowWebView {
        /**
         * Stays null until the app calls the setter, so the test can tell "never called" apart
         * from "called with false".
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            // Replaces the platform call, so recording the value is its only effect.
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebugRecordingWebView.class)
    public void privacyPageIsNotDebuggableAndItsAlertAlwaysAnswers() {
        PrivacyActivity privacy = open(PrivacyActivity.newIntent(app, ""));
        // The build is not debuggable, so its pages stay closed to remote debugging.
        assertEquals(Boolean.FALSE, DebugRecordingWebView.debugging);

        // An alert closed with back still answers the page, whose scripts wait for it.
        WebView web = privacy.findViewById(R.id.web_view);
        // The receiver does nothing; the shadow records whether the result was confirmed or
        // cancelled.
        JsResult answer = new JsResult(result -> { });
        // Calls the app's own chrome client directly, just as an alert from the page would.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "", "hi", answer);
        // Cancelling stands in for the back key closing the dialog.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // Idling lets the dialog's cancel handling run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(answer).wasCancelled());
    }

    @Test
    public void settingsBlurSwitchPersistsAndCacheClears() throws Exception {
        // 3000 bytes in a subfolder of the internal cache plus 2000 in the external cache make
        // 5000, so the label must add both directories and recurse into subfolders.
        File cached = new File(app.getCacheDir(), "images/a.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3000]);
        Files.write(new File(app.getExternalCacheDir(), "b.bin").toPath(), new byte[2000]);

        SettingActivity setting = open(SettingActivity.newIntent(app));
        assertEquals("V" + AppConfig.versionName, text(setting, R.id.version_tv));
        // Compared against the platform formatter, so the expected text follows the locale's
        // units.
        assertEquals(Formatter.formatFileSize(app, 5000), text(setting, R.id.cache_tv));
        // Blur starts closed in a fresh sandbox.
        assertEquals(app.getString(R.string.closed), text(setting, R.id.vague_tv));

        // The blur switch is saved: a new settings screen and the scanner's config read it back.
        chooseInSheet(setting, R.id.vague_ll, R.string.open_info);
        assertEquals(app.getString(R.string.opened), text(setting, R.id.vague_tv));
        // ScanConfig reads the same saved setting that the settings screen writes.
        assertTrue(ScanConfig.isOpenVague());
        // A second screen showing "opened" proves the choice is stored, not only held by the first
        // screen.
        SettingActivity again = open(SettingActivity.newIntent(app));
        assertEquals(app.getString(R.string.opened), text(again, R.id.vague_tv));
        chooseInSheet(again, R.id.vague_ll, R.string.close_info);
        assertFalse(ScanConfig.isOpenVague());

        // Clearing reports through a toast just like the server answers, so submit can wait for
        // it.
        assertEquals("清理完成！", submit(setting, R.id.clear_cache_ll));
        assertFalse(cached.exists());
        // Only the contents are removed; the cache directory itself must remain.
        assertTrue(app.getCacheDir().isDirectory());
        // The label drops to zero bytes without the screen being reopened.
        assertEquals(Formatter.formatFileSize(app, 0), text(setting, R.id.cache_tv));

        click(setting, R.id.about_us_view);
        AboutUsActivity about = AppTestSupport.followNext(setting);
        assertEquals(app.getString(R.string.about_us), text(about, R.id.title_tv));
        assertEquals(app.getString(R.string.app_name), text(about, R.id.about_app_name_tv));
        assertEquals("V" + AppConfig.versionName, text(about, R.id.about_version_tv));
        click(setting, R.id.feedback_view);
        // Feedback is checked only by the class of the started screen, which is never built.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formRulesAndServerRefusals() {
        String phone = newPhone();
        // Register: code button for 11 characters; register for phone 11, code 6, password 6-18.
        RegisterActivity register = open(RegisterActivity.newIntent(app));
        // substring(1) leaves 10 digits, one short of 11, so the code button stays disabled.
        type(register, R.id.phone_et, phone.substring(1));
        assertFalse(register.findViewById(R.id.get_msg_tv).isEnabled());
        // smsCode then types the full 11 digits and requests the real code.
        String code = smsCode(register, phone);
        // A 5-digit code keeps register disabled even with a valid 6-character password.
        type(register, R.id.message_et, code.substring(1));
        type(register, R.id.pw_et, "abcdef");
        assertFalse(register.findViewById(R.id.register_tv).isEnabled());
        // Types whichever of the two six-digit codes differs from the real one, so the length is
        // valid but the code is wrong.
        type(register, R.id.message_et, code.equals("000000") ? "111111" : "000000");
        // Five characters is below the minimum of 6.
        type(register, R.id.pw_et, "abcde");
        assertFalse(register.findViewById(R.id.register_tv).isEnabled());
        // The letters a to r make 18 characters, the maximum, so the button enables and the server
        // refuses the wrong code.
        type(register, R.id.pw_et, "abcdefghijklmnopqr");
        assertEquals("验证码错误或已过期", submit(register, R.id.register_tv));
        assertFalse(register.isFinishing());
        // After 60 s the code button is offered again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(app.getString(R.string.get_message), text(register, R.id.get_msg_tv));
        assertTrue(register.findViewById(R.id.get_msg_tv).isEnabled());
        // The first code still registers after the countdown, so the countdown ending does not
        // invalidate it.
        type(register, R.id.message_et, code);
        assertEquals("注册成功", submit(register, R.id.register_tv));

        // Log in: phone 11 and password 6-18; a wrong password is refused and keeps the screen.
        LoginActivity login = open(LoginActivity.newIntent(app));
        type(login, R.id.phone_et, phone);
        type(login, R.id.pw_et, "abcde");
        assertFalse(login.findViewById(R.id.login_tv).isEnabled());
        type(login, R.id.pw_et, "abcdef");
        assertTrue(login.findViewById(R.id.login_tv).isEnabled());
        // Clearing the phone field turns login off again.
        click(login, R.id.clear_phone_iv);
        assertFalse(login.findViewById(R.id.login_tv).isEnabled());
        // 17 characters is a valid length but not the registered password, so the server refuses
        // and the screen stays open.
        assertEquals("手机号或密码错误", logIn(login, phone, "abcdefghijklmnopq"));
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.isLoggedIn());
        assertEquals("登录成功", logIn(login, phone, "abcdefghijklmnopqr"));

        // Change password: three fields of 6-18; a mismatch sends nothing; a wrong old one is refused.
        ModifyPwActivity modify = open(ModifyPwActivity.newIntent(app));
        type(modify, R.id.current_pw_et, "abcdefghijklmnopqr");
        type(modify, R.id.new_pw_et, "newpw1");
        // Five characters in the confirm field keeps submit disabled.
        type(modify, R.id.sure_pw_et, "newpw");
        assertFalse(modify.findViewById(R.id.submit_tv).isEnabled());
        type(modify, R.id.sure_pw_et, "newpw2");
        // All three fields have valid lengths but the two new ones differ, so the screen refuses
        // locally with a toast and nothing is sent.
        click(modify, R.id.submit_tv);
        assertEquals("新密码两次输入不一致！", ShadowToast.getTextOfLatestToast());
        // Seven characters, a valid length, but not the current password.
        type(modify, R.id.current_pw_et, "wrongpw");
        type(modify, R.id.sure_pw_et, "newpw1");
        assertEquals("原密码错误", submit(modify, R.id.submit_tv));
        // A refused change keeps the user logged in, unlike the successful change in the lifecycle
        // test.
        assertTrue(LoginManager.isLoggedIn());

        // Nickname: 4-16 width units, a Chinese character counting 2; longer input is cut.
        NickNameActivity nick = open(NickNameActivity.newIntent(app, "abc"));
        // The starting nickname "abc" is 3 units, below 4, so confirm starts disabled.
        assertFalse(nick.findViewById(R.id.sure_tv).isEnabled());
        // Two Latin letters plus one Chinese character make 1 + 1 + 2 = 4 units, the minimum.
        type(nick, R.id.name_et, "ab中");
        assertTrue(nick.findViewById(R.id.sure_tv).isEnabled());
        // Nine Chinese characters are 18 units; the field keeps the first eight, which are 16
        // units.
        type(nick, R.id.name_et, "一二三四五六七八九");
        assertEquals("一二三四五六七八", text(nick, R.id.name_et));
        // 17 Latin letters are cut to 16.
        type(nick, R.id.name_et, "abcdefghijklmnopq");
        assertEquals("abcdefghijklmnop", text(nick, R.id.name_et));
        // The delete icon empties the field, leaving 0 units, so confirm turns off.
        click(nick, R.id.del_iv);
        assertFalse(nick.findViewById(R.id.sure_tv).isEnabled());
    }

    /** The main screen, brought to its "me" tab the way the app does (it is single-task). */
    private ActivityController<MainActivity> meTab() {
        // setup creates, starts and resumes the main screen on its default tab first.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab is then requested with a second intent, and idling lets the tab switch run.
        main.newIntent(MainActivity.newIntent(app, MainActivity.TAB_USER_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Settings bring the single main screen back with the "me" tab, which shows the log-in prompt. */
    private void backToMeTab(ActivityController<MainActivity> main, Activity from) {
        // The intent the settings screen started when it left.
        Intent back = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Calling pause, newIntent and then resume mirrors how a new intent reaches an activity
        // that is already running.
        main.pause().newIntent(back).resume();
        assertEquals(MainActivity.TAB_USER_CENTER, ((TabHost) main.get().findViewById(R.id.tab_host)).getCurrentTab());
        assertEquals(app.getString(R.string.click_for_login), text(main.get(), R.id.user_name_tv));
        assertFalse(LoginManager.isLoggedIn());
    }

    private static String newPhone() {
        // "139" plus the last eight digits of nanoTime, zero-padded, makes 11 digits: a nanoTime
        // ending in 00012345 gives 13900012345.
        return String.format("139%08d", System.nanoTime() % 100000000L);
    }

    private static <T extends Activity> T open(Intent intent) {
        try {
            // The class built is the one named in the intent's component, so the factory decides
            // which screen opens; the cast is unchecked.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test instead of being declared as a thrown
            // exception.
            throw new AssertionError(e);
        }
    }

    /** Asks the form for an SMS code and reads it where the server's SMS gateway delivers it. */
    private static String smsCode(Activity form, String phone) {
        // The phone goes in first, because the code button needs 11 characters before it is
        // enabled.
        type(form, R.id.phone_et, phone);
        click(form, R.id.get_msg_tv);
        // The code is read from the server only after the button has switched to its countdown
        // label.
        AppTestSupport.waitUntil(() -> text(form, R.id.get_msg_tv).endsWith("s后重新获取"));
        return ApiServer.smsCode(phone);
    }

    private static String logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.phone_et, phone);
        type(login, R.id.pw_et, password);
        // Returns the toast text of the server's answer.
        return submit(login, R.id.login_tv);
    }

    /** Clicks the view and returns the server's answer, which each screen shows as a toast. */
    private static String submit(Activity activity, int id) {
        return answer(() -> click(activity, id));
    }

    private static String answer(Runnable action) {
        // Counting toasts before the action keeps an earlier toast from being taken as this
        // answer.
        int shown = ShadowToast.shownToastCount();
        action.run();
        // waitUntil keeps idling the looper, so the server's response can reach the UI thread and
        // raise a toast.
        AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Confirms the shown dialog, checking its question, and returns the server's answer. */
    private String confirm(int question) {
        // The latest dialog is the one opened by the click just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(question), ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).getText().toString());
        // The answer is the toast shown after the confirm button's request completes.
        return answer(() -> dialog.findViewById(R.id.dialog_confirm_tv).performClick());
    }

    private void chooseInSheet(Activity activity, int opener, int choice) {
        click(activity, opener);
        // The list carries over from poll to poll; each pass adds matches from the whole window,
        // including the sheet once it appears.
        ArrayList<View> found = new ArrayList<>();
        AppTestSupport.waitUntil(() -> {
            activity.getWindow().getDecorView().findViewsWithText(found, app.getString(choice), View.FIND_VIEWS_WITH_TEXT);
            // findViewsWithText matches any view whose text contains the string, ignoring case, so
            // only exact matches are kept.
            found.removeIf(v -> !((TextView) v).getText().toString().equals(app.getString(choice)));
            return !found.isEmpty();
        });
        // Several polls may have added the same view more than once, so the first exact match is
        // tapped.
        click(found.get(0));
    }

    /** Taps the view and lets the frame pass (a tap within the same frame is ignored by the screens). */
    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        // performClick calls the listener directly, without touch events.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
