package unnamed;

import java.util.Vector;

/**
 * The list of stations of a harmonic data set.
 */
public class h {
    private Vector stations = new Vector();

    /**
     * Returns the number of stations.
     *
     * @return the size of the list
     */
    public int a() {
        return stations.size();
    }

    /**
     * Returns a station.
     *
     * @param i the index of the station
     * @return station i
     */
    public t a_2(int i) {
        return (t) stations.elementAt(i);
    }

    void add(t station) {
        stations.addElement(station);
    }
}
