/*
 * Holds one static flag that every screen shares for the life of the process; it is false until
 * set.
 */
package l2;

/**
 * Whether icons are being picked for a launcher rather than browsed.
 */
public final class IconCache {

    private static boolean iconPickerMode;

    public static boolean isIconPickerMode() {
        return iconPickerMode;
    }

    public static void setIconPickerMode(boolean value) {
        iconPickerMode = value;
    }
}
