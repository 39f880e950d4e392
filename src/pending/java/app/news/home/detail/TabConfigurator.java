package app.news.home.detail;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.crypto2.StringDecoder;
import app.feed.scrape.NewsRepository;
import g.o.c.Checks;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

	public final NewsHomeFragment adapter;

	public TabConfigurator(NewsHomeFragment adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onConfigureTab(TabLayout.Tab tab, int i) {
		NewsHomeFragment adapter = this.adapter;
		Checks.checkNotNullParameter(adapter, StringDecoder.decode(""));
		Checks.checkNotNullParameter(tab, StringDecoder.decode(""));
		NewsRepository repository = NewsRepository.INSTANCE;
		NewsPagerAdapter pagerAdapter = adapter.pagerAdapter;
		if (pagerAdapter != null) {
			tab.setText(repository.getCategoryTitle(pagerAdapter.categoryForPosition(i)));
		} else {
			Checks.throwUninitializedPropertyAccessException(StringDecoder.decode(""));
			throw null;
		}
	}
}
