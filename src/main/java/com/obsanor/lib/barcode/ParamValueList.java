/*
 * Holds parameter values in two views kept in step: an ArrayList for insertion order and
 * iteration, and a Hashtable for lookup by name. Every add writes to both, and clear and remove
 * update both. If a name is added twice, the list keeps both entries while the table points at the
 * later one.
 */
package com.obsanor.lib.barcode;

import com.obsanor.lib.barcode.type.ParamName;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class ParamValueList implements Iterable<ParamValue> {
    private ArrayList<ParamValue> mList = new ArrayList<ParamValue>();
    private Hashtable<ParamName, ParamValue> mTable = new Hashtable<ParamName, ParamValue>();

    // Required constructor
    public ParamValueList() {
    }

    public ParamValueList(ParamName[] names) {
        add(names);
    }

    public ParamValueList(ParamValue[] values) {
        add(values);
    }

    // Get length
    public int getLength() {
        return mList.size();
    }

    // Add parameter
    public void add(ParamName name) {
        ParamValue param = new ParamValue(name);
        add(param);
    }

    public void add(ParamName[] names) {
        for (ParamName name : names) {
            add(name);
        }
    }

    public void add(ParamName name, int value) {
        ParamValue param = new ParamValue(name, value);
        add(param);
    }

    public void add(ParamValue param) {
        mList.add(param);
        // Hashtable rejects a null key, so the parameter's name must not be null; a repeated name
        // replaces the earlier entry in the table only.
        mTable.put(param.getName(), param);
    }

    public void add(ParamValue[] params) {
        for (ParamValue param : params) {
            add(param);
        }
    }

    // Clear parameter list
    public void clear() {
        mList.clear();
        mTable.clear();
    }

    // Remove parameter
    public void remove(ParamName name) {
        // Removes the table's entry, then that same object from the list; an earlier duplicate of
        // the name stays in the list.
        ParamValue value = mTable.remove(name);
        if (value == null) {
            return;
        }

        mList.remove(value);
    }

    // Get parameter value object
    public ParamValue get(ParamName name) {
        return mTable.get(name);
    }

    // Get parameter value
    public int getValue(ParamName name) {

        // A missing name returns 0, the same as a stored 0.
        ParamValue value = get(name);
        if (value == null) {
            return 0;
        }

        return value.getValue();
    }

    // Get parameter value
    public boolean getBoolean(ParamName name) {

        ParamValue value = get(name);
        if (value == null) {
            // A missing name reads as false.
            return false;
        }

        return value.getBoolean();

    }

    // Enumerator method
    @Override
    public Iterator<ParamValue> iterator() {
        return mList.iterator();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (ParamValue value : mList) {
            // Comma-separates entries, so two entries print as {{[n1], 1}, {[n2], 0}} and an empty
            // list prints as {}.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(String.format(Locale.US, "%s", value.toString()));
        }
        return String.format(Locale.US, "{%s}", sb.toString());
    }
}
