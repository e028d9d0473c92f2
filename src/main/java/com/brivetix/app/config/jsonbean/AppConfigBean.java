/*
 * Holds the parsed app config: a segment id, the Consts switches and the AppScore review rules.
 * Each nested object starts non-null with its defaults.
 */
package com.brivetix.app.config.jsonbean;

import java.util.Arrays;

/**
 * The app config (assets/app_config.json): feature switches and the review prompt settings.
 */
public class AppConfigBean extends BaseConfigBean {
    /**
     * segmentId has no default and stays null unless set.
     */
    private String segmentId;
    /**
     * The nested objects are created up front, so getConsts and getAppScoreConfig return a usable
     * object even on a bare bean.
     */
    private Consts consts = new Consts();
    private AppScore appScore = new AppScore();

    public String getSegmentId() {
        return segmentId;
    }

    public Consts getConsts() {
        return consts;
    }

    public AppScore getAppScoreConfig() {
        return appScore;
    }

    public static class Consts {
        /**
         * On a bare bean, every switch is on except uploadInstallAndAds.
         */
        private boolean uploadInstallAndAds = false;
        private boolean showNotificationManagement = true;
        private boolean showFloatingBall = true;
        private boolean showFloatingBallFunction = true;
        private boolean overlayDialogBackCancel = true;

        public boolean isUploadInstallAndAds() {
            return uploadInstallAndAds;
        }

        public boolean isShowNotificationManagement() {
            return showNotificationManagement;
        }

        public boolean isShowFloatingBall() {
            return showFloatingBall;
        }

        public boolean isShowFloatingBallFunction() {
            return showFloatingBallFunction;
        }

        public boolean isOverlayDialogBackCancel() {
            return overlayDialogBackCancel;
        }
    }

    /**
     * When the review prompt may show: enabled, at most showCount times, not before showTime ms
     * after the first launch and, with countryEnable, only in the listed countries.
     */
    public static class AppScore {
        /**
         * By default the prompt is off, with a show count of 0 and no delay.
         */
        private boolean enable = false;
        private int showCount = 0;
        private long showTime = 0;
        private boolean countryEnable = false;
        /**
         * An empty array rather than null, so callers can loop over it without a null check.
         */
        private String[] openCountryArray = new String[0];

        public boolean isEnable() {
            return enable;
        }

        public int getShowCount() {
            return showCount;
        }

        public long getShowTime() {
            return showTime;
        }

        public boolean isCountryEnable() {
            return countryEnable;
        }

        public String[] getOpenCountryArray() {
            return openCountryArray;
        }

        @Override
        public String toString() {
            // Arrays.toString prints the country codes themselves instead of the array's identity
            // hash.
            return "AppScore{enable=" + enable + ", showCount=" + showCount + ", showTime=" + showTime
                    + ", countryEnable=" + countryEnable + ", openCountryArray=" + Arrays.toString(openCountryArray) + '}';
        }
    }
}
