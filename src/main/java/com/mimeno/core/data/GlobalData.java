/*
 * Exposes login-page and server settings as typed getters. Neither nested class stores anything:
 * every getter reads ConfigManager at the moment it is called. So values follow whatever
 * ConfigManager holds then. AccountApi reads the server URL here for each request.
 */
package com.mimeno.core.data;

import com.mimeno.core.manager.ConfigManager;

/**
 * What the login pages are told by the SDK's settings: the page config and the server config.
 */
public class GlobalData {
    private final Config config = new Config();
    private final ServerConfig serverConfig = new ServerConfig();

    public Config getConfig() {
        return config;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * Has no fields, so every instance gives the same answers as any other.
     */
    public static class Config {
        public boolean isAgreeByDefault() {
            return ConfigManager.getInstance().getBoolean("agree_by_default");
        }

        public int getQuickRegisterType() {
            // A value that is not a decimal int, such as an empty one, makes Integer.parseInt
            // throw NumberFormatException to the caller.
            return Integer.parseInt(ConfigManager.getInstance().get("quick_register_type"));
        }

        public String getRegisterTitle() {
            return ConfigManager.getInstance().get("register_title");
        }
    }

    public static class ServerConfig {
        public String getUserAgreementUrl() {
            return ConfigManager.getInstance().get("user_agreement_url");
        }

        public String getPrivacyPolicyUrl() {
            return ConfigManager.getInstance().get("privacy_policy_url");
        }

        public String getUserCenterUrl() {
            return ConfigManager.getInstance().get("user_center_url");
        }

        /**
         * AccountApi appends "/" and the action name to this value for every request.
         */
        public String getServerUrl() {
            return ConfigManager.getInstance().get("server_url");
        }
    }
}
