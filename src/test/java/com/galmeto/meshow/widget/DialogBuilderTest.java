/*
 * Robolectric tests of DialogBuilder's CustomDialog. The first test checks that the title, message
 * and both buttons are shown. It also checks that clicking the positive button calls its listener
 * once with BUTTON_POSITIVE and closes the dialog. The second test checks that a dialog with no
 * title and only a positive button hides the title and negative button views. Both tests share one
 * recording listener and a plain host activity.
 */
package com.galmeto.meshow.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an empty
     * click list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicks = new ArrayList<Integer>();
    /**
     * Records the `which` value of each click, in order.
     */
    private final DialogInterface.OnClickListener recorder = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    @Test
    public void showsTitleMessageAndButtonsAndCallsTheClickedButtonsListener() {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title = "Title";
        builder.message = "Message";
        // The negative button has no listener; the test checks only that it is shown.
        builder.setPositiveButton("Yes", recorder).setNegativeButton("No", null);
        CustomDialog dialog = builder.create();
        dialog.show();

        assertEquals("Title", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        Button yes = (Button) dialog.findViewById(R.id.positive_button);
        assertEquals("Yes", yes.getText().toString());
        assertTrue(dialog.findViewById(R.id.negative_button).isShown());

        // BUTTON_POSITIVE is -1, so the single recorded click must be -1.
        yes.performClick();
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        // Clicking a button also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDialogWithOnlyAPositiveButtonShowsThatButtonAndNoTitle() {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.message = "Only this";
        builder.setPositiveButton("OK", recorder);
        CustomDialog dialog = builder.create();
        dialog.show();

        // With no title set, the title view is GONE instead of an empty line; the same holds for
        // the negative button with none set.
        assertEquals(View.GONE, dialog.findViewById(R.id.title).getVisibility());
        assertTrue(dialog.findViewById(R.id.positive_button).isShown());
        assertEquals(View.GONE, dialog.findViewById(R.id.negative_button).getVisibility());
    }
}
