/*
 * Robolectric tests of the account screens, run against the stub server that Host boots. Before
 * each test, setUp blanks the AppData statics the tests read and places the device in 560001. The
 * tests drive screens through small helpers (type, click, typeLogin, signUp, forget, edit). They
 * read results from started intents, toasts, dialogs, stored preferences and the server's users
 * array. nextIntent and toast poll through Host.until while the main looper's clock runs, so
 * asynchronous requests can answer. tearDown settles any pending work so that no late reply
 * reaches the next test.
 */
package com.ralnovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.msg91.sendotp.library.SendOtpVerification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.GregorianCalendar;

/** Log in, LoginCheck, sign up, OTP, forgotten password, profile, profile edit, referral, ServiceNotHere. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The app's default preferences, where a log-in stores logged, phone_no, password, token and
     * userId.
     */
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // These statics keep their values from one test to the next, so each one the tests read is
        // blanked here before the test runs.
        AppData.if_expired = "";
        AppData.zip = "";
        AppData.loginValue = "";
        AppData.loginValid = true;
        AppData.mobile = "";
        AppData.referalCode = "";
        AppData.from_edit_address = "";
        AppData.admin_email = AppData.admin_phone = AppData.wallet_benefit = "";
        // Every test starts with the device located in 560001, a zip the stub server serves. Tests
        // that need an unserved zip call deviceAt again.
        deviceAt("560001");
    }

    /** Lets the last screens' requests answer, so that none lands in the next test (a late session check would clear its log-in). */
    @After
    public void tearDown() throws Exception {
        Host.settle();
    }

    /** The launcher, allowed the location, finds the device in the given zip. */
    static void deviceAt(String zip) {
        Host.allowLocation();
        // The launcher is only created, not shown; that is enough for locate to hand it the zip.
        Host.locate(Robolectric.buildActivity(MainActivity.class).create().get(), zip);
    }

    static JsonObject user(String phone) {
        // Linear scan of the stub server's live users array. The object returned is the array's
        // own element, so addProperty on it changes what later requests see;
        // loginCheckSendsARefusedUserBack relies on this. Returns null when no user has that
        // phone, which the sign-up tests assert.
        for (JsonElement u : Host.server.data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("phone_no").getAsString().equals(phone)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    static void type(Activity a, int id, String text) {
        // Focus moves to the field before its text is set, as it would when a user types into it.
        shadowOf(a).setCurrentFocus(a.findViewById(id));
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Lets requests answer and the clock run until the screen starts another. */
    static Intent nextIntent(Activity a) throws InterruptedException {
        // Each poll idles the main looper for one second of fake time, so posted delays and timers
        // fire while waiting. peek leaves the intent in place for the get below.
        Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        // Getting the intent removes it, so a second call sees only later starts. The result is
        // null if Host.until gave up, because peek then never found one.
        return shadowOf(a).getNextStartedActivity();
    }

    static String next(Activity a) throws InterruptedException {
        Intent i = nextIntent(a);
        // A short class name such as ".MainActivity" loses its dot and becomes "MainActivity",
        // which is the form the tests compare against. A timeout yields "none".
        return i == null ? "none" : i.getComponent().getShortClassName().replace(".", "");
    }

    static boolean toast(String text) throws InterruptedException {
        // Waits for a toast whose text equals this string, leading space included, as in "
        // Failed". Returns false if no such toast appears before Host.until stops.
        return Host.until(() -> ShadowToast.showedToast(text));
    }

    /** Forgets the screens started so far. */
    static void drain() {
        // The started-intent queue is shared by every activity, so emptying it here stops an
        // earlier screen's intent from being mistaken for the next one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    static LoginActivity typeLogin(Intent intent, String phone, String password) {
        // Draining first means nextIntent on the returned screen sees only what this log-in
        // starts.
        drain();
        // With a null intent, LoginActivity opens as from the launcher; logInFromTheDrawer passes
        // the drawer's intent instead.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.login_input_number, phone);
        type(login, R.id.login_input_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    static String logIn(String phone, String password) throws InterruptedException {
        return next(typeLogin(null, phone, password));
    }

    static String dialogText() {
        // Returns an empty string when there is no dialog or the dialog has no message view, so
        // callers can call contains without checking for null.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null ? null : d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    static MainActivity main() throws InterruptedException {
        // setup runs create through resume, and settle then lets the home screen's own requests
        // answer before the drawer is used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return main;
    }

    static Intent drawer(Activity main, int item) {
        drain();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void logInFromTheDrawer() throws Exception {
        Intent intent = drawer(main(), R.id.login);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // User 9000000002 is deactivated on the stub server. The refusal dialog must show the
        // contact email and phone, although setUp blanked the admin statics.
        typeLogin(intent, "9000000002", "ravi123");
        assertTrue(Host.until(() -> dialogText().contains("deactivated")));
        assertTrue(dialogText().contains("care@ralnovia.test") && dialogText().contains("080-4000-1234"));

        // A successful log-in stores the credentials and identity in preferences. It also fills
        // referalCode and wallet from the account: 9000000001 is u1, with code ASHA01 and 100 in
        // the wallet.
        assertEquals("MainActivity", next(typeLogin(intent, "9000000001", "asha123")));
        assertEquals("logged", prefs.getString("logged", ""));
        assertEquals("9000000001", prefs.getString("phone_no", ""));
        assertEquals("asha123", prefs.getString("password", ""));
        assertFalse(prefs.getString("token", "").isEmpty());
        assertEquals("u1", prefs.getString("userId", ""));
        assertEquals("ASHA01", AppData.referalCode);
        assertEquals(100, AppData.wallet);
    }

    @Test
    public void logInRefusals() throws Exception {
        // An empty password and a wrong one each produce their own toast, and neither stores the
        // logged flag.
        typeLogin(null, "9000000001", "");
        assertTrue(toast("Please Enter Mobile Number and password"));
        typeLogin(null, "9000000001", "wrong");
        assertTrue(toast("Incorrect Username or Password"));
        assertFalse(prefs.contains("logged"));
    }

    @Test
    public void logInGoesWhereTheCallerAsked() throws Exception {
        // if_expired names the screen that sent the user to log in, and it picks the destination.
        // CartActivity leads to CheckOutActivity, UpdateProfile to ProfileEdit, and a blank value
        // to MainActivity.
        AppData.if_expired = "CartActivity";
        assertEquals("CheckOutActivity", logIn("9000000001", "asha123"));
        // The latest dialog, opened during the log-in, must be closed by the time the next screen
        // starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing preferences logs the user out. That is needed because a stored log-in sends
        // LoginActivity straight on, as the last assertion shows.
        prefs.edit().clear().commit();
        AppData.if_expired = "UpdateProfile";
        assertEquals("ProfileEdit", logIn("9000000001", "asha123"));
        // A saved address at 560001 takes precedence over the device's 999999. With if_expired
        // blank the user lands on MainActivity, and AppData.zip takes the saved pin, not the
        // located zip.
        prefs.edit().clear().putString("FULL_ADDRESS", "12 MG Road,Bengaluru-560001").putString("pin", "560001").commit();
        AppData.if_expired = "";
        deviceAt("999999");
        assertEquals("MainActivity", logIn("9000000001", "asha123"));
        assertEquals("560001", AppData.zip);
        // already logged in
        assertEquals("MainActivity", next(Robolectric.buildActivity(LoginActivity.class).setup().get()));
    }

    @Test
    public void serviceNotHere() throws Exception {
        // With no saved address, a device in the unserved zip 999999 is sent to ServiceNotHere
        // after log-in. That screen shows the zip and offers another address.
        deviceAt("999999");
        Intent intent = nextIntent(typeLogin(null, "9000000001", "asha123"));
        assertEquals(ServiceNotHere.class.getName(), intent.getComponent().getClassName());
        ServiceNotHere screen = Robolectric.buildActivity(ServiceNotHere.class, intent).setup().get();
        assertTrue(Host.texts(screen).toString().contains("999999"));
        click(screen, R.id.btn_other_address);
        assertEquals("Add_address", next(screen));
        // from_edit_address records that Add_address was opened from this screen.
        assertEquals("service", AppData.from_edit_address);
    }

    @Test
    public void loginCheckSendsARefusedUserBack() throws Exception {
        logIn("9000000001", "asha123");
        // Deactivating the account after log-in makes the next screen's session check refuse it.
        // ProfileEdit sends the user to LoginActivity, the logged flag is removed and loginValue
        // becomes BASE. A fresh log-in screen then shows the deactivated dialog.
        user("9000000001").addProperty("active", false);
        ProfileEdit profile = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        assertEquals("LoginActivity", next(profile));
        assertFalse(prefs.contains("logged"));
        assertEquals("BASE", AppData.loginValue);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(dialogText().contains("deactivated"));
    }

    /** Fills the sign-up form, sends it and opens the OTP screen it leads to. */
    static OTPActivity signUp(String phone, String password, String again) throws InterruptedException {
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(s, R.id.signupInputFirstName, "Kiran");
        type(s, R.id.input_mobile, phone);
        type(s, R.id.signupInputPassword, password);
        type(s, R.id.signupInputCPassword, again);
        // ASHA01 is the referral code of 9000000001, whose balance the registration credits.
        type(s, R.id.signupInputreferal, "ASHA01");
        click(s, R.id.btn_signUp);
        Intent intent = nextIntent(s);
        // The sign-up button must lead to OTPActivity, and the helper builds that screen from the
        // intent.
        assertEquals(OTPActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
    }

    @Test
    public void signUpVerifiesThePhoneThenRegisters() throws Exception {
        OTPActivity otp = signUp("9000000009", "kiran1", "kiran1");
        // lastCode is the code the stubbed library last sent. Prefixing x makes the code wrong, so
        // nobody may be registered and no screen may start.
        type(otp, R.id.otp_et, "x" + SendOtpVerification.lastCode);
        click(otp, R.id.bt_sumbit_otp);
        assertEquals("OTP not verified", ShadowToast.getTextOfLatestToast());
        // Settling lets any stray request answer before the test asserts that no user was created.
        Host.settle();
        assertNull(user("9000000009"));
        assertNull(shadowOf(otp).getNextStartedActivity());

        // The right code registers the user with the typed name and password and logs them in. It
        // also raises referrer 9000000001's stored referral_balance to 150, and the wallet shows
        // the new user's assigned code.
        type(otp, R.id.otp_et, SendOtpVerification.lastCode);
        click(otp, R.id.bt_sumbit_otp);
        assertEquals("MainActivity", next(otp));
        assertEquals("kiran1", user("9000000009").get("password").getAsString());
        assertEquals("Kiran", user("9000000009").get("name").getAsString());
        assertEquals(150, user("9000000001").get("referral_balance").getAsInt());
        assertEquals("logged", prefs.getString("logged", ""));
        assertFalse(prefs.getString("token", "").isEmpty());
        ReferalActivity wallet = Robolectric.buildActivity(ReferalActivity.class, drawer(main(), R.id.wallet)).setup().get();
        assertEquals("REFERRAL CODE: " + user("9000000009").get("referral").getAsString(), text(wallet, R.id.tv_referalCode));
    }

    @Test
    public void signUpRefusals() throws Exception {
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Each click checks one more field, in the order name, password, mobile, then password
        // match. The confirm field already shows its mismatch error while typing, before any
        // click.
        click(s, R.id.btn_signUp);
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        type(s, R.id.signupInputFirstName, "Kiran");
        click(s, R.id.btn_signUp);
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
        type(s, R.id.signupInputPassword, "kiran1");
        click(s, R.id.btn_signUp);
        assertEquals("Enter mobile number", ShadowToast.getTextOfLatestToast());
        type(s, R.id.input_mobile, "9000000009");
        type(s, R.id.signupInputCPassword, "kiran2");
        assertEquals("Password mismatched", ((EditText) s.findViewById(R.id.signupInputCPassword)).getError().toString());
        click(s, R.id.btn_signUp);
        assertEquals("Password mismatched", ShadowToast.getTextOfLatestToast());
        // None of the refused forms may reach OTPActivity.
        assertNull(shadowOf(s).getNextStartedActivity());

        // An already registered phone passes the OTP step but is refused at registration with the
        // generic toast. The existing user's password is left unchanged.
        OTPActivity taken = signUp("9000000001", "kiran1", "kiran1");
        type(taken, R.id.otp_et, SendOtpVerification.lastCode);
        click(taken, R.id.bt_sumbit_otp);
        assertTrue(toast("Fill All the field"));
        assertEquals("asha123", user("9000000001").get("password").getAsString());
    }

    @Test
    public void signUpWhoseProfileFetchFailsClosesItsDialog() throws Exception {
        OTPActivity otp = signUp("9000000009", "kiran1", "kiran1");
        // Pointing get_profile at an unserved path makes the profile fetch after registration
        // fail. The user must still be created and the loading dialog closed. The static path is
        // restored in finally, because later tests depend on it.
        Configuration.get_profile = "/api/user/nowhere";
        try {
            type(otp, R.id.otp_et, SendOtpVerification.lastCode);
            click(otp, R.id.bt_sumbit_otp);
            assertTrue(Host.until(() -> user("9000000009") != null));
            Host.settle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Configuration.get_profile = "/api/user/profile";
        }
    }

    static ForgetPassword forget(String phone, String pass, String again) {
        ForgetPassword f = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        type(f, R.id.phone_no, phone);
        type(f, R.id.new_pass, pass);
        type(f, R.id.con_pass, again);
        click(f, R.id.bt_done);
        return f;
    }

    @Test
    public void forgottenPassword() throws Exception {
        // A matching new password for a known phone is saved on the server and leads back to
        // LoginActivity, where logging in with it then works.
        assertEquals("LoginActivity", next(forget("9000000001", "fresh1", "fresh1")));
        assertEquals("fresh1", user("9000000001").get("password").getAsString());
        assertEquals("MainActivity", logIn("9000000001", "fresh1"));
    }

    @Test
    public void forgottenPasswordRefusals() throws Exception {
        // Mismatched passwords leave an error among the form's texts, and an unknown phone gets a
        // toast; neither changes the stored password. With the server stopped, the request fails,
        // the Failed toast shows and the dialog closes.
        ForgetPassword f = forget("9000000001", "fresh1", "fresh2");
        Host.settle();
        assertTrue(Host.texts(f).contains("Password mismatched"));
        forget("9000000099", "fresh1", "fresh1");
        assertTrue(toast("Please enter valid mobile no."));
        assertEquals("asha123", user("9000000001").get("password").getAsString());
        Host.server.stop();
        forget("9000000001", "fresh1", "fresh1");
        assertTrue(toast(" Failed"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void profile() throws Exception {
        logIn("9000000001", "asha123");
        ProfileEdit p = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        Host.settle();
        assertEquals("Asha", ((TextView) p.findViewById(R.id.txt_user)).getText().toString());
        assertEquals("9000000001", ((TextView) p.findViewById(R.id.user_phone)).getText().toString());
        // Each link is clicked in turn and must start the screen at the same index of opens. The
        // last link, logout, also removes the logged flag.
        int[] links = {R.id.user_order, R.id.tv_delivery_add, R.id.tv_refer, R.id.image_edit, R.id.tv_logout};
        String[] opens = {"OrderList", "Delivary_address", "ReferalActivity", "UpdateProfile", "LoginActivity"};
        for (int i = 0; i < links.length; i++) {
            click(p, links[i]);
            assertEquals(opens[i], next(p));
        }
        assertFalse(prefs.contains("logged"));
    }

    /** The profile form, once its session check has stored a fresh token and its profile fetch has filled it. */
    static UpdateProfile form() throws InterruptedException {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The token is captured before the screen opens. The wait below ends only once the session
        // check has replaced the token and the profile fetch has filled the name, so typed edits
        // are not overwritten by a late fill.
        String token = prefs.getString("token", "");
        UpdateProfile u = Robolectric.buildActivity(UpdateProfile.class).setup().get();
        assertTrue(Host.until(() -> !token.equals(prefs.getString("token", "")) && !text(u, R.id.input_name).isEmpty()));
        Host.settle();
        return u;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static UpdateProfile edit(String name, String phone) throws InterruptedException {
        UpdateProfile u = form();
        // Every field is retyped each time, so a blank name or phone tests one refusal at a time
        // while the other fields stay valid.
        type(u, R.id.input_name, name);
        type(u, R.id.input_lastname, "Menon");
        type(u, R.id.input_email, "asha@new.test");
        type(u, R.id.input_mobileno, phone);
        click(u, R.id.btn_save);
        return u;
    }

    @Test
    public void profileEdit() throws Exception {
        logIn("9000000001", "asha123");
        UpdateProfile form = form();
        assertEquals("Asha", text(form, R.id.input_name));
        assertEquals("9000000001", text(form, R.id.input_mobileno));
        // The phone changes to 9000000011, so afterwards the server's record is looked up by the
        // new number.
        UpdateProfile u = edit("Ash", "9000000011");
        assertTrue(toast("Profile Updated"));
        Intent next = nextIntent(u);
        assertEquals(ProfileEdit.class.getName(), next.getComponent().getClassName());
        // ProfileEdit is built from the intent that the save started, and it must show the new
        // name.
        assertEquals("Ash", text(Robolectric.buildActivity(ProfileEdit.class, next).setup().get(), R.id.txt_user));
        JsonObject asha = user("9000000011");
        assertEquals("Ash", asha.get("name").getAsString());
        assertEquals("Menon", asha.get("lastname").getAsString());
        assertEquals("asha@new.test", asha.get("email").getAsString());
    }

    @Test
    public void profileEditRefusals() throws Exception {
        logIn("9000000001", "asha123");
        // A blank first name, and then a blank phone, are each refused with their own toast.
        edit("", "9000000001");
        assertEquals("Enter firstname", ShadowToast.getTextOfLatestToast());
        edit("Asha", "");
        assertEquals("Enter mobile number", ShadowToast.getTextOfLatestToast());

        UpdateProfile u = form();
        // Deactivating the account after the form is filled makes the save's session check fail.
        // All preferences are wiped, and if_expired becomes UpdateProfile, which routes a later
        // log-in back to ProfileEdit.
        user("9000000001").addProperty("active", false);
        type(u, R.id.input_name, "Asha");
        type(u, R.id.input_mobileno, "9000000001");
        click(u, R.id.btn_save);
        assertEquals("LoginActivity", next(u));
        // The message argument prints any keys left behind if the map is not empty.
        assertTrue(prefs.getAll().toString(), prefs.getAll().isEmpty());
        assertEquals("UpdateProfile", AppData.if_expired);
    }

    @Test
    public void referral() throws Exception {
        logIn("9000000001", "asha123");
        // The wallet drawer item opens ReferalActivity, which shows the account's code and ₹50.
        // Its share button sends an ACTION_SEND intent whose text carries the code.
        Intent intent = drawer(main(), R.id.wallet);
        assertEquals(ReferalActivity.class.getName(), intent.getComponent().getClassName());
        ReferalActivity r = Robolectric.buildActivity(ReferalActivity.class, intent).setup().get();
        Host.settle();
        String shown = Host.texts(r).toString();
        assertTrue(shown, shown.contains("REFERRAL CODE: ASHA01") && shown.contains("₹50"));
        click(r, R.id.bt_sharecode);
        Intent share = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA01"));
    }

    /** A stored profile answer without data (a refused fetch) leaves the profile screen up; the name stays blank. */
    @Test
    public void profileWithARefusedStoredAnswer() throws Exception {
        logIn("9000000001", "asha123");
        // Storing a refused answer under "response" leaves the stored answer with no data, so the
        // name stays blank while the phone still shows.
        prefs.edit().putString("response", "{\"success\":false,\"error\":\"Unauthenticated\"}").commit();
        ProfileEdit p = Robolectric.buildActivity(ProfileEdit.class).setup().get();
        assertEquals("9000000001", text(p, R.id.user_phone));
        assertEquals("", text(p, R.id.txt_user));
    }

    /** A birth date is a past day: the picker takes it and the form shows it. */
    @Test
    public void profileEditTakesABirthDate() throws Exception {
        logIn("9000000001", "asha123");
        UpdateProfile u = form();
        // The picker's minimum date must lie before 17 May 1990 for that day to be accepted.
        // GregorianCalendar counts months from 0, so 4 is May, and the form shows 17-5-1990 with
        // the month counted from 1.
        click(u, R.id.pick_date);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.getDatePicker().getMinDate() < new GregorianCalendar(1990, 4, 17).getTimeInMillis());
        d.getDatePicker().updateDate(1990, 4, 17);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted date-set callback before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("17-5-1990", text(u, R.id.input_dateofbirth));
    }

    /** A save, answered or failed, stops its request queues, and a failed one closes its Loading dialog. */
    @Test
    public void profileSaveStopsItsQueuesAndDialog() throws Exception {
        logIn("9000000001", "asha123");
        UpdateProfile u = form();
        // Host.queues counts open request queues. Both a saved answer and a failed save must bring
        // the count back to its value before the click. Stopping the server makes the second save
        // fail, and that must also close the Loading dialog.
        long queues = Host.queues();
        click(u, R.id.btn_save);
        assertEquals("ProfileEdit", next(u));
        assertTrue(Host.until(() -> Host.queues() <= queues));
        Host.server.stop();
        click(u, R.id.btn_save);
        assertTrue(Host.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(Host.until(() -> Host.queues() <= queues));
    }

    /** The referral screen shows and shares the account's code once its profile fetch answers, and stops that fetch's queue. */
    @Test
    public void referralFetchesTheCode() throws Exception {
        logIn("9000000001", "asha123");
        // The cached code is blanked, so the screen has to take the code from its own profile
        // fetch rather than from the value stored at log-in.
        AppData.referalCode = "";
        long queues = Host.queues();
        ReferalActivity r = Robolectric.buildActivity(ReferalActivity.class).setup().get();
        Host.settle();
        assertEquals("REFERRAL CODE: ASHA01", text(r, R.id.tv_referalCode));
        click(r, R.id.bt_sharecode);
        assertTrue(shadowOf(r).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("ASHA01"));
        assertTrue(Host.until(() -> Host.queues() <= queues));
    }

    /** With an expired token the form's profile fetch is refused: the form stays up, unfilled. */
    @Test
    public void profileEditWithAnExpiredToken() throws Exception {
        logIn("9000000001", "asha123");
        // An unknown token makes the server refuse the profile fetch, so the form must neither
        // fill nor finish.
        prefs.edit().putString("token", "expired").commit();
        UpdateProfile u = Robolectric.buildActivity(UpdateProfile.class).setup().get();
        Host.settle();
        assertEquals("", text(u, R.id.input_name));
        assertFalse(u.isFinishing());
    }
}
