package app.news.home.detail;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.crypto2.StringDecoder;
import app.feed.scrape.NewsRepository;
import kotlin.jvm.internal.Intrinsics;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

	public final NewsHomeFragment adapter;

	public TabConfigurator(NewsHomeFragment adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onConfigureTab(TabLayout.Tab tab, int i) {
		NewsHomeFragment adapter = this.adapter;
		Intrinsics.checkNotNullParameter(adapter, StringDecoder.decode(""));
		Intrinsics.checkNotNullParameter(tab, StringDecoder.decode(""));
		NewsRepository repository = NewsRepository.INSTANCE;
		NewsPagerAdapter pagerAdapter = adapter.pagerAdapter;
		if (pagerAdapter != null) {
			tab.setText(repository.getCategoryTitle(pagerAdapter.categoryForPosition(i)));
		} else {
			Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
			throw null;
		}
	}
}
