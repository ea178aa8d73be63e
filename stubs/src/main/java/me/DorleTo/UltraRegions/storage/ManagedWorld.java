// Stand-in for the UltraRegions plug-in API (me.DorleTo.UltraRegions.storage.ManagedWorld): only the members this project calls.
package me.DorleTo.UltraRegions.storage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.DorleTo.UltraRegions.selection.XYZ;

/** The regions of one world. */
public class ManagedWorld {

    private final List<Region> regions = new CopyOnWriteArrayList<>();

    public Region[] getRegions() {
        return regions.toArray(new Region[0]);
    }

    /** Adds a box to the region of that name, which is created when there is none. */
    public synchronized void defineRegion(String name, XYZ corner1, XYZ corner2) {
        Region region = regions.stream().filter(r -> r.getName().equals(name)).findFirst().orElse(null);

        if (region == null) {
            region = new Region(name);
            regions.add(region);
        }

        region.getSelectionList().add(corner1, corner2);
    }

    public static class Region {

        private final String name;
        private final SelectionList selectionList = new SelectionList();

        public Region(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public SelectionList getSelectionList() {
            return selectionList;
        }
    }

    /** The boxes a region is made of. */
    public static class SelectionList {

        private final List<double[]> boxes = new CopyOnWriteArrayList<>();

        /** A box of whole blocks; both corner blocks belong to it. */
        public void add(XYZ corner1, XYZ corner2) {
            boxes.add(new double[]{
                    Math.floor(Math.min(corner1.getX(), corner2.getX())),
                    Math.floor(Math.min(corner1.getY(), corner2.getY())),
                    Math.floor(Math.min(corner1.getZ(), corner2.getZ())),
                    Math.floor(Math.max(corner1.getX(), corner2.getX())) + 1,
                    Math.floor(Math.max(corner1.getY(), corner2.getY())) + 1,
                    Math.floor(Math.max(corner1.getZ(), corner2.getZ())) + 1});
        }

        /** Whether the point lies in one of the boxes. */
        public boolean isInside(XYZ point) {
            return boxes.stream().anyMatch(box ->
                    point.getX() >= box[0] && point.getX() < box[3]
                    && point.getY() >= box[1] && point.getY() < box[4]
                    && point.getZ() >= box[2] && point.getZ() < box[5]);
        }
    }
}
