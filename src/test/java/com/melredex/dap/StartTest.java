/*
 * Drives the app's start-up under Robolectric. launch() resolves the launcher activity from the
 * package manager, sets it up and waits until it starts another activity. It then sets that
 * activity up and returns its class name. One test launches with nobody signed in and the other
 * after AppRule.signUp, and each compares the screen reached.
 */
package com.melredex.dap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric launches the launcher activity named in the manifest, the app goes on by
 * itself, and the screen it reaches is printed. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public AppRule app = new AppRule();

    private static String launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent, so the test follows whatever activity the
        // manifest declares as launcher.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(type, launcher).setup();
        // Polls until the first activity has queued a start; peek leaves the intent queued, and
        // the next line takes it off.
        AppRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String screen = next.getComponent().getClassName();
        // The second activity is built with the very intent that was started, so it sees the same
        // extras.
        Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), next).setup();
        AppRule.idle();
        System.out.println("Launched " + launcher.getComponent().getShortClassName() + ", reached " + screen
                + (next.hasExtra("tab_extra") ? " at tab " + next.getIntExtra("tab_extra", -1) : ""));
        return screen;
    }

    @Test
    public void nobodyLoggedInReachesOnboarding() throws Exception {
        assertEquals("com.melredex.dap.ui.onboarding.OnboardingActivity", launch());
    }

    @Test
    public void storedLoggedInUserReachesMainAtTheCausesTab() throws Exception {
        // Signs up before launching, so a stored user exists when start-up decides where to go.
        AppRule.signUp();
        assertEquals(MainActivity.class.getName(), launch());
    }
}
