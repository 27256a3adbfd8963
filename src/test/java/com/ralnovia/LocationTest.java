/*
 * Checks that a login made after the launcher asked for location carries the device's zip.
 * Refused, the login leads to ServiceNotHere with an empty sendzip; granted, with the device
 * placed at a zip, it goes home and the zip and full address reach the home and profile screens.
 * setUp boots a fresh stub server and blanks the zip and address statics, so the run starts as a
 * fresh install would.
 */
package com.ralnovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher takes the device's location, which gives the delivery zip and address. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Before
    public void setUp() throws Exception {
        Host.boot();
        AppData.if_expired = "";
        AppData.loginValid = true;
        AppData.zip = AppData.zip_set = AppData.Full_Address1 = ""; // a fresh install
    }

    @Test
    public void logInGoesHomeWithTheDevicesLocationAndAsBeforeWithout() throws Exception {
        // Only create runs, which is enough for the launcher to request the fine location
        // permission read back below.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).create().get();
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // Answers the request as denied by calling the activity's callback directly, as the system
        // would after the user's choice.
        launcher.onRequestPermissionsResult(MainActivity.MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The AccountTest helpers type the login on a new login screen and return the intent it
        // starts next.
        Intent refused = AccountTest.nextIntent(AccountTest.typeLogin(null, "9000000001", "asha123"));
        assertEquals(ServiceNotHere.class.getName(), refused.getComponent().getClassName());
        assertEquals("", refused.getStringExtra("sendzip"));

        // Prefs are cleared so the second login starts without the first one's stored state; the
        // device is then placed at the zip the later checks expect.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        AccountTest.deviceAt("560034");
        Intent home = AccountTest.nextIntent(AccountTest.typeLogin(null, "9000000001", "asha123"));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The zip shows on the home screen's location text, while the profile shows the geocoder's
        // full address line for it.
        assertEquals("560034", AccountTest.text(main, R.id.setlocation_tv_id));
        ProfileEdit profile = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        assertEquals("12 MG Road, Ashok Nagar, Bengaluru 560034", AccountTest.text(profile, R.id.location));
    }
}
