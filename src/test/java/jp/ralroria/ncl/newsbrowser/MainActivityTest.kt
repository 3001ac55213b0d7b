/*
 * Robolectric tests that start MainActivity and check its black toolbar, the site list chosen by
 * device language, the analytics event and custom tab opened on a row tap, the store links in the
 * menu, and the banner ad. Each test builds a fresh activity through start().
 * ShadowFirebaseAnalytics replaces analytics logging for the whole class and collects events in
 * one shared list, so tests that count events clear it first. The default locale is changed by one
 * test and reset after every test.
 */
package jp.ralroria.ncl.newsbrowser

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseAnalytics::class])
class MainActivityTest {

    /**
     * JUnit creates a new instance for each test, so this holds the locale from before that test's
     * changes, and restoreLocale puts it back.
     */
    private val startLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(startLocale)

    private fun start(): MainActivity {
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Running the main looper's pending tasks lets work posted during setup finish before a
        // test reads the views.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun startShowsToolbarAsBlackActionBar() {
        val activity = start()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertNotNull(activity.supportActionBar)
        assertEquals(Color.BLACK, (toolbar.background as ColorDrawable).color)
    }

    @Test
    fun listShowsSitesForTheDeviceLanguage() {
        // Each triple is language, expected row count and first row title; the locale is set
        // before start() so the new activity reads it.
        for ((language, count, first) in listOf(
            Triple("ja", 18, "Yahoo!ニュース"),
            Triple("zh", 9, "Yahoo奇摩 新聞"),
            Triple("fr", 18, "BBC News"))) {
            Locale.setDefault(Locale(language))
            val list = start().findViewById<RecyclerView>(R.id.recyclerView)
            assertEquals(count, list.adapter!!.itemCount)
            // The !! fails the test if row 0 has no laid-out view holder.
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals(first, row.findViewById<TextView>(R.id.rowTitle).text)
            assertEquals(Color.WHITE, (row.background as ColorDrawable).color)
            assertTrue(list.getItemDecorationAt(0) is DividerItemDecoration)
        }
    }

    @Test
    fun tapLogsClickAndOpensCustomTab() {
        // The event list is static and shared by all tests, so it is emptied before this test
        // counts events.
        ShadowFirebaseAnalytics.events.clear()
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // single() throws unless exactly one event was logged by the tap.
        assertEquals("click_link", ShadowFirebaseAnalytics.events.single().first)
        assertEquals("BBC News", ShadowFirebaseAnalytics.events.single().second!!.getString("site_name"))
        // nextStartedActivity removes and returns the oldest recorded intent, so the null check at
        // the end shows nothing further was started.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.bbc.com/news", intent.dataString)
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        ShadowFirebaseAnalytics.events.clear()
        // A row with a null url must log nothing and start nothing.
        activity.onClickRow(LinkModel(null, "No url"))
        assertTrue(ShadowFirebaseAnalytics.events.isEmpty())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun menuOpensStorePages() {
        val activity = start()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        assertEquals(2, menu.size())
        for ((id, url) in listOf(
            R.id.action_more_apps to "market://search?q=pub:AsEasy",
            R.id.action_ratings to "market://details?id=jp.ralroria.ncl.newsbrowser")) {
            // Each store item must report itself handled and start a view intent for its market
            // url.
            assertTrue(activity.onOptionsItemSelected(menu.findItem(id)))
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(url, intent.dataString)
        }
        // An id the menu does not handle returns false and starts nothing.
        assertFalse(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun bannerIsLoadedInContainer() {
        val activity = start()
        val container = activity.findViewById<LinearLayout>(R.id.container)
        val ad = container.getChildAt(0) as AdView
        assertEquals(1, container.childCount)
        assertEquals(activity.getString(R.string.adUnitId), ad.adUnitId)
        // The qualifiers fix the screen width at 360dp, so the expected adaptive size is computed
        // for width 360.
        assertEquals(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, 360), ad.adSize)
        assertTrue(ad.isLoading)
    }
}

/**
 * Records the app's analytics events instead of sending them, so that a test can read them.
 */
@Implements(FirebaseAnalytics::class)
class ShadowFirebaseAnalytics {
    companion object {
        /**
         * Name and params of each logged event, in call order.
         */
        val events = mutableListOf<Pair<String, Bundle?>>()
    }

    /**
     * Takes the place of FirebaseAnalytics.logEvent, so events are only recorded.
     */
    @Implementation
    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }
}
