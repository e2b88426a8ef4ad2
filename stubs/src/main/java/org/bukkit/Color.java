// Stand-in for the Bukkit API (stubs/): not the real server's code; only what this plug-in calls.
package org.bukkit;

public final class Color {
    public static final Color GREEN = fromRGB(0, 128, 0);
    public static final Color PURPLE = fromRGB(128, 0, 128);

    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }

    @Override
    public String toString() {
        return "Color[" + red + "," + green + "," + blue + "]";
    }
}
