/*
 * Holds the program's fixed English display texts as package-private static constants with no
 * behaviour: numbered field labels, per-country and per-language labels, table headers, and the
 * fixed choices for award, category and result lists.
 */
package com.eldetro.app.movies;

/**
 * The texts that the program's tables and forms show: column headers, and
 * the label of each field of a film row, by its column number.
 */
class Row
{
    /**
     * Numbered labels run from 1 to 28, but there is no FIELD_14, so a label cannot be reached by
     * counting through the numbers.
     */
    static final String FIELD_1 = "Title";
    static final String FIELD_2 = "Original title";
    static final String FIELD_3 = "Year";
    static final String FIELD_4 = "Director";
    static final String FIELD_5 = "Added";
    static final String FIELD_6 = "Seen";
    static final String FIELD_7 = "Lent to";
    static final String FIELD_8 = "Length";
    static final String FIELD_9 = "Colour";
    static final String FIELD_10 = "Rating";
    static final String FIELD_11 = "Studio";
    static final String FIELD_12 = "Sound";
    static final String FIELD_13 = "Aspect ratio";
    static final String FIELD_15 = "Budget";
    static final String FIELD_16 = "Box office";
    static final String FIELD_17 = "Writer";
    static final String FIELD_18 = "Producer";
    static final String FIELD_19 = "Music";
    static final String FIELD_20 = "Photography";
    static final String FIELD_21 = "Editing";
    static final String FIELD_22 = "Location";
    static final String FIELD_23 = "Bought";
    static final String FIELD_24 = "Price";
    static final String FIELD_25 = "Barcode";
    static final String FIELD_26 = "Tagline";
    static final String FIELD_27 = "Plot";
    static final String FIELD_28 = "Notes";

    /**
     * Two groups of three labels, numbered apart from the FIELD series.
     */
    static final String COUNTRY_1 = "Country";
    static final String COUNTRY_2 = "Certificate";
    static final String COUNTRY_3 = "Release date";
    static final String LANGUAGE_1 = "Language";
    static final String LANGUAGE_2 = "Subtitles";
    static final String LANGUAGE_3 = "Dubbed in";

    static final String FIELD_HEADER = "Field";
    static final String FLAG_HEADER = "Export";
    /**
     * Lowercase, unlike every header here, so it equals neither titleHeader nor FIELD_1 under a
     * case-sensitive comparison.
     */
    static final String filterColumn = "title";

    static final String titleHeader = "Title";
    static final String directorHeader = "Director";
    static final String detailHeader = "Details";
    static final String roleHeader = "Role";
    static final String notesHeader = "Notes";
    static final String flagHeader = "Take";
    /**
     * nameHeader and nameColumnTitle hold the same text, as do titleHeader and FIELD_1; each is
     * its own constant, so changing one leaves its twin as it was.
     */
    static final String nameHeader = "Person";
    static final String nameColumnTitle = "Person";
    static final String jobHeader = "Job";
    static final String addressHeader = "Address";
    static final String awardHeader = "Award";
    static final String categoryHeader = "Category";
    static final String resultHeader = "Result";

    /**
     * AWARDS has six entries, CATEGORIES five and RESULTS two; the array references are final, but
     * their elements can still be reassigned.
     */
    static final String[] AWARDS = { "Academy Award", "Golden Globe", "BAFTA", "Palme d'Or", "Golden Bear", "Golden Lion" };
    static final String[] CATEGORIES = { "Best Film", "Best Director", "Best Actor", "Best Actress", "Best Screenplay" };
    static final String[] RESULTS = { "won", "nominated" };
}
