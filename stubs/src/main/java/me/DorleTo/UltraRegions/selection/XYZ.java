// Stand-in for the UltraRegions plug-in API (me.DorleTo.UltraRegions.selection.XYZ): only the members this project calls.
package me.DorleTo.UltraRegions.selection;

/** A point in a world. */
public class XYZ {

    private final double x;
    private final double y;
    private final double z;

    public XYZ(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
