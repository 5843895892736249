package com.vivo.unionsdk.open;

/**
 * Stand-in for the vivo union SDK (sign-in and billing; not the real SDK): a plain replacement that lets the project run.
 */
public class VivoPayInfo {
    final String cpOrderNo;

    VivoPayInfo(Builder builder) {
        cpOrderNo = builder.cpOrderNo;
    }

    public static class Builder {
        private String cpOrderNo;

        /**
         * Only the order number is kept here, while the vivo SDK builder keeps every field set on
         * it for the payment.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            this.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setOrderAmount(String amount) {
            return this;
        }

        public Builder setProductDesc(String desc) {
            return this;
        }

        public Builder setProductName(String name) {
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            return this;
        }

        public Builder setVivoSignature(String signature) {
            return this;
        }

        public Builder setExtUid(String extUid) {
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(this);
        }
    }
}
