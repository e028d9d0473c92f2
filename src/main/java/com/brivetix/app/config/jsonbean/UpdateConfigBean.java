/*
 * Holds only the url; a null or empty url leaves UpdateManager on the store page.
 */
package com.brivetix.app.config.jsonbean;

/**
 * The upgrade config (assets/upgrade_config.json): an optional url where an update launch sends
 * the user instead of the store page.
 */
public class UpdateConfigBean extends BaseConfigBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
