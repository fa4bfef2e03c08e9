package com.galmeto.meshow;

import android.content.SharedPreferences;

/**
 * Registered for shared-preference changes on behalf of the SessionManager given at construction,
 * but the callback is empty, so no key change has any effect here.
 */
final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private SessionManager settings;
    PreferenceChangeListener(SessionManager settings) {
        this.settings = settings;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    }
}
