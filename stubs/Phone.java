/*
 * The phone's part for the README's start command: Robolectric stands in for the phone. It signs
 * the sample account in (the CustomerInfo preferences that sign-in leaves), starts the panel
 * server's stand-in on the same data file, opens the launcher screen as the manifest names it,
 * performs the tap given as -Dtap and prints what the screen shows and what followed.
 */
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import ir.cydaro.partakcustomerAzarbayjanGharbi.DashboardActivity;
import ir.cydaro.partakcustomerAzarbayjanGharbi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void start() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/sample.json")), "UTF-8"));
        signIn(data.getJSONObject("account"));
        HttpServer server = PanelServer.start(0, data);
        System.setProperty("panel.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        DashboardActivity activity = launch();
        for (int id : new int[]{R.id.lbl_username, R.id.lbl_fullName, R.id.lbl_service, R.id.tv_user_fullname}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        System.out.println(activity.findViewById(R.id.arc_progress).getContentDescription());
        System.out.printf("profile icon: #%06X%n", ((TextView) activity.findViewById(R.id.tv_user_status)).getCurrentTextColor() & 0xFFFFFF);

        String tap = System.getProperty("tap", "");
        System.out.println("tap: " + tap);
        tap(activity, tap);

        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started.getAction());
            Bundle extras = started.getExtras();
            if (extras != null) for (String key : extras.keySet()) {
                System.out.println("  " + key + ": " + JSONObject.wrap(extras.get(key)).toString().replace("\\/", "/"));
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) System.out.println("dialog: " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? " shown" : " closed"));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        System.out.println("drawer: " + (drawer.isDrawerOpen(Gravity.RIGHT) ? "open" : "closed") + ", title: " + title(activity));
        View firstItem = ((ViewGroup) activity.findViewById(R.id.menu)).getChildAt(1);
        System.out.println("satellite items: " + (firstItem.getVisibility() == View.VISIBLE ? "open" : "closed"));
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        server.stop(0);
    }

    /** The action bar's title, as the dashboard last set it; the bar is told not to show it. */
    public static Object title(DashboardActivity activity) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity.getSupportActionBar(), "mDecorToolbar"), "mTitle");
    }

    /** Writes the account into the CustomerInfo preferences, as the app's sign-in leaves them. */
    public static void signIn(JSONObject account) throws Exception {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("CustomerInfo", Context.MODE_PRIVATE).edit();
        for (Iterator<String> keys = account.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (account.get(key) instanceof Boolean) editor.putBoolean(key, account.getBoolean(key));
            else editor.putString(key, account.getString(key));
        }
        editor.commit();
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static DashboardActivity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return (DashboardActivity) Robolectric.buildActivity(type, launcher).setup().get();
    }

    /**
     * One tap: "drawer N" (the entry at list position N), "satellite" (the main button), "satellite N"
     * (the main button, then item N), "setting", "aboutus", "home", "exit ok" or "exit cancel"
     * (the last drawer entry, then the dialog's button). A fetch it starts runs to its end.
     */
    public static void tap(DashboardActivity activity, String tap) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String[] words = tap.split(" ");
        switch (words[0]) {
            case "drawer":
                ListView list = (ListView) activity.findViewById(R.id.navList);
                int position = Integer.parseInt(words[1]);
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                break;
            case "satellite":
                ViewGroup menu = (ViewGroup) activity.findViewById(R.id.menu);
                menu.getChildAt(0).performClick();
                if (words.length > 1) menu.getChildAt(Integer.parseInt(words[1])).performClick();
                break;
            case "setting":
                activity.findViewById(R.id.ico_setting).performClick();
                break;
            case "aboutus":
                activity.findViewById(R.id.ico_aboutus).performClick();
                break;
            case "home":
                activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
                break;
            case "exit":
                tap(activity, "drawer 10");
                ShadowDialog.getLatestDialog().findViewById(words[1].equals("ok") ? R.id.btn_exit_ok : R.id.btn_exit_cancel).performClick();
                break;
        }
        // A second of frames, drawn as a phone's screen draws them, lets animations such as the
        // drawer's come to their end.
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }
}
