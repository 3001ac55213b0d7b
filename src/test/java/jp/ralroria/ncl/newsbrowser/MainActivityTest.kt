package jp.ralroria.ncl.newsbrowser

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val startLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(startLocale)

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun startShowsToolbarAsBlackActionBar() {
        val activity = start()
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertNotNull(activity.supportActionBar)
        assertEquals(Color.BLACK, (toolbar.background as ColorDrawable).color)
    }

    @Test
    fun listShowsSitesForTheDeviceLanguage() {
        for ((language, count, first) in listOf(
            Triple("ja", 18, "Yahoo!ニュース"),
            Triple("zh", 9, "Yahoo奇摩 新聞"),
            Triple("fr", 18, "BBC News"))) {
            Locale.setDefault(Locale(language))
            val list = start().findViewById<RecyclerView>(R.id.recyclerView)
            assertEquals(count, list.adapter!!.itemCount)
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals(first, row.findViewById<TextView>(R.id.rowTitle).text)
            assertEquals(Color.WHITE, (row.background as ColorDrawable).color)
            assertTrue(list.getItemDecorationAt(0) is DividerItemDecoration)
        }
    }
}
