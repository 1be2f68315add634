package com.selvato.recommendedappdialog;

/**
 * One recommended app: its icon, name, a line about it and the store page to open.
 */
public class RecommendedAppItem {
    int iconId = 0;
    String appName = "";
    String text = "";
    String marketUrl = "";
}
