package solbelix.mini;

import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import unnamed.FileBrowser;
import unnamed.HarmonicData;
import unnamed.Messages;
import unnamed.Settings;
import unnamed.StationList;
import unnamed.TideCanvas;

public class SolbeLixMIDlet extends MIDlet implements CommandListener {
    /** True if this MIDlet was previously paused. */
    private boolean paused = false;

    private HarmonicData harmonicData = new HarmonicData();
    private volatile HarmonicData pendingHarmonicData = null;
    private Settings settings = new Settings();
    private Command exitCommand;
    private Command aboutCommand;
    private Command okCommand;
    private Command configCommand;
    private Command cancelCommand;
    private Command selectHarmonicFileCommand;
    private Command gotoCommand;
    private FileBrowser fileBrowser;
    private Form filesLocationForm;
    private ChoiceGroup fileTypeChoice;
    private TideCanvas tideCanvas;
    private Form aboutForm;
    private StringItem aboutText;
    private Form configForm;
    private ChoiceGroup stationsChoice;
    private ChoiceGroup clockTypeChoice;
    private ChoiceGroup uiChoice;
    private ChoiceGroup unitsChoice;
    private ChoiceGroup daylightSavingChoice;
    private StringItem harmonicFileItem;
    private Spacer spacer;
    private ChoiceGroup languageChoice;
    private Form gotoForm;
    private ChoiceGroup gotoStationsChoice;
    private DateField gotoDateField;
    private Font textFont;

    /**
     * The J2ME platform sees the MIDlet's constructor as the device
     * creating the software's internal objects. 
     */
    public SolbeLixMIDlet() {
        // settings.load() must run before its fields are read below and in startMIDlet.
        settings.load();

        // Set the joc resource bundle to language
        switch (settings.language) {
        case 0:
            Messages.load(null);
            break;
        case 1:
            Messages.load("fr");
            break;
        default:
        }
    }
    
    /**
     * Starts the MIDlet: shows the tide canvas, applies the settings,
     * loads the harmonic file and shows the selected station.
     */
    public void startMIDlet() {
        // Start from application
        switchDisplayable(null, getTideCanvas());
        // The tideCanvas field is only set once getTideCanvas has run on the line above, so this
        // order must stay.
        tideCanvas.setLanguage(settings.language);
        tideCanvas.setUnits(settings.units);
        tideCanvas.setClock(settings.clock);
        tideCanvas.setShowCalendar(settings.showCalendar);
        tideCanvas.setShowCurve(settings.showCurve);
        tideCanvas.setFullScreenMode(settings.fullScreen);
        tideCanvas.setDaylightSaving(settings.daylightSaving);
        // The file is loaded before showTideAt, which reads station settings.station from
        // harmonicData.
        loadHarmonicFile(harmonicData, settings.harmonicFile);
        showTideAt(settings.station);
    }

    /**
     * Resumes the MIDlet after it was paused.
     */
    public void resumeMIDlet() {
    }

