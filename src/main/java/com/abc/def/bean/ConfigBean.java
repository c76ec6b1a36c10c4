/*
 * Describes the configuration reply as nested data: an untyped packageConfig, a packageThirdConfig
 * with settings for two services, and an appConfigList of named pages with URLs. The fields are
 * private and have only getters, so values only enter through whatever builds the object from the
 * reply.
 */
package com.abc.def.bean;

import java.util.List;

/**
 * 包配置（初始化接口返回）
 */
public class ConfigBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Declared as Object, so its shape is left open and a reader must check its type before
         * casting.
         */
        private Object packageConfig;
        /**
         * Any nested part left out of the reply stays null, so callers check each level before
         * reading deeper.
         */
        private PackageThirdConfigBean packageThirdConfig;
        /**
         * Stays null, not empty, when the reply has no list.
         */
        private List<AppConfigListBean> appConfigList;

        public Object getPackageConfig() {
            return packageConfig;
        }

        public PackageThirdConfigBean getPackageThirdConfig() {
            return packageThirdConfig;
        }

        public List<AppConfigListBean> getAppConfigList() {
            return appConfigList;
        }

        public static class PackageThirdConfigBean {
            private GeeTestBean geeTest;
            private FacebookBean facebook;

            public GeeTestBean getGeeTest() {
                return geeTest;
            }

            public FacebookBean getFacebook() {
                return facebook;
            }

            /**
             * Only an appId is kept for this service.
             */
            public static class GeeTestBean {
                private String appId;

                public String getAppId() {
                    return appId;
                }
            }

            public static class FacebookBean {
                private String pageId;
                private String pageName;
                private String appSecret;
                private String shareUrl;

                public String getPageId() {
                    return pageId;
                }

                public String getPageName() {
                    return pageName;
                }

                public String getAppSecret() {
                    return appSecret;
                }

                public String getShareUrl() {
                    return shareUrl;
                }
            }
        }

        /**
         * Each entry pairs a page name with its URL.
         */
        public static class AppConfigListBean {
            private String pageName;
            private String pageUrl;

            public String getPageName() {
                return pageName;
            }

            public String getPageUrl() {
                return pageUrl;
            }
        }
    }
}
