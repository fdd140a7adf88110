package unnamed;

import java.util.Vector;

/**
 * The list of stations of a harmonic data set.
 */
public class StationList {
    private Vector stations = new Vector();

    /**
     * Returns the number of stations.
     *
     * @return the size of the list
     */
    public int size() {
        return stations.size();
    }

    /**
     * Returns a station.
     *
     * @param i the index of the station
     * @return station i
     */
    public Station get(int i) {
        return (Station) stations.elementAt(i);
    }

    void add(Station station) {
        stations.addElement(station);
    }
}
