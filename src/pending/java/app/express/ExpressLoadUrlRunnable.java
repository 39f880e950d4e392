package app.express;

import com.orange.widget.master.module.express.ExpressActivity;

import app.crypto2.StringDecoder;
import app.ui.binding.WebPageBinding;

import g.o.c.h_2;

public final class ExpressLoadUrlRunnable implements Runnable {
    public final ExpressActivity activity;

    public ExpressLoadUrlRunnable(ExpressActivity expressActivity) {
        this.activity = expressActivity;
    }

    @Override
    public final void run() {
        ExpressActivity expressActivity = this.activity;
        int i = ExpressActivity.state;
        h_2.e(expressActivity, StringDecoder.decode(""));
        WebPageBinding webPageBinding = expressActivity.binding;
        if (webPageBinding != null) {
            webPageBinding.webView.loadUrl(StringDecoder.decode(""));
        } else {
            h_2.m(StringDecoder.decode(""));
            throw null;
        }
    }
}
