/*
 * Covers the business-record list against a PlatformServer, with a user signed in during setUp.
 * open starts MainActivity, clicks one of its buttons, builds BusinessListActivity from the
 * resulting intent, and waits until the first page has filled the adapter. The tests then check
 * paging through LoadMoreListView, a retry after a failed page, and the date filter with its check
 * value.
 */
package com.sylalor.smsverificationcode.activity.BusinessList;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.TestSupport;
import com.sylalor.smsverificationcode.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.sylalor.smsverificationcode.util.Md5Util;
import com.sylalor.smsverificationcode.util.ServerUrls;
import com.sylalor.smsverificationcode.widget.LoadMoreListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import platform.PlatformServer;

import static com.sylalor.smsverificationcode.TestSupport.count;
import static com.sylalor.smsverificationcode.TestSupport.text;
import static com.sylalor.smsverificationcode.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Business records. */
@RunWith(RobolectricTestRunner.class)
public class BusinessListActivityTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // MainActivity is later built without an intent, so it relies on the token this sign-in
        // stored.
        TestSupport.signIn(PlatformServer.PASSWORD, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BusinessListActivity open(int button) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        final BusinessListActivity activity = Robolectric.buildActivity(BusinessListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Returns only after the first page has arrived, so the counts checked later do not race
        // the request.
        waitFor(() -> activity.adapter.getCount() > 0);
        return activity;
    }

    @Test
    public void todaysRecordsArePagedToTheLast() throws Exception {
        final BusinessListActivity activity = open(R.id.btn_select_ordinary_business);
        assertEquals("正常业务列表", text(activity, R.id.app_toolbar_title));
        LocalDate today = LocalDate.now();
        // The month is zero-padded but the day is not, so 5 March appears as 2024-03-5.
        assertEquals(today.getYear() + "-" + String.format("%02d", today.getMonthValue()) + "-" + today.getDayOfMonth(),
                text(activity, R.id.et_date));
        // The first page holds 10 records.
        assertEquals(10, activity.adapter.getCount());
        // A freshly bound row shows content that begins with 【.
        assertTrue(((TextView) activity.adapter.getView(0, null, null).findViewById(R.id.tv_content)).getText().toString().startsWith("【"));

        final LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.list_view);
        // Scrolling to the last row loads the next page: 10 rows become 20, then 23 when the third
        // page brings only 3 records.
        for (int total = 20; total <= 23; total += 3) {
            list.setSelection(activity.adapter.getCount() - 1);
            final int expected = total;
            waitFor(() -> activity.adapter.getCount() == expected);
        }
        list.setSelection(activity.adapter.getCount() - 1);
        // Idles once, so a request triggered by the scroll would be counted.
        TestSupport.waitFor(() -> true);
        // A further scroll to the end sends nothing, leaving three GetWsStr calls in all once a
        // short page has arrived.
        assertEquals(3, count(server, "GetWsStr"));

        // a search starts again from the first page
        activity.findViewById(R.id.search_btn).performClick();
        // A count of 10 shows the list was replaced, not appended to.
        waitFor(() -> count(server, "GetWsStr") == 4 && activity.adapter.getCount() == 10);
        // pg is the page number, back to 1.
        assertTrue(server.requests.get(server.requests.size() - 1).contains("pg=1"));
    }

    @Test
    public void aPageThatFailsIsAskedForAgain() throws Exception {
        final BusinessListActivity activity = open(R.id.btn_select_ordinary_business);
        final LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.list_view);
        // the second page comes back as a page that is not JSON
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<html>服务维护中</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        // The next page request goes to this port, so it hits the failing server.
        ServerUrls.port = String.valueOf(broken.getAddress().getPort());
        // Row 9 is the last row of the first page, so selecting it asks for page 2.
        list.setSelection(9);
        // The non-JSON body itself is shown as the toast.
        waitFor(() -> "<html>服务维护中</html>".equals(ShadowToast.getTextOfLatestToast()));
        broken.stop(0);
        ServerUrls.port = String.valueOf(server.port());
        // The same scroll must ask again, which needs the failed load to have released the list's
        // loading state.
        list.setSelection(9);
        waitFor(() -> activity.adapter.getCount() == 20);
        // The retry asks for page 2 again rather than page 3.
        assertTrue(server.requests.get(server.requests.size() - 1).contains("pg=2"));
    }

    @Test
    public void exclusiveRecordsAndAPickedDayWithNone() throws Exception {
        BusinessListActivity activity = open(R.id.btn_select_exclusive_business);
        assertEquals("专属业务列表", text(activity, R.id.app_toolbar_title));
        // The exclusive list's first page holds 2 records.
        assertEquals(2, activity.adapter.getCount());

        activity.findViewById(R.id.et_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months here are zero-based, so 2 is March.
        dialog.updateDate(2024, 2, 5);
        // press idles the main looper, so the date listener writes the field.
        TestSupport.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2024-03-5", text(activity, R.id.et_date));
        activity.findViewById(R.id.search_btn).performClick();
        // A day with no records ends in this toast.
        waitFor(() -> "没查询到数据!".equals(ShadowToast.getTextOfLatestToast()));
        String sent = server.requests.get(server.requests.size() - 1);
        // IfTime carries the picked date in the field's own format.
        assertTrue(sent.contains("IfTime=2024-03-5"));
        // the check value is the upper-case MD5 of the date and the token
        assertTrue(sent.contains("pc=" + Md5Util.md5("2024-03-5" + TestSupport.preferences().getUserToken(), "UTF-8").toUpperCase()));
        // op=1 is sent for the exclusive list.
        assertTrue(sent.contains("op=1"));
    }
}
