package com.dorlaria.okhttp.builder;

import com.dorlaria.okhttp.request.RequestCall;

/**
 * GET request.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(url, headers, null, id);
    }
}
