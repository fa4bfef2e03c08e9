/*
 * Robolectric tests for adding, viewing and deleting the user's own photos on the name card of
 * user 10001, and for two uploads that fail. Every test signs in as lily with the SD card mounted.
 * addFromGallery drives the add button, the sheet and the gallery result the way a user would, so
 * each test only builds the file to pick. The waits poll until the asynchronous upload or delete
 * shows up in the photo strip, in the card's user info or in a toast.
 */
package com.galmeto.meshow.main;

import static com.galmeto.meshow.main.WebJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.meshow.R;
import com.galmeto.meshow.imageviewer.NewPhotoViewer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My own photos: one added from the gallery and uploaded, viewed, deleted; a refused upload. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {

    @Before
    public void session() throws Exception {
        CardJobs.session();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the phone's SD card
        CardJobs.login("lily", "lily-pass");
    }

    /** Picks file from the gallery through the add button and its sheet. */
    private static void addFromGallery(NameCard card, File file) {
        // The strip's last child is always the add button, and its photo image opens the sheet.
        ViewGroup strip = (ViewGroup) card.photoScroller.getChildAt(0);
        strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.photo_img).performClick();
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 of the sheet's content view is the gallery choice.
        sheet.getChildAt(1).performClick();
        Intent pick = shadowOf(card).getNextStartedActivity();
        // Hands the picked file back as the gallery's result, which starts the upload.
        shadowOf(card).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void aPhotoIsAddedViewedAndDeleted() throws Exception {
        NameCard card = NameCardTest.open(10001);
        ViewGroup strip = (ViewGroup) card.photoScroller.getChildAt(0);
        assertEquals(3, strip.getChildCount());   // two photos and the add button
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        // Writes a real 40×30 PNG so the upload has a readable image to send.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        addFromGallery(card, file);
        // The test waits for both the new strip view and the third entry in the photo list, since
        // the strip can change before the list does.
        waitUntil(() -> strip.getChildCount() == 4 && card.userInfo.getPhotoList().size() == 3);

        // With four children, index 2 is the view just before the add button, which is the photo
        // that was added.
        View photo = strip.getChildAt(2).findViewById(R.id.photoFrame);
        photo.performClick();
        NewPhotoViewer viewer = Robolectric.buildActivity(NewPhotoViewer.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        waitUntil(() -> viewer.findViewById(R.id.save_photo) != null
                && viewer.findViewById(R.id.save_photo).getVisibility() == View.VISIBLE);

        photo.performLongClick();
        // Item 1 of the long-press list is the one that deletes; the toast awaited below confirms
        // it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> strip.getChildCount() == 3
                && card.getString(R.string.kk_delete_photo_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUploadTheServerRefusesShowsItsError() throws Exception {
        NameCard card = NameCardTest.open(10001);
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        // Deleting first and then creating the file gives it zero bytes, even if an earlier run
        // left it behind.
        empty.delete();
        empty.createNewFile();
        addFromGallery(card, empty);
        waitUntil(() -> card.getString(R.string.kk_upload_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the strip still has its two photos and the add button.
        assertEquals(3, ((ViewGroup) card.photoScroller.getChildAt(0)).getChildCount());
    }

    @Test
    public void aPhotoGoneBeforeItsUploadShowsTheUploadError() throws Exception {
        NameCard card = NameCardTest.open(10001);
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        gone.createNewFile();
        addFromGallery(card, gone);
        gone.delete();   // before the signed upload reads it
        waitUntil(() -> card.getString(R.string.kk_upload_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