    /**
     * Switches a display to a given Displayable, or to a given Alert
     * followed by a given Displayable.
     * <p>If <code>alert</code> is <code>null</code>, then
     * <code>nextDisplayable</code> is set directly.
     *
     * @param alert The Alert object to show
     * @param nextDisplayable The next screen to show.
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Responds to a command issued on one of the screens.
     *
     * @param command the Command that the user selected
     * @param displayable the Displayable on which this event has occurred
     */
    public void commandAction(Command command, Displayable displayable) {
        // OK and Cancel are single shared Command objects on several screens, so the screen is
        // tested first to tell them apart.
        if (displayable == aboutForm) {
            if (command == okCommand) {
                switchDisplayable(null, getTideCanvas());
            }
        } else if (displayable == configForm) {
            // Cancel writes nothing to settings, and the next opening of the form overwrites the
            // edits from settings. A harmonic set loaded before Cancel is dropped as well.
            if (command == cancelCommand) {
                // Be careful, this setting are not saved in RMS !
                pendingHarmonicData = null;
                switchDisplayable(null, getTideCanvas());
            } else if (command == okCommand) {
                saveConfig();

                switchDisplayable(null, getTideCanvas());
            } else if (command == selectHarmonicFileCommand) {
                switchDisplayable(null, getFilesLocationForm());
            }
        } else if (displayable == fileBrowser) {
            if (command == List.SELECT_COMMAND) {
                fileBrowserExAction();
            } else if (command == cancelCommand) {
                switchDisplayable(null, getConfigForm());
            }
        } else if (displayable == filesLocationForm) {
            if (command == cancelCommand) {
                switchDisplayable(null, getConfigForm());
            } else if (command == okCommand) {
                harmonicFileLocationChoice();
            }
        } else if (displayable == gotoForm) {
            if (command == cancelCommand) {
                switchDisplayable(null, getTideCanvas());
            } else if (command == okCommand) {
                applyGoto();
                switchDisplayable(null, getTideCanvas());
            }
        } else if (displayable == tideCanvas) {
            if (command == aboutCommand) {
                switchDisplayable(null, getAboutForm());
            } else if (command == configCommand) {
                // restoreConfig must follow getConfigForm, because the choice groups and the file
                // item it fills are only created when the form is first built.
                switchDisplayable(null, getConfigForm());
                // Be careful, this setting are not saved in RMS !
                restoreConfig();
            } else if (command == exitCommand) {
                exitMIDlet();
            } else if (command == gotoCommand) {
                switchDisplayable(null, getGotoForm());
                // prepareGotoForm must follow getGotoForm, which creates the station choice and
                // date field it fills.
                prepareGotoForm();
            }
        }

        // This is tested outside the else-if chain, so it runs whatever the chain above matched.
        if (displayable == fileBrowser && command == FileBrowser.FILE_SELECTED_COMMAND) {
            applyFileBrowserSelection();
        }
    }

    /**
     * Returns an initiazlied instance of exitCommand component.
     *
     * @return the initialized component instance
     */
    public Command getExitCommand() {
        if (exitCommand == null) {
            // Labels are read from Messages.get once, when first built. Commands have no setter, so a
            // later language change does not relabel them.
            exitCommand = new Command(Messages.get("CMD_EXIT"), Command.EXIT, 0);
        }
        return exitCommand;
    }

    /**
     * Returns an initiazlied instance of tideCanvas component.
     *
     * @return the initialized component instance
     */
    public TideCanvas getTideCanvas() {
        if (tideCanvas == null) {
            tideCanvas = new TideCanvas();
            tideCanvas.setTitle("Free Tide Mini");
            tideCanvas.addCommand(getExitCommand());
            tideCanvas.addCommand(getConfigCommand());
            tideCanvas.addCommand(getAboutCommand());
            tideCanvas.addCommand(getGotoCommand());
            tideCanvas.setCommandListener(this);
        }
        return tideCanvas;
    }

    public Command getCancelCommand() {
        if (cancelCommand == null) {
            cancelCommand = new Command(Messages.get("CMD_CANCEL"), Command.CANCEL, 0);
        }
        return cancelCommand;
    }

    public Command getOkCommand() {
        if (okCommand == null) {
            okCommand = new Command(Messages.get("CMD_OK"), Command.OK, 0);
        }
        return okCommand;
    }

    public Command getConfigCommand() {
        if (configCommand == null) {
            configCommand = new Command(Messages.get("CMD_CONFIG"), Command.SCREEN, 0);
        }
        return configCommand;
    }

    public Form getConfigForm() {
        if (configForm == null) {
            configForm = new Form(Messages.get("FORM_SETTINGS"), new Item[] {
                getSpacer(),
                getChoiceGroupConfigLanguage(),
                getChoiceGroupUnits(),
                getChoiceGroupClockType(),
                getStringItemConfigHarmonicIndexFile(),
                getChoiceGroupStations(),
                getChoiceGroupUI(),
                getChoiceGroupConfigDayLightSaving()});
            configForm.addCommand(getCancelCommand());
            configForm.addCommand(getOkCommand());
            configForm.addCommand(getSelectHarmonicFileCommand());
            configForm.setCommandListener(this);
        }
        return configForm;
    }

