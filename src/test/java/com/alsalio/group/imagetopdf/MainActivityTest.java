/*
 * Drives the image-to-PDF app end to end under Robolectric. The fab starts the picker stub, whose
 * result MainActivity turns into a naming dialog, and the dialog's positive button writes a PDF
 * into the pdf_dir folder under external storage and then opens PdfList. Other tests put empty
 * files straight into that folder and check how PdfList lists them and how Main2Activity loads and
 * shares one by its name. Helpers at the bottom hide the dialog and background-task plumbing, so
 * each test reads as user steps.
 */
package com.alsalio.group.imagetopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithFabAndListItemAndFabOpensThePicker() {
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.listbtn));

        // The fab must launch the picker for a result, with at most 100 images and request code
        // 2000.
        IntentForResult pick = pickFrom(main);
        assertEquals(AlbumSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(100, pick.intent.getIntExtra("limit", 0));
        assertEquals(2000, pick.requestCode);
    }

    @Test
    public void picksImagesNamesThemAndWritesOnePagePerImageInPickedOrder() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        image(new File(dcim, "a.png"), 200, 100);
        // The picker sorts each folder's entries by path, so the list order is a.png, a2.png, then
        // b/larger_than_a4.jpg.
        File gone = image(new File(dcim, "a2.png"), 10, 10);
        image(new File(dcim, "b/larger_than_a4.jpg"), 1200, 1800);
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        IntentForResult pick = pickFrom(main);
        AlbumSelectActivity picker = buildActivity(AlbumSelectActivity.class, pick.intent).setup().get();
        // The stub picker's content view is the bare ListView, so it is the first child of the
        // content frame.
        ListView images = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // In multiple-choice mode each item click toggles that row's check, so these three clicks
        // pick all three images.
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        images.performItemClick(null, 2, 2);
        // Menu item 0 is the picker's only item, Done, which sets the result and finishes.
        shadowOf(picker).clickMenuItem(0);
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // a2.png is deleted after the result arrives but before the write, so three picks give two
        // pages: the missing file is skipped.
        gone.delete();

        name(main, "doc");

        PdfReader pdf = new PdfReader(new File(pdfDir(), "doc.pdf").getPath());
        assertEquals(2, pdf.getNumberOfPages());
        // The embedded image keeps a.png's pixel width of 200, and it is on page 1 because it was
        // picked first.
        assertEquals(200, imageWidth(pdf, 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PdfList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickOrCancelledOrUnwritableNameWritesNothing() {
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        IntentForResult pick = pickFrom(main);
        // A cancelled pick with no data must not create the naming dialog at all.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(main.dialog);

        ArrayList<Image> images = new ArrayList<>();
        // The path need not exist, because the negative button is pressed before anything is
        // written.
        images.add(new Image("a.png"));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        main.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal run before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.dialog.isShowing());
        // Cancelling must not even create the output folder.
        assertFalse(pdfDir().exists());

        // Cleared so the check at the end sees only what the failed write might start.
        shadowOf(main).clearNextStartedActivities();
        main.alertdialog();
        // The slash makes the name a path into a subfolder named 12. The test expects that write
        // to fail, showing the error toast and starting nothing.
        name(main, "12/16");
        assertEquals("Error on creating PDF file", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void listItemOpensTheSavedListOnceTheFolderExists() throws IOException {
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        // Before any PDF folder exists, the list item starts nothing.
        shadowOf(main).clickMenuItem(R.id.listbtn);
        assertNull(shadowOf(main).getNextStartedActivity());

        pdf("a.pdf");
        shadowOf(main).clickMenuItem(R.id.listbtn);
        assertEquals(PdfList.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedListShowsPlainFilesAndOpensTheTappedOne() throws IOException {
        pdf("a.pdf");
        // A folder whose name ends in .pdf must be left out of the list, so only a.pdf counts.
        new File(pdfDir(), "sub.pdf").mkdir();
        PdfList list = buildActivity(PdfList.class).setup().get();
        ListView files = list.findViewById(R.id.listpdf);
        assertEquals(1, files.getAdapter().getCount());

        View row = files.getAdapter().getView(0, null, files);
        assertEquals("a.pdf", ((TextView) row.findViewById(R.id.textview_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.imageViewlist)).getDrawable());
        row.performClick();
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the bare file name, not a path.
        assertEquals("a.pdf", viewer.getStringExtra("pdfname"));
    }

    @Test
    public void viewerLoadsTheFileOfExactlyThatName() throws IOException {
        File pdf = pdf("a.pdf");
        assertEquals(pdf, viewer("a.pdf").pdfView.getFile());
        // A name that differs only in case must load nothing, so the lookup matches case exactly.
        assertNull(viewer("A.pdf").pdfView.getFile());
    }

    @Test
    public void shareSendsTheShownFile() throws IOException {
        File pdf = pdf("a.pdf");
        Main2Activity viewer = viewer("a.pdf");
        shadowOf(viewer).clickMenuItem(R.id.sharebtn);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The shared stream is the file Uri of the very file on screen.
        assertEquals(Uri.fromFile(pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static IntentForResult pickFrom(MainActivity main) {
        main.findViewById(R.id.fab).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * The write runs as an AsyncTask, so a paused executor holds it until runAll. The first idle
     * delivers the click, runAll does the background work, and the second idle delivers the result
     * to the UI.
     */
    private static void name(MainActivity main, String name) {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        ((EditText) ((ViewGroup) main.dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText(name);
        main.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Main2Activity viewer(String name) {
        return buildActivity(Main2Activity.class, new Intent().putExtra("pdfname", name)).setup().get();
    }

    private static File pdfDir() {
        // The resource is joined to the storage path by plain concatenation, so it has to supply
        // its own separator.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + RuntimeEnvironment.getApplication().getString(R.string.pdf_dir));
    }

    private static File pdf(String name) throws IOException {
        // Empty files are enough, since these tests only list, open and share them by name.
        File file = new File(pdfDir(), name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private static File image(File file, int width, int height) throws IOException {
        // Parent folders are made first so names with a subfolder, such as b/..., can be written.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The extension picks the format, so real PNG and JPEG files reach the app; PNG
            // ignores the quality value.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static int imageWidth(PdfReader pdf, int page) {
        // This assumes the page has exactly one XObject, the image, and reads its Width, which is
        // the pixel width of the stored image.
        PdfDictionary images = pdf.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        return images.getAsStream(images.getKeys().iterator().next()).getAsNumber(PdfName.WIDTH).intValue();
    }
}
