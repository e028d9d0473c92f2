/*
 * Keeps one process-wide app config and starts its first load on a background task. The holder is
 * created before that task runs, so readers can see the default bean until loading ends. After the
 * startup load, and after each accepted download, the upload flag is copied into preferences, a
 * ConfigChangedEvent is posted on the default EventBus and the version is recorded in analytics.
 * Every public method calls load() first, so any of them may be the first call.
 */
package app.bootstrap;

import android.content.Context;

import com.brivetix.app.config.jsonbean.AppConfigBean;
import com.brivetix.app.net2.jsonbean.ApiResult;

import org.greenrobot.eventbus.EventBus;

public class AppConfigManager {
    private static ConfigHolder<AppConfigBean> config;
    private static final String TAG = AppConfigManager.class.getSimpleName();

    public static void load() {
        // Only the first call creates the holder and schedules the load; later calls return at
        // once, even while that load is still running.
        if (config == null) {
            config = new ConfigHolder<>(new AppConfigBean(), "app_config.json");
            ThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    config.load();
                }
            }).thenRun(new CompletionAction() {
                @Override
                public void onComplete() throws Exception {

                    DebugLogger.log(TAG,"应用配置加载完成了");
                    DebugLogger.log(TAG,"发送广播 应用配置加载完成了"+config.getCurrent().getVersion());
                    try {
                        // Any exception while reading the flag is printed and does not stop the
                        // event below from being posted.
                        PrefUtil.putBoolean("uploadInstallAndAds", config.getCurrent().getConsts().isUploadInstallAndAds());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status 0 marks the startup load; downloadConfig posts 1 after a server
                    // update.
                    EventBus.getDefault().post(new ConfigChangedEvent(0));
                    Analytics.record(AppContextHolder.getContext(),"CurrentAppConfigVersion",String.valueOf(config.getCurrent().getVersion()));
                }
            });
        }
    }

    public static void enableExternalConfig() {
        load();
        config.enableExternalLoad();
    }

    public static void disableExternalConfig() {
        load();
        config.disableExternalLoad();
    }

    public static AppConfigBean getConfig() {
        load();
        return config.getCurrent();
    }


    public static void downloadConfig(Context context, final ConfigHolder.ConfigCallback callback) {
        load();

            // The request sends the current version. Code 1 only calls back with the current time.
            // Code 0 offers the returned data to the holder, which keeps and saves it only if it
            // is valid, and calls back either way. Other codes, a null result or an error never
            // call back.
            ApiClient.getInstance().getConfigService()
                    .getAppConfig(getConfig().getVersion())
                    .subscribe(new ResultHandler<ApiResult<AppConfigBean>, Throwable>() {
                       @Override
                        public void handle(ApiResult<AppConfigBean> appConfigBeanApiResult, Throwable throwable) throws Exception {
                           if (throwable != null) {
                               DebugLogger.logError("AppConfig downloadConfig", throwable);
                           } else if (appConfigBeanApiResult != null) {
                               if (appConfigBeanApiResult.code == 1) {
                                   callback.onUpdated(System.currentTimeMillis());
                               } else if (appConfigBeanApiResult.code == 0) {
                                   DebugLogger.log(TAG, "downloadConfig + onResponse:");
                                   if (config.update(appConfigBeanApiResult.data)) {
                                       try {
                                           PrefUtil.putBoolean("uploadInstallAndAds", config.getCurrent().getConsts().isUploadInstallAndAds());
                                       }catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                       DebugLogger.log(TAG, "应用配置更新了" + config.getCurrent().getVersion() + "segmentId" + config.getCurrent().getSegmentId());
                                       EventBus.getDefault().post(new ConfigChangedEvent(1));
                                       Analytics.record(AppContextHolder.getContext(),"CurrentAppConfigVersion",String.valueOf(config.getCurrent().getVersion()));
                                   }
                                   callback.onUpdated(System.currentTimeMillis());
                               }
                           }

                    }
        });
    }

    public static class ConfigChangedEvent {
        public int status = 0;

        public ConfigChangedEvent(int status) {
            this.status = status;
        }

    }
}
