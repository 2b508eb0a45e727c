/*
 * Builds and shows a non-modal film editor for one film row, or for none when the film is new. It
 * reads from the shelf's database the film's country and language rows, its picture, its part
 * rows, its chosen list entries and the job, genre, format and keyword rows. Every field, table
 * and list reports edits through setSaved(false), which enables Save. The per-field flags, the
 * country and language flags, the cast, crew and link flags and the three ChangeState objects
 * record which parts changed. The static accessors at the end give the editor's helper classes
 * access to its state.
 */
package com.eldetro.app.movies;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import com.eldetro.BooleanValue;
import com.eldetro.Cell;
import com.eldetro.Database;
import com.eldetro.IntValue;
import com.eldetro.ObjectList;
import com.eldetro.ResultListModel;
import com.eldetro.ScaledImage;
import com.eldetro.SortRow;

/**
 * The film editor: a labelled field a column of the film, of its country
 * row and of its language row, its picture, and the tables and lists of its
 * cast, crew, genres, formats, keywords, media, awards and links. Save
 * stores what changed; a new film is stored whole.
 */
public class RecordPanel extends JDialog
{
    /** The labels of the film's columns; the id and the two row ids have none. */
    static final String[] LABELS = {
        null, Row.FIELD_1, Row.FIELD_2, Row.FIELD_3, Row.FIELD_4, Row.FIELD_5, Row.FIELD_6, Row.FIELD_7,
        Row.FIELD_8, Row.FIELD_9, Row.FIELD_10, Row.FIELD_11, Row.FIELD_12, Row.FIELD_13, null,
        Row.FIELD_15, Row.FIELD_16, Row.FIELD_17, Row.FIELD_18, Row.FIELD_19, Row.FIELD_20, Row.FIELD_21,
        Row.FIELD_22, Row.FIELD_23, Row.FIELD_24, Row.FIELD_25, Row.FIELD_26, Row.FIELD_27, Row.FIELD_28, null
    };

