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

	public final NewsItemBinder host;
	public final NewsBean news;
	public final RelativeDialogBinding holder;

	@Override
	public final void onClick(View view) {
		NewsItemBinder host = this.host;
		NewsBean news = this.news;
		RelativeDialogBinding holder = this.holder;
		Intrinsics.checkNotNullParameter(host, StringDecoder.decode(""));
		Intrinsics.checkNotNullParameter(news, StringDecoder.decode(""));
		Intrinsics.checkNotNullParameter(holder, StringDecoder.decode(""));
		int category = host.category;
		MmkvStore store = MmkvStore.INSTANCE;
		String key = Intrinsics.stringPlus(StringDecoder.decode(""), category);
		String appName = "";
		String gmsName = store.getString(key, "");
		String packageName = "";
		switch (host.category) {
			case 0:
			case 1:
				// Choose the target app for the stored value, falling back when it matches none
				String value = gmsName;
				switch (gmsName.hashCode()) {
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
				String sameValue = gmsName;
				switch (gmsName.hashCode()) {
					case -575318677:
						if (sameValue.equals(StringDecoder.decode(""))) packageName = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						else packageName = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						break;
					case 1804189556:
						if (sameValue.equals(StringDecoder.decode(""))) packageName = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						else packageName = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						break;
					case 1808203870:
						if (sameValue.equals(StringDecoder.decode(""))) packageName = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						else packageName = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
						break;
					default:
						packageName = Intrinsics.stringPlus(StringDecoder.decode(""), news.getKey());
				}
				break;
			case 2:
				appName = Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? StringDecoder.decode("") : Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				packageName = Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? StringDecoder.decode("") + news.getKey() + StringDecoder.decode("") : StringDecoder.decode("") + news.getKey() + StringDecoder.decode("");
				break;
			case 3:
			case 7:
				appName = Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? StringDecoder.decode("") : Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				packageName = Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? Intrinsics.stringPlus(StringDecoder.decode(""), news.getTitle()) : Intrinsics.stringPlus(StringDecoder.decode(""), news.getTitle());
				break;
			case 4:
				appName = Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				String gmsName2 = StringsKt.substringBefore(news.getTitle(), StringDecoder.decode(""), news.getTitle());
				String gmsName3 = StringsKt.substringAfter(gmsName2, StringDecoder.decode(""), gmsName2);
				packageName = Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? Intrinsics.stringPlus(StringDecoder.decode(""), gmsName3) : Intrinsics.stringPlus(StringDecoder.decode(""), gmsName3);
				break;
			case 5:
				appName = Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				packageName = Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				break;
			case 6:
				appName = Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
				packageName = Intrinsics.areEqual(gmsName, StringDecoder.decode("")) ? StringDecoder.decode("") + news.getKey() + StringDecoder.decode("") : StringDecoder.decode("") + news.getKey() + StringDecoder.decode("");
				break;
		}
		try {
			Intent intent = new Intent(holder.getRoot().getContext(), TransitActivity.class).setPackage(holder.getRoot().getContext().getPackageName()).addFlags(268435456).putExtra(StringDecoder.decode(""), appName).putExtra(StringDecoder.decode(""), packageName);
			Intrinsics.checkNotNullExpressionValue(intent, StringDecoder.decode(""));
			holder.getRoot().getContext().startActivity(intent);
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}

    public NewsClickListener(NewsItemBinder host, NewsBean news, RelativeDialogBinding holder) {
        this.host = host;
        this.news = news;
        this.holder = holder;
    }
}
