/*
 * Builds one Retrofit service for the config server and rebuilds it only when the target URL
 * changes. The URL is the static override when one is set, otherwise a string resource, so
 * AppContextHolder must hold a context before the first call without an override. The returned
 * Singles run on Schedulers.io().
 */
package app.bootstrap;

import com.brivetix.app.config.jsonbean.AppConfigBean;
import com.brivetix.app.config.jsonbean.UpdateConfigBean;
import com.brivetix.app.net2.jsonbean.ApiResult;
import com.ralrobex.speed.operation.booster.R;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * HTTP client of the config server, whose address is the string config_server_url. Calls run on
 * an I/O thread and answer there.
 */
public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();
    /**
     * Static and read on every getConfigService call, so a change takes effect on the next call.
     */
    private static String baseUrl;

    private ConfigService service;
    private String serviceUrl;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Points the client at another server (tests use it); null goes back to the setting.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public synchronized ConfigService getConfigService() {
        String url = baseUrl != null ? baseUrl : AppContextHolder.getContext().getString(R.string.config_server_url);
        // Retrofit requires the base URL to end with "/", and building fails otherwise.
        if (service == null || !url.equals(serviceUrl)) {
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build()
                    .create(ConfigService.class);
            // Remembered so that an unchanged URL reuses the cached service.
            serviceUrl = url;
        }
        return service;
    }

    /**
     * Each call sends the version the app has; the answer is code 1 when it is current, or code 0
     * with the newer config.
     */
    public interface ConfigService {
        /**
         * Sent as a query parameter, e.g. getAppConfig(5) requests config/app?version=5 against
         * the base URL.
         */
        @GET("config/app")
        Single<ApiResult<AppConfigBean>> getAppConfig(@Query("version") long version);

        @GET("config/upgrade")
        Single<ApiResult<UpdateConfigBean>> getUpgradeConfig(@Query("version") long version);
    }
}
