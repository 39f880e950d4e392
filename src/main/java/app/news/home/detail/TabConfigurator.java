/*
 * Labels each tab of the news home pager with the title of the category shown at that position. It
 * asks the fragment's pager adapter for the category and NewsRepository for the title. The
 * fragment's adapter must be set before tabs are configured.
 */
package app.news.home.detail;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.crypto2.StringDecoder;
import app.feed.scrape.NewsRepository;
import kotlin.jvm.internal.Intrinsics;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

	public final NewsHomeFragment fragment;

	public TabConfigurator(NewsHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onConfigureTab(TabLayout.Tab tab, int position) {
		NewsHomeFragment fragment = this.fragment;
		Intrinsics.checkNotNullParameter(fragment, StringDecoder.decode(""));
		Intrinsics.checkNotNullParameter(tab, StringDecoder.decode(""));
		NewsRepository repository = NewsRepository.INSTANCE;
		NewsPagerAdapter pagerAdapter = fragment.pagerAdapter;
		if (pagerAdapter != null) {
			tab.setText(repository.getCategoryTitle(pagerAdapter.categoryForPosition(position)));
		} else {
			// An unset adapter raises UninitializedPropertyAccessException instead of labeling the
			// tab.
			Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
			throw null;
		}
	}
}
