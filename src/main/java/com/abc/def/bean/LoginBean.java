/*
 * Password-login reply: data carries the numeric userId, token and cpToken, plus a link flag and
 * auth text for each of two platforms.
 */
package com.abc.def.bean;

public class LoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long userId;
        private String token;
        private String cpToken;
        /**
         * Link flags are plain booleans, so a field missing from the reply reads as false rather
         * than unknown.
         */
        private boolean facebook;
        private boolean google;
        /** PlatformUserInfo 的 JSON 文本 */
        private String facebookAuth;
        /**
         * Same form as facebookAuth but for the Google link; null when the reply leaves it out.
         */
        private String googleAuth;

        public long getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getCpToken() {
            return cpToken;
        }

        public boolean isFacebook() {
            return facebook;
        }

        public boolean isGoogle() {
            return google;
        }

        public String getFacebookAuth() {
            return facebookAuth;
        }

        public String getGoogleAuth() {
            return googleAuth;
        }
    }
}
