/*
 * Builds the customer dashboard screen. It reads the saved customer record from the "CustomerInfo"
 * preferences to fill the labels and a credit arc, then wires a right-side navigation drawer, a
 * custom action bar and a satellite menu. Drawer rows and satellite items either start another
 * screen by its intent action or go through callWebService, which launches one of eight AsyncTask
 * subclasses. Every task shows a progress dialog and fetches JSON through WebServiceEngine on a
 * background thread into the shared resultJSON field. On the UI thread it then opens a screen with
 * either the payload or the server's "msg" text, or shows a toast if any exception occurs.
 */
package ir.cydaro.partakcustomerAzarbayjanGharbi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.cydaro.partakcustomerAzarbayjanGharbi.adaptors.MenuArrayAdapter;
import ir.cydaro.partakcustomerAzarbayjanGharbi.util.ArcProgress;
import ir.cydaro.partakcustomerAzarbayjanGharbi.util.satlliteMenu.SatelliteMenu;
import ir.cydaro.partakcustomerAzarbayjanGharbi.util.satlliteMenu.SatelliteMenuItem;
import ir.cydaro.partakcustomerAzarbayjanGharbi.ws.WebServiceEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for drawer row taps (onItemClick) and for clicks on the action
 * bar icons and the exit dialog buttons (onClick). Each of those methods therefore dispatches on a
 * list position or a view id.
 */
