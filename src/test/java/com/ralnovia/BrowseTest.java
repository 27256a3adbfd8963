/*
 * Robolectric tests of the category screens, run against the stub server. ProductActivity and
 * TestProduct open with the itemname and itemid extras, show a top-menu item's sub-categories as
 * tabs, and list the selected tab's products. ViewAllActivity lists a category's products by
 * CAT_ID. Helpers open a screen and settle its requests, tap a tab by adapter position, and count
 * adapter items. The tests cover empty lists, the back path, and stopping request queues and
 * timers on pause.
 */
package com.ralnovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** A top-menu item's sub-categories and products, and a category's products in ViewAllActivity. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void reset() throws Exception {
        // Statics left by earlier tests are reset before booting, through the same reset HomeTest
        // uses.
        HomeTest.resetStatics();
        Host.boot();
    }

    /** Starts a screen with the extras MainActivity's top menu puts in. */
    static <T extends Activity> T open(Class<T> screen, String name, String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("itemname", name).putExtra("itemid", id);
        // visible attaches the window so the lists lay out their rows, which tapSubCategory needs
        // to find a row's view holder.
        T activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
        Host.settle();
        return activity;
    }

    static void tapSubCategory(Activity screen, int position) throws Exception {
        RecyclerView tabs = screen.findViewById(R.id.recycle_subcat_id);
        // Position 0 is the tab shown on opening, and 1 is the second sub-category. The holder is
        // null if that row has not been laid out.
        tabs.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle();
    }

    static int products(Activity screen) {
        // Counts the adapter's items, not the rows on screen, so products scrolled out of view
        // still count.
        return ((RecyclerView) screen.findViewById(R.id.product_recycle)).getAdapter().getItemCount();
    }

    @Test
    public void topMenuItemListsItsSubCategoriesAndEachOnesProducts() throws Exception {
        // Both screens take the same extras and must behave alike. t1 opens on Fresh Fruits with
        // three products, and its second tab, Fresh Vegetables, shows two.
        for (Class<? extends Activity> screen : Arrays.asList(ProductActivity.class, TestProduct.class)) {
            Activity a = open(screen, "Fruits & Vegetables", "t1");
            List<String> texts = Host.texts(a);
            assertTrue(screen + " " + texts, texts.containsAll(Arrays.asList("Fruits & Vegetables", "Fresh Fruits", "Fresh Vegetables",
                    "Apple Shimla", "Banana Robusta")));
            assertEquals(3, products(a));

            tapSubCategory(a, 1);
            texts = Host.texts(a);
            assertTrue(screen + " " + texts, texts.containsAll(Arrays.asList("Tomato", "Onion")));
            assertFalse(texts.contains("Apple Shimla"));
            assertEquals(2, products(a));
        }
    }

    @Test
    public void emptySubCategoryShowsTheEmptyCardUntilAnotherIsTapped() throws Exception {
        // The second sub-category of Staples has no products. Its empty card shows, then returns
        // to GONE once the first tab is tapped again.
        ProductActivity a = open(ProductActivity.class, "Staples", "t3");
        assertTrue(Host.texts(a).contains("Basmati Rice 5kg"));
        tapSubCategory(a, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardVisiable).getVisibility());
        assertEquals(0, products(a));
        tapSubCategory(a, 0);
        assertEquals(View.GONE, a.findViewById(R.id.cardVisiable).getVisibility());
        assertTrue(Host.texts(a).contains("Basmati Rice 5kg"));
    }

    static ActivityController<ViewAllActivity> viewAll(String catId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewAllActivity.class).putExtra("CAT_ID", catId);
        ActivityController<ViewAllActivity> screen = Robolectric.buildActivity(ViewAllActivity.class, intent).setup().visible();
        Host.settle();
        return screen;
    }

    @Test
    public void viewAllListsTheProductsOfItsCategory() throws Exception {
        // Category h4 holds Green Apple and curd, the latter with an 8%off label; Apple Shimla
        // from t1 must not appear.
        ActivityController<ViewAllActivity> screen = viewAll("h4");
        ViewAllActivity a = screen.get();
        List<String> texts = Host.texts(a);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Green Apple", "Fresh Curd 500g", "8%off")));
        assertFalse(texts.contains("Apple Shimla"));
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.view_recycler)).getAdapter().getItemCount());
        // Back goes home and tears the screen down, with the libraries that its images use.
        a.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The lifecycle is driven to destroy after back, so teardown runs for the screen and its
        // image libraries.
        screen.pause().stop().destroy();
        assertTrue(a.isDestroyed());
    }

    @Test
    public void viewAllOfACategoryWithoutProductsShowsTheEmptyCard() throws Exception {
        // s6 has no products, so the list stays empty and the empty card shows.
        ViewAllActivity a = viewAll("s6").get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardVisiable).getVisibility());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.view_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void viewAllStopsTheQueueOfEachListRequest() throws Exception {
        ActivityController<ViewAllActivity> screen = viewAll("h4");
        // The count is taken after the first load settles. A pause and resume triggers more list
        // requests, and each one's queue must be stopped so the count falls back.
        long queues = Host.queues();
        screen.pause().resume();
        assertTrue(Host.until(() -> Host.queues() <= queues));
        assertTrue(Host.texts(screen.get()).contains("Green Apple"));
    }

    @Test
    public void productScreensStopTheirQueuesAndTheirTimerWhenPaused() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(ProductActivity.class, TestProduct.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("itemname", "Fruits & Vegetables").putExtra("itemid", "t1");
            ActivityController<? extends Activity> a = Robolectric.buildActivity(screen, intent).setup().visible();
            Host.settle();
            // The count is taken after the first load, and each request from the tab tap and the
            // pause and resume must stop its queue.
            long queues = Host.queues();
            tapSubCategory(a.get(), 1);
            a.pause().resume();
            Host.settle();
            assertTrue(screen + " queues", Host.until(() -> Host.queues() <= queues));
            // Paused before its 5 s timer fires: the timer no longer runs on.
            a.pause();
            // Twenty seconds of fake time is well past the 5 s delay. Once the screen is paused,
            // no main-looper task may remain scheduled, so the next scheduled time reads zero.
            Host.wait(Duration.ofSeconds(20));
            assertEquals(screen + " timer", Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
            a.stop().destroy();
        }
    }
}
