/*
 * Robolectric tests of the file chooser dialog over a temporary folder. One checks the listing
 * order, the extension filter and the file a tap returns. The other checks that folder mode
 * returns the folder opened before OK.
 */
package com.selvato.filechooser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {

    /**
     * A fresh folder for each test, removed afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by the selection listener; the asserts read it after a tap or after OK.
     */
    private File mChosen;

    private ListView show(String extension, File dir) {
        AppCompatActivity act = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FileChooserDialog dlg = new FileChooserDialog(act, "pick", extension, dir.getPath(), dir.getPath());
        dlg.setOnFileSelectedListener(file -> mChosen = file);
        dlg.show();
        return ShadowDialog.getLatestDialog().findViewById(R.id.lvFileList_FileChooser);
    }

    private static String rows(ListView list) {
        StringBuilder s = new StringBuilder();
        // Joins each row's fileName with a space; trim drops the last one.
        for (int i = 0; i < list.getCount(); i++) s.append(((FileItem) list.getItemAtPosition(i)).fileName).append(' ');
        return s.toString().trim();
    }

    /** A folder lists ".." first, then folders, then the files that match; a tapped file is returned. */
    @Test
    public void listsTheFolderAndReturnsTheTappedFile() throws Exception {
        File dir = tmp.newFolder("books");
        new File(dir, "sub").mkdir();
        new File(dir, "b.html").createNewFile();
        new File(dir, "A.html").createNewFile();
        new File(dir, "c.txt").createNewFile();
        ListView list = show(".html", dir);
        // c.txt is left out by the ".html" filter, and A.html comes before b.html.
        assertEquals(".. sub A.html b.html", rows(list));
        // Positions count the ".." row: 0 is "..", 1 is sub, 2 is A.html and 3 is b.html.
        list.performItemClick(null, 3, 3);
        assertEquals(new File(dir, "b.html").getPath(), mChosen.getPath());
    }

    /** In folder mode a tap opens the folder and OK returns the folder shown. */
    @Test
    public void folderModeReturnsTheOpenedFolder() throws Exception {
        File dir = tmp.newFolder("backup");
        new File(dir, "inner").mkdir();
        ListView list = show(FileChooserDialog.EXTENSION_DIRECTORY, dir);
        // Position 1 is "inner", the row after ".."; in folder mode the tap opens it instead of
        // returning it.
        list.performItemClick(null, 1, 1);
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((AlertDialog) dlg).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the OK click posted to the main looper before mChosen is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(dir, "inner").getPath(), mChosen.getPath());
    }
}
