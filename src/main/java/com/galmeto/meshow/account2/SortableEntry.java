package com.galmeto.meshow.account2;

import java.io.Serializable;

/**
 * Entries sort ascending by sortKey.
 */
public final class SortableEntry implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;

    private int sortKey;

    private int count;

    private String label;


    @Override
    public final int compareTo(Object another) {
        // Never returns 0, even for equal keys, so equal keys break the compareTo contract and
        // sorts may throw or order them inconsistently.
        return ((SortableEntry) another).sortKey > sortKey ? -1 : 1;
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
