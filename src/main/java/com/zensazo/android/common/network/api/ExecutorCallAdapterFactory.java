/*
 * Retrofit call adapter factory that wraps each Call<T> result in an ExecutorCall. The wrapper
 * forwards every Call method to the underlying call. Only enqueue changes delivery: a 2xx response
 * first goes to ApiResponseCallback.onSuccess on the thread that received it. After that,
 * onResponse or onFailure runs on the stored executor. Return types other than Call get null, so
 * Retrofit can try other adapter factories.
 */
package com.zensazo.android.common.network.api;

import androidx.annotation.Nullable;

import com.zensazo.android.common.app.AppContext;
import com.zensazo.android.common.network.data.ApiResponseCallback;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.internal.EverythingIsNonNull;

/**
 * Call adapter factory that delivers callbacks on the app executor and notifies
 * {@link ApiResponseCallback} of successful responses before that.
 */
@EverythingIsNonNull
class ExecutorCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Read once when the factory is built; later changes to AppContext.executor are not seen.
     */
    final Executor callbackExecutor;

    ExecutorCallAdapterFactory() {
        this.callbackExecutor = AppContext.executor;
    }

    @Override
    @Nullable
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit that this factory does not handle the type.
        if (getRawType(returnType) != Call.class) {
            return null;
        }
        // For Call<List<User>> this is List<User>; for Call<? extends Foo> it is Foo.
        final Type responseType = getResponseBodyType(returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                return wrapCall(call);
            }

            public Call<Object> wrapCall(Call<Object> call) {
                // put callback Executor wrap here
                return new ExecutorCall<>(callbackExecutor, call);
            }
        };
    }

    /**
     * A raw Call return type fails here with IllegalArgumentException.
     */
    static Type getResponseBodyType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized"
                    + " as Call<Foo> or Call<? extends Foo>");
        }
        return getParameterUpperBound(0, (ParameterizedType) returnType);
    }

    static <T> T checkNotNull(@Nullable T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    static final class ExecutorCall<T> implements Call<T> {
        final Executor callbackExecutor;
        final Call<T> delegate;

        ExecutorCall(Executor callbackExecutor, Call<T> delegate) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            // A null callback fails before the underlying call is enqueued.
            checkNotNull(callback, "callback == null");

            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    // isSuccessful covers codes 200 to 299. onSuccess runs before the executor hop
                    // and is not undone if the call is cancelled before delivery.
                    if (response.isSuccessful() && callback instanceof ApiResponseCallback) {
                        ((ApiResponseCallback) callback).onSuccess(ExecutorCall.this, response);
                    }

                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Cancellation is checked when the executor runs, so a response that
                            // already arrived is reported as the failure IOException "Canceled".
                            if (delegate.isCanceled()) {
                                // Emulate OkHttp in the case of cancelation.
                                callback.onFailure(ExecutorCall.this, new IOException("Canceled"));
                            } else {
                                callback.onResponse(ExecutorCall.this, response);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    // Failures skip onSuccess and only hop to the executor.
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(ExecutorCall.this, t);
                        }
                    });
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public Response<T> execute() throws IOException {
            // Synchronous execution returns directly, with no executor and no onSuccess.
            return delegate.execute();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        // You can only execute an HTTP call once. Calling clone() prior to execution
        // allows
        // you to execute the call again.
        @Override
        public Call<T> clone() {
            // The clone keeps the same executor, so it keeps the wrapped delivery.
            return new ExecutorCall<>(callbackExecutor, delegate.clone());
        }

        // Returns the HTTP request object that was/will be submitted to the remote web
        // server.
        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public okio.Timeout timeout() {
            return delegate.timeout();
        }
    }
}
