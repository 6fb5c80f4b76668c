package com.melredex.dap.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.localytics.android.Localytics;
import com.melredex.dap.api.ApiRepository;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.ui.social.TwitterAuthActivity;
import com.melredex.dap.util.RegionManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import signin.FacebookSdk;
import signin.TwitterWebSignIn;
import stubserver.StubServer;

/**
 * Runs each test against the replacement server, started once in-process on the port that the
 * dap.api.url setting names, and resets the app's process-wide state between tests.
 */
public class AppRule extends ExternalResource {
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static StubServer server;

    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(URI.create(ApiRepository.getServerConfig().apiUrl).getPort());
        }
        return server;
    }

    @Override
    protected void before() {
        // Frames run only as the clock moves: the onboarding text fades in a loop for ever.
        ShadowChoreographer.setPaused(true);
        server();
        DataRepository.getInstance().clearCache();
        RegionManager.getInstance().resetRegion();
        Localytics.reset();
        clearFileProviderPaths();
        FacebookSdk.logOut();
        FacebookSdk.answerWithToken(unique("facebook-token"));
    }

    /** FileProvider keeps its roots in a static cache, but each test has its own data directory. */
    private static void clearFileProviderPaths() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void after() {
        // Butterknife's click debounce is released on the main looper.
        idle();
        server().setAllowMultipleDonations(true);
        RxJavaPlugins.setIoSchedulerHandler(null);
        // Material's shared snackbar queue would keep waiting on a snackbar of this test's screens.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppRule.class.getClassLoader(),
                "com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
    }

    /** Holds the app's background calls until the test runs them, so it can act in between. */
    public static TestScheduler holdBackgroundCalls() {
        TestScheduler background = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(io -> background);
        return background;
    }

    /**
     * Holds the background calls while the screen that leave gives is closed, then lets them answer
     * and runs them normally again; returns what RxJava could not deliver meanwhile.
     */
    public static List<Throwable> leaveWhileRunning(Supplier<Activity> leave) {
        List<Throwable> failures = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(failures::add);
        TestScheduler background = holdBackgroundCalls();
        lifecycle(leave.get()).pause().stop().destroy();
        background.triggerActions();
        idle();
        RxJavaPlugins.setIoSchedulerHandler(null);
        return failures;
    }

    /** A name no other test uses. */
    public static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000 + COUNTER.incrementAndGet();
    }

    /** Runs what the main looper has due, one frame on. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Runs the main looper until the condition holds: background calls end on it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs a new user up through the app's repository and keeps the session, as sign-up does. */
    public static User signUp() {
        String name = unique("user");
        User user = DataRepository.getInstance().signUp(name + "@example.com", name, "secret1", null).blockingGet();
        DataRepository.getInstance().setUser(user);
        return user;
    }

    /** Whether the view or one of its descendants is a text view holding the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drives the lifecycle of a screen that is already up (ActivityController.of would attach it again). */
    public static ActivityController<Activity> lifecycle(Activity screen) {
        ActivityController<Activity> controller = ReflectionHelpers.callConstructor(ActivityController.class,
                ReflectionHelpers.ClassParameter.from(Activity.class, screen),
                ReflectionHelpers.ClassParameter.from(Intent.class, screen.getIntent()));
        ReflectionHelpers.setField(controller, "attached", true);
        return controller;
    }

    /** Another screen covers this one, as on a device: it pauses and stops. */
    public static void cover(Activity screen) {
        lifecycle(screen).pause().stop();
        idle();
    }

    /** The screen over this one goes away: it restarts, gets the result, if any, and resumes. */
    public static void uncover(Activity screen, Runnable result) {
        ActivityController<Activity> controller = lifecycle(screen).restart();
        result.run();
        controller.resume();
        idle();
    }

    /**
     * Clicks the Twitter button and answers the web sign-in it opens, which covers the screen
     * meanwhile, as the account the verifier names; a null verifier backs out of the page.
     */
    public static void twitterSignIn(Activity activity, View button, String verifier) {
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drops the screens started before
        }
        assertTrue(button.performClick());
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TwitterAuthActivity.class.getName(), started.intent.getComponent().getClassName());
        cover(activity);
        if (verifier == null) {
            uncover(activity, () -> shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null));
        } else {
            uncover(activity, () -> shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                    TwitterWebSignIn.result(started.intent, verifier)));
        }
    }

    /** Waits for the next activity the app starts, checks its class and brings it up. */
    public static <T extends Activity> T next(Class<T> type) {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> application.peekNextStartedActivity() != null);
        Intent intent = application.getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
