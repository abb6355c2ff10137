package com.lanvenix.android.siamgold;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.siamgold.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

/** Runs the tests against the local server (stubs/server) on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
        // Retrofit hands its callbacks to the main looper, as on a device, only when it sees
        // Android's VM; it picks its platform once, on first use, so that use is made here.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @After
    public void serverAnswersAgain() {
        LocalServer.FAILING.clear();
        for (CountDownLatch gate : LocalServer.HELD.values())
            gate.countDown();
        LocalServer.HELD.clear();
    }

    /** Holds the answers of a path until opened; reached() waits until its first request has come. */
    static final class Gate extends CountDownLatch {
        final CountDownLatch arrived = new CountDownLatch(1);

        Gate(String path) {
            super(1);
            LocalServer.HELD.put(path, this);
        }

        @Override
        public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
            arrived.countDown();
            return super.await(timeout, unit);
        }

        void reached() {
            ServerTestBase.await(() -> arrived.getCount() == 0);
        }
    }

    /** The app's requests under way: OkHttp names its thread after the call while it runs one. */
    static long requestsUnderWay() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("OkHttp http")).count();
    }

    /** Runs the main looper until no request of the app is under way and its answers have run. */
    static void settle() {
        await(() -> requestsUnderWay() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work finish and the main looper run until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A pull to refresh: the spinner shows and the layout's listener runs. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** All the texts shown under view, in order, joined by newlines. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), sb);
    }
}
