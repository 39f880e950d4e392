/*
 * Shows one category's news in a FlowView. onCreateView reads the category from the arguments,
 * registers NewsItemBinder for NewsBean, and installs a DataHandler that reloads the list on each
 * change. onActivityCreated then fills the list from the cache or, when the cache is empty or
 * stale, starts the refresh layout's first load. Both steps need super.onCreateView to have built
 * the binding first.
 */
package app.news.home.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.crypto2.StringDecoder
import app.feed.scrape.NewsRepository
import app.ui.base.BindingFragment
import app.ui.binding.FlowBinding
import com.lanlelin.common.widget.flow.FlowView
import com.orange.widget.master.module.news.bean.NewsBean
import com.orange.widget.weibo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fragment displaying news list for a specific category.
 */
class NewsDetailFragment : BindingFragment<ViewBinding>() {

    /**
     * Stays -1 until onCreateView runs; a missing argument bundle or key gives category 0.
     */
    var category: Int = -1
    /**
     * Each onChange cancels this job before it launches the next load.
     */
    var refreshJob: Job? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        // The layout's root must itself be a FlowView, which serves as both root and flow in
        // FlowBinding.
        val view = inflater.inflate(R.layout.news_detail, container, false)
            ?: throw NullPointerException(StringDecoder.decode(""))
        val flowView = view as FlowView
        return FlowBinding(flowView, flowView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        category = arguments?.getInt(StringDecoder.decode("")) ?: 0

        (binding!! as FlowBinding).fourFlow.adapter.register(NewsBean::class.java, NewsItemBinder(category = category))
        (binding!! as FlowBinding).fourFlow.dataHandler = object : FlowView.DataHandler{
            override fun onChange() {
                refreshJob?.cancel()
                refreshJob = lifecycleScope.launch {
                    var news = NewsRepository.loadNewsAsync(category)
                    // An empty network result falls back to the cached list, which may be empty
                    // too.
                    if (news.isEmpty()) news = NewsRepository.getCachedNews(category)
                    // The adapter and refresh layout are updated on the main thread, and
                    // onDataLoaded tells the layout that the load is done.
                    withContext(Dispatchers.Main) {
                        (binding!! as FlowBinding).fourFlow.adapter.items = news
                        (binding!! as FlowBinding).fourFlow.adapter.notifyDataSetChanged()
                        (binding!! as FlowBinding).fourFlow.binding.refreshLayout.onDataLoaded()
                    }
                }

            }
        }
        (binding!! as FlowBinding).fourFlow.binding.headerLayout.visibility = View.GONE
        (binding!! as FlowBinding).fourFlow.binding.refreshLayout.visibility = View.VISIBLE
        (binding!! as FlowBinding).fourFlow.binding.footerLayout.visibility = View.GONE

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val news = NewsRepository.getCachedNews(category)
        // The cache is shown directly unless it is empty or the repository says the category is
        // due for a refresh.
        if (news.isEmpty() || NewsRepository.shouldRefresh(category)){
            val flowBinder = (binding!! as FlowBinding).fourFlow.binding
            val firstPage = flowBinder.refreshLayout.page
            // start a load of the current page through the flow's loader when it is in state 1
            with (flowBinder.refreshLayout) {
                // In any other state nothing loads. Otherwise the layout moves through states 2
                // and 3 around pageLoader.load, with flag bit 1 set and any pending work cancelled
                // first.
                if (state == 1) {
                    flags = flags or 1
                    state = 2
                    if (pending.hasPending()) pending.cancel(this)
                    pageLoader.load(request.params, firstPage)
                    state = 3
                    reload()
                }
            }
        } else {
            (binding!! as FlowBinding).fourFlow.adapter.items = news
            (binding!! as FlowBinding).fourFlow.adapter.notifyDataSetChanged()
        }
    }
}
