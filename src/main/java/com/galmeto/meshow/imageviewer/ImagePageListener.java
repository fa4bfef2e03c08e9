package com.galmeto.meshow.imageviewer;

/**
 * Told the index of the page (or item) that became current.
 */
public interface ImagePageListener {
    /**
     * Only the new current index is passed, not the previous one.
     */
    void onPageChanged(int index);
}
