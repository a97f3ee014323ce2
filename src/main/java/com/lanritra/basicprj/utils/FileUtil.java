/*
 * Reads one key from the game's asset properties file, as text or as an int.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads the game's settings from assets/csdk_config.properties.
 */
public class FileUtil {
    public static final String CONFIG_FILE = "csdk_config.properties";

    public static String getStrConfigFassets(Context context, String key) {
        Properties config = new Properties();
        // The file is opened and parsed again on every call. If it is missing or unreadable, the
        // error is printed and the empty Properties yields the empty default.
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config.getProperty(key, "").trim();
    }

    public static int getIntConfigFassets(Context context, String key) {
        String value = getStrConfigFassets(context, key);
        // Trimmed text such as " 5 " parses as 5, and an absent key gives 0. Non-numeric text
        // throws NumberFormatException.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
