/*
 * Reply whose data holds a username and password pair as public fields.
 */
package com.abc.def.bean;

/**
 * 服务器生成的游客账号名和密码
 */
public class NameAndPwdBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String username;
        public String password;
    }
}
