package app.ui.base;

import android.view.View;

import com.orange.widget.master.base.BaseActivity;

import app.crypto2.StringDecoder;
import g.o.c.h_2;

//导航后退-点击事件监听
public final class NavBackClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public NavBackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BaseActivity self = activity;
        h_2.e(self, StringDecoder.decode(""));
        self.onBackPressed();
    }
}
