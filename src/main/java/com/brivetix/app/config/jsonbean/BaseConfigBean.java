/*
 * Base of the config beans. version has no setter and stays 0 unless filled from outside the
 * class; isValid treats 0 or a negative value as missing.
 */
package com.brivetix.app.config.jsonbean;

/**
 * Common part of the configs: each config file carries its version.
 */
public class BaseConfigBean {
    protected long version;

    public long getVersion() {
        return version;
    }

    /**
     * A downloaded config is used only if it carries a version.
     */
    public boolean isValid() {
        return version > 0;
    }
}
