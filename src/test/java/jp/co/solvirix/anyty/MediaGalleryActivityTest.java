/*
 * Drives the media gallery and its image viewer on Robolectric against real files written under
 * mounted storage, with images in G-Scope/Image and videos straight in G-Scope. Each test first
 * writes files of chosen size and modification time, then starts the activity and works it through
 * its grids, menu items and dialogs. It checks both what is left on disk and the order of the
 * grid's adapter items. The helpers drain the main looper after each action, so posted work has
 * run before anything is read. The viewer tests start GpopupActivity with the same extras that the
 * gallery's own tap sends.
 */
package jp.co.solvirix.anyty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MediaGalleryActivityTest {
    /**
     * Image folder inside the video folder; setUp creates both at once through mkdirs.
     */
    private File images;
    /**
     * Root of the gallery's files; the rename test expects an Image and a Video folder here after
     * the gallery has run.
     */
    private File videos;

    @Before
    public void setUp() throws Exception {
        videos = new File(Host.mountStorage(), "G-Scope");
        images = new File(videos, "Image");
        images.mkdirs();
    }

    /**
     * Writes size zero bytes and sets the modification time, so the sort tests can order by size
     * and date; for example file(images, "a.jpg", 30, 3000000) gives a 30-byte file dated 3000 s
     * after the epoch.
     */
    private File file(File dir, String name, int size, long modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * setup runs create, start and resume, and visible attaches the window so the grids lay out
     * children that getChildAt can return.
     */
    private MediaGalleryActivity start() {
        return Robolectric.buildActivity(MediaGalleryActivity.class).setup().visible().get();
    }

    private GridView grid(Activity activity, int id) {
        // Runs every task posted to the main looper, so adapters filled by posted work are
        // complete before the grid is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(id);
    }

    /**
     * Adapter items are path strings; only the names are kept, so expected lists don't depend on
     * the storage root.
     */
    private ArrayList<String> names(GridView grid) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(new File((String) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Calls the long-click listener directly, the way a long press selects a cell; the position
     * doubles as the row id.
     */
    private void longPress(GridView grid, int position) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
    }

    /**
     * Once a long press has started a selection, a tap adds the cell to it; without a selection
     * the same tap opens the viewer.
     */
    private void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /**
     * The latest dialog must be an AlertDialog; the idle afterwards lets the deletion's posted
     * refresh finish.
     */
    private void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void rename(String newName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_filename)).setText(newName);
        dialog.findViewById(R.id.btn_rename_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sortChosenInTheDialogOrdersTheTabEndsTheSelectionAndIsKeptOnTheNextStart() throws Exception {
        // Sizes and dates are chosen so each order differs: by name a, b, c; by size descending a
        // (30), c (20), b (10); by date ascending b, c, a. d.txt is not listed at all.
        file(images, "a.jpg", 30, 3000000);
        file(images, "b.png", 10, 1000000);
        file(images, "c.jpg", 20, 2000000);
        file(images, "d.txt", 40, 4000000);
        ActivityController<MediaGalleryActivity> controller =
                Robolectric.buildActivity(MediaGalleryActivity.class).setup().visible();
        assertEquals(Arrays.asList("a.jpg", "b.png", "c.jpg"), names(grid(controller.get(), R.id.ImageGridView)));

        // b.png is selected; the sort ends the selection, so Delete then deletes nothing.
        longPress(grid(controller.get(), R.id.ImageGridView), 1);
        shadowOf(controller.get()).clickMenuItem(R.id.action_sort_option);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With nothing stored yet, name ascending is the marked choice.
        assertTrue(dialog.findViewById(R.id.btn_sort_name_ascending).isSelected());
        dialog.findViewById(R.id.btn_sort_size_descending).performClick();
        shadowOf(controller.get()).clickMenuItem(R.id.menuitem_delete);
        // Had the selection survived the sort, b.png would be gone here; all three files remain.
        confirm();
        assertEquals(Arrays.asList("a.jpg", "c.jpg", "b.png"), names(grid(controller.get(), R.id.ImageGridView)));

        // A recreated gallery sorts the tab that it shows.
        controller.recreate();
        shadowOf(controller.get()).clickMenuItem(R.id.action_sort_option);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.btn_sort_size_descending).isSelected());
        dialog.findViewById(R.id.btn_sort_date_ascending).performClick();
        assertEquals(Arrays.asList("b.png", "c.jpg", "a.jpg"), names(grid(controller.get(), R.id.ImageGridView)));
        controller.pause().stop().destroy();

        // A fresh start after destroy still orders by date ascending, so the choice is kept beyond
        // any one instance.
        assertEquals(Arrays.asList("b.png", "c.jpg", "a.jpg"), names(grid(start(), R.id.ImageGridView)));
    }

    @Test
    public void selectedFilesAreDeletedInEachTab() throws Exception {
        // Equal sizes and dates leave name order; clip.png is clip.mp4's thumbnail and is expected
        // to go with it.
        File a = file(images, "a.jpg", 1, 1000000);
        File b = file(images, "b.jpg", 1, 1000000);
        File c = file(images, "c.jpg", 1, 1000000);
        File clip = file(videos, "clip.mp4", 1, 1000000);
        File thumb = file(videos, "clip.png", 1, 1000000);
        File other = file(videos, "other.mp4", 1, 1000000);
        MediaGalleryActivity activity = start();

        GridView imageGrid = grid(activity, R.id.ImageGridView);
        longPress(imageGrid, 0);
        // Position 2 is c.jpg, so a and c are selected and b is spared.
        tap(imageGrid, 2);
        shadowOf(activity).clickMenuItem(R.id.menuitem_delete);
        confirm();
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertFalse(c.exists());
        assertEquals(Arrays.asList("b.jpg"), names(imageGrid));

        // Navigation item 1 is the video tab.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        GridView videoGrid = grid(activity, R.id.VideoGridView);
        // Position 0 is clip.mp4, which sorts before other.mp4.
        longPress(videoGrid, 0);
        // Scrolling rebinds cells: the selected cell's box goes with its file, not with the cell.
        View cell = videoGrid.getAdapter().getView(1, videoGrid.getChildAt(0), videoGrid);
        assertEquals(View.GONE, cell.findViewById(R.id.checkbox).getVisibility());
        cell = videoGrid.getAdapter().getView(0, null, videoGrid);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.checkbox).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.menuitem_delete);
        confirm();
        assertFalse(clip.exists());
        assertFalse(thumb.exists());
        assertTrue(other.exists());
    }

    @Test
    public void galleryOpensEmptyWithoutStorageAndMakesAMissingImageFolder() {
        // With unmounted storage both tabs must open with empty adapters.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MediaGalleryActivity activity = start();
        assertEquals(0, grid(activity, R.id.ImageGridView).getAdapter().getCount());
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        assertEquals(0, grid(activity, R.id.VideoGridView).getAdapter().getCount());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is empty in this test, so delete succeeds and the next start must make it
        // again.
        images.delete();
        start();
        assertTrue(images.isDirectory());
    }

    @Test
    public void theOneSelectedFileIsRenamedAndAVideoTakesItsThumbnail() throws Exception {
        // zoom.mp4 has a thumbnail and clip.mp4 has none, so only the renamed video's thumbnail
        // has to follow.
        file(images, "a.jpg", 1, 1000000);
        file(images, "b.jpg", 1, 1000000);
        file(videos, "clip.mp4", 1, 1000000);
        file(videos, "zoom.mp4", 1, 1000000);
        file(videos, "zoom.png", 1, 1000000);
        MediaGalleryActivity activity = start();
        GridView grid = grid(activity, R.id.ImageGridView);
        longPress(grid, 1);

        shadowOf(activity).clickMenuItem(R.id.menuitem_rename);
        // The rename dialog opens filled with the selected file's current name.
        assertEquals("b.jpg", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_filename)).getText().toString());
        rename("seed.jpg");

        assertTrue(new File(images, "seed.jpg").exists());
        assertFalse(new File(images, "b.jpg").exists());
        assertEquals(Arrays.asList("a.jpg", "seed.jpg"), names(grid));

        // The last video, renamed without ".mp4", drops out of the list; its thumbnail goes along.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        GridView videoGrid = grid(activity, R.id.VideoGridView);
        // Position 1 is zoom.mp4.
        longPress(videoGrid, 1);
        shadowOf(activity).clickMenuItem(R.id.menuitem_rename);
        rename("zoom2");
        String[] left = videos.list();
        Arrays.sort(left);
        // Arrays.sort puts upper case first, so Image and Video lead; the thumbnail takes the new
        // name plus ".png" even though the video lost its extension.
        assertEquals(Arrays.asList("Image", "Video", "clip.mp4", "zoom2", "zoom2.png"), Arrays.asList(left));
    }

    @Test
    public void tappedImageOpensInTheViewerAndTheTabIsUpToDateOnReturn() throws Exception {
        file(images, "a.jpg", 1, 1000000);
        file(images, "b.jpg", 1, 1000000);
        MediaGalleryActivity activity = start();
        GridView grid = grid(activity, R.id.ImageGridView);
        // No selection is active, so the tap starts the viewer for a result instead of selecting.
        tap(grid, 1);

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The viewer is built from the gallery's own intent, so it gets exactly the extras the
        // gallery sent.
        GpopupActivity viewer = Robolectric.buildActivity(GpopupActivity.class, intent).setup().get();
        TextView name = viewer.findViewById(R.id.txtfileview);
        assertEquals("Image File : b.jpg", name.getText().toString());

        viewer.findViewById(R.id.btnDelete).performClick();
        confirm();
        // b.jpg was last in the list, so after its deletion the viewer falls back to a.jpg.
        assertEquals("Image File : a.jpg", name.getText().toString());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());

        // Hands the viewer's result code and intent back to the gallery, which must refresh the
        // image tab.
        shadowOf(activity).receiveResult(intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(Arrays.asList("a.jpg"), names(grid));
    }

    /**
     * Mimics the gallery's launch: "imgvid" "img" selects image mode, "imgfile" lists absolute
     * paths and "filenum" is the index shown first. An existing file is reused, so the PNG written
     * by the large-photo test keeps its content; windowFocusChanged(true) delivers focus as a
     * shown window would get it.
     */
    private GpopupActivity view(int position, String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(images, name);
            paths.add((file.exists() ? file : file(images, name, 1, 1000000)).getAbsolutePath());
        }
        Intent intent = new Intent().putExtra("imgvid", "img").putExtra("imgfile", paths).putExtra("filenum", position);
        return Robolectric.buildActivity(GpopupActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * A down and an up event with no moves in between; 400 to 200 is a 200 px leftward swipe at y
     * 100.
     */
    private void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 100, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void viewerShowsALargePhotoAtTheDisplaysSizeAndSlidesTheNextOneInStepByStep() throws Exception {
        File photo = new File(images, "a.png");
        // 2560 x 1920 is twice the landscape width; at the default density the 1280 dp qualifier
        // gives 1280 px.
        ImageIO.write(new BufferedImage(2560, 1920, BufferedImage.TYPE_INT_RGB), "png", photo);
        GpopupActivity viewer = view(0, "a.png", "b.jpg", "c.jpg");
        ImageView image = viewer.findViewById(R.id.imgfull);
        // The decoded bitmap is scaled to the display's 1280 px width.
        assertEquals(1280, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // A second swipe while the first slide runs ends that slide's timer.
        swipe(image, 400, 200);
        // Reads the private field named "timer", so renaming that field breaks this test.
        Timer first = ReflectionHelpers.getField(viewer, "timer");
        swipe(image, 400, 200);
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so a successful
        // call here means the first slide's timer was not ended.
        try {
            first.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the first slide's timer still runs");
        } catch (IllegalStateException expected) {
        }
        // 100 px every half second: after 1.5 s the image is still on its way in.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.getLeft() > 0 && image.getLeft() < 1280);
    }

    @Test
    public void viewerDeletingAnImageShowsTheNextOneAndARenameIsReported() throws Exception {
        // The first of two, then the middle of three: the next image shows each time.
        GpopupActivity viewer = view(0, "a.jpg", "b.jpg");
        viewer.findViewById(R.id.btnDelete).performClick();
        confirm();
        assertEquals("Image File : b.jpg", ((TextView) viewer.findViewById(R.id.txtfileview)).getText().toString());
        // Images remain, so the viewer stays open instead of finishing.
        assertFalse(viewer.isFinishing());

        viewer = view(1, "c.jpg", "d.jpg", "e.jpg");
        TextView name = viewer.findViewById(R.id.txtfileview);
        viewer.findViewById(R.id.btnDelete).performClick();
        confirm();
        // The middle file is removed from disk and the next one, e.e.jpg's neighbour e.jpg, takes
        // its place.
        assertFalse(new File(images, "d.jpg").exists());
        assertEquals("Image File : e.jpg", name.getText().toString());

        // A rename alone is reported too.
        viewer = view(0, "g.jpg");
        name = viewer.findViewById(R.id.txtfileview);
        viewer.findViewById(R.id.btnRename).performClick();
        rename("f.jpg");
        assertEquals("Image File : f.jpg", name.getText().toString());
        assertTrue(new File(images, "f.jpg").exists());
        viewer.onBackPressed();
        // The result asks the gallery to refresh even though nothing was deleted.
        assertTrue(shadowOf(viewer).getResultIntent().getBooleanExtra("isRefresh", false));
    }
}
