/*
 * Holds the app's display name and lowercase slug as mutable static fields.
 */
package app.messages;

public class AppInfo {
    public static String appName = "TYT";
    public static String appSlug = "tyt";
}
