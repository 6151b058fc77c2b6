package com.app.fmrwellness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.session.RetrofitFactory;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.BackendServer;

/**
 * Base of the screen tests: the backend stand-in runs and the base-URL setting points at it.
 * Seeded accounts: ava.member@example.com / Member2024 (user with a profile),
 * ben.newcomer@example.com / Newcomer2024 (user without one), iris.instructor@example.com / Teacher2024.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        backend = BackendServer.start();
        System.setProperty("api.base.url", backend.baseUrl());
        // Robolectric starts no content providers; Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, as server answers arrive. */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The calls of the client that the app built last. */
    protected static Dispatcher lastClientCalls() {
        return ((OkHttpClient) RetrofitFactory.retrofit.callFactory()).dispatcher();
    }

    /** Runs the main looper until the calls have ended and their answers have run. */
    protected static void awaitEnded(Dispatcher calls) {
        await(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started next, once it has started one. */
    protected static Intent awaitNext(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in through the sign-in screen; returns the screen it opens. */
    protected Intent signIn(String email, String password) {
        ActivitySignIn signIn = Robolectric.buildActivity(ActivitySignIn.class).setup().get();
        type(signIn, R.id.edt_email, email);
        type(signIn, R.id.edt_password, password);
        signIn.findViewById(R.id.btn_sign_in).performClick();
        return awaitNext(signIn);
    }
}
