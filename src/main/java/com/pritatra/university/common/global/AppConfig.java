package com.pritatra.university.common.global;

/**
 * Folders of the app's files, relative to external storage (see StorageUtils.getOwnCacheDirectory).
 */
public class AppConfig {
    /** downloads and other cached files; SettingActivity's "clear cache" empties it */
    public static String CACHE_PATH = "university/cache";
    /** the image loader's disk cache, inside CACHE_PATH */
    public static String IMAGE_CACHE_PATH = "university/cache/images";
}
