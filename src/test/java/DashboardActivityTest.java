/*
 * Runs DashboardActivity as the manifest launches it. Each test writes an account with
 * Phone.signIn, opens the screen with Phone.launch and acts with Phone.tap, which lets any fetch
 * run to its end. Tests that fetch data start PanelServer on a free loopback port and point
 * panel.url at it before launching. The FETCHES table is then checked three ways: with records,
 * with an empty data set whose replies are all ok false, and with the server stopped. Each test's
 * server is stopped afterwards.
 */
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import ir.cydaro.partakcustomerAzarbayjanGharbi.DashboardActivity;
import ir.cydaro.partakcustomerAzarbayjanGharbi.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's jobs, through DashboardActivity as the manifest starts it, with Phone's taps. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private static final String PACKAGE = "ir.cydaro.partakcustomerAzarbayjanGharbi.";
    /**
     * Holds one record of each kind the server reads. The catalogue mixes all three offer kinds,
     * so each list call has to filter it, and two sessions share a date, so the usage report has
     * to add them up.
     */
    private static final String RECORDS = "{history: [{service: 'A'}], bill: {balance: 5}, inbox: [{text: 'B'}], reserved: {service: 'C'},"
            + " catalogue: [{kind: 'service', name: 'S'}, {kind: 'traffic', name: 'T'}, {kind: 'timeTraffic', name: 'TT'}],"
            + " sessions: [{date: '1405/09/01', usage: 100}, {date: '1405/09/02', usage: 50}, {date: '1405/09/01', usage: 30}]}";
    /** Each fetching tap, the screen it starts, and the extra that carries the records. */
    private static final String[][] FETCHES = {
            {"satellite 1", "menu.ByService", "serviceList", "[{\"kind\":\"service\",\"name\":\"S\"}]"},
            {"satellite 2", "menu.ByTimeTraffic", "trafficList", "[{\"kind\":\"timeTraffic\",\"name\":\"TT\"}]"},
            {"satellite 3", "menu.ByTraffic", "trafficList", "[{\"kind\":\"traffic\",\"name\":\"T\"}]"},
            {"drawer 3", "menu.ReportUserUsage", "maxUsage", "130"},
            {"drawer 4", "menu.ServiceHistory", "serviceHistoryReport", "[{\"service\":\"A\"}]"},
            {"drawer 5", "view.ViewBillingHistory", "billingHistory", "{\"balance\":5}"},
            {"drawer 6", "menu.MessageInbox", "messageInboxReport", "[{\"text\":\"B\"}]"},
            {"drawer 9", "menu.ActiveReservedService", "serviceInfo", "{\"service\":\"C\"}"},
    };
    /**
     * Set only by openWithServer. It stays null in tests that never fetch, which is why stopServer
     * checks it.
     */
    private HttpServer server;

    /**
     * Phone.signIn stores JSON booleans with putBoolean and every other value as a string, so
     * online is written unquoted to come through as a boolean.
     */
    private DashboardActivity open(boolean online) throws Exception {
        Phone.signIn(new JSONObject("{tel: '09140000000', fullName: 'Sara', serviceName: 'Gold', totalCredit: '1000',"
                + " remainCredit: '750.9', remainDays: '12', online: " + online + "}"));
        return Phone.launch();
    }

    private DashboardActivity openWithServer(String records) throws Exception {
        // Port 0 makes the system pick a free port, and the port is then read back from the
        // server's address.
        server = PanelServer.start(0, new JSONObject(records));
        // Set before launching, because WebServiceEngine reads panel.url in its field initialiser
        // when it is built.
        System.setProperty("panel.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return open(true);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    private static String text(DashboardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCustomersFiguresInASecureRightToLeftWindow() throws Exception {
        DashboardActivity activity = open(true);
        assertEquals("09140000000", text(activity, R.id.lbl_username));
        assertEquals("Sara", text(activity, R.id.lbl_fullName));
        assertEquals("Gold", text(activity, R.id.lbl_service));
        // A remainCredit of '750.9' out of '1000' shows as the whole 750 and as 75 percent, in
        // ArcProgress's order of volume, days, percent.
        assertEquals("750 مگابایت\n12 روز\n75%", activity.findViewById(R.id.arc_progress).getContentDescription());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
        // An empty plan, whose total credit is zero, shows zero percent.
        Phone.signIn(new JSONObject("{totalCredit: '0', remainCredit: '0', remainDays: '0'}"));
        assertEquals("0 مگابایت\n0 روز\n0%", Phone.launch().findViewById(R.id.arc_progress).getContentDescription());
    }

    @Test
    public void headerIconIsGreenOnlineAndWhiteOffline() throws Exception {
        DashboardActivity online = open(true);
        // 0xFF4CAF50 is rgb(76, 175, 80), the same green ArcProgress uses for its fill.
        assertEquals(0xFF4CAF50, ((TextView) online.findViewById(R.id.tv_user_status)).getCurrentTextColor());
        assertEquals("Sara", text(online, R.id.tv_user_fullname));
        assertEquals(0xFFFFFFFF, ((TextView) open(false).findViewById(R.id.tv_user_status)).getCurrentTextColor());
    }

    @Test
    public void homeButtonOpensThenClosesTheDrawerOnTheRight() throws Exception {
        DashboardActivity activity = open(true);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Sends android.R.id.home straight to onOptionsItemSelected. The drawer opens from the
        // right, and Phone.title reads the toolbar's stored title because the bar does not show
        // it.
        Phone.tap(activity, "home");
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("منو", Phone.title(activity));
        Phone.tap(activity, "home");
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals(activity.getTitle(), Phone.title(activity));
    }

    @Test
    public void satelliteMainButtonOpensTheItemsAndClosesTheDrawer() throws Exception {
        DashboardActivity activity = open(true);
        Phone.tap(activity, "home");
        // The drawer closes through the menu's own click listener, which SatelliteMenu runs after
        // it toggles the items.
        Phone.tap(activity, "satellite");
        ViewGroup menu = (ViewGroup) activity.findViewById(R.id.menu);
        // Child 0 is the main button from SatelliteMenu's constructor, so children 1 to 3 are the
        // three items.
        for (int i = 1; i <= 3; i++) assertEquals(View.VISIBLE, menu.getChildAt(i).getVisibility());
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void drawerEntriesAndActionBarIconsStartTheirScreens() throws Exception {
        DashboardActivity activity = open(true);
        // Pairs each tap with the class, under the menu package, that the started intent's action
        // must name; none of these screens needs the server.
        String[][] taps = {{"drawer 1", "RemainDayCredit"}, {"drawer 2", "ChangeNetPassword"}, {"drawer 7", "NotificationInbox"},
                {"drawer 8", "SendTicket"}, {"setting", "Setting"}, {"aboutus", "Aboutus"}};
        for (String[] tap : taps) {
            Phone.tap(activity, tap[0]);
            // getNextStartedActivity removes the intent it returns, so each tap is matched only
            // with the screen it started itself.
            assertEquals(tap[0], PACKAGE + "menu." + tap[1], shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void exitDialogOpensFromTheLastEntryAndCancelClosesIt() throws Exception {
        DashboardActivity activity = open(true);
        // Entry 10 opens the exit dialog instead of starting a screen.
        Phone.tap(activity, "drawer 10");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachFetchStartsItsScreenWithTheServersRecords() throws Exception {
        DashboardActivity activity = openWithServer(RECORDS);
        for (String[] fetch : FETCHES) {
            Phone.tap(activity, fetch[0]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(fetch[0], PACKAGE + fetch[1], started.getAction());
            // Escaped slashes are turned back into plain ones so that dates such as 1405/09/01
            // compare with the expected text.
            assertEquals(fetch[0], fetch[3], String.valueOf(started.getExtras().get(fetch[2])).replace("\\/", "/"));
            if (fetch[1].endsWith("ReportUserUsage")) {
                // The 1405/09/01 sessions of 100 and 30 add up to 130, and 09/02 stays at 50.
                // maxUsage is the larger sum, and the days come in date order with their sums
                // beside them.
                assertArrayEquals(new String[]{"1405/09/01", "1405/09/02"}, started.getStringArrayExtra("daysArray"));
                assertArrayEquals(new int[]{130, 50}, started.getIntArrayExtra("hajmArray"));
            }
            // The fetch has run to its end, so the dialog it left behind must be closed.
            assertFalse(fetch[0], ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aReplyWithOkFalseStartsTheScreenWithItsMessage() throws Exception {
        // With no records at all, every call gets an ok false reply that carries a message.
        DashboardActivity activity = openWithServer("{}");
        for (String[] fetch : FETCHES) {
            Phone.tap(activity, fetch[0]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(fetch[0], PACKAGE + fetch[1], started.getAction());
            assertTrue(fetch[0], started.getStringExtra("message").length() > 0);
            // The message is the only extra; no records go to the screen.
            assertEquals(fetch[0], 1, started.getExtras().size());
        }
    }

    @Test
    public void noServerShowsTheToastAndStartsNothing() throws Exception {
        DashboardActivity activity = openWithServer("{}");
        // Stopping the server after launch makes each request fail to connect, so WebServiceEngine
        // returns null.
        server.stop(0);
        for (String[] fetch : FETCHES) {
            // Counting before each tap shows that every failed fetch adds exactly one toast.
            int toasts = ShadowToast.shownToastCount();
            Phone.tap(activity, fetch[0]);
            assertNull(fetch[0], shadowOf(activity).getNextStartedActivity());
            assertEquals(fetch[0], toasts + 1, ShadowToast.shownToastCount());
            assertEquals("خطا در ارتباط با سرور!", ShadowToast.getTextOfLatestToast());
        }
    }
}
