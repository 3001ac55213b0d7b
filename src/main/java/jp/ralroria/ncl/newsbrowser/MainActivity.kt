/*
 * Shows a news link list chosen by the device language and opens the tapped link in a Custom Tab,
 * with a banner ad and store links in the options menu. onCreate builds the list through
 * createDataList and hands it to ViewAdapter. Row taps come back through the adapter's listener to
 * onClickRow, which logs an analytics event before launching the page. The banner is created in
 * code, sized by getAdSize from the container or screen width, loaded, and then attached to the
 * container. firebaseAnalytics is assigned in onCreate, before the adapter exists, so it is ready
 * before any tap can reach onClickRow.
 */
package jp.ralroria.ncl.newsbrowser

import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics

import java.util.Locale

import kotlinx.android.synthetic.main.activity_main.*

import org.jetbrains.anko.browse

class MainActivity : AppCompatActivity() {

    /**
     * Created and configured in onCreate; reading it before then throws, because it is lateinit.
     */
    lateinit var mAdView : AdView
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        // Fills the toolbar with a black drawable taken from the platform color resource.
        toolbar.background = getDrawable(android.R.color.black)

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Lookup the recyclerview in activity layout
        val rvLinks = findViewById<RecyclerView>(R.id.recyclerView)
        // Create adapter passing in the news site list
        val adapter = ViewAdapter(createDataList(), object : ViewAdapter.ListListener {
            override fun onClickRow(tappedView: View, rowModel: LinkModel) {
                // Calls the activity's one-argument onClickRow, not this two-argument override, so
                // the tapped view is dropped and only the row model is used.
                onClickRow(rowModel)
            }
        })

        rvLinks.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        // Lets RecyclerView assume adapter changes never alter its own size; the list is built
        // once here and not changed afterwards.
        rvLinks.setHasFixedSize(true)
        // Set layout manager to position the items
        rvLinks.layoutManager = LinearLayoutManager(this)
        // Attach the adapter to the recyclerview to populate items
        rvLinks.adapter = adapter

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")

