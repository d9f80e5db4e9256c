/*
 * A Retrofit converter factory that turns a response body declaring zero length into null and
 * passes every other body to the converter registered after it.
 */
package com.vallenix.android.leo.data2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class EmptyBodyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Looks up the factory that follows this one, so it must be added before the real
        // converter, such as Gson.
        final Converter<ResponseBody, Object> nextConverter =
                retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                return convertBody(value);
            }

            public Object convertBody(ResponseBody value) throws IOException {
                // OkHttp reports -1 when the length is unknown, so an empty chunked body still
                // goes to the next converter.
                if (value.contentLength() == 0) {
                    return null;
                }
                return nextConverter.convert(value);
            }
        };
    }
}
