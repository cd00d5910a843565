/*
 * Builds a Retrofit client for the quiz server with Gson conversion and basic HTTP logging.
 */
package app.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitFactory {
    private static Retrofit retrofit;

    /**
     * Builds a new client on every call and overwrites the static field with it. BASIC logging
     * records each request line and response status but not the bodies.
     */
    public static Retrofit createRetrofit() {
        okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor();
        interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        retrofit = new Retrofit.Builder().baseUrl("http://sv.example/")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(client)
                .build();
        return retrofit;
    }
}
