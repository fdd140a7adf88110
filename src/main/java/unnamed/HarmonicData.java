package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * A harmonic data set: the stations of the harmonic files that an index names, and the
 * constants of the station loaded last.
 */
public class HarmonicData {
    /** The stations, names only until loaded. */
    public StationList stations = new StationList();
    /** The station loaded last. */
    public Station loadedStation;
    private String fileName;
    private Connection connection;
    private InputStream in;
    private int lineNumber;

    /**
     * Empties the data set.
     */
    public void clear() {
        stations = new StationList();
        loadedStation = null;
    }

    /**
     * Reads an index file and lists the stations of every harmonic file that it names.
     *
     * @param path the folder of the index, ending with '/'; "file:" for the file system
     * @param file the name of the index
     * @throws IOException naming the file that is missing or malformed
     */
    public void readIndex(String path, String file) throws IOException {
        Vector files = new Vector();
        open(path + file);
        try {
            for (String name = readItem(); name != null; name = readItem()) {
                files.addElement(name.trim());
            }
        } finally {
            close();
        }
        for (int k = 0; k < files.size(); k++) {
            listStations(path + files.elementAt(k));
        }
        if (stations.size() == 0) {
            throw new IOException(path + file + ": no station");
        }
    }

    /**
     * Reads the constants of a station from its harmonic file, then makes it the station
     * loaded last.
     *
     * @param station a station of this set
     * @throws IOException naming the file that is missing or malformed
     */
    public void loadStation(Station station) throws IOException {
        open(station.file);
        try {
            readHeader(station);
            while (lineNumber < station.line && readLine() != null) {
            }
            String meridian = words(nextItem())[0];
            int colon = meridian.indexOf(':');
            double hours = Integer.parseInt(meridian.substring(1, colon)) + Integer.parseInt(meridian.substring(colon + 1)) / 60.0;
            station.meridian = (meridian.charAt(0) == '-') ? -hours : hours;
            String[] datum = words(nextItem());
            station.datum = Double.parseDouble(datum[0]);
            station.feet = datum[1].startsWith("f");
            station.amplitude = new double[station.speed.length];
            station.epoch = new double[station.speed.length];
            for (int c = 0; c < station.speed.length; c++) {
                String[] constituent = words(nextItem());
                station.amplitude[c] = Double.parseDouble(constituent[1]);
                station.epoch[c] = Double.parseDouble(constituent[2]);
            }
        } catch (RuntimeException exc) {
            throw malformed(exc);
        } finally {
            close();
        }
        loadedStation = station;
    }

    private void listStations(String name) throws IOException {
        open(name);
        try {
            // The tables are read to pass them, and not kept: only the names are listed.
            Station tables = new Station();
            readHeader(tables);
            for (String line = readItem(); line != null; line = readItem()) {
                Station station = new Station();
                station.name = line.trim();
                station.file = name;
                station.line = lineNumber;
                stations.add(station);
                // The meridian, the datum and one line per constituent.
                for (int k = 0; k < tables.speed.length + 2; k++) {
                    nextItem();
                }
            }
        } catch (RuntimeException exc) {
            throw malformed(exc);
        } finally {
            close();
        }
    }

    private void readHeader(Station station) throws IOException {
        int count = Integer.parseInt(nextItem().trim());
        station.speed = new double[count];
        for (int c = 0; c < count; c++) {
            station.speed[c] = Double.parseDouble(words(nextItem())[1]);
        }
        station.firstYear = Integer.parseInt(nextItem().trim());
        station.equilibrium = readTable(count);
        station.nodeFactor = readTable(count);
    }

    private double[][] readTable(int count) throws IOException {
        double[][] table = new double[count][Integer.parseInt(nextItem().trim())];
        for (int c = 0; c < count; c++) {
            nextItem(); // the constituent's name
            for (int year = 0; year < table[c].length; ) {
                String[] values = words(nextItem());
                for (int v = 0; v < values.length; v++) {
                    table[c][year++] = Double.parseDouble(values[v]);
                }
            }
        }
        if (!nextItem().trim().equals("*END*")) {
            throw error("line " + lineNumber + ": *END* expected");
        }
        return table;
    }

    private void open(String name) throws IOException {
        fileName = name;
        lineNumber = 0;
        try {
            if (name.startsWith("file:")) {
                connection = Connector.open(name, Connector.READ);
                in = ((FileConnection) connection).openInputStream();
            } else {
                in = getClass().getResourceAsStream(name);
            }
        } catch (IOException exc) {
            close();
            throw error(exc.getMessage());
        }
        if (in == null) {
            throw error("file not found");
        }
    }

    private void close() throws IOException {
        if (in != null) {
            in.close();
        }
        if (connection != null) {
            connection.close();
        }
        in = null;
        connection = null;
    }

    /** The next line, or null at the end of the file. */
    private String readLine() throws IOException {
        int c = in.read();
        if (c == -1) {
            return null;
        }
        StringBuffer line = new StringBuffer();
        for (; c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        lineNumber++;
        return line.toString();
    }

    /** The next line that is neither empty nor a comment, or null at the end of the file. */
    private String readItem() throws IOException {
        String line;
        do {
            line = readLine();
        } while (line != null && (line.trim().length() == 0 || line.startsWith("#")));
        return line;
    }

    private String nextItem() throws IOException {
        String line = readItem();
        if (line == null) {
            throw error("unexpected end of file");
        }
        return line;
    }

    private IOException malformed(RuntimeException exc) {
        return error("line " + lineNumber + " is malformed (" + exc + ")");
    }

    private IOException error(String what) {
        return new IOException(fileName + ": " + what);
    }

    private static String[] words(String line) {
        Vector words = new Vector();
        int start = -1;
        for (int k = 0; k <= line.length(); k++) {
            boolean blank = k == line.length() || line.charAt(k) <= ' ';
            if (blank && start >= 0) {
                words.addElement(line.substring(start, k));
                start = -1;
            } else if (!blank && start < 0) {
                start = k;
            }
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }
}
