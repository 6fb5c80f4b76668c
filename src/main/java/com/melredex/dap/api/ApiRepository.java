package com.melredex.dap.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melredex.dap.auth.TokenAuthenticator;
import com.melredex.dap.repository.AppPreferences;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the repositories that talk to the API; builds their Retrofit services against the
 * currently selected environment.
 */
public class ApiRepository {

    /**
     * Environments selectable in the internal settings, keyed by the name stored in
     * AppPreferences; "local" is the default.
     */
    public static Map<String, EndpointConfig> environments = new LinkedHashMap<>();

    static {
        environments.put("local", new EndpointConfig("Local",
                System.getProperty("dap.api.url", "http://localhost:8080/api/")));
    }

    /**
     * Shared by every service, so its synchronized refresh also serialises refreshes across
     * services.
     */
    private static final TokenAuthenticator tokenAuthenticator = new TokenAuthenticator();

    private static ApiRepository instance;

    /**
     * Key of the environment that was selected when this repository was created.
     */
    public String environment = getEnvironment();

    public static ApiRepository getInstance() {
        if (instance == null) {
            instance = new ApiRepository();
        }

        return instance;
    }

    public static EndpointConfig getServerConfig() {
        return environments.get(getEnvironment());
    }

    private static String getEnvironment() {
        String environment = AppPreferences.getCurrentEnvironment();
        return environment != null ? environment : "local";
    }

    /**
     * Refreshes expired tokens through the TokenAuthenticator.
     */
    protected <T> T createService(Class<T> serviceClass) {
        return createService(serviceClass, tokenAuthenticator);
    }

    /**
     * A null authenticator leaves 401 responses as they are. The base URL is read here, so a
     * changed environment applies to services created afterwards.
     */
    protected <T> T createService(Class<T> serviceClass, Authenticator authenticator) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String accessToken = AppPreferences.getAccessToken();
                    // The stored token goes on every request, whichever authenticator is set.
                    if (accessToken != null) {
                        request = request.newBuilder()
                                .header("Authorization", "Bearer " + accessToken)
                                .build();
                    }
                    return chain.proceed(request);
                });

        if (authenticator != null) {
            httpClient.authenticator(authenticator);
        }

        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getServerConfig().apiUrl)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit.create(serviceClass);
    }

    public static class EndpointConfig {
        public String name;
        public String apiUrl;

        public EndpointConfig(String name, String apiUrl) {
            this.name = name;
            this.apiUrl = apiUrl;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            EndpointConfig other = (EndpointConfig) object;
            return name.equals(other.name) && apiUrl.equals(other.apiUrl);
        }

        @Override
        public int hashCode() {
            return 31 * name.hashCode() + apiUrl.hashCode();
        }
    }
}
