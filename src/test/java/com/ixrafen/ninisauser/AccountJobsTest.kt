/*
 * Drives the account screens under Robolectric as a user would: the intro slides, the splash's
 * routing, login, registration with the SMS code and the profile form, and profile editing from
 * the main screen's More sheet. Each test builds activities and fills fields through the small
 * View helpers below. It taps buttons and then idles the main looper, so click handlers, dialogs
 * and fragment commits have run before anything is asserted. Network calls reach the server from
 * startServer, kept in server so that tearDown can stop it. Results are read back from the "user"
 * preferences, the latest toast or dialog, and the activity Robolectric records as started next;
 * replies that arrive later are awaited with Jobs.waitUntil.
 */
package com.ixrafen.ninisauser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.ui.activities.AuthenticationActivity
import com.ixrafen.ninisauser.ui.activities.MainIntroActivity
import com.ixrafen.ninisauser.ui.activities.ProfileActivity
import com.ixrafen.ninisauser.ui.activities.SplashActivity
import com.ixrafen.ninisauser.ui.customview.datepicker.DatePickerDialog
import com.ixrafen.ninisauser.ui.fragments.LoginFragment
import com.ixrafen.ninisauser.ui.fragments.MoreDialogFragment
import com.ixrafen.ninisauser.ui.fragments.RegisterFragment
import com.ixrafen.ninisauser.ui.fragments.SecondRegisterFragment
import com.ixrafen.ninisauser.ui.fragments.SmsVerificationFragment
import com.ixrafen.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL
import com.github.paolorotolo.appintro.R as IntroR

