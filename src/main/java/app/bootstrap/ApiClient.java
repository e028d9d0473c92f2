package app.bootstrap;

import com.brivetix.app.config.jsonbean.AppConfigBean;
import com.brivetix.app.config.jsonbean.UpdateConfigBean;
import com.brivetix.app.net2.jsonbean.ApiResult;

import io.reactivex.Single;

public class ApiClient {
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public ConfigService getConfigService() {
        return new ConfigService() {
            @Override
            public Single<ApiResult<AppConfigBean>> getAppConfig(long version) {
                return Single.error(new UnsupportedOperationException());
            }

            @Override
            public Single<ApiResult<UpdateConfigBean>> getUpgradeConfig(long version) {
                return Single.error(new UnsupportedOperationException());
            }
        };
    }

    public interface ConfigService {
        Single<ApiResult<AppConfigBean>> getAppConfig(long version);

        Single<ApiResult<UpdateConfigBean>> getUpgradeConfig(long version);
    }
}