    public Spacer getSpacer() {
        if (spacer == null) {
            // The minimum size is 16 pixels wide and 1 pixel high.
            spacer = new Spacer(16, 1);
        }
        return spacer;
    }

    public Command getSelectHarmonicFileCommand() {
        if (selectHarmonicFileCommand == null) {
            selectHarmonicFileCommand = new Command(Messages.get("CMD_SELECT_HARMONICS"), Command.SCREEN, 0);
        }
        return selectHarmonicFileCommand;
    }

    public ChoiceGroup getChoiceGroupConfigLanguage() {
        if (languageChoice == null) {
            languageChoice = new ChoiceGroup(Messages.get("CHOICE_LANGUAGE"), Choice.POPUP);
            languageChoice.append(Messages.get("CHOICE_LANGUAGE_ENGLISH"), null);
            languageChoice.append(Messages.get("CHOICE_LANGUAGE_FRENCH"), null);
            // All entries are false here, so for a POPUP group the platform selects the first
            // entry. restoreConfig sets the real value later.
            languageChoice.setSelectedFlags(new boolean[] {false, false});
            // MIDP reads a null font as the default one, but the emulator's ChoiceGroup refuses
            // null, so the default font is passed here and below.
            languageChoice.setFont(0, Font.getDefaultFont());
            languageChoice.setFont(1, Font.getDefaultFont());
        }
        return languageChoice;
    }

    public StringItem getStringItemConfigHarmonicIndexFile() {
        if (harmonicFileItem == null) {
            harmonicFileItem = new StringItem(Messages.get("STRING_ITEM_FILE_LOCATION_TITLE"), Messages.get("STRING_ITEM_FILE_LOCATION_TEXT"), Item.PLAIN);
        }
        return harmonicFileItem;
    }

    public FileBrowser getFileBrowserEx() {
        if (fileBrowser == null) {
            fileBrowser = new FileBrowser(null);
            fileBrowser.setTitle(Messages.get("FORM_FILE_BROWSER"));
            fileBrowser.addCommand(getCancelCommand());
            fileBrowser.listener = this;
        }
        return fileBrowser;
    }

    public void fileBrowserExAction() {
        getFileBrowserEx().getString(getFileBrowserEx().getSelectedIndex());
    }

    public ChoiceGroup getChoiceGroupStations() {
        if (stationsChoice == null) {
            stationsChoice = new ChoiceGroup(Messages.get("CHOICE_STATIONS"), Choice.POPUP);
        }
        return stationsChoice;
    }

    public void harmonicFileLocationChoice() {
        // If neither entry is selected, nothing happens and the form stays on screen.
        switch (fileTypeChoice.getSelectedIndex()) {
        case 0:
            switchDisplayable(null, getConfigForm());
            useDefaultHarmonicFile();
            break;
        case 1:
            switchDisplayable(null, getFileBrowserEx());
            break;
        }
    }

    public Form getFilesLocationForm() {
        if (filesLocationForm == null) {
            filesLocationForm = new Form(Messages.get("FORM_TYPE_FILE"), new Item[] {getChoiceGroupConfigHarmonicFileType()});
            filesLocationForm.addCommand(getCancelCommand());
            filesLocationForm.addCommand(getOkCommand());
            filesLocationForm.setCommandListener(this);
        }
        return filesLocationForm;
    }

    public ChoiceGroup getChoiceGroupConfigHarmonicFileType() {
        if (fileTypeChoice == null) {
            fileTypeChoice = new ChoiceGroup(Messages.get("CHOICE_FILE_TYPE"), Choice.EXCLUSIVE);
            fileTypeChoice.append(Messages.get("CHOICE_FILE_TYPE_JARS"), null);
            fileTypeChoice.append(Messages.get("CHOICE_FILE_TYPE_FILE"), null);
            fileTypeChoice.setSelectedFlags(new boolean[] {true, false});
            fileTypeChoice.setFont(0, Font.getDefaultFont());
            fileTypeChoice.setFont(1, Font.getDefaultFont());
        }
        return fileTypeChoice;
    }