    /**
     * @param film  the film to edit, or null for a new one
     */
    RecordPanel(Filmshelf app, SortRow film) throws Exception
    {
        // false makes the dialog non-modal, so the final setVisible returns at once and the shelf
        // stays usable while the editor is open.
        super(app.frame, Row.titleHeader, false);
        this.app = app;
        currentRecord = film;
        Database database = app.database;
        // keys[0] of a film row is its id. It stays null for a new film, and parts and chosen then
        // skip the database.
        IntValue id = film == null ? null : (IntValue)film.keys[0].getValue();
        if (film != null)
        {
            // keys[14] and keys[29] hold the ids of the country and language rows, both looked up
            // by id in the same details store; only the first match is used.
            currentCountry = database.getStore("details", "id").find("id", film.keys[14].getValue())[0];
            currentLanguage = database.getStore("details", "id").find("id", film.keys[29].getValue())[0];
            imageName = database.getPicture(id);
            if (imageName != null)
            {
                // imageState 0 marks a picture read from storage; it stays -1 when the film is new
                // or has no picture.
                imageState = 0;
                // The file path joins the shelf's base path, its image folder and the stored name
                // as they are. The icon is scaled to 110 by 146, the preferred size given to the
                // label below.
                imageIcon = new ScaledImage(app.basePath + app.imageFolder + imageName, 110, 146, true).scaledIcon();
                imageLabel.setIcon(imageIcon);
            }
        }

        JPanel filmPanel = new JPanel(new GridLayout(0, 2));
        // Positions 0, 14 and 29 have no label, so they get no field and their entries in fields
        // stay null; createRow turns such missing fields into null cells.
        for (int i = 1; i < LABELS.length; i++)
        {
            if (LABELS[i] != null)
            {
                // Position 5 gets a date field in yyyy-MM-dd form; every other position gets a
                // plain 30-column field.
                fields[i] = i == 5 ? new JFormattedTextField(new SimpleDateFormat("yyyy-MM-dd")) : new JTextField(30);
                filmPanel.add(new JLabel(LABELS[i]));
                filmPanel.add(fields[i]);
                // The text is set before the listener is added, so filling the field does not mark
                // it changed or enable Save.
                fields[i].setText(film == null ? "" : text(film.keys[i]));
                fields[i].getDocument().addDocumentListener(new FieldChangeListener(this, changedFields, i));
            }
        }
        // fields[3] and fields[5] exist only because LABELS[3] and LABELS[5] are set; a null label
        // in either slot would make these calls throw.
        fields[3].addFocusListener(new YearDefaultFocusListener(this));
        fields[5].addFocusListener(new DateDefaultFocusListener(this));
        JPanel picturePanel = new JPanel(new BorderLayout());
        picturePanel.add(imageLabel, BorderLayout.NORTH);
        picturePanel.add(new JScrollPane(filmPanel), BorderLayout.CENTER);
        // The label's preferred size matches the icon's 110 by 146 scale, so the layout is the
        // same with or without a picture.
        imageLabel.setPreferredSize(new java.awt.Dimension(110, 146));
        imageLabel.addMouseListener(new PopupMouseListener(this));
        // The picture label's popup offers pasting a picture, pasting text and removing the
        // picture.
        JMenuItem paste = new JMenuItem(new PasteImageAction(this));
        paste.setText(Messages.get(50));
        popupMenu.add(paste);
        popupMenu.add(new JMenuItem(new PasteTextAction(this))).setText(Messages.get(120));
        popupMenu.add(new JMenuItem(new EditorAction(this, EditorAction.REMOVE_PICTURE, Messages.get(51))));
        tabs.addTab(Messages.get(58), picturePanel);

        String[] countryLabels = { null, Row.COUNTRY_1, Row.COUNTRY_2, Row.COUNTRY_3 };
        String[] languageLabels = { null, Row.LANGUAGE_1, Row.LANGUAGE_2, Row.LANGUAGE_3 };
        JPanel detailPanel = new JPanel(new GridLayout(0, 2));
        // The label arrays hold null at 0, and the loop starts at 1 to match keys[1] to keys[3] of
        // the detail row; key 0 is the row's id and has no field.
        for (int i = 1; i < 4; i++)
        {
            countryFields[i] = new JTextField(30);
            // For a new film currentCountry is null, and the film == null test keeps it from being
            // read.
            countryFields[i].setText(film == null ? "" : text(currentCountry.keys[i]));
            // All three country fields share countryChanged[0], so one flag tells whether any of
            // them was edited; the language fields do the same with languageChanged.
            countryFields[i].getDocument().addDocumentListener(new FieldChangeListener(this, countryChanged, 0));
            detailPanel.add(new JLabel(countryLabels[i]));
            detailPanel.add(countryFields[i]);
        }
        for (int i = 1; i < 4; i++)
        {
            languageFields[i] = new JTextField(30);
            languageFields[i].setText(film == null ? "" : text(currentLanguage.keys[i]));
            languageFields[i].getDocument().addDocumentListener(new FieldChangeListener(this, languageChanged, 0));
            detailPanel.add(new JLabel(languageLabels[i]));
            detailPanel.add(languageFields[i]);
        }
        JPanel detailTab = new JPanel(new BorderLayout());
        detailTab.add(detailPanel, BorderLayout.NORTH);
        tabs.addTab(Messages.get(59), detailTab);

        // jobs is read once and serves both the crew model and the combo box that edits column 1
        // of the crew table, so job keys and box entries come from the same rows.
        jobs = database.getStore("job", "name").getRows();
        castModel = new FilmTableModel(this, castFlag, parts("cast", id), app.persons);
        crewModel = new PageTableModel(this, crewFlag, parts("crew", id), app.persons, jobs);
        castTable = new JTable(castModel);
        crewTable = new JTable(crewModel);
        JComboBox jobBox = new JComboBox();
        com.eldetro.FormUtil.fillComboBox(jobBox, jobs, false);
        crewTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(jobBox));
        JPanel castTab = new JPanel(new GridLayout(2, 1));
        castTab.add(part(castTable, new JButton[] { button(EditorAction.ADD_CAST, Messages.get(100)), button(EditorAction.REMOVE_CAST, Messages.get(52)) }));
        castTab.add(part(crewTable, new JButton[] { button(EditorAction.ADD_CREW, Messages.get(100)), button(EditorAction.REMOVE_CREW, Messages.get(52)) }));
        tabs.addTab(Messages.get(60), castTab);