public class DashboardActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private ActionBar mActionBar;
    /**
     * Captured in onCreate before the custom action bar hides the default title. onDrawerClosed
     * puts it back after onDrawerOpened has replaced it with the menu label.
     */
    private String mActivityTitle;
    /**
     * Shared by all the AsyncTask inner classes: each one writes it in doInBackground and reads it
     * in its own onPostExecute, and AsyncTask makes the background write visible on the UI thread
     * there. It holds only the latest response, since every task writes this same field.
     */
    private JSONObject resultJSON;
    /**
     * Exit confirmation dialog, assigned by exitDialogGenerator. onClick dismisses it for the two
     * exit buttons, which exist only after that method has built and shown it. Inside the task
     * classes, their own ProgressDialog fields named dialog hide this one.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces a right-to-left layout on the whole window, which matches the drawer being opened
        // and closed at Gravity.RIGHT throughout this class.
        forceRTLIfSupported();

        // FLAG_SECURE has the system treat the window content as secure: screenshots are blocked
        // and the content is not shown on non-secure displays while the dashboard is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.dashboard);

        // Order matters here. initialize needs the inflated layout, and setupDrawer needs
        // mDrawerLayout from initialize. Its callbacks later use mActionBar and mActivityTitle,
        // both set just before. addDrawerItems fills mDrawerList, which initialize looked up.
        initialize();
        mActivityTitle = getTitle().toString();
        generateActionbar();
        setupDrawer();
        addDrawerItems();
    }

    /**
     * Fills the profile labels and the credit arc from the "CustomerInfo" preferences, then builds
     * the satellite menu whose items lead to web service calls. The credit and day keys must hold
     * numeric strings: for a missing key the empty default makes Integer.valueOf or
     * Double.parseDouble throw NumberFormatException.
     */
    private void initialize() {
        mDrawerList = findViewById(R.id.navList);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        SharedPreferences customerInfo = getSharedPreferences("CustomerInfo", MODE_PRIVATE);
        // The typeface is loaded from the asset once and reused for all three profile labels.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");

        TextView tv_username = findViewById(R.id.lbl_username);
        tv_username.setTypeface(typeFace);
        tv_username.setText(customerInfo.getString("tel", ""));

        TextView tv_fullName = findViewById(R.id.lbl_fullName);
        tv_fullName.setTypeface(typeFace);
        tv_fullName.setText(customerInfo.getString("fullName", ""));

        TextView tv_service = findViewById(R.id.lbl_service);
        tv_service.setTypeface(typeFace);
        tv_service.setText(customerInfo.getString("serviceName", ""));

        ArcProgress arcProgress = findViewById(R.id.arc_progress);

        // totalCredit must be a whole-number string. remainCredit may carry a fraction because it
        // is parsed as a double and then cast, which truncates toward zero: "750.9" becomes 750.
        int totalCredit = Integer.valueOf(customerInfo.getString("totalCredit", ""));
        int remainCredit = (int) Double.parseDouble(customerInfo.getString("remainCredit", ""));
        // The arc's two text lines show the remaining megabytes and the remaining days, each
        // followed by its Persian unit word.
        arcProgress.setHajm(remainCredit + " مگابایت");

        int remainDay = Integer.valueOf(customerInfo.getString("remainDays", ""));
        arcProgress.setRooz(remainDay + " روز");

        arcProgress.setArcAngle(360);
        // Integer division gives a whole percent that truncates. For remainCredit 750 and
        // totalCredit 1000 it is 750*100/1000 = 75. A zero totalCredit, an empty plan, shows 0.
        arcProgress.setProgress(totalCredit == 0 ? 0 : remainCredit * 100 / totalCredit);
        arcProgress.setStrokeWidth(20);

        // A click on the menu view itself closes the drawer if it is open.
        SatelliteMenu menu = findViewById(R.id.menu);
        menu.setMainImage(R.string.txt_buy);

        List<SatelliteMenuItem> items = new ArrayList<>();
        items.add(new SatelliteMenuItem(1, R.string.ic_1));
        items.add(new SatelliteMenuItem(2, R.string.ic_3));
        items.add(new SatelliteMenuItem(3, R.string.ic_2));
        menu.addItems(items);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });


        // eventOccured receives the ids given to the three items above. Ids 1, 2 and 3 map to
        // callWebService codes 4, 6 and 3, which are the service list, time-traffic list and
        // traffic list tasks. Any other id does nothing.
        menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
            @Override
            public void eventOccured(int id) {
                switch (id) {
                    case 1:
                        callWebService(4);
                        break;

                    case 2:
                        callWebService(6);
                        break;

                    case 3:
                        callWebService(3);
                        break;
                }
            }
        });


    }

    /**
     * Maps a code to one task: 1 service history, 2 message inbox, 3 traffic list, 4 service list,
     * 5 billing history, 6 time-traffic list, 7 reserved service check, 8 usage report. Codes
     * outside 1 to 8 do nothing. A new task object is built on each call because an AsyncTask
     * instance can execute only once, and the activity is passed so the task's progress dialog
     * belongs to this window.
     */
    private void callWebService(int i) {
        switch (i) {
            case 1:
                ServiceHistoryCall serviceHistoryCall = new ServiceHistoryCall(this);
                serviceHistoryCall.execute();
                break;

            case 2:
                MessageInboxCall messageInboxCall = new MessageInboxCall(this);
                messageInboxCall.execute();
                break;

            case 3:
                ServiceTrafficListCall serviceTrafficListCall = new ServiceTrafficListCall(this);
                serviceTrafficListCall.execute();
                break;

            case 4:
                ServiceServiceListCall serviceServiceListCall = new ServiceServiceListCall(this);
                serviceServiceListCall.execute();
                break;

            case 5:
                ServiceBillingHistory serviceBillingHistory = new ServiceBillingHistory(this);
                serviceBillingHistory.execute();
                break;

            case 6:
                ServiceTimeTrafficList serviceTimeTrafficList = new ServiceTimeTrafficList(this);
                serviceTimeTrafficList.execute();
                break;

            case 7:
                ServiceCheckReservedServiceCall reservedServiceCall = new ServiceCheckReservedServiceCall(this);
                reservedServiceCall.execute();
                break;

            case 8:
                ServiceUsageReportCall usageReportCall = new ServiceUsageReportCall(this);
                usageReportCall.execute();
                break;
        }
    }

    /**
     * Replaces the default title with the custom_actionbar layout. Its settings and about icons
     * are drawn as glyphs from the fontawesome asset and send their clicks to this activity's
     * onClick. Home-as-up is enabled so the drawer indicator appears and a home press reaches
     * onOptionsItemSelected.
     */
    private void generateActionbar() {
        Typeface iconFace = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowTitleEnabled(false);
        // Inflated with a null parent, so it joins the hierarchy only through setCustomView below.
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);

        TextView ico_setting = mCustomView.findViewById(R.id.ico_setting);
        ico_setting.setTypeface(iconFace);
        ico_setting.setText(R.string.font_setting_icon);
        ico_setting.setOnClickListener(this);

        TextView ico_aboutus = mCustomView.findViewById(R.id.ico_aboutus);
        ico_aboutus.setTypeface(iconFace);
        ico_aboutus.setText(R.string.font_about_icon);
        ico_aboutus.setOnClickListener(this);

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
    }

    /**
     * Builds the drawer list: a header showing the user's glyph and name, then ten menu rows given
     * as plain strings. Because the header takes list position 0, onItemClick sees the first
     * string at position 1 and the last one, the exit row, at position 10. Reordering this array
     * or removing the header shifts every case there.
     */
    private void addDrawerItems() {
        View header = getLayoutInflater().inflate(R.layout.header_menu, null);
        // isSelectable false keeps the header from being clicked, yet it still occupies position
        // 0.
        mDrawerList.addHeaderView(header, null, false);

        String[] menu = {
                "اطلاعات حساب کاربری",
                "تغییر کلمه عبور اینترنت",
                "گزارش مصرف روزانه",
                "سابقه سرویس ها",
                "گردش حساب و سوابق مالی",
                "سابقه پیامکهای دریافت شده",
                "پیامها واطلاع رسانی ها",
                "ارسال تیکت پشتیبانی",
                "فعالسازی سرویس رزرو",
                "خروج"
        };

        mDrawerList.setAdapter(new MenuArrayAdapter(this, menu));

        SharedPreferences customerInfo = getSharedPreferences("CustomerInfo", MODE_PRIVATE);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        Typeface iconFace = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        TextView tv_user_status = header.findViewById(R.id.tv_user_status);
        tv_user_status.setTypeface(iconFace);
        tv_user_status.setText(R.string.font_user_profile_icon);

        // The profile glyph's colour reflects the saved online flag: d_success when true, and
        // white when false or when the key is absent.
        boolean online = customerInfo.getBoolean("online", false);
        if (online) tv_user_status.setTextColor(getResources().getColor(R.color.d_success));
        else tv_user_status.setTextColor(getResources().getColor(R.color.white));

        TextView tv_user_fullname = header.findViewById(R.id.tv_user_fullname);
        tv_user_fullname.setTypeface(typeFace);
        tv_user_fullname.setText(customerInfo.getString("fullName", ""));

        mDrawerList.setOnItemClickListener(this);
    }

    /**
     * The anonymous toggle swaps the action bar title to the menu label on open and back to
     * mActivityTitle on close. invalidateOptionsMenu asks the framework to rebuild the options
     * menu for the new state. Registering the toggle as the drawer listener is what makes these
     * callbacks and the indicator run.
     */
    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mActionBar.setTitle("منو");
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                mActionBar.setTitle(mActivityTitle);
                invalidateOptionsMenu();
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the indicator with the drawer's open or closed state after any saved state has
        // been restored. onCreate runs before that restore, which is why the sync happens here.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle can refresh its indicator for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The home button opens or closes the right-hand drawer directly and returns false. Any other
     * item goes to the toggle first and then to the superclass, and the first one that returns
     * true ends the handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item != null && item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
            result = false;
        } else {
            result = mDrawerToggle.onOptionsItemSelected(item);
            if (!result) {
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    /**
     * The position counts the header as 0, so cases 1 to 10 line up with the ten strings in
     * addDrawerItems. Rows 1, 2, 7 and 8 start screens by intent action with no extras. Rows 3, 4,
     * 5, 6 and 9 first fetch data through callWebService with codes 8, 1, 5, 2 and 7. Row 10 asks
     * for exit confirmation.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 1:
                Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.RemainDayCredit");
                startActivity(carryData);
                break;

            case 2:
                carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ChangeNetPassword");
                startActivity(carryData);
                break;

            case 3:
                callWebService(8);
                break;

            case 4:
                callWebService(1);
                break;

            case 5:
                callWebService(5);
                break;

            case 6:
                callWebService(2);
                break;

            case 7:
                carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.NotificationInbox");
                startActivity(carryData);
                break;

            case 8:
                carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.SendTicket");
                startActivity(carryData);
                break;

            case 9:
                callWebService(7);
                break;

            case 10:
                // The tapped row view supplies the context the exit dialog is built with.
                exitDialogGenerator(view);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceRTLIfSupported() {
        // Layout direction APIs exist only from API 17. On older releases the check skips the call
        // and the window keeps its default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Handles the action bar icons and the exit dialog buttons together, telling them apart by
     * view id. Every click first closes the drawer if it is open.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public void onClick(View v) {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) mDrawerLayout.closeDrawer(Gravity.RIGHT);
        Intent carryData;
        switch (v.getId()) {
            case R.id.ico_setting:
                carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.Setting");
                startActivity(carryData);
                break;
            case R.id.ico_aboutus:
                carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.Aboutus");
                startActivity(carryData);
                break;

            // Confirming exit dismisses the dialog and then ends the whole process through
            // System.exit with status 1, rather than only finishing this activity.
            case R.id.btn_exit_ok:
                dialog.dismiss();
                System.exit(1);
                break;

            case R.id.btn_exit_cancel:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Builds a new exit dialog on every call and stores it in the dialog field, where onClick
     * later dismisses it. Both buttons use this activity as their listener, so their ids are
     * handled in onClick.
     */
    private void exitDialogGenerator(View view) {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        dialog = new Dialog(view.getContext());
        dialog.setContentView(R.layout.exit_dialog);

        TextView txt_exit = dialog.findViewById(R.id.txt_exit);
        txt_exit.setTypeface(typeFace);

        Button dialogExit = dialog.findViewById(R.id.btn_exit_ok);
        dialogExit.setTypeface(typeFace);

        Button dialogCancel = dialog.findViewById(R.id.btn_exit_cancel);
        dialogCancel.setTypeface(typeFace);

        dialogExit.setOnClickListener(this);
        dialogCancel.setOnClickListener(this);

        dialog.show();
    }

    /**
     * Fetches the service history. When ok is true it sends the "history" array under "result" as
     * a JSON string extra "serviceHistoryReport" to the ServiceHistory action. When ok is false it
     * sends the server's "msg" as "message" to that same action instead.
     */
    private class ServiceHistoryCall extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public ServiceHistoryCall(DashboardActivity activity) {
            super();
            // Built in the constructor from the activity, so the dialog is ready when execute
            // triggers onPreExecute on the UI thread.
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            resultJSON = engine.serviceHistory();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // isShowing avoids dismissing a dialog that is no longer on screen.
            if (dialog.isShowing()) dialog.dismiss();
            try {
                boolean ok = resultJSON.getBoolean("ok");
                if(ok){
                    JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("history");
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ServiceHistory");
                    Bundle bundle = new Bundle();
                    bundle.putString("serviceHistoryReport", resultObject.toString());
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }else {
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ServiceHistory");
                    Bundle bundle = new Bundle();
                    bundle.putString("message", resultJSON.getString("msg"));
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }

            }catch (Exception e){
                Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow as ServiceHistoryCall, for the traffic list: the "services" array under "result"
     * goes to the ByTraffic action as "trafficList", or "msg" goes as "message".
     */
    private class ServiceTrafficListCall extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public ServiceTrafficListCall(DashboardActivity activity) {
            super();
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            resultJSON = engine.getTrafficList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) dialog.dismiss();
            try {
                boolean ok = resultJSON.getBoolean("ok");
                if(ok){
                    JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("services");
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ByTraffic");
                    Bundle bundle = new Bundle();
                    bundle.putString("trafficList", resultObject.toString());
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }else {
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ByTraffic");
                    Bundle bundle = new Bundle();
                    bundle.putString("message", resultJSON.getString("msg"));
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }

            }catch (Exception e){
                Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow for the service list: the "services" array under "result" goes to the ByService
     * action as "serviceList", or "msg" goes as "message".
     */
    private class ServiceServiceListCall extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public ServiceServiceListCall(DashboardActivity activity) {
            super();
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            resultJSON = engine.getServiceList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) dialog.dismiss();
            try {
                boolean ok = resultJSON.getBoolean("ok");
                if(ok){
                    JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("services");
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ByService");
                    Bundle bundle = new Bundle();
                    bundle.putString("serviceList", resultObject.toString());
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }else {
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ByService");
                    Bundle bundle = new Bundle();
                    bundle.putString("message", resultJSON.getString("msg"));
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }

            }catch (Exception e){
                Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Unlike the list calls, "bill" under "result" is read as a JSON object, so an array in that
     * place throws and ends in the toast. The object's text goes to the ViewBillingHistory action
     * as "billingHistory".
     */
    private class ServiceBillingHistory extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public ServiceBillingHistory(DashboardActivity activity) {
            super();
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            resultJSON = engine.getBillingHistory();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) dialog.dismiss();
            try {
                boolean ok = resultJSON.getBoolean("ok");
                if(ok){
                    JSONObject resultObject = resultJSON.getJSONObject("result").getJSONObject("bill");
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.view.ViewBillingHistory");
                    Bundle bundle = new Bundle();
                    bundle.putString("billingHistory", resultObject.toString());
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }else {
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.view.ViewBillingHistory");
                    Bundle bundle = new Bundle();
                    bundle.putString("message", resultJSON.getString("msg"));
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }

            }catch (Exception e){
                Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow for time-based traffic: the "services" array goes to the ByTimeTraffic action
     * under "trafficList", the same extra key that the ByTraffic call uses.
     */
    private class ServiceTimeTrafficList extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public ServiceTimeTrafficList(DashboardActivity activity) {
            super();
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            resultJSON = engine.getTimeTrafficList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) dialog.dismiss();
            try {
                boolean ok = resultJSON.getBoolean("ok");
                if(ok){
                    JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("services");
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ByTimeTraffic");
                    Bundle bundle = new Bundle();
                    bundle.putString("trafficList", resultObject.toString());
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }else {
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ByTimeTraffic");
                    Bundle bundle = new Bundle();
                    bundle.putString("message", resultJSON.getString("msg"));
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }

            }catch (Exception e){
                Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Passes the whole "result" object, not a nested array, to the ActiveReservedService action as
     * "serviceInfo". When ok is false it passes "msg" as "message" instead.
     */
    private class ServiceCheckReservedServiceCall extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public ServiceCheckReservedServiceCall(DashboardActivity activity) {
            super();
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            resultJSON = engine.getServiceReserveInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) dialog.dismiss();
            try {
                boolean ok = resultJSON.getBoolean("ok");
                if(ok){
                    JSONObject resultObject = resultJSON.getJSONObject("result");
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ActiveReservedService");
                    Bundle bundle = new Bundle();
                    bundle.putString("serviceInfo", resultObject.toString());
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }else {
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ActiveReservedService");
                    Bundle bundle = new Bundle();
                    bundle.putString("message", resultJSON.getString("msg"));
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }

            }catch (Exception e){
                Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow for the message inbox: the "inbox" array under "result" goes to the MessageInbox
     * action as "messageInboxReport".
     */
    private class MessageInboxCall extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public MessageInboxCall(DashboardActivity activity) {
            super();
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            resultJSON = engine.messageInbox();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) dialog.dismiss();
            try {
                boolean ok = resultJSON.getBoolean("ok");
                if(ok){
                    JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("inbox");
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.MessageInbox");
                    Bundle bundle = new Bundle();
                    bundle.putString("messageInboxReport", resultObject.toString());
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }else {
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.MessageInbox");
                    Bundle bundle = new Bundle();
                    bundle.putString("message", resultJSON.getString("msg"));
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }

            }catch (Exception e){
                Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Unlike the other tasks, this one unpacks the "usage" array here into parallel arrays. The
     * ReportUserUsage screen therefore receives the days, the amounts and their maximum, not JSON
     * text.
     */
    private class ServiceUsageReportCall extends AsyncTask<String, Void, Void> {
        private ProgressDialog dialog;

        public ServiceUsageReportCall(DashboardActivity activity) {
            super();
            dialog = new ProgressDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage("درحال دریافت اطلاعات. لطفا کمی صبر کنید...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            WebServiceEngine engine = new WebServiceEngine();
            resultJSON = engine.userUsageReport();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) dialog.dismiss();
            try {
                boolean ok = resultJSON.getBoolean("ok");
                if(ok){
                    JSONArray resultObject = resultJSON.getJSONObject("result").getJSONArray("usage");
                    String[] days = new String[resultObject.length()];
                    int[] hajm = new int[resultObject.length()];
                    // Starts at 0, so the reported maximum is never negative, and an empty usage
                    // array gives two empty arrays with maxUsage 0. For usages 120, 480 and 300
                    // the loop ends with 480.
                    int maxUsage = 0;
                    for (int i=0; i<resultObject.length(); i++) {
                        String date = resultObject.getJSONObject(i).getString("date");
                        // Removes every backslash character, so an escaped form such as a\/b is
                        // passed on as a/b.
                        date = date.replace("\\", "");
                        days[i] = date;
                        // getInt accepts a number or a numeric string. A value it cannot convert
                        // throws, and the whole report falls through to the toast.
                        int usage = resultObject.getJSONObject(i).getInt("usage");
                        hajm[i] = usage;
                        if (maxUsage < usage) maxUsage = usage;
                    }
                    // Index i of daysArray and of hajmArray describes the same entry, in the order
                    // the server sent them.
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ReportUserUsage");
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("daysArray", days);
                    bundle.putIntArray("hajmArray", hajm);
                    bundle.putInt("maxUsage", maxUsage);
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }else {
                    Intent carryData = new Intent("ir.cydaro.partakcustomerAzarbayjanGharbi.menu.ReportUserUsage");
                    Bundle bundle = new Bundle();
                    bundle.putString("message", resultJSON.getString("msg"));
                    carryData.putExtras(bundle);
                    startActivity(carryData);
                }

            }catch (Exception e){
                Toast.makeText(DashboardActivity.this, "خطا در ارتباط با سرور!", Toast.LENGTH_LONG).show();
            }
        }
    }

}
