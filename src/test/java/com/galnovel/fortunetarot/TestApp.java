/*
 * Shared test helpers. backend starts one Backend on first use and, on every call, points
 * HttpUtils.sDomainName at it and removes tabs left attached. waitFor polls a condition while
 * draining the main looper; nextStarted and page build on it to follow intents and fetch the
 * loaded page over HTTP. texts and shoot read what a view tree shows, as strings or as a PNG under
 * target/screens.
 */
package com.galnovel.fortunetarot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnovel.fortunetarot.fragment.CardsFragment;
import com.galnovel.fortunetarot.fragment.CeCeFragment;
import com.galnovel.fortunetarot.fragment.KaPaiFragment;
import com.galnovel.fortunetarot.fragment.MyFragment;
import com.galnovel.fortunetarot.fragment.YunShiFragment;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.webpage.WebAcvitity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Test support: one backend stand-in per run, with the app's server setting pointed at it. */
public class TestApp {

    /**
     * Null until the first backend call; later calls reuse it.
     */
    private static Backend backend;

    /**
     * Call first in each test: also frees MainActivity's single-instance tabs from an activity an
     * earlier test left open, as a real device, which keeps one MainActivity, never needs to.
     */
    public static synchronized Backend backend() {
        // Runs on every call, even after the backend has started.
        freeTabs();
        if (backend == null) {
            try {
                backend = new Backend().start(0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Set on each call, not only at start, so every test begins with the app's requests aimed
        // at this backend.
        HttpUtils.sDomainName = backend.domain();
        return backend;
    }

    public static void freeTabs() {
        // Tabs not attached to any manager are skipped by the isAdded check below.
        for (Fragment tab : new Fragment[]{YunShiFragment.getInstance(), KaPaiFragment.getInstance(), CardsFragment.getInstance(),
                CeCeFragment.newInstance(), MyFragment.newInstance()}) {
            if (tab.isAdded()) {
                // commitNowAllowingStateLoss removes the fragment at once, even when its activity
                // has already saved its state.
                tab.getParentFragmentManager().beginTransaction().remove(tab).commitNowAllowingStateLoss();
            }
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from io threads). */
    public static <T> T waitFor(Supplier<T> condition) {
        // 500 rounds with a 20 ms sleep wait at least about ten seconds before giving up.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.get();
            // Any non-null value other than Boolean.FALSE ends the wait and is returned, such as
            // Boolean.TRUE, a status string or an Intent.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // An AssertionError makes a timeout a test failure rather than an error.
        throw new AssertionError("condition not met in time");
    }

    public static Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call waits for the
        // next started activity.
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    /** The page that the web screen started with this intent loads, as the stand-in serves it. */
    public static String page(Intent web) {
        WebAcvitity screen = Robolectric.buildActivity(WebAcvitity.class, web).setup().get();
        // The shadow WebView only records the URL it was asked to load, so the page is fetched
        // here over HTTP and decoded as UTF-8.
        String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Every visible text under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An INVISIBLE or GONE view hides its whole subtree from the result.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are TextViews too, so typed input and button labels are included;
        // empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child index order, which gives layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static void shoot(Activity activity, String name) {
        shoot(activity.getWindow().getDecorView(), name);
    }

    public static void shoot(Dialog dialog, String name) {
        shoot(dialog.getWindow().getDecorView(), name);
    }

    /** Draws the view into target/screens/name.png. */
    public static void shoot(View view, String name) {
        // A view that was never laid out has width or height 0 and falls back to 480x800 px.
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // A shot with the same name overwrites the earlier file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
