/*
 * Fills a two-column grid with promo cards, one per widget id from the arguments, and, unless the
 * page is in more mode, sets up a banner ad in a frame. newInstance packs the category, ids and
 * mode into the arguments; onActivityCreated reads them back, builds and lays out the cards, then
 * sets up the banner; onDestroyView empties the grid and destroys the ad. The grid and ad steps
 * use the binding, so they depend on the view existing.
 */
package app.ui.pager

import ads.banner.AdFlags
import ads.banner.BannerListener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.ViewUtils
import app.crypto2.StringDecoder
import app.storage.MmkvStore
import app.ui.base.BindingFragment
import app.ui.binding.ActivityExpressBinding
import app.ui.dialog.PromoCardView
import app.user.repository.UserRepository
import app.widget.catalog.WidgetCatalog
import com.zh.pocket.ads.banner.BannerAD

class GridBannerFragment : BindingFragment<ActivityExpressBinding>() {

    /**
     * Created in onActivityCreated for every non-more page, even when no ad is loaded, and
     * released in onDestroyView.
     */
    private var bannerAd: BannerAD? = null

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): ActivityExpressBinding {
        val view = inflater.inflate(2131493017, parent, false)
        // Tracks the id being looked up, so a failed lookup reports the name of the first missing
        // view rather than a generic error.
        var missingId = 2131296340
        val frameContainer: FrameLayout? = view.findViewById(2131296340)
        if (frameContainer != null) {
            missingId = 2131296537
            val textView: TextView? = view.findViewById(2131296537)
            if (textView != null) {
                missingId = 2131296590
                val gridButtons: GridLayout? = view.findViewById(2131296590)
                if (gridButtons != null) {
                    missingId = 2131297216
                    val scrollView: ScrollView? = view.findViewById(2131297216)
                    if (scrollView != null) {
                        return ActivityExpressBinding(
                            view as ConstraintLayout,
                            frameContainer,
                            textView,
                            gridButtons,
                            scrollView
                        )
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException(StringDecoder.decode("") + resourceName)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val arguments = arguments
        val ids: IntArray?
        val categoryId: Int
        var isMore = false
        if (arguments != null) {
            ids = arguments.getIntArray(StringDecoder.decode(""))
            categoryId = arguments.getInt(StringDecoder.decode(""), -1)
            isMore = arguments.getBoolean(StringDecoder.decode(""), false)
        } else {
            // Without arguments neither the grid nor the banner is set up.
            return
        }


        // The grid is rebuilt in more mode, or when ids are present and categoryId is not the -1
        // default; in more mode with no ids the grid is only cleared.
        if (context != null && (isMore || (ids != null && categoryId != -1 && context != null))) {
            val margin = ViewUtils.dpToPx(5)
            val childViews = ArrayList<View>()
            ids?.forEach { id ->
                val itemView = PromoCardView(context!!)
                itemView.configure(
                    categoryId,
                    id,
                    WidgetCatalog.getWidgetIconRes(id),
                    WidgetCatalog.getWidgetTitle(id),
                    WidgetCatalog.isSpecialWidget(id),
                    true,
                    isMore = isMore
                )
                childViews.add(itemView)
            }
            binding!!.gridButtons.removeAllViews()
            // Pad to an even count so the two-column grid stays filled
            if (childViews.size % 2 == 1) {
                childViews.add(View(context))
            }
            // Each view takes column index mod 2 and row index div 2; with five ids padded to six
            // views, index 4 lands at column 0 row 2 and index 5 at column 1 row 2. Zero width
            // plus weight 1 lets the two columns share the row width equally.
            childViews.forEachIndexed { index, view ->
                val columnCount=2
                val layoutParams = GridLayout.LayoutParams()
                layoutParams.width = 0
                layoutParams.height = ViewUtils.dpToPx(100)
                layoutParams.columnSpec = GridLayout.spec(index % columnCount, 1.0f)
                layoutParams.rowSpec = GridLayout.spec(index / columnCount, 1.0f)
                layoutParams.setMarginStart(margin)
                layoutParams.setMarginEnd(margin)
                layoutParams.topMargin = margin
                layoutParams.bottomMargin = margin
                view.layoutParams = layoutParams
                binding!!.gridButtons.addView(view)
            }
        }
        val activity = activity
        if (activity != null && !isMore) {
            bannerAd = BannerAD(activity, StringDecoder.decode(""))
            val bannerContainer = binding!!.frameContainer
            // The ad loads only when AdFlags.exposed is set, the user is not VIP and the stored
            // switch is enabled; otherwise the container stays empty.
            if (AdFlags.exposed && !UserRepository.isVip() && MmkvStore.isEnabled(StringDecoder.decode(""))) {
                // A failure while attaching the listener or loading is logged and swallowed, so it
                // does not break the page.
                try {
                    bannerAd!!.setBannerADListener(BannerListener(bannerContainer))
                    bannerAd!!.loadAD(bannerContainer)
                } catch (e: Exception) {
                    timber.log.Timber.e(e)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Runs before super, which nulls binding, so the binding!! access still succeeds.
        binding!!.gridButtons.removeAllViews()
        super.onDestroyView()
        if (bannerAd != null) {
            bannerAd!!.destroy()
        }
        bannerAd = null
    }

    companion object Factory {
        fun newInstance(
            categoryId: Int,
            ids: List<Int>,
            isMore: Boolean,
        ): GridBannerFragment {
            // The keys must match the ones onActivityCreated reads, since a missing key there
            // yields null ids, -1 or false.
            val args = Bundle()
            args.putIntArray(StringDecoder.decode(""), ids.toIntArray())
            args.putInt(StringDecoder.decode(""), categoryId)
            args.putBoolean(StringDecoder.decode(""), isMore)
            val fragment = GridBannerFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