    public ChoiceGroup getChoiceGroupUnits() {
        if (unitsChoice == null) {
            unitsChoice = new ChoiceGroup(Messages.get("CHOICE_UNITS"), Choice.EXCLUSIVE);
            unitsChoice.append(Messages.get("CHOICE_UNITS_METERS"), null);
            unitsChoice.append(Messages.get("CHOICE_UNITS_FEET"), null);
            unitsChoice.setSelectedFlags(new boolean[] {true, false});
            unitsChoice.setFont(0, Font.getDefaultFont());
            unitsChoice.setFont(1, Font.getDefaultFont());
        }
        return unitsChoice;
    }

    public Command getAboutCommand() {
        if (aboutCommand == null) {
            aboutCommand = new Command(Messages.get("CMD_ABOUT"), Command.SCREEN, 0);
        }
        return aboutCommand;
    }

    public Form getAboutForm() {
        if (aboutForm == null) {
            aboutForm = new Form(Messages.get("FORM_ABOUT"), new Item[] {getAboutText()});
            aboutForm.addCommand(getOkCommand());
            aboutForm.setCommandListener(this);
        }
        return aboutForm;
    }

    public StringItem getAboutText() {
        if (aboutText == null) {
            aboutText = new StringItem("", "Free Tide Mini is a free harmonic tide predictor for the java mobile phones (J2ME MIDP 2.0 only).\n"
                                       +"The official page is located here: http://solbelix.example/\n\n"
                                       +"It is a port of XTide (http://www.flaterco.com/xtide/), so it uses the regular harmonic files. Only the ASCII file is supported, the new TCD binary file is not supported yet.\n"
                                       +"These harmonics files could be put in the jar midlet before the installation process, or you can try to load it from the filesystem (with some permission warnings).\n"
                                       +"Because the RAM is very limited in J2ME platform, you should reduce the size of the files by removing the stations you do not need. Also, you can strip the comment lines from these files (The lines beginning with #).\n"
                                       +"For instance, I only care about the french stations, so after striping the harmonic files I get about 300Ko of data which seems to be well accepted by my mobile phone.\n\n"
                                       +"KEYS:\n"
                                       +"LEFT/RIGHT keys to go backward or forward in the time.\n"
                                       +"UP key to come back now.\n"
                                       +"BOTTOM key to come back to the selected time.\n\n"
                                       +"LICENCE:\nVersion 0.2 Copyright (c) 2008 Sam Porter, All Rights Reserved."
                                       +"\nThis program is free software and may be distributed according to the terms of the GNU General Public License (GPL).\n\n"
                                       +"CHANGES:\n\n"
                                       +"version 0.2 (2008-04-03)\n"
                                       +"- Add a fullScreen option\n"
                                       +"- Add an option to display or not the calendar and the curve\n"
                                       +"- Fix a bug about the summer time\n"
                                       +"- Change quickly the station and the date\n\n"
                                       +"version 0.1 (2008-02-05)\n"
                                       +"- First version"
                                       , 0);
            aboutText.setLayout(Item.LAYOUT_DEFAULT);
            // A small proportional font fits more of the long text on a phone screen.
            aboutText.setFont(getTextFont());
        }
        return aboutText;
    }

    public Font getTextFont() {
        if (textFont == null) {
            textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        }
        return textFont;
    }

    public ChoiceGroup getChoiceGroupClockType() {
        if (clockTypeChoice == null) {
            clockTypeChoice = new ChoiceGroup(Messages.get("CHOICE_CLOCK"), Choice.EXCLUSIVE);
            clockTypeChoice.append(Messages.get("CHOICE_CLOCK_12"), null);
            clockTypeChoice.append(Messages.get("CHOICE_CLOCK_24"), null);
            // The default is the second entry, so 24-hour unless settings say otherwise.
            clockTypeChoice.setSelectedFlags(new boolean[] {false, true});
            clockTypeChoice.setFont(0, Font.getDefaultFont());
            clockTypeChoice.setFont(1, Font.getDefaultFont());
        }
        return clockTypeChoice;
    }

