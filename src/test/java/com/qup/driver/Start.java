package com.qup.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qup.driver.ui.launcher.LauncherActivity;
import com.qup.driver.ui.main.MainActivity;
import com.qup.driver.ui.trip_detail.TripDetailActivity;
import com.qup.driver.ui.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.FleetServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the stand-in fleet backend, writes this build's settings (its
 * addresses and the fleet code "demo"), runs the app in Robolectric, its host here, from the
 * launcher screen, and prints the texts that each screen it reaches shows: the launcher, sign-in
 * (where it types the stand-in driver's phone and password and presses sign in), the main screen,
 * and the detail of the trip it taps there.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        FleetServer server = FleetServer.start(0, 0);
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("QUp", 0).edit()
                    .putString("server", "http://127.0.0.1:" + server.socketPort())
                    .putString("api", server.httpUrl()).putString("report", server.httpUrl())
                    .putString("fleetId", "demo").commit();
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            print(launcher);
            Activity signIn = Robolectric.buildActivity(SignInActivity.class, next(launcher)).setup().get();
            ((EditText) signIn.findViewById(R.id.edtPhone)).setText("5551234567");
            ((EditText) signIn.findViewById(R.id.edtPassword)).setText("secret");
            print(signIn);
            signIn.findViewById(R.id.btnSignIn).performClick();
            Activity main = Robolectric.buildActivity(MainActivity.class, next(signIn)).setup().get();
            // The main screen's answers arrive and its trips list lays out its rows.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            print(main);
            tripRow(main).performClick();
            print(Robolectric.buildActivity(TripDetailActivity.class, next(main)).setup().get());
        } finally {
            server.stop();
        }
    }

    /** The screen that activity opens, waited for on the main looper (20 s at most). */
    static Intent next(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                print(activity);
                throw new IllegalStateException(activity.getClass().getSimpleName() + " opened no screen");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return intent;
    }

    /** The first row of the main screen's trips list, waited for (20 s at most). */
    static View tripRow(Activity main) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            RecyclerView trips = main.findViewById(R.id.rvMyTrips);
            if (trips != null && trips.getAdapter() != null && trips.getAdapter().getItemCount() > 0) {
                // Robolectric lays out no window: the list is laid out here, as a screen would.
                trips.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                trips.layout(0, 0, 480, 800);
                return trips.getChildAt(0);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new IllegalStateException("the main screen shows no trip");
    }

    static void print(Activity activity) {
        StringBuilder out = new StringBuilder("Screen " + activity.getClass().getSimpleName() + ":\n");
        texts(activity.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
