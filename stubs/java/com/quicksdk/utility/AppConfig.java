// Stand-in for the host framework of the channel plug-in (not the real code): only the members the plug-in calls.
package com.quicksdk.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The host's config of this channel: read from quicksdk_config.properties on the class path. */
public class AppConfig {
    private static AppConfig instance;
    private final Properties config = new Properties();

    private AppConfig() {
        try {
            InputStream in = AppConfig.class.getResourceAsStream("/quicksdk_config.properties");
            try {
                config.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read quicksdk_config.properties", e);
        }
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getConfigValue(String key) {
        return config.getProperty(key);
    }

    public String getChannelType() {
        return config.getProperty("CHANNEL_TYPE");
    }

    public String getProductCode() {
        return config.getProperty("PRODUCT_CODE");
    }
}