    public ChoiceGroup getChoiceGroupUI() {
        if (uiChoice == null) {
            uiChoice = new ChoiceGroup(Messages.get("CHOICE_UI"), Choice.MULTIPLE);
            uiChoice.append(Messages.get("CHOICE_UI_SHOW_CALENDAR"), null);
            uiChoice.append(Messages.get("CHOICE_UI_SHOW_CURVE"), null);
            uiChoice.append(Messages.get("CHOICE_UI_IS_FULLSCREEN"), null);
            // A MULTIPLE group may have none selected. The array length must equal the three
            // entries.
            uiChoice.setSelectedFlags(new boolean[] {false, false, false});
            uiChoice.setFont(0, Font.getDefaultFont());
            uiChoice.setFont(1, Font.getDefaultFont());
            uiChoice.setFont(2, Font.getDefaultFont());
        }
        return uiChoice;
    }

    public ChoiceGroup getChoiceGroupConfigDayLightSaving() {
        if (daylightSavingChoice == null) {
            daylightSavingChoice = new ChoiceGroup(Messages.get("CHOICE_DAYLIGHT_SAVING"), Choice.POPUP);
            daylightSavingChoice.append(Messages.get("CHOICE_DAYLIGHT_SAVING_0"), null);
            daylightSavingChoice.append(Messages.get("CHOICE_DAYLIGHT_SAVING_1"), null);
            daylightSavingChoice.append(Messages.get("CHOICE_DAYLIGHT_SAVING_2"), null);
            daylightSavingChoice.setSelectedFlags(new boolean[] {false, false, false});
            daylightSavingChoice.setFont(0, Font.getDefaultFont());
            daylightSavingChoice.setFont(1, Font.getDefaultFont());
            daylightSavingChoice.setFont(2, Font.getDefaultFont());
        }
        return daylightSavingChoice;
    }

    public Command getGotoCommand() {
        if (gotoCommand == null) {
            gotoCommand = new Command(Messages.get("CMD_GOTO"), Command.SCREEN, 0);
        }
        return gotoCommand;
    }

    public Form getGotoForm() {
        if (gotoForm == null) {
            gotoForm = new Form(Messages.get("FORM_GOTO"), new Item[] {getChoiceGroupGotoStations(), getDateField()});
            gotoForm.addCommand(getCancelCommand());
            gotoForm.addCommand(getOkCommand());
            gotoForm.setCommandListener(this);
        }
        return gotoForm;
    }

    public ChoiceGroup getChoiceGroupGotoStations() {
        if (gotoStationsChoice == null) {
            gotoStationsChoice = new ChoiceGroup(Messages.get("CHOICE_STATIONS"), Choice.POPUP);
        }
        return gotoStationsChoice;
    }

    public DateField getDateField() {
        if (gotoDateField == null) {
            gotoDateField = new DateField(Messages.get("CHOICE_DATE"), DateField.DATE_TIME);
            gotoDateField.setDate(new Date(System.currentTimeMillis()));
        }
        return gotoDateField;
    }

    /**
     * Returns a Display object for this MIDlet.
     *
     * @return the <code>Display</code> object associated with this MIDlet.
     */
    public Display getDisplay () {
        return Display.getDisplay(this);
    }

