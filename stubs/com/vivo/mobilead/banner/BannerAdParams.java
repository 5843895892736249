package com.vivo.mobilead.banner;

/**
 * Stand-in for the vivo ad SDK (not the real SDK): a plain replacement that lets the project run.
 */
public class BannerAdParams {
    public static class Builder {
        public Builder(String posId) {
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            return this;
        }

        public BannerAdParams build() {
            return new BannerAdParams();
        }
    }
}
