/*
 * Opens the tapped news item elsewhere by passing an app name and a URI to TransitActivity. On a
 * click it reads the choice saved in MmkvStore for the host's category. The category decides how
 * that choice maps to an app name, and how the item's key or title is turned into the URI. Launch
 * failures are reported, not thrown to the caller.
 */
package app.news.home.detail;

import android.content.Intent;
import android.view.View;

import com.orange.widget.master.activity.TransitActivity;
import com.orange.widget.master.module.news.bean.NewsBean;

import app.crypto2.StringDecoder;
import app.storage.MmkvStore;
import app.ui.binding.RelativeDialogBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.cache.net.ErrorLog;

public final class NewsClickListener implements View.OnClickListener {

	/**
	 * Supplies the category number that both the storage key and the branch below depend on.
	 */
	public final NewsItemBinder host;
	public final NewsBean news;
	public final RelativeDialogBinding binding;

	@Override
	public final void onClick(View view) {
		NewsItemBinder host = this.host;
		NewsBean news = this.news;
		RelativeDialogBinding binding = this.binding;
		// Each check throws a NullPointerException if a captured field is null, before any storage
		// read happens.
		Intrinsics.checkNotNullParameter(host, StringDecoder.decode(""));
		Intrinsics.checkNotNullParameter(news, StringDecoder.decode(""));
		Intrinsics.checkNotNullParameter(binding, StringDecoder.decode(""));
		int category = host.category;
		MmkvStore store = MmkvStore.INSTANCE;
		// The key is a fixed prefix followed by the category number, so each category keeps its
		// own saved choice.
		String key = Intrinsics.stringPlus(StringDecoder.decode(""), category);
		String appName = "";
		String storedChoice = store.getString(key, "");
		String uri = "";
		// Categories outside 0 to 7 match no case, so the intent is still sent with appName and
		// uri left empty.
		switch (host.category) {
			case 0:
			case 1:
				// Choose the target app for the stored value, falling back when it matches none
				String value = storedChoice;
				// The case is picked by hash first and then by equals, so a value that shares a
				// hash but differs in text takes the else branch of that case.
				switch (storedChoice.hashCode()) {
					case -575318677:
						if (value.equals(StringDecoder.decode(""))) appName = StringDecoder.decode("");
						else appName = StringDecoder.decode("");
						break;
					case 110091519:
						if (value.equals(StringDecoder.decode(""))) appName = StringDecoder.decode("");
						else appName = StringDecoder.decode("");
						break;
					case 1804189556:
						if (value.equals(StringDecoder.decode(""))) appName = StringDecoder.decode("");
						else appName = StringDecoder.decode("");
						break;
					case 1808203870:
						if (value.equals(StringDecoder.decode(""))) appName = StringDecoder.decode("");
						else appName = StringDecoder.decode("");
						break;
					default:
						appName = StringDecoder.decode("");
				}
				String sameValue = storedChoice;
				// This switch has no 110091519 case, so a value with that hash gets the default
				// URI while still getting its own app name from the switch above.
				switch (storedChoice.hashCode()) {
					case -575318677:
						if (sameValue.equals(StringDecoder.decode(""))) uri = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						else uri = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						break;
					case 1804189556:
						if (sameValue.equals(StringDecoder.decode(""))) uri = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						else uri = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						break;
					case 1808203870:
						if (sameValue.equals(StringDecoder.decode(""))) uri = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						else uri = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						break;
					default:
						uri = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
				}
				break;
			case 2:
				appName = Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? StringDecoder.decode("") : Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				uri = Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? StringDecoder.decode("") + news.getKey() + StringDecoder.decode("") : StringDecoder.decode("") + news.getKey() + StringDecoder.decode("");
				break;
			case 3:
			case 7:
				appName = Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? StringDecoder.decode("") : Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				// These categories build the URI from the news title instead of the key.
				uri = Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? Intrinsics.stringPlus(StringDecoder.decode(""), news.getTitle()) : Intrinsics.stringPlus(StringDecoder.decode(""), news.getTitle());
				break;
			case 4:
				appName = Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				// When a delimiter is absent, the whole input is kept. So the keyword is the text
				// between the two delimiters, or the title cut on only whichever delimiter occurs.
				String titleHead = StringsKt.substringBefore(news.getTitle(), StringDecoder.decode(""), news.getTitle());
				String keyword = StringsKt.substringAfter(titleHead, StringDecoder.decode(""), titleHead);
				uri = Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? Intrinsics.stringPlus(StringDecoder.decode(""), keyword) : Intrinsics.stringPlus(StringDecoder.decode(""), keyword);
				break;
			case 5:
				appName = Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				// For this category the URI uses no part of the news item, so it is fixed for each
				// saved choice.
				uri = Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				break;
			case 6:
				appName = Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				uri = Intrinsics.areEqual(storedChoice, StringDecoder.decode("")) ? StringDecoder.decode("") + news.getKey() + StringDecoder.decode("") : StringDecoder.decode("") + news.getKey() + StringDecoder.decode("");
				break;
		}
		try {
			// The intent is limited to this app's package and flagged as a new task because it is
			// started from a view's context, which need not be an Activity.
			Intent intent = new Intent(binding.getRoot().getContext(), TransitActivity.class).setPackage(binding.getRoot().getContext().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(StringDecoder.decode(""), appName).putExtra(StringDecoder.decode(""), uri);
			Intrinsics.checkNotNullExpressionValue(intent, StringDecoder.decode(""));
			binding.getRoot().getContext().startActivity(intent);
		} catch (Exception e) {
			// Any exception while building or starting the intent is reported and swallowed, so a
			// failed launch leaves the screen unchanged.
			ErrorLog.report(e);
		}
	}

    public NewsClickListener(NewsItemBinder host, NewsBean news, RelativeDialogBinding binding) {
        this.host = host;
        this.news = news;
        this.binding = binding;
    }
}
