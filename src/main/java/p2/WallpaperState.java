/*
 * Two static flags shared across screens for the life of the process, both false until set;
 * WallpaperFragment reads the picker flag and sets the full-screen flag.
 */
package p2;

/**
 * Whether a wallpaper is shown full screen, and whether the list serves the system's wallpaper
 * picker.
 */
public final class WallpaperState {

    private static boolean fullscreen;
    private static boolean pickerMode;

    public static boolean isFullscreen() {
        return fullscreen;
    }

    public static void setFullscreen(boolean value) {
        fullscreen = value;
    }

    public static boolean isPickerMode() {
        return pickerMode;
    }

    public static void setPickerMode(boolean value) {
        pickerMode = value;
    }
}
