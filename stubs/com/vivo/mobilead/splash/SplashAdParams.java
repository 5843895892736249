package com.vivo.mobilead.splash;

/**
 * Stand-in for the vivo ad SDK (not the real SDK): a plain replacement that lets the project run.
 */
public class SplashAdParams {
    final String posId;
    final int fetchTimeout;

    SplashAdParams(Builder builder) {
        posId = builder.posId;
        fetchTimeout = builder.fetchTimeout;
    }

    public static class Builder {
        private final String posId;
        private int fetchTimeout = 3000;

        public Builder(String posId) {
            this.posId = posId;
        }

        public Builder setFetchTimeout(int ms) {
            fetchTimeout = ms;
            return this;
        }

        /**
         * Title, description and orientation are ignored in this stub, while the vivo SDK builder
         * keeps them for its splash.
         */
        public Builder setAppTitle(String title) {
            return this;
        }

        public Builder setAppDesc(String desc) {
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
