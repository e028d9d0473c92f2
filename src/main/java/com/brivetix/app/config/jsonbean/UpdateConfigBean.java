package com.brivetix.app.config.jsonbean;

/**
 * The upgrade config (assets/upgrade_config.json).
 */
public class UpdateConfigBean extends BaseConfigBean {
}