/** Start (intro, splash), login, registration with the SMS code, and profile edit. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * The application context opens the same preference files and database that the app's screens
     * use, so the tests can read what the app wrote.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so the preferences are fetched on each use rather than held from construction.
     */
    private val user get() = context.getSharedPreferences("user", Context.MODE_PRIVATE)
    /**
     * Stays null unless a test calls startServer, so tearDown only stops a server that was really
     * started.
     */
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        // Tests such as splashRoutesByToken never start a server, which is why this is a null-safe
        // let.
        server?.let { Jobs.stop(it) }
    }

    /**
     * Returns the server as well as recording it, so a test that needs smsCodeFor or url can keep
     * the value while tearDown can still stop it.
     */
    private fun startServer() = Jobs.startServer().also { server = it }

    /**
     * performClick runs the listener at once, but work it posts, such as fragment transactions,
     * dialogs and toasts, runs only when the paused main looper is idled. Without the idle, the
     * assertions that follow would see the old screen.
     */
    private fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setText fires any TextWatcher on the field but sends no key events or IME actions; a form is
     * only submitted by a later tap.
     */
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Null when the TextInputLayout shows no error.
     */
    private fun View.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    /**
     * Reads the message from the app's custom toast layout. It is null before any toast or when
     * the view lacks toast_message. The latest toast stays visible to this helper for the rest of
     * the test, so a wait for a non-null toast matches the first one shown.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_message)?.text?.toString()

    /**
     * nextStartedActivity removes the intent it returns, so a second call gives the next start or
     * null; each test therefore reads it once per screen change.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    /**
     * Idles the looper and runs pending transactions first, so the fragment in frl_authentication
     * is the one just swapped in. The !! fails the test when the container is empty.
     */
    private fun AuthenticationActivity.screen(): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        supportFragmentManager.executePendingTransactions()
        return supportFragmentManager.findFragmentById(R.id.frl_authentication)!!
    }

    @Test
    fun introSkipOrDoneOpensSplashAndLaterLaunchesForward() {
        val intro = Robolectric.buildActivity(MainIntroActivity::class.java).setup().get()
        val pager = intro.findViewById<ViewPager>(IntroR.id.view_pager)
        // The intro must build exactly four slides; index 3 is used later as the last one.
        assertEquals(4, pager.adapter!!.count)
        val slide = intro.window.decorView
        // The first slide's title text and poster drawable must be bound from its data.
        assertEquals("نقشه راه تکامل کودک", slide.findViewById<TextView>(R.id.tite).text.toString())
        assertNotNull(slide.findViewById<ImageView>(R.id.pster).drawable)
        // turning the phone rebuilds the slides
        val turned = Robolectric.buildActivity(MainIntroActivity::class.java).setup().recreate().get()
        assertEquals("نقشه راه تکامل کودک", turned.window.decorView.findViewById<TextView>(R.id.tite).text.toString())
        // Skip stores isIntro = true in the appIntro preferences, starts the splash and finishes
        // the intro.
        slide.tap(IntroR.id.skip)
        assertTrue(context.getSharedPreferences("appIntro", Context.MODE_PRIVATE).getBoolean("isIntro", false))
        assertEquals(SplashActivity::class.java.name, started(intro))
        assertTrue(intro.isFinishing)

        // a later launch goes on to the splash at once
        val later = Robolectric.buildActivity(MainIntroActivity::class.java).setup().get()
        assertEquals(SplashActivity::class.java.name, started(later))
        assertTrue(later.isFinishing)

        // Done on the last slide does the same as Skip
        context.getSharedPreferences("appIntro", Context.MODE_PRIVATE).edit().clear().commit()
        // The flag was cleared with a synchronous commit, so this build shows the slides again.
        // Moving to item 3 puts the pager on the last slide, where the Done button acts.
        val again = Robolectric.buildActivity(MainIntroActivity::class.java).setup().get()
        again.findViewById<ViewPager>(IntroR.id.view_pager).currentItem = 3
        again.window.decorView.tap(IntroR.id.done)
        assertTrue(context.getSharedPreferences("appIntro", Context.MODE_PRIVATE).getBoolean("isIntro", false))
        assertEquals(SplashActivity::class.java.name, started(again))
    }

    /**
     * Setup alone must finish the splash, so it routes at once with no delay to wait out. Returns
     * the class name of the activity it started.
     */
    private fun nextActivityFromSplash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        return started(splash)
    }

    @Test
    fun splashRoutesByToken() {
        // With no ApiToken stored the splash goes to authentication. After a token is committed,
        // the next splash goes to the main screen.
        assertEquals(AuthenticationActivity::class.java.name, nextActivityFromSplash())
        user.edit().putString("ApiToken", "token-1").commit()
        assertEquals(MainActivity::class.java.name, nextActivityFromSplash())
    }

    @Test
    fun loginChecksFieldsAndPasswordThenOpensMainScreen() {
        startServer()
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        val form = (auth.screen() as LoginFragment).requireView()

        // A four-digit mobile and a three-character password both fail the length checks, and each
        // field shows its own message without any request being sent.
        form.type(R.id.tie_mobileNumber, "0912")
        form.type(R.id.tie_password, "123")
        form.tap(R.id.btn_login)
        assertEquals(context.getString(R.string.required_field_mobile_min_lenght), form.error(R.id.til_register_mobileNumber))
        assertEquals(context.getString(R.string.required_field_password_min_lenght), form.error(R.id.til_register_password))

        // A valid mobile with a wrong password reaches the server; the rejection shows
        // login_failed_message and the screen stays open.
        form.type(R.id.tie_mobileNumber, Jobs.MOBILE)
        form.type(R.id.tie_password, "87654321")
        form.tap(R.id.btn_login)
        Jobs.waitUntil { toast() != null }
        assertEquals(context.getString(R.string.login_failed_message), toast())
        assertFalse(auth.isFinishing)

        // The correct password finishes the screen, opens MainActivity and stores a non-empty
        // ApiToken. The "Pass" key must be absent, so the password is not kept.
        form.type(R.id.tie_password, Jobs.PASSWORD)
        form.tap(R.id.btn_login)
        Jobs.waitUntil { auth.isFinishing }
        assertEquals(MainActivity::class.java.name, started(auth))
        assertTrue(user.getString("ApiToken", "")!!.isNotEmpty())
        assertFalse(user.contains("Pass"))
    }

    @Test
    fun loginKeepsTheSameUsersDataAndClearsAnotherUsers() {
        startServer()
        val dao = NinisaDatabase.getNinisaDb(context).locationfinderDao()
        // Runs the query on the io scheduler and blocks for the count, keeping database work off
        // the test's main thread.
        val bookmarks = { dao.getBookmarks().subscribeOn(Schedulers.io()).blockingGet().size }
        Jobs.login(context)
        // A bookmark owned by accId "302", used to see whether a later login clears it.
        dao.insert(Bookmarks().apply { accId = "302" }).subscribeOn(Schedulers.io()).blockingAwait()
        // the same user logs in again, e.g. after the token expired
        Jobs.login(context)
        // Nothing is expected to change, so there is no condition to wait on; the test waits a
        // fixed second so any clearing could run, then expects the bookmark still stored.
        val settle = System.currentTimeMillis() + 1000
        Jobs.waitUntil { System.currentTimeMillis() > settle }
        assertEquals(1, bookmarks())

        // another user logs in on this device
        Jobs.login(context, "09120000002")
        // A different mobile must leave no bookmarks. The count is polled because the clearing can
        // finish after login returns.
        Jobs.waitUntil { bookmarks() == 0 }
    }

    @Test
    fun registrationWithSmsCodeAndProfileLogsIn() {
        val server = startServer()
        val mobile = "09121112233"
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        (auth.screen() as LoginFragment).requireView().tap(R.id.txv_login_register)
        val register = (auth.screen() as RegisterFragment).requireView()
        register.type(R.id.tie_mobileNumber, mobile)
        register.type(R.id.tie_password, "secret123")
        register.type(R.id.tie_repassword, "secret123")
        // The terms text opens a dialog titled circumstances. Its close button must hide the
        // dialog and leave the form in place.
        register.tap(R.id.txv_circumstance)
        val terms = ShadowDialog.getLatestDialog()
        assertEquals(context.getString(R.string.circumstances),
            terms.findViewById<TextView>(R.id.txv_dialog_title).text.toString())
        terms.findViewById<View>(R.id.btn_dialog_close).performClick()
        assertFalse(terms.isShowing)
        // The terms box is checked before register is tapped.
        register.tap(R.id.chb_circumstance)
        register.tap(R.id.btn_register)

        // the SMS step asks the server for a code; the user reads it on the phone
        Jobs.waitUntil { auth.screen() is SmsVerificationFragment }
        val sms = auth.screen() as SmsVerificationFragment
        // A non-null verificationCode means the code request has been answered; only then is a
        // code typed.
        Jobs.waitUntil { sms.verificationCode != null }
        // A wrong code is checked straight after the tap, without waiting on the server, and gives
        // verificationCode_incorrect.
        sms.requireView().type(R.id.tie_smsCode, "00000")
        sms.requireView().tap(R.id.btn_smsVerification_submit)
        assertEquals(context.getString(R.string.verificationCode_incorrect), toast())
        // smsCodeFor returns the code the server issued for this mobile, which moves the flow on
        // to the profile form.
        sms.requireView().type(R.id.tie_smsCode, server.smsCodeFor(mobile)!!)
        sms.requireView().tap(R.id.btn_smsVerification_submit)

        val profile = (auth.screen() as SecondRegisterFragment).requireView()
        profile.type(R.id.tie_fname, "مریم")
        profile.type(R.id.tie_lname, "کریمی")
        profile.type(R.id.tie_babyFname, "آوا")
        profile.tap(R.id.frl_bdate)
        // The year picker is set directly. Children 1 and 2 are the month and day pickers, so
        // 1401, 3 and 12 become the date.
        val picker = (ShadowDialog.getLatestDialog() as DatePickerDialog).getDatePicker()!!
        picker.getYearNumberPicker().value = 1401
        (picker.getChildAt(1) as NumberPicker).value = 3
        (picker.getChildAt(2) as NumberPicker).value = 12
        // OK writes the date into tie_bdate as year/month/day without zero padding, giving
        // "1401/3/12".
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        assertEquals("1401/3/12", profile.findViewById<EditText>(R.id.tie_bdate).text.toString())
        profile.tap(R.id.rbBabyGenderGirl)
        // Register sends the profile and then logs in; the girl option is stored as Gender "f".
        profile.tap(R.id.btn_register)

        Jobs.waitUntil { auth.isFinishing }
        assertEquals(MainActivity::class.java.name, started(auth))
        // the saved profile comes back from the server's login reply
        assertTrue(user.getString("ApiToken", "")!!.isNotEmpty())
        assertEquals("مریم", user.getString("FName", ""))
        assertEquals("1401/3/12", user.getString("Bdate", ""))
        assertEquals("f", user.getString("Gender", ""))
        assertEquals("آوا", user.getString("BabyName", ""))
    }

    @Test
    fun registeringAKnownMobileOrUnequalPasswordsStays() {
        startServer()
        val auth = Robolectric.buildActivity(AuthenticationActivity::class.java).setup().get()
        (auth.screen() as LoginFragment).requireView().tap(R.id.txv_login_register)
        val register = (auth.screen() as RegisterFragment).requireView()
        register.type(R.id.tie_mobileNumber, Jobs.MOBILE)
        register.type(R.id.tie_password, "secret123")
        // Different repeated passwords are caught on the form and shown under
        // til_register_repassword.
        register.type(R.id.tie_repassword, "secret124")
        register.tap(R.id.chb_circumstance)
        register.tap(R.id.btn_register)
        assertEquals(context.getString(R.string.password_not_match), register.error(R.id.til_register_repassword))

        // With matching passwords, the known Jobs.MOBILE is refused with user_exist and the
        // register screen stays. Here the terms box is only checked, never opened.
        register.type(R.id.tie_repassword, "secret123")
        register.tap(R.id.btn_register)
        Jobs.waitUntil { toast() != null }
        assertEquals(context.getString(R.string.user_exist), toast())
        assertTrue(auth.screen() is RegisterFragment)
    }

    /**
     * NATIVE graphics mode is needed so that Bitmap.createBitmap and compress below produce real
     * PNG bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun profileEditFromMoreSheet() {
        startServer()
        Jobs.login(context)
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainController.get()
        main.window.decorView.tap(R.id.imb_toolbar_more)
        // The More sheet is looked up by its tag; the same instance is checked again at the end
        // for the updated name.
        val sheet = main.supportFragmentManager.findFragmentByTag("TIMELINE_FRAGMENT") as MoreDialogFragment
        sheet.requireView().tap(R.id.col_more)
        val intent = shadowOf(main).nextStartedActivity
        // The sheet's col_more entry starts ProfileActivity, whose intent builds the profile
        // screen below.
        assertEquals(ProfileActivity::class.java.name, intent.component!!.className)

        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        val form = profile.window.decorView
        // The form opens filled with the logged-in user's stored first name.
        assertEquals("سارا", form.findViewById<EditText>(R.id.edt_profile_fname).text.toString())
        form.type(R.id.edt_profile_fname, "سارینا")
        form.type(R.id.edt_profile_lname, "احمدی")
        form.tap(R.id.rb_profile_male)
        form.tap(R.id.edt_profile_bdate)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // the picker opens on the saved birth date
        assertEquals("1370/5/12", dialog.getDatePicker()!!.getDisplayPersianDate().persianShortDate)
        // Only the year changes, so the saved month and day stay, and the new date is "1372/5/12".
        dialog.getDatePicker()!!.getYearNumberPicker().value = 1372
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        form.tap(R.id.btn_profile_save)
        Jobs.waitUntil { toast() == context.getString(R.string.change_profile_success) }

        // the photo comes from the gallery
        form.tap(R.id.btn_profile_photo)
        val pick = shadowOf(profile).nextStartedActivity
        // The photo button asks for any content through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // An 8×8 red bitmap compressed to PNG gives a small real image to upload.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val picked = Uri.parse("content://media/external/images/media/7")
        // The content URI must be registered with the shadow resolver, or the app could not open
        // the picked image; receiveResult then delivers it as a gallery result.
        shadowOf(profile.contentResolver).registerInputStream(picked, ByteArrayInputStream(png))
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        Jobs.waitUntil { toast() == context.getString(R.string.upload_success) }
        val photoUrl = user.getString("PhotoUrl", "")!!
        // The uploaded photo must be served by the test server. Bytes 1 to 3 of a PNG file are the
        // letters "PNG", which shows the stored file is the uploaded image.
        assertTrue(photoUrl, photoUrl.startsWith(server!!.url()))
        assertTrue(URL(photoUrl).readBytes().copyOfRange(1, 4).contentEquals("PNG".toByteArray()))

        // back on the main screen the More sheet shows the new name
        profile.finish()
        // Pausing and resuming the main screen makes it show what the profile screen saved, so the
        // sheet now shows "first last".
        mainController.pause().resume()
        assertEquals("سارینا احمدی", sheet.requireView().findViewById<TextView>(R.id.txv_fname).text.toString())

        // the server keeps the new profile: a new login brings it back
        user.edit().clear().commit()
        Jobs.login(context)
        assertEquals("سارینا", user.getString("FName", ""))
        assertEquals("m", user.getString("Gender", ""))
        assertEquals("1372/5/12", user.getString("Bdate", ""))
    }
}
