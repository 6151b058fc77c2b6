/*
 * Builds a Retrofit instance that converts JSON with Gson, over an OkHttp client that logs every
 * call. Each call to createRetrofit builds a new client and overwrites the static retrofit field.
 * That field therefore holds the latest instance, or null before the first call.
 */
package app.session;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    public static Retrofit retrofit = null;

   //THIS METHOD CREATES THE RETROFIT CLIENT
    public static Retrofit createRetrofit () {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs headers plus the full request and response bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // keeps the bearer token out of the log
        interceptor.redactHeader("Authorization");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        // Lenient Gson accepts some JSON that strict parsing rejects, such as unquoted names.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();


        // The base URL is read from the api.base.url system property, with the default used when
        // the property is unset. Retrofit requires the base URL to end with a slash.
        retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(System.getProperty("api.base.url", "https://backend.example/api/"))
                .client(client)
                .build();

        return  retrofit;

    }
}