        genreRows = database.getStore("genre", "name").getRows();
        formatRows = database.getStore("format", "name").getRows();
        keywordRows = database.getStore("keyword", "name").getRows();
        // For a new film the chosen lists start empty. The same list objects back the list models
        // and are handed to the choose buttons below.
        ObjectList genres = chosen("filmgenre", id, genreRows);
        genreList = new ResultListModel(genres, 1);
        ObjectList formats = chosen("filmformat", id, formatRows);
        formatList = new ResultListModel(formats, 1);
        ObjectList keywords = chosen("filmkeyword", id, keywordRows);
        keywordList = new ResultListModel(keywords, 1);
        // Media use MediaListModel, which hides removed rows the way PartTableModel does.
        mediaList = new MediaListModel(this, parts("medium", id));
        genreView = new JList(genreList);
        formatView = new JList(formatList);
        keywordView = new JList(keywordList);
        mediaView = new JList(mediaList);
        JPanel listTab = new JPanel(new GridLayout(2, 2));
        listTab.add(part(genreView, new JButton[] { choose(genreRows, genres, genreList, Messages.get(107), "genre"), button(EditorAction.REMOVE_GENRE, Messages.get(52)) }));
        listTab.add(part(formatView, new JButton[] { choose(formatRows, formats, formatList, Messages.get(108), "format"), button(EditorAction.REMOVE_FORMAT, Messages.get(52)) }));
        listTab.add(part(keywordView, new JButton[] { choose(keywordRows, keywords, keywordList, Messages.get(109), "keyword"), button(EditorAction.REMOVE_KEYWORD, Messages.get(52)) }));
        JPanel mediaPart = part(mediaView, new JButton[] { button(EditorAction.ADD_MEDIUM, Messages.get(53)),
            button(EditorAction.REMOVE_MEDIUM, Messages.get(52)) });
        // part fills only CENTER and SOUTH, so the medium name field takes the free NORTH slot of
        // the media panel.
        mediaPart.add(mediumField, BorderLayout.NORTH);
        listTab.add(mediaPart);
        String[] listTitles = { Messages.get(107), Messages.get(108), Messages.get(109), Messages.get(62) };
        // Titles are set by component index, so the four listTab.add calls above must stay in the
        // order genre, format, keyword, media to match listTitles.
        for (int i = 0; i < listTitles.length; i++)
        {
            ((JPanel)listTab.getComponent(i)).setBorder(javax.swing.BorderFactory.createTitledBorder(listTitles[i]));
        }
        tabs.addTab(Messages.get(54), listTab);

        // Awards and links use the plain PartTableModel over their part rows, so their rows keep
        // the states that class manages.
        awardModel = new PartTableModel(this, new String[] { Row.awardHeader, Row.categoryHeader, Row.resultHeader },
            parts("prize", id));
        linkModel = new PartTableModel(this, new String[] { Row.addressHeader, Row.titleHeader }, parts("link", id));
        awardTable = new JTable(awardModel);
        linkList = new LinkList(linkModel);
        // Links are removed through DeleteSelectedAction, not through an EditorAction command as
        // the other lists are.
        JButton removeLinks = new JButton(new DeleteSelectedAction(this));
        removeLinks.setText(Messages.get(52));
        JPanel awardTab = new JPanel(new GridLayout(2, 1));
        awardTab.add(part(awardTable, new JButton[] { button(EditorAction.ADD_AWARD, Messages.get(100)), button(EditorAction.REMOVE_AWARD, Messages.get(52)) }));
        awardTab.add(part(linkList, new JButton[] { button(EditorAction.ADD_LINK, Messages.get(53)), removeLinks }));
        tabs.addTab(Messages.get(61), awardTab);

