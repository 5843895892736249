package com.vivo.mobilead.banner;

/**
 * Stand-in for the vivo ad SDK (not the real SDK): a plain replacement that lets the project run.
 */
public class BannerAdParams {
    final int refreshIntervalSeconds;

    BannerAdParams(Builder builder) {
        refreshIntervalSeconds = builder.refreshIntervalSeconds;
    }

    public static class Builder {
        private int refreshIntervalSeconds;

        public Builder(String posId) {
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            refreshIntervalSeconds = seconds;
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams(this);
        }
    }
}
