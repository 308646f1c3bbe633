package com.pritatra.university.common.global;

/**
 * Screen metrics, set by BaseApplication.initParams at start.
 */
public class Constants {
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static float SCREEN_DENSITY;
}
