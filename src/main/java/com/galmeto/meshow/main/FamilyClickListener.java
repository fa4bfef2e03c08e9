/*
 * Opens the family info screen for the family id stored as the clicked view's tag.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

final class FamilyClickListener implements OnClickListener {
	private NameCard card;
	
	FamilyClickListener(NameCard card) {
		this.card = card;
	}
	
	@Override
	public final void onClick(View v) {
		// Views without a tag do nothing.
		if(v.getTag() != null){
			try {
				// The target class is looked up by name at run time; if it cannot be found, the
				// stack trace is printed and nothing opens.
				Intent familyInfo = new Intent(card, Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
				Bundle extras = new Bundle();
				// The tag must be an Integer, or the cast fails.
				extras.putInt("familyId", (Integer)v.getTag());
				familyInfo.putExtras(extras);
				card.startActivity(familyInfo);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
