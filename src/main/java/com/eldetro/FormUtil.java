/*
 * Static helpers that build integer spinners and search, read and display an ObjectList whose
 * elements are SortRow objects. Each lookup walks the list from the start with its ElementCursor,
 * treating keys[0] as the key (an IntValue or a String) and keys[1] as the shown value, and stops
 * at the first match. A missing match gives -1, an empty string or null, depending on the method.
 * fillComboBox adds the keys[1] values in list order, so positions from the index methods equal
 * combo indexes, shifted by one when a blank entry comes first.
 */
package com.eldetro;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class FormUtil {

    public static final JSpinner createSpinner(final int minVal, final int maxVal) {
        // The spinner starts at maxVal, not minVal: createSpinner(1, 10) shows 10 and steps by 1
        // down to 1. The "#" pattern shows whole numbers only.
        final SpinnerNumberModel spinner = new SpinnerNumberModel(maxVal, minVal, maxVal, 1);
        final JSpinner spin = new JSpinner(spinner);
        spin.setEditor(new JSpinner.NumberEditor(spin, "#"));
        return spin;
    }

    public static final JSpinner createSpinnerRange(final int dflt, final int minVal, final int maxVal) {
        // SpinnerNumberModel throws IllegalArgumentException unless minVal <= dflt <= maxVal.
        final SpinnerNumberModel spinner = new SpinnerNumberModel(dflt, minVal, maxVal, 1);
        final JSpinner spin = new JSpinner(spinner);
        spin.setEditor(new JSpinner.NumberEditor(spin, "#"));
        return spin;
    }

    public static final int indexOfKey(final ObjectList items, final int key) {
        // i counts the rows already passed, so on a match it is that row's zero-based position in
        // the list.
        int i = 0;
        final ElementCursor iter = items.iterator();
        while (iter.hasNext()) {
            final SortRow row = (SortRow) iter.next();
            final int itemKey = ((IntValue) row.keys[0].getValue()).value;
            if (itemKey == key) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public static final int indexOfName(final ObjectList items, final String name) {
        int i = 0;
        final ElementCursor iter = items.iterator();
        while (iter.hasNext()) {
            final SortRow row = (SortRow) iter.next();
            // The match is exact and case-sensitive, made on keys[0].
            final String itemKey = (String) row.keys[0].getValue();
            if (itemKey.equals(name)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public static final int indexOfValue(final ObjectList items, final String value) {
        int i = 0;
        final ElementCursor iter = items.iterator();
        while (iter.hasNext()) {
            final SortRow row = (SortRow) iter.next();
            // This searches keys[1], the same text fillComboBox shows, so the result is the combo
            // index when no blank entry was added.
            final String itemValue = (String) row.keys[1].getValue();
            if (itemValue.equals(value)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public static final int getIntKey(final ObjectList array, final int index) {
        // This reads by position, with no search, so index must lie within the list.
        final SortRow row = (SortRow) array.get(index);
        return ((IntValue) row.keys[0].getValue()).value;
    }

    public static final String getStringKey(final ObjectList array, final int index) {
        final SortRow row = (SortRow) array.get(index);
        return (String) row.keys[0].getValue();
    }

    public static final String getValueForName(final ObjectList list, final String name) {
        // The result stays empty when no row's keys[0] equals name, so callers get "" rather than
        // null.
        String forName = "";
        final ElementCursor iter = list.iterator();
        while (iter.hasNext()) {
            final SortRow item = (SortRow) iter.next();
            if (((String) item.keys[0].getValue()).equals(name)) {
                forName = (String) item.keys[1].getValue();
                break;
            }
        }
        return forName;
    }

    public static final String getValueForKey(final ObjectList list, final int key) {
        String forName = "";
        final ElementCursor iter = list.iterator();
        while (iter.hasNext()) {
            final SortRow item = (SortRow) iter.next();
            if (((IntValue) item.keys[0].getValue()).value == key) {
                // Unlike getValueForName, this uses toString, so keys[1] need not hold a String
                // here.
                forName = item.keys[1].getValue().toString();
                break;
            }
        }
        return forName;
    }

    public static final SortRow findRow(final ObjectList list, final int key) {
        final ElementCursor iter = list.iterator();
        while (iter.hasNext()) {
            final SortRow item = (SortRow) iter.next();
            final Object cKey = item.keys[0].getValue();
            if (((IntValue) cKey).value == key) {
                return item;
            }
        }
        // null means no row's IntValue key equals key.
        return null;
    }

    public static final void fillComboBox(final JComboBox combo, final ObjectList list, final boolean noneSelected) {
        // Clearing first lets the same combo be refilled. With noneSelected, the blank item takes
        // index 0 and shifts every row's index by one.
        combo.removeAllItems();
        if (noneSelected) {
            combo.addItem("");
        }
        final ElementCursor iter = list.iterator();
        while (iter.hasNext()) {
            final SortRow item = (SortRow) iter.next();
            combo.addItem((String) item.keys[1].getValue());
        }
        // Nothing is left selected, not even the blank entry.
        combo.setSelectedIndex(-1);
    }

}
