/*
 * Turns each pull-to-refresh start into a weather reload by launching a GetWeatherCoroutine in the
 * fragment's lifecycle scope.
 */
package app.weather.city.listener.wrapper;

import androidx.lifecycle.LifecycleOwnerKt;

import app.download3.CoroutineUtils;
import app.weather.model.listener.WeatherDataListener;

import com.orange.widget.master.view.ptr.PtrPullRefreshLayout;

public final class PresenterWrapper implements WeatherDataListener {
    public final WeatherDetailFragment target;

    public PresenterWrapper(WeatherDetailFragment weatherDetailFragment) {
        this.target = weatherDetailFragment;
    }

    @Override
    public void onRefreshBegin(PtrPullRefreshLayout layout) {
        // A new coroutine object is built per refresh, so overlapping pulls each start their own
        // load.
        CoroutineUtils.launch(LifecycleOwnerKt.getLifecycleScope(target), null, null,
                (scope, continuation) -> new GetWeatherCoroutine(target).invokeSuspend(continuation), 3, null);
    }
}
