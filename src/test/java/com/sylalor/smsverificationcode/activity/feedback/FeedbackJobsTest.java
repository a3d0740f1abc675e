/*
 * Drives the feedback screens against a PlatformServer: setUp starts it, signs in and builds
 * MainActivity. file() goes through AddFeedBackActivity to submit one complaint, and the test
 * opens FeedFackListActivity to check the listed complaints and delete them by long press. The
 * server holds complaints in memory, so each test starts with none.
 */
package com.sylalor.smsverificationcode.activity.feedback;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.TestSupport;
import com.sylalor.smsverificationcode.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

import static com.sylalor.smsverificationcode.TestSupport.popupList;
import static com.sylalor.smsverificationcode.TestSupport.press;
import static com.sylalor.smsverificationcode.TestSupport.tapRow;
import static com.sylalor.smsverificationcode.TestSupport.text;
import static com.sylalor.smsverificationcode.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** File a complaint, see and delete complaints. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {
    private PlatformServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(PlatformServer.PASSWORD, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Closes both front sockets and both HTTP servers; without this their threads and ports
        // outlive the test.
        server.stop();
    }

    private void file(int type, String content) throws Exception {
        main.findViewById(R.id.btn_complain_propose).performClick();
        final AddFeedBackActivity activity = Robolectric.buildActivity(AddFeedBackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) activity.findViewById(R.id.feedback_edit)).setText(content);
        activity.findViewById(R.id.feedback_submit).performClick();
        // With content but no type chosen, the submit must be refused with this toast.
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.et_type).performClick();
        // type is a row index in the type popup, e.g. 1 or 8 below; the server rejects TsjyAdd
        // when Lx is missing, empty or "null".
        tapRow(popupList(), type);
        activity.findViewById(R.id.feedback_submit).performClick();
        // Success finishes the activity, so the toast is read only after isFinishing turns true.
        waitFor(activity::isFinishing);
        assertEquals("数据提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filedComplaintsAreListedAndOneIsDeleted() throws Exception {
        file(1, "号码收不到短信");
        file(8, "其他意见");
        // Row 1's type must reach the server percent-encoded in the Lx value of a TsjyAdd request.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("TsjyAdd") && r.contains("Lx=%E5%8F%96%E7%A0%81%E9%97%AE%E9%A2%98")));

        main.findViewById(R.id.btn_complain_reply).performClick();
        final FeedFackListActivity activity = Robolectric.buildActivity(FeedFackListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> activity.adapter.getCount() == 2);
        assertEquals("投诉回复列表", text(activity, R.id.app_toolbar_title));
        ListView rows = (ListView) activity.findViewById(R.id.list_view);
        // The server inserts each complaint at index 0, so the later row-8 filing comes first, its
        // nr prefixed with the bracketed type.
        assertEquals("[其他]其他意见", activity.adapter.getItem(0).nr);
        // A new complaint has an empty wf, which the row shows as the no-reply text.
        assertEquals("回复:暂无回复", ((TextView) activity.adapter.getView(0, null, rows).findViewById(R.id.tv_receive)).getText().toString());

        // Long-pressing row 0 and confirming deletes the newest complaint, leaving only the first
        // filing.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> activity.adapter.getCount() == 1);
        assertEquals("[取码问题]号码收不到短信", activity.adapter.getItem(0).nr);

        // deleting the last one leaves the list empty
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        // With none left, the list reply has count 0, and the screen shows this toast and the
        // empty view.
        waitFor(() -> "没查询到数据!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.adapter.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyview).getVisibility());
    }
}
