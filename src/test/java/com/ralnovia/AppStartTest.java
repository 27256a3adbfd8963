/*
 * Drives AppStart.launch and checks what the start path produces: the launcher opens MainActivity
 * with a support action bar and a drawer with its navigation view. The container must hold both
 * home lists, the texts must include Best Sellers, and a screenshot must be written.
 */
package com.ralnovia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing the decor view into a Bitmap produce real pixels for the PNG
 * that launch writes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @Test
    public void startOpensHomeWithToolbarDrawerAndScreenshot() throws Exception {
        // The old screenshot is deleted first, so the length check at the end passes only if this
        // run wrote the file; a missing file has length 0.
        AppStart.SCREENSHOT.delete();
        Activity home = AppStart.launch();
        assertTrue(home instanceof MainActivity);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertTrue(toolbar != null && ((AppCompatActivity) home).getSupportActionBar() != null);
        assertTrue(home.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(home.findViewById(R.id.nav_view) instanceof NavigationView);
        ViewGroup container = home.findViewById(R.id.container_layout);
        assertTrue(container.findViewById(R.id.recycle_top_id) != null && container.findViewById(R.id.recycle_one) != null);
        assertTrue(Host.texts(home).contains("Best Sellers"));
        assertTrue(AppStart.SCREENSHOT.length() > 0);
    }
}
