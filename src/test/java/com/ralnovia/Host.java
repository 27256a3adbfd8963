package com.ralnovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ShopServer;

/** Plays the device's part for the start and the tests: the shop's server, the providers, the looper. */
public final class Host {
    static ShopServer server;

    private Host() {
    }

    /** Starts a fresh stub server on a free port, points the app at it and installs the manifest's providers. */
    static void boot() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = ShopServer.start(0);
        Configuration.server_url = "http://localhost:" + server.port();
        ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.ralnovia", PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    /** Runs the main looper, with Volley's and AsyncTask's threads answering, until done holds (10 s at most). */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets the clock run on by the given time, so that delayed posts run, and settles the requests they send. */
    static void wait(Duration time) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** Runs the looper until nothing new arrives for half a second. */
    static void settle() throws InterruptedException {
        long quiet = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < quiet) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis() + 500;
            }
            Thread.sleep(20);
        }
    }

    /** The texts that the screen shows, in layout order. */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
