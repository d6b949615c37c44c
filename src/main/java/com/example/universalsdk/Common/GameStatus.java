/*
 * Plain holder of the game's settings, reached through CommonStatus and written directly through
 * its public fields.
 */
package com.example.universalsdk.Common;

/**
 * The game's settings: app_id and package_id come from juhe_config.xml.
 */
public class GameStatus {
    public String app_id = "";
    public String package_id = "";
    public String sdk_version = "1.0.0";
}