    /**
     * Exits this MIDlet and calls destroyApp() to indicate a normal
     * exit.
     */
    public void exitMIDlet() {
        // Setting no current displayable is part of leaving the screen before the MIDlet is
        // destroyed.
        switchDisplayable(null, null);
        // The platform does not call destroyApp after notifyDestroyed, so it is called here
        // explicitly.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Starts the MIDlet by calling startMIDlet(), or resumes it by
     * calling resumeMIDlet() if it was paused.
     */
    public void startApp() {
        // startApp is called again after every pause. Only the first call builds the screens and
        // loads data. A resume keeps what was already loaded.
        if (paused) {
            resumeMIDlet();
        }
        else {
            startMIDlet();
        }
        paused = false;
    }

    /**
     * Pauses the MIDlet.
     */
    public void pauseApp() {
        paused = true;
    }

    /**
     * Destroys the MIDlet.
     */
    public void destroyApp(boolean unconditional) {
    }

    private boolean loadHarmonicFile(HarmonicData harmonicData,
                                  String harmonicFileLocation) {
        try {
            // Split the location into directory and file name
            int ind;
            // A location without '/' is skipped silently: no load and no alert. "/Harmonic.idx"
            // splits into path "/" and file "Harmonic.idx".
            if ((ind = harmonicFileLocation.lastIndexOf('/')) != -1) {
                String path = harmonicFileLocation.substring(0, ind + 1);
                String filename = harmonicFileLocation.substring(ind + 1);
                // clear() is called on the target before readIndex(path, filename) reads the file.
                harmonicData.clear();

                // Read harmonics
                harmonicData.readIndex(path, filename);
            } 
            return true;
        } catch (OutOfMemoryError exc) {
            showAlert(Messages.get("TEXT_EXCEPTION"), Messages.get("TEXT_EXCEPTION1"));
            exc.printStackTrace();
        } catch (Exception exc) {
            showAlert(Messages.get("TEXT_EXCEPTION"), Messages.get("TEXT_EXCEPTION2") + exc.getMessage());
            exc.printStackTrace();
        }
        return false;
    }
    
    private void loadStations(HarmonicData harmonicData) {
        ChoiceGroup sc = getChoiceGroupStations();
        sc.deleteAll();
        // The list is rebuilt from scratch, so list index i is station i of this data set.
        // settings.station relies on that.
        StationList stations = harmonicData.stations;
        int ss = stations.size();
        
        for (int i = 0; i < ss; ++i) {
            sc.append(stations.get(i).name, null);
        }
    }
    
    private void loadGotoStations(HarmonicData harmonicData) {
        ChoiceGroup sc = getChoiceGroupGotoStations();
        sc.deleteAll();
        StationList stations = harmonicData.stations;
        int ss = stations.size();
        
        for (int i = 0; i < ss; ++i) {
            sc.append(stations.get(i).name, null);
        }
    }
    
    private void showAlert(String title, String text) {
        // Alert.FOREVER keeps it up until dismissed. Afterwards the display returns to the screen
        // that was current before.
        Alert al = new Alert(title, text, null, AlertType.INFO);  // No image for this alert
        al.setTimeout(Alert.FOREVER);
        Display.getDisplay(this).setCurrent(al);
    }

    private void restoreConfig() {
        // Every stored index must be in range for its choice group. The station list is reloaded
        // first, so settings.station can be selected. After a failed load the list is empty and has
        // nothing to select.
        languageChoice.setSelectedIndex(settings.language, true);
        unitsChoice.setSelectedIndex(settings.units, true);
        clockTypeChoice.setSelectedIndex(settings.clock, true);
        harmonicFileItem.setText(settings.harmonicFile);
        loadStations(harmonicData);
        if (stationsChoice.size() > 0) {
            stationsChoice.setSelectedIndex(settings.station, true);
        }
        // The flag order is calendar, curve, fullscreen, matching the entry order in
        // getChoiceGroupUI.
        uiChoice.setSelectedFlags(new boolean[] {settings.showCalendar, settings.showCurve, settings.fullScreen});
        daylightSavingChoice.setSelectedIndex(settings.daylightSaving, true);
    }

    private void applyFileBrowserSelection() {
        // fileBrowser.fileUrl is copied into the item that the background load and saveConfig both
        // read.
        harmonicFileItem.setText(fileBrowser.fileUrl);
        loadHarmonicsInBackground();
    }

    private void useDefaultHarmonicFile() {
        harmonicFileItem.setText("/Harmonic.idx");
        loadHarmonicsInBackground();
    }

    private void saveConfig() {
        // Save these settings in RMS
        settings.language = (byte) languageChoice.getSelectedIndex();
        settings.harmonicFile = harmonicFileItem.getText();
        settings.station = stationsChoice.getSelectedIndex();
        settings.units = unitsChoice.getSelectedIndex();
        settings.clock = clockTypeChoice.getSelectedIndex();
        boolean flags[] = new boolean[3];
        // The array must have at least as many slots as uiChoice has entries (three).
        uiChoice.getSelectedFlags(flags);
        settings.showCalendar = flags[0];
        settings.showCurve = flags[1];
        settings.fullScreen = flags[2];
        settings.daylightSaving = daylightSavingChoice.getSelectedIndex();

        // Use the newly read harmonics
        if (pendingHarmonicData != null) {
            harmonicData = pendingHarmonicData;
            pendingHarmonicData = null;
        }

        // Set the joc resource bundle to language
        switch (settings.language) {
        case 0:
            Messages.load(null);
            break;
        case 1:
            Messages.load("fr");
            break;
        default:
        }
        
        tideCanvas.setLanguage(settings.language);
        tideCanvas.setUnits(settings.units);
        tideCanvas.setClock(settings.clock);
        tideCanvas.setShowCalendar(settings.showCalendar);
        tideCanvas.setShowCurve(settings.showCurve);
        tideCanvas.setFullScreenMode(settings.fullScreen);
        tideCanvas.setDaylightSaving(settings.daylightSaving);
        showTideAt(settings.station);

        // settings.save() runs last, after every field has been copied from the form.
        settings.save();
    }
     
    private void loadHarmonicsInBackground() {
        // Loading runs on its own thread so the command callback returns at once and the UI is not
        // blocked.
        new Thread(new Runnable() {
            public void run() {
                // The new set goes into pendingHarmonicData, so harmonicData keeps serving the
                // canvas until the user confirms with OK. It is put there only once fully read, so
                // an OK pressed during the load never adopts a part of it.
                HarmonicData loaded = new HarmonicData();
                
                // Index 0 of the file type choice means the default "/Harmonic.idx". Otherwise the
                // path comes from the file item, which applyFileBrowserSelection has just set.
                if (!loadHarmonicFile(loaded, (fileTypeChoice.getSelectedIndex() == 0) ? "/Harmonic.idx" : harmonicFileItem.getText())) {
                    // The failed set is dropped and the form refilled from the settings. The
                    // alert stays on screen and then returns to the screen before it.
                    pendingHarmonicData = null;
                    restoreConfig();
                    return;
                }
                
                // Put all the stations in the list
                loadStations(loaded);
                pendingHarmonicData = loaded;
                
                // Only a successful load gets here, so no alert is hidden.
                switchDisplayable(null, getConfigForm());
            }
        }).start();
    }

    private void prepareGotoForm() {
        // The goto list is filled from harmonicData, never from a pending set, so its indices
        // match the stations the canvas can show.
        loadGotoStations(harmonicData);
        if (gotoStationsChoice.size() > 0) {
            gotoStationsChoice.setSelectedIndex(settings.station, true);
        }
        // Each opening overwrites the date with the canvas's shownTime, so the initial date set in
        // getDateField only matters if that value is not used.
        gotoDateField.setDate(tideCanvas.shownTime);
    }

    private void applyGoto() {
        // The date is applied before showTideAt. The chosen station is not written to settings, so
        // the next Goto preselects settings.station again.
        tideCanvas.setSelectedTime(gotoDateField.getDate());
        showTideAt(gotoStationsChoice.getSelectedIndex());
    }

    private void showTideAt(final int stationIndex) {
        // These canvas calls run on the caller's thread before the worker starts.
        getTideCanvas().waitingText = Messages.get("TEXT_WAITING2");
        getTideCanvas().setStation(null);
        
        new Thread(new Runnable() {
            public void run() {
                try {
                    // harmonicData is read when the thread runs, so it uses whichever set is
                    // current then, not the one current at the call.
                    harmonicData.loadStation(harmonicData.stations.get(stationIndex));
                    getTideCanvas().setStation(harmonicData.loadedStation);
                } catch (IOException exc) {
                    showAlert(Messages.get("TEXT_EXCEPTION"), exc.getMessage());
                    exc.printStackTrace();
                }
            }
        }).start();
    }
}
