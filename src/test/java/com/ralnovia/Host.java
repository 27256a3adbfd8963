package com.ralnovia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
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

    /** The user allows the launcher to ask for the device's location. */
    static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The device gets a fix, and its geocoder places it at 12 MG Road in the given zip. */
    static void locate(MainActivity main, String zip) {
        Address place = new Address(Locale.US);
        place.setAddressLine(0, "12 MG Road, Ashok Nagar, Bengaluru " + zip);
        place.setThoroughfare("MG Road");
        place.setSubLocality("Ashok Nagar");
        place.setLocality("Bengaluru");
        place.setPostalCode(zip);
        shadowOf(main.geocoder).setFromLocation(Collections.singletonList(place));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9756);
        fix.setLongitude(77.6050);
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Volley queues still running: each has one cache dispatcher thread until it is stopped. */
    static long queues() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher && t.isAlive()).count();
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
