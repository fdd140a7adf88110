package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The file browser: lists the roots of the file system and its folders, and hands a chosen
 * file on to its listener.
 */
public class FileBrowser extends List implements CommandListener {
    /** The command sent to the listener when a file is chosen. */
    public static final Command FILE_SELECTED_COMMAND = new Command("Select", Command.ITEM, 0);
    private static final String UP = "..";
    private static final String SCHEME = "file:///";

    /** The listener that gets the chosen file and every command but SELECT. */
    public CommandListener listener;
    /** The URL of the chosen file. */
    public String fileUrl;
    /** The URL of the folder listed, ending with '/'; null for the roots. */
    private String folder;

    /**
     * Creates the browser on a folder.
     *
     * @param folder the URL of a folder, ending with '/'; null lists the roots
     */
    public FileBrowser(String folder) {
        super(null, List.IMPLICIT);
        setCommandListener(this);
        show(folder);
    }

    private void show(String url) {
        folder = url;
        deleteAll();
        try {
            Enumeration names;
            if (url == null) {
                names = FileSystemRegistry.listRoots();
            } else {
                append(UP, null);
                FileConnection connection = (FileConnection) Connector.open(url, Connector.READ);
                names = connection.list();
                connection.close();
            }
            while (names.hasMoreElements()) {
                append((String) names.nextElement(), null);
            }
        } catch (IOException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Opens the folder selected, goes back up on "..", or hands on the file selected.
     *
     * @param command the command
     * @param displayable this list
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command != List.SELECT_COMMAND) {
            listener.commandAction(command, this);
            return;
        }
        String name = getString(getSelectedIndex());
        if (name.equals(UP)) {
            int cut = folder.lastIndexOf('/', folder.length() - 2);
            show((cut < SCHEME.length()) ? null : folder.substring(0, cut + 1));
        } else if (name.endsWith("/")) {
            show(((folder == null) ? SCHEME : folder) + name);
        } else {
            fileUrl = folder + name;
            listener.commandAction(FILE_SELECTED_COMMAND, this);
        }
    }
}
