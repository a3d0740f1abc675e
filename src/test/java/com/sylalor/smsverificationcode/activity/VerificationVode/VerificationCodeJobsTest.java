/*
 * Walks the verification-code flow against a local PlatformServer started per test. A request is
 * set up on GetVerificationCodeActivity, and projects are picked in ProjectListActivity, whose
 * result is handed back by hand. GetVerificationCodeDetailsActivity then takes, queues or appoints
 * a number and polls for codes. Polling runs on delayed main-looper posts, so nothing happens
 * until a test moves virtual time with advance. Each step is then confirmed by counting the named
 * requests the server recorded. Pure parsing helpers, extractCode and parseProjects, are checked
 * directly without the server.
 */
package com.sylalor.smsverificationcode.activity.VerificationVode;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.TestSupport;
import com.sylalor.smsverificationcode.activity.MainActivity;
import com.sylalor.smsverificationcode.model.Carrieroperator;
import com.sylalor.smsverificationcode.model.City;
import com.sylalor.smsverificationcode.model.CollectionProject;
import com.sylalor.smsverificationcode.model.Province;
import com.sylalor.smsverificationcode.util.CarrierOperators;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import platform.PlatformServer;

import static com.sylalor.smsverificationcode.TestSupport.count;
import static com.sylalor.smsverificationcode.TestSupport.popupList;
import static com.sylalor.smsverificationcode.TestSupport.press;
import static com.sylalor.smsverificationcode.TestSupport.tapRow;
import static com.sylalor.smsverificationcode.TestSupport.text;
import static com.sylalor.smsverificationcode.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set up a code request, pick a project, take or appoint a number, work with it. */
@RunWith(RobolectricTestRunner.class)
public class VerificationCodeJobsTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(PlatformServer.PASSWORD, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only id, name and type are set. The type string decides how the details screen treats the
     * project, as the tests show: "收码" stops polling after one code, and "语音" falls back to the
     * log request.
     */
    private static CollectionProject project(String id, String name, String type) {
        CollectionProject project = new CollectionProject();
        project.id = id;
        project.name = name;
        project.type = type;
        return project;
    }

    private static void advance(int seconds) {
        // Main-looper time is virtual here, so delayed posts, such as the first poll at 1 second
        // and the repeats every 6, run only when a test moves the clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Picks the row in ProjectListActivity opened for the request and hands the result back. */
    private void pickProject(GetVerificationCodeActivity form, int field, int row) throws Exception {
        form.findViewById(field).performClick();
        // The click starts ProjectListActivity for a result; its intent is captured so the list is
        // built from the real request.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        final ProjectListActivity list = Robolectric.buildActivity(ProjectListActivity.class, request.intent).setup().get();
        waitFor(() -> list.adapter.getCount() > 0);
        tapRow((ListView) list.findViewById(R.id.list_view), row);
        // Robolectric does not route the list's result back by itself, so it is delivered to the
        // form explicitly with the captured request intent.
        shadowOf(form).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void setUpRequestOpensDetailsWithWhatWasChosen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_get_verrification_code).performClick();
        GetVerificationCodeActivity form = Robolectric.buildActivity(GetVerificationCodeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.submit_button).performClick();
        // Submitting before the first project is chosen is refused.
        assertEquals("项目1为能为空", ShadowToast.getTextOfLatestToast());

        pickProject(form, R.id.select_project, 2);
        assertEquals("支付宝验证", text(form, R.id.select_project));
        pickProject(form, R.id.et_extra_project, 1);
        assertEquals("微信注册", text(form, R.id.et_extra_project));
        // Row 0 is the leading placeholder entry, so picking it empties the extra-project field;
        // that is why projectTwo is null below.
        pickProject(form, R.id.et_extra_project, 0);
        assertEquals("", text(form, R.id.et_extra_project));

        form.findViewById(R.id.et_carrieroperator).performClick();
        // The popup offers every operator that CarrierOperators lists; row 1 yields operator id 1,
        // as the intent check later confirms.
        assertEquals(CarrierOperators.getOperators().size(), popupList().getCount());
        tapRow(popupList(), 1);
        assertEquals("移动", text(form, R.id.et_carrieroperator));

        form.findViewById(R.id.tv_city).performClick();
        // The city list depends on the chosen province, so it is refused until one is picked.
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_province).performClick();
        // The province popup appears only after its data loads, hence the wait.
        waitFor(() -> popupList() != null);
        assertEquals(6, popupList().getCount());
        tapRow(popupList(), 1);
        assertEquals("广东", text(form, R.id.tv_province));
        form.findViewById(R.id.tv_city).performClick();
        waitFor(() -> popupList() != null);
        // The city list starts with an unrestricted entry, so row 2 is the second real city.
        assertEquals("不限", ((City) popupList().getItemAtPosition(0)).name);
        tapRow(popupList(), 2);
        assertEquals("深圳", text(form, R.id.tv_city));

        ((TextView) form.findViewById(R.id.et_card_key)).setText("2001");
        form.findViewById(R.id.submit_button).performClick();
        Intent details = shadowOf(form).getNextStartedActivity();
        assertEquals(GetVerificationCodeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1002", ((CollectionProject) details.getSerializableExtra("projectOne")).id);
        assertNull(details.getSerializableExtra("projectTwo"));
        assertEquals(1, ((Carrieroperator) details.getSerializableExtra("cp")).id);
        assertEquals("广东", ((Province) details.getSerializableExtra("province")).name);
        assertEquals("深圳", ((City) details.getSerializableExtra("city")).name);
        // The card key typed into the form travels as the "key" extra.
        assertEquals("2001", details.getStringExtra("key"));

        // another province drops the city of the first
        form.findViewById(R.id.tv_province).performClick();
        waitFor(() -> popupList() != null);
        tapRow(popupList(), 2);
        // Picking another province clears the chosen city, so the next submit carries a null city.
        assertEquals("", text(form, R.id.tv_city));
        form.findViewById(R.id.submit_button).performClick();
        details = shadowOf(form).getNextStartedActivity();
        assertEquals("浙江", ((Province) details.getSerializableExtra("province")).name);
        assertNull(details.getSerializableExtra("city"));
    }

    @Test
    public void projectListSearchesAndReportsAPickAfterASearch() throws Exception {
        // Built without an intent to test the list on its own.
        final ProjectListActivity list = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        waitFor(() -> list.adapter.getCount() > 0);
        // Five server projects plus the leading placeholder row give six rows.
        assertEquals(6, list.adapter.getCount());
        assertEquals("无", ((CollectionProject) list.adapter.getItem(0)).name);

        list.findViewById(R.id.search_btn).performClick();
        assertEquals("项目关键字不可以为空", ShadowToast.getTextOfLatestToast());
        ((TextView) list.findViewById(R.id.project_key)).setText("登录");
        list.findViewById(R.id.search_btn).performClick();
        // A search replaces the rows with the three matches.
        waitFor(() -> list.adapter.getCount() == 3);
        assertEquals("抖音登录", ((CollectionProject) list.adapter.getItem(1)).name);

        tapRow((ListView) list.findViewById(R.id.list_view), 2);
        assertEquals("1005", ((CollectionProject) shadowOf(list).getResultIntent().getSerializableExtra("item")).id);
        assertTrue(list.isFinishing());
        // The pick is also reported to the server asynchronously, after the result is set, so it
        // is awaited separately.
        waitFor(() -> server.pickedProjects.contains("1005"));
    }

    private GetVerificationCodeDetailsActivity details(CollectionProject one, CollectionProject two, Province province, City city) {
        // The fourth createIntent argument is left null and the key is empty, so only projects and
        // location vary between tests.
        return Robolectric.buildActivity(GetVerificationCodeDetailsActivity.class, GetVerificationCodeDetailsActivity.createIntent(
                RuntimeEnvironment.getApplication(), one, two, null, province, city, "")).setup().get();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; if nothing was copied the test fails with an
        // exception here rather than on an assertion.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void takenNumberReceivesCodeAndSingleCodeProjectStopsPolling() throws Exception {
        final GetVerificationCodeDetailsActivity activity = details(project("1001", "微信注册", "收码"), null, null, null);
        activity.findViewById(R.id.btn_get_phone_number).performClick();
        waitFor(() -> !text(activity, R.id.et_phone_number).isEmpty());
        assertTrue(text(activity, R.id.et_phone_number).matches("1\\d{10}"));
        // Once a number is held the get button stays disabled until release.
        assertFalse(activity.findViewById(R.id.btn_get_phone_number).isEnabled());

        for (int poll = 1; poll <= 3; poll++) {
            // The first poll runs 1 second after the number is taken and later ones every 6
            // seconds, so polls 1, 2 and 3 fall at 1, 7 and 13 virtual seconds. The server holds
            // the code back until the third poll.
            advance(poll == 1 ? 1 : 6);
            final int polls = poll;
            waitFor(() -> count(server, "GetYzmStr") == polls);
            waitFor(() -> polls < 3 ? text(activity, R.id.ev_project_one_receive_info).startsWith("正在获取验证码")
                    : text(activity, R.id.ev_project_one_receive_info).startsWith("【微信注册】"));
        }
        String code = text(activity, R.id.ev_project_one_receive_code);
        assertTrue(code.matches("\\d{6}"));
        assertTrue(text(activity, R.id.ev_project_one_receive_info).contains(code));
        // The extracted code is copied to the clipboard without any tap.
        assertEquals(code, clipboard());

        // the poll already scheduled still runs, then polling stops
        advance(6);
        // The fourth poll was already queued when the code came and still runs. The following 12
        // seconds and the real-time sleep, which gives request threads time, add no fifth poll.
        waitFor(() -> count(server, "GetYzmStr") == 4);
        advance(6);
        advance(6);
        Thread.sleep(300);
        assertEquals(4, count(server, "GetYzmStr"));
    }

    @Test
    public void voiceCodeComesFromTheLogAfterAnEmptyReply() throws Exception {
        final GetVerificationCodeDetailsActivity activity = details(project("1004", "淘宝语音", "语音"), null, null, null);
        activity.findViewById(R.id.btn_get_phone_number).performClick();
        waitFor(() -> !text(activity, R.id.et_phone_number).isEmpty());
        advance(1);
        advance(6);
        advance(6);
        waitFor(() -> count(server, "GetYzmStr") == 3);
        // Three empty replies have not yet triggered the log request.
        assertEquals(0, count(server, "GetYzmLogStr"));
        waitFor(() -> {
            // Each check moves the clock 1 second, so the loop stops as soon as the log-based code
            // is shown, after exactly one GetYzmLogStr.
            advance(1);
            return text(activity, R.id.ev_project_one_receive_info).startsWith("【淘宝语音】");
        });
        assertEquals(1, count(server, "GetYzmLogStr"));
        assertTrue(text(activity, R.id.ev_project_one_receive_code).matches("\\d{6}"));
    }

    @Test
    public void queuedRequestEndsWithANumber() throws Exception {
        final GetVerificationCodeDetailsActivity activity = details(project("1001", "微信注册", "收码"), null,
                new Province("广东"), new City("东莞"));
        activity.findViewById(R.id.btn_get_phone_number).performClick();
        waitFor(() -> !text(activity, R.id.et_phone_number).isEmpty());
        assertTrue(count(server, "GetTaskStr") >= 2);
        assertTrue(text(activity, R.id.et_phone_number).matches("1\\d{10}"));
        // then it is polled as a number taken at once, until its code
        waitFor(() -> {
            advance(6);
            return text(activity, R.id.ev_project_one_receive_code).matches("\\d{6}");
        });
    }

    @Test
    public void appointedNumberIsGivenToBothProjectsOrRefused() throws Exception {
        final GetVerificationCodeDetailsActivity activity = details(project("1001", "微信注册", "收码"),
                project("1003", "抖音登录", "多次收码"), null, null);
        ((TextView) activity.findViewById(R.id.et_phone_number)).setText("19999999999");
        activity.findViewById(R.id.btn_appoint_number).performClick();
        waitFor(() -> text(activity, R.id.ev_project_two_receive_info).equals("返回信息:指定号码不在线"));
        // A refused appointment reports the same message on both projects' info fields.
        assertEquals("返回信息:指定号码不在线", text(activity, R.id.ev_project_one_receive_info));

        ((TextView) activity.findViewById(R.id.et_phone_number)).setText("13810000000");
        activity.findViewById(R.id.btn_appoint_number).performClick();
        waitFor(() -> !activity.findViewById(R.id.btn_appoint_number).isEnabled());
        // The RjmkPkHMStr count is cumulative over both appoint attempts in this test.
        waitFor(() -> count(server, "RjmkPkHMStr") == 4);
        waitFor(() -> {
            advance(1);
            // Both projects must then be polled, told apart by their xmid parameter.
            return server.requests.stream().anyMatch(r -> r.startsWith("GetYzmStr") && r.contains("xmid=1001"))
                    && server.requests.stream().anyMatch(r -> r.startsWith("GetYzmStr") && r.contains("xmid=1003"));
        });
    }

    @Test
    public void releasedNumberAppointedAgainReceivesItsCodes() throws Exception {
        final GetVerificationCodeDetailsActivity activity = details(project("1003", "抖音登录", "多次收码"),
                project("1002", "支付宝验证", "收发"), null, null);
        activity.findViewById(R.id.btn_get_phone_number).performClick();
        // The number is read only after the first RjmkPkHMStr request, so it is the one that gets
        // released and appointed again.
        waitFor(() -> count(server, "RjmkPkHMStr") == 1);
        String number = text(activity, R.id.et_phone_number);
        activity.findViewById(R.id.btn_release_number).performClick();
        waitFor(() -> "释放号码成功".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) activity.findViewById(R.id.et_phone_number)).setText(number);
        activity.findViewById(R.id.btn_appoint_number).performClick();
        waitFor(() -> !activity.findViewById(R.id.btn_appoint_number).isEnabled());
        waitFor(() -> {
            advance(6);
            return text(activity, R.id.ev_project_one_receive_code).matches("\\d{6}")
                    && text(activity, R.id.ev_project_two_receive_code).matches("\\d{6}");
        });
    }

    @Test
    public void destroyedScreenStopsPolling() throws Exception {
        // A controller is kept so the activity can be driven through pause, stop and destroy.
        ActivityController<GetVerificationCodeDetailsActivity> controller = Robolectric.buildActivity(GetVerificationCodeDetailsActivity.class,
                GetVerificationCodeDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), project("1003", "抖音登录", "多次收码"), null, null, null, null, "")).setup();
        final GetVerificationCodeDetailsActivity activity = controller.get();
        activity.findViewById(R.id.btn_get_phone_number).performClick();
        waitFor(() -> !text(activity, R.id.et_phone_number).isEmpty());
        advance(1);
        waitFor(() -> count(server, "GetYzmStr") == 1);
        // After destroy neither the poll count nor the tv_time text may change. The sleep and the
        // final idle let any stray background or looper work run before that is checked.
        controller.pause().stop().destroy();
        String time = text(activity, R.id.tv_time);
        advance(6);
        advance(6);
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count(server, "GetYzmStr"));
        assertEquals(time, text(activity, R.id.tv_time));
    }

    @Test
    public void copySendBlacklistReleaseAndBack() throws Exception {
        final GetVerificationCodeDetailsActivity activity = details(project("1002", "支付宝验证", "收发"), null, null, null);
        activity.findViewById(R.id.btn_get_phone_number).performClick();
        waitFor(() -> !text(activity, R.id.et_phone_number).isEmpty());
        String number = text(activity, R.id.et_phone_number);
        activity.findViewById(R.id.btn_copy_number).performClick();
        assertEquals(number, clipboard());

        activity.findViewById(R.id.btn_project_one_end_info).performClick();
        // Sending with an empty message is refused with a toast.
        assertEquals("无效的数据", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.ev_project_one_send_info)).setText("hello");
        activity.findViewById(R.id.btn_project_one_end_info).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The send field is cleared after a successful send.
        assertEquals("", text(activity, R.id.ev_project_one_send_info));

        activity.findViewById(R.id.btn_add_blacklist_one).performClick();
        waitFor(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.btn_release_number).performClick();
        waitFor(() -> "释放号码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(activity, R.id.et_phone_number));
        // Release clears the number and enables the get button again.
        assertTrue(activity.findViewById(R.id.btn_get_phone_number).isEnabled());

        activity.findViewById(R.id.btn_get_phone_number).performClick();
        waitFor(() -> !text(activity, R.id.et_phone_number).isEmpty());
        // The next number differs from the released one.
        assertFalse(number.equals(text(activity, R.id.et_phone_number)));
        activity.onBackPressed();
        // Back only asks for confirmation; the screen finishes after the positive button.
        assertFalse(activity.isFinishing());
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);
        // Two sfHmStr requests: the explicit release and the one made when leaving with the second
        // number still held.
        assertEquals(2, count(server, "sfHmStr"));
    }

    @Test
    public void extractCodeSkipsDatesYearsLinksAndLongNumbers() {
        assertEquals("482913", GetVerificationCodeDetailsActivity.extractCode("【微信注册】您的验证码是482913，5分钟内有效。"));
        // A dashed date before the code is skipped, and so are the year-month form in the next
        // case and a link after the code.
        assertEquals("5821", GetVerificationCodeDetailsActivity.extractCode("2026-12-15 您的验证码 5821"));
        assertEquals("73920", GetVerificationCodeDetailsActivity.extractCode("2026年12月 验证码73920"));
        assertEquals("834512", GetVerificationCodeDetailsActivity.extractCode("834512 是验证码 http://a.cn"));
        assertEquals("1234", GetVerificationCodeDetailsActivity.extractCode("2026-12-15 验证码1234 www.a.cn"));
        // An 11-digit run is skipped as a long number; text with no digits at all gives an empty
        // string.
        assertEquals("6789", GetVerificationCodeDetailsActivity.extractCode("订单12345678901 验证码6789"));
        assertEquals("", GetVerificationCodeDetailsActivity.extractCode("欢迎使用"));
    }

    @Test
    public void projectRecordsParseOneOrSeveral() {
        ProjectListActivity list = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        list.parseProjects("7|,|A项目|,|1.5|,|收码");
        // One record without "|;|" still parses, giving two rows with the leading placeholder.
        assertEquals(2, list.adapter.getCount());
        assertEquals("A项目", ((CollectionProject) list.adapter.getItem(1)).name);
        list.parseProjects("7|,|A项目|,|1.5|,|收码|;|8|,|B项目|,|2|,|收发|;|9|,|C项目|,|3|,|语音");
        // A second parse replaces the rows: three records plus the placeholder make four. Fields
        // are read as id, name, price and type.
        assertEquals(4, list.adapter.getCount());
        CollectionProject last = (CollectionProject) list.adapter.getItem(3);
        assertEquals("9", last.id);
        assertEquals("3", last.price);
        assertEquals("语音", last.type);
    }
}
