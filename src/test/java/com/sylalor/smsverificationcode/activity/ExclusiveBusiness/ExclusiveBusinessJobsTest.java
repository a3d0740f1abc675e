/*
 * Drives the exclusive-business list screen and its two search screens end to end under
 * Robolectric against a local PlatformServer, and checks how server record strings become
 * ExclusiveBusiness rows. setUp starts the server, signs in, opens MainActivity and follows its
 * exclusive-business button into BusinessAbutmentListActivity. It then waits until the single
 * preloaded row is shown, so every test starts from that one-row list. The docking tests open a
 * search screen from the toolbar menu and dock a project. They then pause and resume the list so
 * it reloads with two rows. tearDown stops the server that setUp started, so each test runs
 * against its own instance.
 */
package com.sylalor.smsverificationcode.activity.ExclusiveBusiness;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.TestSupport;
import com.sylalor.smsverificationcode.activity.MainActivity;
import com.sylalor.smsverificationcode.model.ExclusiveBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

import static com.sylalor.smsverificationcode.TestSupport.dialog;
import static com.sylalor.smsverificationcode.TestSupport.press;
import static com.sylalor.smsverificationcode.TestSupport.tapRow;
import static com.sylalor.smsverificationcode.TestSupport.text;
import static com.sylalor.smsverificationcode.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exclusive projects, docking by key and by name. */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveBusinessJobsTest {
    /**
     * Started anew in every setUp and stopped in tearDown, so docked or deleted rows never carry
     * over between tests.
     */
    private PlatformServer server;
    /**
     * Kept beside the activity so backToList can drive pause and resume on the same list instance
     * the tests read from.
     */
    private ActivityController<BusinessAbutmentListActivity> controller;
    private BusinessAbutmentListActivity list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(PlatformServer.PASSWORD, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_exclusive_business_manger).performClick();
        // The list is built from the intent MainActivity really started, so whatever that click
        // puts in the intent reaches the list as it would in the app.
        controller = Robolectric.buildActivity(BusinessAbutmentListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        list = controller.get();
        // Rows arrive asynchronously and every test reads the adapter, so setUp blocks until the
        // server's one row is in it.
        waitFor(() -> list.adapter.getCount() == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a search screen from the toolbar menu. */
    private <T extends android.app.Activity> T openFromMenu(int item, Class<T> type) {
        ((Toolbar) list.findViewById(R.id.app_toolbar)).getMenu().performIdentifierAction(item, 0);
        // Firing the item through the toolbar menu exercises the list's real menu handler; the
        // search screen is then built from the intent that handler started.
        return Robolectric.buildActivity(type, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Comes back to the list, which reloads. */
    private void backToList(final int rows) throws Exception {
        // Only the pause and resume callbacks are driven, not a real navigation. waitFor is what
        // lets callers assert on the reloaded data, for example rows = 2 after one successful
        // docking.
        controller.pause().resume();
        waitFor(() -> list.adapter.getCount() == rows);
    }

    @Test
    public void tapOffersKeyCopyAndNumberCountLongPressDeletes() throws Exception {
        ExclusiveBusiness business = (ExclusiveBusiness) list.adapter.getItem(0);
        // Row fields keep their display label, so the raw value sits after the colon.
        assertEquals("编号:ZS9003", business.number);
        assertEquals("对接key:Q7W2E5R8", business.key);
        assertEquals("卡商:2002", business.cardId);
        ListView rows = (ListView) list.findViewById(R.id.list_view);

        tapRow(rows, 0);
        // The first tap opens an options dialog; its positive button copies the key without its
        // label, as the clipboard check shows.
        press(AlertDialog.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Q7W2E5R8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tapRow(rows, 0);
        final AlertDialog options = dialog();
        options.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button leads to a second dialog filled from the server, so the wait is for
        // a dialog other than the options one.
        waitFor(() -> dialog() != null && dialog() != options);
        String count = ((TextView) dialog().findViewById(R.id.tv_number)).getText().toString();
        // Only the shape is checked, because the number count comes from the server.
        assertTrue(count.matches("可用号码数量为:\\d+"));

        // The long press is sent straight to the listener with a null view and id 0; only the
        // position 0 matters to the handler here.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming the delete leaves the list empty, and the empty view is then shown in place
        // of rows.
        waitFor(() -> list.adapter.getCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyview).getVisibility());
    }

    @Test
    public void dockByKey() throws Exception {
        final BusinessAbutmentListSearchKeyActivity search = openFromMenu(R.id.add_by_key, BusinessAbutmentListSearchKeyActivity.class);
        search.findViewById(R.id.search_btn).performClick();
        // An empty key is refused with a toast before any search runs.
        assertEquals("专属key不可以为空", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.et_key)).setText("NOSUCHKEY");
        search.findViewById(R.id.search_btn).performClick();
        // An unknown key yields no rows, which shows up as the visible empty view.
        waitFor(() -> search.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE);

        ((TextView) search.findViewById(R.id.et_key)).setText("K8F3Q2M7");
        search.findViewById(R.id.search_btn).performClick();
        waitFor(() -> search.adapter.getCount() == 1);
        // enter_add_btn only asks for confirmation; the positive button below performs the
        // docking.
        search.findViewById(R.id.enter_add_btn).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // The search screen finishes itself after a successful docking, and the success toast is
        // checked after that.
        waitFor(search::isFinishing);
        assertEquals("对接成功", ShadowToast.getTextOfLatestToast());
        backToList(2);
        // The docked project is appended after the preloaded one, at index 1.
        assertEquals("名称:微信注册专属", ((ExclusiveBusiness) list.adapter.getItem(1)).name);
    }

    @Test
    public void dockByNameWithBothPrices() throws Exception {
        final BusinessAbutmentListSearchNameActivity search = openFromMenu(R.id.add_by_name, BusinessAbutmentListSearchNameActivity.class);
        search.findViewById(R.id.search_btn).performClick();
        // The name search applies the same empty-input rule as the key search, with its own toast.
        assertEquals("关键字不可以为空", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.et_key)).setText("微信");
        search.findViewById(R.id.search_btn).performClick();
        waitFor(() -> search.adapter.getCount() == 1);

        ListView rows = (ListView) search.findViewById(R.id.list_view);
        tapRow(rows, 0);
        // The dialog title joins the project id in parentheses with its name.
        assertEquals("(1001)微信注册", ((TextView) dialog().findViewById(R.id.project_name)).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming without a receive price is refused with a toast.
        assertEquals("接收价格不能为空", ShadowToast.getTextOfLatestToast());

        tapRow(rows, 0);
        ((TextView) dialog().findViewById(R.id.receive_price)).setText("0.9");
        ((TextView) dialog().findViewById(R.id.send_price)).setText("0.4");
        press(AlertDialog.BUTTON_POSITIVE);
        // Unlike the key search, no finish is awaited here, so the success toast is what marks
        // completion.
        waitFor(() -> "对接成功".equals(ShadowToast.getTextOfLatestToast()));
        backToList(2);
        ExclusiveBusiness docked = (ExclusiveBusiness) list.adapter.getItem(1);
        assertEquals("名称:微信注册", docked.name);
        // Entered prices come back from the server in the reloaded row with their labels, 0.9
        // received and 0.4 sent.
        assertEquals("接收价格:0.9", docked.receivePrice);
        assertEquals("发送价格:0.4", docked.sendPrice);
    }

    @Test
    public void recordsParseWithNineOrTenFieldsAndAlone() {
        // Records are split on "|;|" and fields on "|,|"; the first record has nine fields and the
        // second ten.
        list.showAbutmentList("1|,|N1|,|名|,|收码|,|0.1|,|0.2|,|5|,|专属|,|KEY1|;|2|,|N2|,|名2|,|收发|,|0.3|,|0.4|,|6|,|专属|,|KEY2|,|2001");
        assertEquals(2, list.adapter.getCount());
        // Without a tenth field the card id is the bare label with nothing after the colon.
        assertEquals("卡商:", ((ExclusiveBusiness) list.adapter.getItem(0)).cardId);
        assertEquals("卡商:2001", ((ExclusiveBusiness) list.adapter.getItem(1)).cardId);
        assertEquals("对接key:KEY2", ((ExclusiveBusiness) list.adapter.getItem(1)).key);
        list.showAbutmentList("3|,|N3|,|名3|,|语音|,|0.5|,|0.6|,|7|,|专属|,|KEY3|,|2002");
        // A lone record with no "|;|" still parses, and it replaces the previous two rows rather
        // than adding to them.
        assertEquals(1, list.adapter.getCount());
        // The id is stored raw, unlike the labelled display fields.
        assertEquals("3", ((ExclusiveBusiness) list.adapter.getItem(0)).id);
        assertEquals("服务类型:专属", ((ExclusiveBusiness) list.adapter.getItem(0)).businessType);
        // a "/" inside a field is part of it
        list.showAbutmentList("5|,|N5|,|微信/QQ|,|收码|,|0.1|,|0.2|,|5|,|专属|,|KEY5|;|6|,|N6|,|名6|,|收码|,|0.1|,|0.2|,|5|,|专属|,|KEY6");
        assertEquals("名称:微信/QQ", ((ExclusiveBusiness) list.adapter.getItem(0)).name);
        // The slash does not shift later fields, so the key is still read from the ninth position.
        assertEquals("对接key:KEY5", ((ExclusiveBusiness) list.adapter.getItem(0)).key);

        BusinessAbutmentListSearchKeyActivity search = openFromMenu(R.id.add_by_key, BusinessAbutmentListSearchKeyActivity.class);
        search.showKeyResults("4|,|N4|,|名4|,|收码|,|0.7|,|0.8|,|9|,|专属|,|KEY4");
        assertEquals("卡商:", ((ExclusiveBusiness) search.adapter.getItem(0)).cardId);
        // The search screen's parser shares the same nine-field rule and shows the seventh field
        // as the fee, here 9.
        assertEquals("专属费:9", ((ExclusiveBusiness) search.adapter.getItem(0)).price);
    }
}
