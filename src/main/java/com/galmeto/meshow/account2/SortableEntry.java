/*
 * Serializable entry of a sort key, a count and a label, ordered by the sort key alone, so
 * Collections.sort puts lower keys first.
 */
package com.galmeto.meshow.account2;

import java.io.Serializable;

public final class SortableEntry implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;

    private int sortKey;

    private int count;

    private String label;


    @Override
    public final int compareTo(Object another) {
        // Returns 0 for equal keys, so entries with equal keys compare as equal.
        return Integer.compare(sortKey, ((SortableEntry) another).sortKey);
    }


    public SortableEntry(int key, int count, String label) {
        this.sortKey = key;
        this.count = count;
        this.label = label;
    }


    public final int getSortKey() {
        return sortKey;
    }


    public final String getLabel() {
        return label;
    }


    public final int getCount() {
        return count;
    }
}
