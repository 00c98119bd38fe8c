/*
 * Builds a Retrofit client for the Tsign open API and exposes the OpenTreatyService proxy made
 * from it. The Retrofit bean is only created when dap.middleware.cloud is "0", and the service
 * bean is only created when a Retrofit bean is present. Each request passes through an OkHttp
 * interceptor that adds the app id and secret headers taken from EnvProperties.
 */
package com.drarenor.dap.middleware.omc.support.tsign;

import com.drarenor.dap.middleware.omc.domain.EnvProperties;
import com.drarenor.dap.middleware.omc.support.tsign.service.OpenTreatyService;
import com.drarenor.dap.middleware.util.JsonUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

@Configuration
public class TsignRetrofitConfig {

    @Autowired
    private EnvProperties envProperties;

    @Bean
    @ConditionalOnProperty(prefix = "dap.middleware", name = "cloud", havingValue = "0")
    public Retrofit tsignSdkApiRetrofit() {
        return new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create(JsonUtils.createObjectMapper()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(getOkHttpClient())
                .baseUrl(envProperties.getTsignUri())
                .build();
    }

    @Bean
    @ConditionalOnBean(Retrofit.class)
    public OpenTreatyService opentreatyService(Retrofit retrofit) {
        // Retrofit generates the interface implementation at runtime, so all HTTP calls from the
        // service go through the client configured above.
        return retrofit.create(OpenTreatyService.class);
    }

    private OkHttpClient getOkHttpClient() {
        return new OkHttpClient().newBuilder()
                .addInterceptor(chain -> {
                    // The credentials are read from EnvProperties on every request, not once when
                    // the client is built, and header() replaces any value of the same name
                    // already on the request.
                    Request originalRequest = chain.request();
                    //增加请求头
                    Request.Builder builder = originalRequest.newBuilder()
                            .header("X-Tsign-Open-App-Id", envProperties.getTsignAppId())
                            .header("X-Tsign-Open-App-Secret", envProperties.getTsignAppSecret());
                    Request newRequest = builder.build();
                    return chain.proceed(newRequest);
                })
                .build();
    }

}
