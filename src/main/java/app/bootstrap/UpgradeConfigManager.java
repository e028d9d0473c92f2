/*
 * Keeps one process-wide upgrade config, loads it once on a background task and refreshes it from
 * the server on request. Until that task ends, getConfig() can return the default bean. Unlike the
 * app config, an accepted download only records the version in analytics and posts no event.
 */
package app.bootstrap;

import com.brivetix.app.config.jsonbean.UpdateConfigBean;
import com.brivetix.app.net2.jsonbean.ApiResult;

public class UpgradeConfigManager {
    private static ConfigHolder<UpdateConfigBean> config;
    /**
     * Holds the task started by the first load(), so later callers get that same task and can
     * chain work after it.
     */
    private static ThreadExecutor.Task loading;
    private static final String TAG = UpgradeConfigManager.class.getSimpleName();

    /**
     * Starts the load once; the returned task ends when that load has ended. Synchronized: the
     * app config's load calls it from a worker while the main thread may still be setting the
     * holder and its task.
     */
    public static synchronized ThreadExecutor.Task load() {
        if (config == null) {
            config = new ConfigHolder<>(new UpdateConfigBean(), "upgrade_config.json");
            loading = ThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    config.load();
                }
            }).thenRun(new CompletionAction() {
                @Override
                public void onComplete() throws Exception {
                    DebugLogger.log(TAG,"升级配置加载完成了");
                    Analytics.record(AppContextHolder.getContext(),"CurrentUpgradeConfigVersion",String.valueOf(config.getCurrent().getVersion()));
                }
            });
        }
        // Later calls return the same task without starting another load.
        return loading;
    }

    public static UpdateConfigBean getConfig() {
        load();
        // Reading config after the synchronized load() call sees the holder that call created.
        return config.getCurrent();
    }

    public static void downloadConfig(final ConfigHolder.ConfigCallback callback) {
        load();
        if (getConfig() != null) {
            // Code 1 only calls back. Code 0 stores the data if it is valid, records the version
            // and calls back either way. Errors, null results and other codes never call back.
            ApiClient.getInstance().getConfigService()
                    .getUpgradeConfig(getConfig().getVersion())
                    .subscribe(new ResultHandler<ApiResult<UpdateConfigBean>, Throwable>() {
                        @Override
                        public void handle(ApiResult<UpdateConfigBean> updateConfigBeanApiResult,Throwable throwable) throws Exception {
                        if (throwable != null) {
                            DebugLogger.logError("UpdateConfig downloadConfig", throwable);
                        } else if (updateConfigBeanApiResult != null) {
                            if (updateConfigBeanApiResult.code == 1) {
                                callback.onUpdated(System.currentTimeMillis());
                            } else if (updateConfigBeanApiResult.code == 0) {
                                DebugLogger.log(TAG, "downloadConfig + onResponse:" + updateConfigBeanApiResult);
                                if (config.update(updateConfigBeanApiResult.data)) {
                                    DebugLogger.log(TAG, "升级配置升级了");
                                    Analytics.record(AppContextHolder.getContext(),"CurrentUpgradeConfigVersion",String.valueOf(config.getCurrent().getVersion()));
                                }

                                callback.onUpdated(System.currentTimeMillis());
                            }
                        }
                            }

        });
        }
    }

}
