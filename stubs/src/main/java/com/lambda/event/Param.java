package com.lambda.event;

/**
 * Stand-in for the statistics SDK's settings: where events go, and who sends them.
 */
public class Param {
    final String baseUrl;
    final String secretKey;
    final UserInfo userInfo;
    final String channel;

    private Param(Builder builder) {
        baseUrl = builder.baseUrl;
        secretKey = builder.secretKey;
        userInfo = builder.userInfo;
        channel = builder.channel;
    }

    public static class Builder {
        private String baseUrl;
        private String secretKey;
        private UserInfo userInfo;
        private String channel;

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        public Builder setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Param build() {
            return new Param(this);
        }
    }
}
