/*
 * Exercises the launcher's home screen: its first paint from built-in sections, the answers
 * MyThread stores in DbResponse and DbBanner and shows on the next resume, their renewal, where
 * the view-all buttons, banners and top menu lead, and how the refresh and banner loops stop on
 * pause. reset clears static state before booting a fresh stub server, so each test starts with no
 * stored answers. home builds MainActivity step by step and waits for refreshRunnable before
 * resuming; filledHome adds five seconds of looper clock and a pause and resume so the stored
 * answers are on screen. pending walks the main looper's queue by reflection to count posts made
 * in a named method.
 */
package com.ralnovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The home screen, its stored answers and where its sections, banners and top menu lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void reset() throws Exception {
        // Statics are reset first: static fields persist across tests in one JVM, so clearing them
        // keeps one test's stored answers and flags out of the next.
        resetStatics();
        Host.boot();
    }

    static void resetStatics() {
        DbResponse.p = null;
        DbBanner.p = null;
        CategoryDB.p = null;
        MyThread.flag = true;
        MyThread.flag1 = true;
        AppData.zip = "";
        AppData.loginValid = true;
    }

    /** Starts the launcher as the device does, with its refresh runnable built before onResume. */
    static ActivityController<MainActivity> home() throws Exception {
        // Host.until runs the looper for up to ten seconds until the runnable exists; its boolean
        // result is ignored here, so a timeout shows up later as a failed assertion.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
        Host.until(() -> c.get().refreshRunnable != null);
        c.resume().visible();
        // settle keeps running the looper until half a second passes with nothing new, letting the
        // requests sent on resume answer.
        Host.settle();
        return c;
    }

    /** The home screen after MyThread has stored the answers and the user came back to it. */
    static MainActivity filledHome() throws Exception {
        ActivityController<MainActivity> c = home();
        // Five seconds of looper clock lets the delayed background work run; its stored answers
        // reach the screen only on the following resume.
        Host.wait(Duration.ofSeconds(5));
        c.pause().resume();
        Host.settle();
        return c.get();
    }

    @Test
    public void theLauncherOpensTheClosedScreenOnlyWhileTheShopIsClosed() throws Exception {
        Host.allowLocation();
        Host.server.data.getAsJsonObject("shop").addProperty("is_store_open", false);
        // Location is granted and the shop marked closed before home starts, so the launcher's
        // first started activity is the closed screen.
        Intent closed = shadowOf(home().get()).getNextStartedActivity();
        assertEquals(AppClosedActivity.class.getName(), closed.getComponent().getClassName());
        assertTrue(Host.texts(Robolectric.buildActivity(AppClosedActivity.class, closed).setup().get()).toString().contains("closed"));

        Host.server.data.getAsJsonObject("shop").addProperty("is_store_open", true);
        // A second home, started with the shop open, starts nothing, so getNextStartedActivity
        // gives null.
        assertEquals(null, shadowOf(home().get()).getNextStartedActivity());
    }

    @Test
    public void sectionsShowTheAnswersMyThreadStoredOnTheNextResume() throws Exception {
        ActivityController<MainActivity> c = home();
        // Before MyThread runs, the screen has only its built-in sections: a category title shows,
        // a server section title does not, and DbResponse holds no rows.
        List<String> before = Host.texts(c.get());
        assertTrue(before.contains("Fruits & Vegetables"));
        assertFalse(before.contains("Best Sellers"));
        assertTrue(new DbResponse(RuntimeEnvironment.getApplication()).allResponse().isEmpty());

        Host.wait(Duration.ofSeconds(5));
        // After five seconds the first stored row of each table holds the server's JSON,
        // recognised by a section title and a banner image name.
        assertTrue(new DbResponse(RuntimeEnvironment.getApplication()).allResponse().get(0).getResponse().contains("Best Sellers"));
        assertTrue(new DbBanner(RuntimeEnvironment.getApplication()).allResponse().get(0).getResponse().contains("fruits.png"));
        c.pause().resume();
        Host.settle();
        List<String> after = Host.texts(c.get());
        // The list does not tie prices to rows; each text only has to appear somewhere on screen.
        // The percent labels match a regular price of 180: a sale price of 150 is 30/180, about
        // 16.7, shown as 17%off.
        assertTrue(after.toString(), after.containsAll(Arrays.asList("Best Sellers", "Daily Essentials", "Top Offers", "New Arrivals",
                "Apple Shimla", "₹150", "₹180", "17%off", "Banana Robusta", "20%off", "Brown Bread", "16%off", "Green Apple", "8%off")));
    }

    @Test
    public void storedAnswersAreRenewedEvery30SecondsAndPullToRefreshShowsThem() throws Exception {
        ActivityController<MainActivity> c = home();
        Host.wait(Duration.ofSeconds(5));
        // Lowering the first product's sale price to 120 should show as ₹120 and 33%off, which is
        // 60/180, about 33.3, with the same regular price.
        Host.server.data.getAsJsonArray("products").get(0).getAsJsonObject().addProperty("sale_price", "120");
        // Snapshot of running Volley queues; after the refresh the count must fall back to it or
        // below, so every queue the renewal and refresh opened was stopped.
        long queues = Host.queues();
        // Thirty-one seconds, just past the renewal period, so the changed product has been
        // fetched before onRefresh redraws.
        Host.wait(Duration.ofSeconds(31));
        c.get().onRefresh();
        Host.settle();
        assertTrue(Host.until(() -> Host.queues() <= queues));
        List<String> texts = Host.texts(c.get());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Apple Shimla", "₹120", "33%off")));
        assertFalse(texts.contains("₹150"));
    }

    @Test
    public void viewAllBannersAndTopMenuOpenTheirScreens() throws Exception {
        MainActivity home = filledHome();
        // The four view-all buttons, in this order, must open ViewAllActivity with CAT_ID h1 to
        // h4, that is h plus the index plus one.
        int[] viewAll = {R.id.gridViewAll, R.id.horizontalViewAll, R.id.discreteViewAll, R.id.verticalViewAll};
        for (int i = 0; i < viewAll.length; i++) {
            home.findViewById(viewAll[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(ViewAllActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("h" + (i + 1), next.getStringExtra("CAT_ID"));
        }

        RecyclerView banners = home.findViewById(R.id.item_picker);
        // The first banner should open CAT_ID h3, the second s3, and the third should start
        // nothing, so its expected value is null.
        String[] opens = {"h3", "s3", null};
        for (int i = 0; i < opens.length; i++) {
            // Scroll and settle first, since a view holder exists only for a position that has
            // been laid out.
            banners.scrollToPosition(i);
            Host.settle();
            banners.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imaget).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(opens[i], next == null ? null : next.getStringExtra("CAT_ID"));
        }

        RecyclerView top = home.findViewById(R.id.recycle_top_id);
        // Position 2 is the third top-menu item; it must open ProductActivity with its name and id
        // as extras.
        top.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Staples", next.getStringExtra("itemname"));
        assertEquals("t3", next.getStringExtra("itemid"));
    }

    /** Posts waiting on the main looper that were made in MainActivity's method of that name. */
    static int pending(String method) throws Exception {
        // The head field mMessages and each Message's next and callback are private framework
        // fields, so they are read by reflection after setAccessible.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        Field callback = Message.class.getDeclaredField("callback");
        head.setAccessible(true);
        next.setAccessible(true);
        callback.setAccessible(true);
        int n = 0;
        // MessageQueue guards its own edits with its monitor, so holding it stops the list being
        // relinked while it is walked.
        synchronized (queue) {
            for (Object m = head.get(queue); m != null; m = next.get(m)) {
                Object r = callback.get(m);
                // A post counts only if its Runnable's class was declared inside a method of that
                // name; messages without a callback, and lambdas, which have no enclosing method,
                // add nothing.
                Method made = r == null ? null : r.getClass().getEnclosingMethod();
                n += made != null && made.getName().equals(method) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void refreshAndBannerLoopsStopWhilePausedAndRunOnceAfterResume() throws Exception {
        ActivityController<MainActivity> c = home();
        Host.wait(Duration.ofSeconds(5));
        c.pause().resume();
        Host.settle();
        c.get().onRefresh();
        Host.settle();
        // After a pause, a resume and a refresh, exactly one banner post may wait; two would mean
        // the loop had been started twice.
        assertEquals(1, pending("bannerDiscreteScroll"));
        c.pause();
        // Pausing must remove both loops' waiting posts, not merely stop them from rescheduling.
        assertEquals(0, pending("doInBackground"));
        assertEquals(0, pending("bannerDiscreteScroll"));
        c.resume();
        Host.settle();
        // Resuming restores exactly one waiting post of each loop.
        assertEquals(1, pending("doInBackground"));
        assertEquals(1, pending("bannerDiscreteScroll"));
    }

    @Test
    public void aSingleBannerStaysInPlace() throws Exception {
        JsonArray banners = Host.server.data.getAsJsonArray("banners");
        // Removing index 2 before index 1 keeps the second index valid, leaving only the first
        // banner.
        banners.remove(2);
        banners.remove(1);
        MainActivity home = filledHome();
        // Twenty-one seconds of clock lets any delayed banner posts run; the adapter must still
        // hold one item.
        Host.wait(Duration.ofSeconds(21));
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.item_picker)).getAdapter().getItemCount());
    }
}
