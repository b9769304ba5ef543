package ir.cydaro.partakcustomerAzarbayjanGharbi.util.satlliteMenu;

/**
 * One item of the satellite menu: the id that its tap reports and the string resource it shows.
 */
public class SatelliteMenuItem {
    final int id;
    final int resource;

    public SatelliteMenuItem(int id, int resource) {
        this.id = id;
        this.resource = resource;
    }
}