        saveButton.setAction(new SaveAction(this));
        saveButton.setText(Messages.get(55));
        // Save starts disabled; setSaved(false) enables it once something is edited.
        saveButton.setEnabled(false);
        JPanel buttons = new JPanel();
        buttons.add(saveButton);
        buttons.add(button(EditorAction.CLOSE, Messages.get(56)));
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing the window does nothing by itself; the ShelfWindowAdapter added next decides
        // what a close does.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new ShelfWindowAdapter(this));
        setSize(640, 560);
        setLocationRelativeTo(app.frame);
        // Shown last, once every tab, the buttons and the size are in place.
        setVisible(true);
    }

    /**
     * A new film has no stored parts, so it gets an empty list that the models can add to without
     * reading the database.
     */
    private ObjectList parts(String table, IntValue film) throws Exception
    {
        return film == null ? new ObjectList() : app.database.getParts(table, film);
    }

    /**
     * As with parts, a new film starts with no entries chosen.
     */
    private ObjectList chosen(String table, IntValue film, ObjectList list) throws Exception
    {
        return film == null ? new ObjectList() : app.database.getChosen(table, film, list);
    }

    private JButton button(int command, String text)
    {
        return new JButton(new EditorAction(this, command, text));
    }

    private JButton choose(ObjectList rows, ObjectList chosen, ResultListModel list, String title, String mode)
    {
        JButton button = new JButton(new ChooseListItemsAction(this, rows, chosen, list, title, mode));
        button.setText(Messages.get(101));
        return button;
    }

    /**
     * Puts the view in a scroll pane at CENTER and its buttons in one row at SOUTH, leaving NORTH
     * and the sides free for callers.
     */
    private static JPanel part(Component view, JButton[] buttons)
    {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel buttonPanel = new JPanel();
        for (int i = 0; i < buttons.length; i++)
        {
            buttonPanel.add(buttons[i]);
        }
        panel.add(new JScrollPane(view), BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        return panel;
    }

    private static String text(Cell cell)
    {
        // A missing cell and a cell holding null both show as an empty text.
        return cell == null || cell.getValue() == null ? "" : cell.getValue().toString();
    }

    /** A new row of the texts of the fields, after an id that is yet unknown. */
    private static SortRow createRow(JTextField[] fields, int size)
    {
        Cell[] cells = new Cell[size];
        cells[0] = new Cell(null, 1, 0);
        for (int i = 1; i < size; i++)
        {
            // A missing field, as at positions 14 and 29, counts as empty, and empty or blank text
            // becomes a null value instead of an empty string: a field holding "  Paris " gives
            // "Paris", and "   " gives null.
            String text = fields[i] == null ? "" : fields[i].getText().trim();
            cells[i] = new Cell(text.length() == 0 ? null : text, 0, i);
        }
        return new SortRow(cells);
    }

    void setSaved(boolean value)
    {
        // Save is enabled exactly when there are unsaved changes; hasChanges reads the same flag.
        saved = value;
        saveButton.setEnabled(!value);
    }

    static SortRow createRecordRow(RecordPanel panel)
    {
        // Uses all 30 positions, so the country and language id slots at 14 and 29 come out null.
        return createRow(panel.fields, LABELS.length);
    }

    static SortRow createRow(RecordPanel panel, JTextField[] fields)
    {
        // Size 4 covers the id and the three country or language fields, which both field arrays
        // hold at 1 to 3.
        return createRow(fields, 4);
    }

    static boolean canClose(RecordPanel panel)
    {
        // Asks only when something is unsaved; the close goes ahead on Yes and is refused on No or
        // when the question is dismissed.
        return panel.saved || JOptionPane.showConfirmDialog(panel, Messages.get(57), Row.titleHeader,
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    static void close(RecordPanel panel)
    {
        panel.dispose();
    }

    static int getRecordCount(RecordPanel panel)
    {
        try
        {
            return panel.app.database.getRecordCount();
        }
        catch (Exception e)
        {
            // a count that cannot be read never passes the trial rule
            return Integer.MAX_VALUE;
        }
    }

    static Filmshelf getApplication(RecordPanel panel) { return panel.app; }
    static RecordPanel getFrame(RecordPanel panel) { return panel; }
    static RecordPanel getEntry(RecordPanel panel) { return panel; }
    static Database getDatabase(RecordPanel panel) { return panel.app.database; }
    static JButton getSaveButton(RecordPanel panel) { return panel.saveButton; }
    static boolean hasChanges(RecordPanel panel) { return !panel.saved; }
    static boolean isNewRecord(RecordPanel panel) { return panel.currentRecord == null; }
    /**
     * The title field and the focus field are both the field at position 1.
     */
    static JTextField getTitleField(RecordPanel panel) { return panel.fields[1]; }
    static JTextField getFocusField(RecordPanel panel) { return panel.fields[1]; }
    static boolean[] getChangedFields(RecordPanel panel) { return panel.changedFields; }
    static JTextField[] getCountryFields(RecordPanel panel) { return panel.countryFields; }
    static JTextField[] getLanguageFields(RecordPanel panel) { return panel.languageFields; }
    static boolean isCountryChanged(RecordPanel panel) { return panel.countryChanged[0]; }
    static boolean isLanguageChanged(RecordPanel panel) { return panel.languageChanged[0]; }
    static JTabbedPane getTabs(RecordPanel panel) { return panel.tabs; }
    static boolean needsInitialFocus(RecordPanel panel) { return panel.needsInitialFocus; }
    static void setNeedsInitialFocus(RecordPanel panel, boolean value) { panel.needsInitialFocus = value; }
    static JPopupMenu getPopupMenu(RecordPanel panel) { return panel.popupMenu; }
    static JLabel getImageLabel(RecordPanel panel) { return panel.imageLabel; }
    static Icon getImageIcon(RecordPanel panel) { return panel.imageIcon; }
    static void setImageIcon(RecordPanel panel, Icon icon) { panel.imageIcon = icon; }
    static String getImageName(RecordPanel panel) { return panel.imageName; }
    static void setImageName(RecordPanel panel, String name) { panel.imageName = name; }
    static int getImageState(RecordPanel panel) { return panel.imageState; }
    static void setImageState(RecordPanel panel, int state) { panel.imageState = state; }
    static JTable getCastTable(RecordPanel panel) { return panel.castTable; }
    static JTable getCrewTable(RecordPanel panel) { return panel.crewTable; }
    static JTable getAwardTable(RecordPanel panel) { return panel.awardTable; }
    static LinkList getLinkList(RecordPanel panel) { return panel.linkList; }
    static FilmTableModel getCastModel(RecordPanel panel) { return panel.castModel; }
    static PageTableModel getCrewModel(RecordPanel panel) { return panel.crewModel; }
    static PartTableModel getAwardModel(RecordPanel panel) { return panel.awardModel; }
    static PartTableModel getLinkModel(RecordPanel panel) { return panel.linkModel; }
    static BooleanValue getLinkFlag(RecordPanel panel) { return panel.linkFlag; }
    static ResultListModel getGenreList(RecordPanel panel) { return panel.genreList; }
    static ResultListModel getFormatList(RecordPanel panel) { return panel.formatList; }
    static ResultListModel getKeywordList(RecordPanel panel) { return panel.keywordList; }
    static MediaListModel getMediaList(RecordPanel panel) { return panel.mediaList; }
    static ChangeState getGenreChangeState(RecordPanel panel) { return panel.genreState; }
    static ChangeState getFormatChangeState(RecordPanel panel) { return panel.formatState; }
    static ChangeState getKeywordChangeState(RecordPanel panel) { return panel.keywordState; }
    static BooleanValue getCastFlag(RecordPanel panel) { return panel.castFlag; }
    static BooleanValue getCrewFlag(RecordPanel panel) { return panel.crewFlag; }

    /**
     * null for a new film; isNewRecord tests it.
     */
    SortRow currentRecord;
    SortRow currentCountry;
    SortRow currentLanguage;
    final Filmshelf app;
    /**
     * Indexed like LABELS and the film row's keys, with null at 0, 14 and 29.
     */
    final JTextField[] fields = new JTextField[LABELS.length];
    final JTextField[] countryFields = new JTextField[4];
    final JTextField[] languageFields = new JTextField[4];
    /**
     * A FieldChangeListener sets the entry at a field's position when that field is edited.
     */
    private final boolean[] changedFields = new boolean[LABELS.length];
    /**
     * One-element arrays, so a FieldChangeListener can set the flag through an index the same way
     * it does for changedFields.
     */
    private final boolean[] countryChanged = new boolean[1];
    private final boolean[] languageChanged = new boolean[1];
    /**
     * True at start, so an untouched editor closes without asking; any edit clears it through
     * setSaved.
     */
    private boolean saved = true;
    private boolean needsInitialFocus = true;
    private final JTabbedPane tabs = new JTabbedPane();
    private final JButton saveButton = new JButton();
    private final JPopupMenu popupMenu = new JPopupMenu();
    private final JLabel imageLabel = new JLabel();
    private Icon imageIcon;
    private String imageName;
    /**
     * -1 while no stored picture is shown, 0 once the constructor loads one; other values come in
     * through setImageState.
     */
    private int imageState = -1;
    /**
     * castFlag and crewFlag are handed to their table models, and the crew entry dialog also sets
     * crewFlag when it adds a row.
     */
    private final BooleanValue castFlag = new BooleanValue(false);
    private final BooleanValue crewFlag = new BooleanValue(false);
    private final BooleanValue linkFlag = new BooleanValue(false);
    /**
     * Tell whether the genre, format or keyword choice changed; set through the accessors above.
     */
    private final ChangeState genreState = new ChangeState();
    private final ChangeState formatState = new ChangeState();
    private final ChangeState keywordState = new ChangeState();
    final FilmTableModel castModel;
    final PageTableModel crewModel;
    final PartTableModel awardModel;
    final PartTableModel linkModel;
    final JTable castTable;
    final JTable crewTable;
    final JTable awardTable;
    final LinkList linkList;
    final ObjectList jobs;
    final ObjectList genreRows;
    final ObjectList formatRows;
    final ObjectList keywordRows;
    final ResultListModel genreList;
    final ResultListModel formatList;
    final ResultListModel keywordList;
    final MediaListModel mediaList;
    final JList genreView;
    final JList formatView;
    final JList keywordView;
    final JList mediaView;
    /**
     * The name typed for a new medium, shown above the media list.
     */
    final JTextField mediumField = new JTextField();
}
