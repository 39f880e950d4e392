/*
 * Wraps API calls so that a list of Matcher2 interceptors sees each one. ChainCall forwards to a
 * delegate ResultCallback; onCompleted runs the interceptor chain once with a null response before
 * starting the delegate, and again with the real response when a result arrives, before handing it
 * to the caller. Errors bypass the interceptors and go straight to the callback.
 */
package ads;

import java.util.List;

/**
 * 请求加拦截器
 */
public class InterceptorCallFactory {
    public ResultCallback.Marker callFactory;
    public List<Matcher2> interceptors;

    public InterceptorCallFactory(ResultCallback.Marker callFactory, List<Matcher2> interceptors) {
        this.callFactory = callFactory;
        this.interceptors = interceptors;
    }

    public class ChainCall<T> implements ResultCallback<T> {

        public final ResultCallback<T> delegate;
        public final DownloadCore converter;

        public ChainCall(ResultCallback<T> delegate, DownloadCore converter) {
            this.delegate = delegate;
            this.converter = converter;
        }

        public class ChainStep implements Matcher2.Candidate {
            public final ApiResponse<T> response;

            public int index = 0;
            public final DownloadCore converter;

            public ChainStep(DownloadCore converter, ApiResponse<T> response) {
                this.converter = converter;
                this.response = response;
            }

            /**
             * The return value of matches controls the flow: true stops the chain, false moves on
             * until the list ends. With three interceptors where only the second returns true, the
             * first and second run and the third is skipped.
             */
            public void proceed() {
                boolean next = interceptors.get(index).matches(this);
                index++;
                // 当前拦截器未处理时交给下一个
                if (!next && index < interceptors.size()) {
                    proceed();
                }
            }
        }

        @Override
        public void onCompleted(final ResultCallback2<T> callback) {
            DownloadCore conv = converter;

            // The size check is needed because proceed reads interceptors.get(index) with no
            // bounds check of its own.
            if (interceptors.size() > 0) {
                ChainStep chainStep = new ChainStep(conv, null /*请求发出前尚无响应*/);
                chainStep.proceed();
            }

            delegate.onCompleted(new ResultCallback2<T>() {
                @Override
                public void onResult(ApiResponse<T> response) {
                    DownloadCore conv = converter;

                    if (interceptors.size() > 0) {
                        ChainStep chainStep = new ChainStep(conv, response);
                        chainStep.proceed();
                    }
                    // A null callback is allowed; the interceptors still see the response, but the
                    // result is then dropped.
                    if (callback != null) {
                        callback.onResult(response);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (callback != null) {
                        callback.onError(throwable);
                    }
                }
            });
        }
    }
}
