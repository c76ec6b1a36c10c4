/*
 * Fast-registration reply: data gives the new account's numeric userId, its username, and two
 * tokens, token and cpToken, beside the inherited code and message.
 */
package com.abc.def.bean;

public class FastRegBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long userId;
        private String username;
        private String token;
        private String cpToken;

        public long getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public String getCpToken() {
            return cpToken;
        }
    }
}
