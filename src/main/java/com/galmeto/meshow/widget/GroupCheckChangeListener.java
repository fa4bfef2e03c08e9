/*
 * Listener that keeps one button checked in a ToggleButtonGroupTableLayout. On any change it
 * unchecks the group's indexed button, records the changed button's id through setCheckedIndex,
 * then unchecks the previous activeButton and checks the changed one, storing it as the new active
 * button.
 */
package com.galmeto.meshow.widget;

import android.widget.CompoundButton;
import android.widget.RadioButton;

final class GroupCheckChangeListener
		implements CompoundButton.OnCheckedChangeListener {
	private ToggleButtonGroupTableLayout group;

	private GroupCheckChangeListener(ToggleButtonGroupTableLayout group) {
		this.group = group;
	}

	GroupCheckChangeListener(ToggleButtonGroupTableLayout group, byte unused) {
		this(group);
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// While the flag is raised, such as during the uncheck just below, callbacks return at
		// once, so that uncheck does not run this listener again.
		if (group.ignoreChanges) {
			return;
		}

		group.ignoreChanges = true;
		if (group.checkedIndex != -1) {
			ToggleButtonGroupTableLayout.uncheckButton(group, group.checkedIndex, false);
		}
		group.ignoreChanges = false;
		int checkedButtonId = buttonView.getId();
		ToggleButtonGroupTableLayout.setCheckedIndex(group, checkedButtonId);

		RadioButton selected = (RadioButton) buttonView;
		if (group.activeButton != null) {
			group.activeButton.setChecked(false);
		}

		selected.setChecked(true);
		group.activeButton = selected;
	}
}