        // The banner is built in code rather than in the layout so its size can be computed at run
        // time; unit id and size are set before loadAd, as AdView requires.
        mAdView = AdView(this)
        mAdView.adUnitId = getString(R.string.adUnitId)
        mAdView.adSize = getAdSize()
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        val adContainer: LinearLayout = findViewById(R.id.container)
        // The view is added only after loading starts; getAdSize looked the same container up
        // earlier but added nothing to it.
        adContainer.addView(mAdView)
    }

    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager?.defaultDisplay
        val outMetrics = DisplayMetrics()
        display?.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density

        // Converts pixels to density-independent pixels, e.g. 1080 px at density 2.75 gives 392.7,
        // truncated to 392 dp.
        val adWidth = (widthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        val adContainer : LinearLayout  = findViewById(R.id.container)

        // During onCreate the container has normally not been measured yet, so its width is 0 and
        // the screen width is used; once laid out, its own width in dp is used instead, e.g. 720
        // px at density 2.0 gives 360.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, if (adContainer.width == 0) {adWidth} else {(adContainer.width.toFloat() / density).toInt()})
    }


    /**
     * Returns a new list on each call, chosen only by the default locale's language at that
     * moment; the order of the add calls is the row order on screen.
     */
    private fun createDataList(): MutableList<LinkModel> {
        val list: ArrayList<LinkModel> = arrayListOf()
        val lang = Locale.getDefault().language
        // Compares only the ISO language code, so every Chinese locale, whatever its region or
        // script, gets the second list, and any language other than Japanese or Chinese gets the
        // last one.
        if (lang == "ja") {
            // Every entry keeps the default white row color.
            list.add(LinkModel("https://news.yahoo.co.jp/", "Yahoo!ニュース"))
            list.add(LinkModel("https://m.huffingtonpost.jp/", "ハフィントンポスト"))
            list.add(LinkModel("https://news.livedoor.com/lite/", "livedoor ニュース"))
            list.add(LinkModel("http://hatenanews.com/", "はてなニュース"))
            list.add(LinkModel("https://news.google.com/", "Google ニュース"))
            list.add(LinkModel("https://www.excite.co.jp/news/", "エキサイトニュース"))
            list.add(LinkModel("https://www.sankei.jp/", "産経新聞社"))
            list.add(LinkModel("http://blog.livedoor.jp/dqnplus/", "痛いニュース(ﾉ∀`)"))
            list.add(LinkModel("https://www.cnn.co.jp/", "CNN Japan"))
            list.add(LinkModel("https://rocketnews24.com/", "ロケットニュース24"))
            list.add(LinkModel("http://www.officiallyjd.com/", "毒女ニュース"))
            list.add(LinkModel("https://www.itmedia.co.jp/news/spv/", "ITmedia ニュース"))
            list.add(LinkModel("https://www.newsweekjapan.jp/", "ニューズウィーク"))
            list.add(LinkModel("https://www.kyodo.co.jp/", "共同通信社"))
            list.add(LinkModel("http://weathernews.jp/s/", "ウェザーニュース"))
            list.add(LinkModel("https://mainichi.jp/", "毎日ｊｐ"))
            list.add(LinkModel("https://news.infoseek.co.jp/", "Infoseek ニュース"))
            list.add(LinkModel("https://news.nicovideo.jp/", "ニコニコニュース"))
        } else if (lang == "zh") {
            list.add(LinkModel("https://tw.mobi.yahoo.com/news/", "Yahoo奇摩 新聞"))
            list.add(LinkModel("http://news.m.pchome.com.tw/index", "PChome 新聞"))
            list.add(LinkModel("https://www.ltn.com.tw/", "自由時報電子報"))
            list.add(LinkModel("https://tw.appledaily.com/new/realtime", "蘋果日報ー即時新聞"))
            list.add(LinkModel("https://udn.com/news/index", "聯合新聞網"))
            list.add(LinkModel("https://www.ettoday.net/", "ETTODAY東森新聞雲"))
            list.add(LinkModel("https://www.msn.com/zh-tw/news/", "MSN 台灣 -新聞"))
            list.add(LinkModel("https://www.chinatimes.com/", "中時電子報"))
            list.add(LinkModel("http://news.sina.com.tw/", "SINA新浪新聞"))
        } else {
            // Sample data to populate recyclerview
            list.add(LinkModel("https://www.bbc.com/news", "BBC News"))
            list.add(LinkModel("https://www.theguardian.com/international", "The Guardian"))
            list.add(LinkModel("https://www.dailymail.co.uk/home/index.html", "Daily Mail"))
            list.add(LinkModel("https://news.google.com/", "Google News"))
            list.add(LinkModel("https://www.wsj.com/", "The Wall Street Journal"))
            list.add(LinkModel("https://www.huffingtonpost.co.uk/", "The Huffington Post"))
            list.add(LinkModel("https://www.thesun.co.uk/", "The Sun"))
            list.add(LinkModel("https://www.independent.co.uk/", "The Independent"))
            list.add(LinkModel("https://www.mirror.co.uk/", "Mirror"))
            list.add(LinkModel("https://us.cnn.com/", "CNN"))
            list.add(LinkModel("https://www.usatoday.com/", "USA TODAY"))
            list.add(LinkModel("https://www.foxnews.com/", "Fox News"))
            list.add(LinkModel("https://www.cbsnews.com/", "CBS News"))
            list.add(LinkModel("https://abcnews.go.com/", "ABC News"))
            list.add(LinkModel("http://www.nytimes.com/", "The New York Times"))
            list.add(LinkModel("http://www.reuters.com/", "Reuters"))
            list.add(LinkModel("http://www.bloomberg.com/", "Bloomberg"))
            list.add(LinkModel("http://www.npr.org/", "NPR"))
        }
        return list
    }

    /**
     * A row whose url is null does nothing: no event is logged and no tab opens. Otherwise the row
     * title is logged as site_name in a click_link event, then the url opens in a Custom Tab with
     * default styling.
     */
    fun onClickRow(linkModel: LinkModel) {
        linkModel.url?.let {

            val params = Bundle()
            params.putString("site_name", linkModel.title)
            firebaseAnalytics.logEvent("click_link", params)

            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(this, Uri.parse(it))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_more_apps -> {
                // Opens a store search through a market URI via an ACTION_VIEW intent started by
                // browse; returning true marks the item as handled.
                browse("market://search?q=pub:AsEasy")
                return true
            }
            R.id.action_ratings -> {
                // Builds the store page address from packageName, so it always points at the
                // installed package's own listing.
                browse("market://details?id=$packageName")
                return true
            }
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }
}
