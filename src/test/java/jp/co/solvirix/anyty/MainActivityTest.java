/*
 * Robolectric tests that drive MainActivity on a fixed landscape screen. They cover the two-step
 * back press, the ruler labels, the extras of the settings intent, capture with its shutter sound,
 * and the ruler-table lookups. Storage is mounted before every test. start builds a fresh activity
 * whose onResume reads the saved settings and opens any attached scope, so settings and devices
 * must be in place before it runs. touch sends one-finger events to the DrawRuler, and the
 * expected labels are worked out from a unit of 6.30 µm per reference pixel.
 */
package jp.co.solvirix.anyty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaActionSound;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.serenegiant.usb.Size;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The qualifiers fix the screen size and orientation, so the preview's measured size is the same
 * on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class MainActivityTest {
    /**
     * Kept so the capture test can list DCIM/G-Scope/Image directly.
     */
    private File dcim;

    @Before
    public void setUp() {
        dcim = Host.mountStorage();
    }

    private MainActivity start() {
        // setup runs create through resume, so the settings have been read and any attached scope
        // opened before the activity is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** What SettingActivity saves. */
    private void saveSettings(int width, int height, int dispSize, int beepSound) {
        // Keys as MainActivity.onResume reads them: dispSize 1 shows the preview at exactly width
        // by height pixels, and beepSound 1 silences the shutter.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("previewWidth", width).putInt("previewHeight", height)
                .putInt("dispSize", dispSize).putInt("beepSound", beepSound).commit();
    }

    private DrawRuler ruler(MainActivity activity) {
        FrameLayout preview = activity.findViewById(R.id.preview);
        // Index 1 assumes the preview's layout holds one child before the DrawRuler that onCreate
        // appends.
        return (DrawRuler) preview.getChildAt(1);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The event goes through dispatchTouchEvent, so it reaches the OnTouchListener that
        // MainActivity set on the ruler.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void twoBackPressesEndTheAppAndFirstCloseDrawMode() {
        // In draw mode the first back press only shows back_press_1; the second clears every shape
        // and leaves draw mode without finishing.
        MainActivity drawing = start();
        drawing.findViewById(R.id.btn_line).performClick();
        drawing.onBackPressed();
        assertEquals(drawing.getString(R.string.back_press_1), ShadowToast.getTextOfLatestToast());
        drawing.onBackPressed();
        assertFalse(drawing.mDrawB);
        assertEquals(0, ruler(drawing).mRulerCount);
        assertFalse(drawing.isFinishing());

        // A fresh activity, not in draw mode: the first press warns and the second finishes the
        // activity and kills the process.
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back_press), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void lineWithEndDraggedIsLabelledWithItsLengthOnTheFittedPicture() {
        // The G6 IDs pass ScopeCheckID, so onResume opens the scope and records its firmware
        // version.
        Host.attachUsbDevice(LibClass.G_SCOPE_VENDOR_ID, LibClass.G_SCOPE_PRODUCT_ID_G6);
        // dispSize 1 sizes the camera view to 640 by 480 pixels instead of filling the preview.
        saveSettings(640, 480, 1, 0);
        MainActivity activity = start();
        assertEquals("1.2.0", LibClass.LastConnectedScopeVersion);
        View picture = activity.findViewById(R.id.camera_view);
        assertArrayEquals(new int[] {640, 480}, new int[] {picture.getWidth(), picture.getHeight()});
        activity.findViewById(R.id.btn_line).performClick();
        DrawRuler ruler = ruler(activity);

        // A line has no third handle, so a touch by the top-left corner moves nothing.
        touch(ruler, MotionEvent.ACTION_DOWN, 50, 50);
        touch(ruler, MotionEvent.ACTION_UP, 50, 50);
        assertEquals(0, ruler.mEndX1, 0);

        // Drag the end 100 px to the right, in two moves as a finger does.
        float x = ruler.getEndX(), y = ruler.getEndY();
        touch(ruler, MotionEvent.ACTION_DOWN, x, y);
        touch(ruler, MotionEvent.ACTION_MOVE, x + 50, y);
        touch(ruler, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(ruler, MotionEvent.ACTION_UP, x + 100, y);
        // The end follows the last move exactly.
        assertEquals(x + 100, ruler.getEndX(), 0.01);

        // Unit at focus 250 (x40, legacy): halfway between 6.40 and 6.20 µm per reference pixel.
        double pixels = (ruler.getEndX() - ruler.getStartX()) / picture.getWidth() * 1280;
        assertEquals(String.format("%.2f mm", pixels * 6.30 / 1000), Host.drawnTexts(ruler).get(0));
    }

    @Test
    public void circleIsLabelledWithRadiusAreaAndCircumference() {
        Host.attachUsbDevice(LibClass.G_SCOPE_VENDOR_ID, LibClass.G_SCOPE_PRODUCT_ID_G6);
        MainActivity activity = start();
        activity.findViewById(R.id.btn_circle).performClick();
        DrawRuler ruler = ruler(activity);
        // Drawn from the middle with a 212 px radius, the circle overruns the 550 px high preview
        // until its end is dragged in to a 190 px radius.
        float x = ruler.getEndX(), y = ruler.getEndY();
        touch(ruler, MotionEvent.ACTION_DOWN, x, y);
        touch(ruler, MotionEvent.ACTION_MOVE, x - 22, y);
        touch(ruler, MotionEvent.ACTION_UP, x - 22, y);
        // The labels follow from r = 1.197 mm: r² = 1.433 gives 1.43 πmm², and 2r = 2.394 gives
        // 2.39 πmm, both expressed in units of π.
        assertEquals(190, ruler.getEndX() - ruler.getStartX(), 0);
        // 190 px at 6.30 µm per reference pixel is a 1.197 mm radius.
        assertEquals(Arrays.asList("1.20 mm", "1.43 πmm²", "2.39 πmm"), Host.drawnTexts(ruler));

        // A second circle, 150 px (945 µm) in radius, has an area under a square millimetre.
        activity.findViewById(R.id.btn_circle).performClick();
        x = ruler.getEndX();
        // The new circle again starts with a 212 px radius, so moving its end 62 px inwards leaves
        // 150 px.
        touch(ruler, MotionEvent.ACTION_DOWN, x, y);
        touch(ruler, MotionEvent.ACTION_MOVE, x - 62, y);
        touch(ruler, MotionEvent.ACTION_UP, x - 62, y);
        // 150 × 6.30 = 945 µm, which is under a millimetre, so the radius stays in µm. The area
        // 945² = 893025 πµm², and the circumference 2 × 945 = 1890 µm shows as 1.89 πmm. Labels 3
        // to 5 belong to the second circle, after the first circle's three.
        assertEquals(Arrays.asList("945.00 µm", "893025.00 πµm²", "1.89 πmm"), Host.drawnTexts(ruler).subList(3, 6));

        // Dragged up until it leaves the picture, it goes back to where it last fit, not onto the first.
        x = ruler.getStartX();
        touch(ruler, MotionEvent.ACTION_DOWN, x, y);
        touch(ruler, MotionEvent.ACTION_MOVE, x, y - 60);
        // Drawn between the two moves, as the screen would do, so the 60 px position is drawn
        // before the 110 px one.
        Host.drawnTexts(ruler);
        touch(ruler, MotionEvent.ACTION_MOVE, x, y - 110);
        touch(ruler, MotionEvent.ACTION_UP, x, y - 110);
        Host.drawnTexts(ruler);
        // Only the start moved. It kept the 60 px lift, since the 110 px one was refused, and the
        // end stayed 150 px to its right at the old height.
        assertArrayEquals(new float[] {x, y - 60, x + 150, y},
                new float[] {ruler.getStartX(), ruler.getStartY(), ruler.getEndX(), ruler.getEndY()}, 0);
    }

    @Test
    public void rectangleUnderASquareMillimetreIsLabelledInSquareMicrometres() {
        Host.attachUsbDevice(LibClass.G_SCOPE_VENDOR_ID, LibClass.G_SCOPE_PRODUCT_ID_G6);
        MainActivity activity = start();
        activity.findViewById(R.id.btn_rect).performClick();
        DrawRuler ruler = ruler(activity);
        float x = ruler.getEndX(), y = ruler.getEndY();
        // The end is dragged 100 px up and left, in two steps.
        touch(ruler, MotionEvent.ACTION_DOWN, x, y);
        touch(ruler, MotionEvent.ACTION_MOVE, x - 50, y - 50);
        touch(ruler, MotionEvent.ACTION_MOVE, x - 100, y - 100);
        touch(ruler, MotionEvent.ACTION_UP, x - 100, y - 100);

        View picture = activity.findViewById(R.id.camera_view);
        // Each side is scaled to the 1280x720 reference frame, then multiplied by 6.30 µm per
        // reference pixel.
        double width = (ruler.getEndX() - ruler.getStartX()) / picture.getWidth() * 1280 * 6.30;
        double height = (ruler.getEndY() - ruler.getStartY()) / picture.getHeight() * 720 * 6.30;
        String area = Host.drawnTexts(ruler).get(0);
        assertTrue(area.endsWith(" µm²"));
        // The four-character " µm²" suffix is cut off, and the 0.1 tolerance covers the label's
        // rounding to two decimals.
        assertEquals(width * height, Double.parseDouble(area.substring(0, area.length() - 4)), 0.1);
    }

    @Test
    public void withoutScopeTheLabelsReadNA() {
        // With no scope attached, focus stays -1, so all three labels of the rectangle read N/A.
        MainActivity activity = start();
        activity.findViewById(R.id.btn_rect).performClick();
        List<String> texts = Host.drawnTexts(ruler(activity));
        assertEquals(3, texts.size());
        for (String text : texts) {
            assertEquals("N/A", text);
        }
    }

    @Test
    public void settingsGetTheScopeSizesOnlyWhenOneIsConnected() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_settings).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Without a scope no extras are added at all.
        assertNull(intent.getExtras());

        Host.attachUsbDevice(LibClass.G_SCOPE_VENDOR_ID, LibClass.G_SCOPE_PRODUCT_ID_G6);
        // A new activity is needed, since only onResume looks for the scope.
        activity = start();
        activity.findViewById(R.id.btn_settings).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        List<Size> sizes = (List<Size>) intent.getSerializableExtra("supportedSizeList");
        // In the scope's supported size list, the entry at index 1 is 1280x720.
        assertEquals(1280, sizes.get(1).width);
        assertEquals(720, sizes.get(1).height);
        assertEquals(LibClass.G_SCOPE_PRODUCT_ID_G6, intent.getIntExtra("productId", -1));
    }

    @Test
    public void captureWritesAJpegThatTheImagesTabListsWithTheShutterUnlessBeepIsOff() throws Exception {
        // The controller is kept so the activity can later be paused and resumed, which makes
        // onResume read changed settings.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btn_line).performClick();
        activity.findViewById(R.id.btn_capture).performClick();
        // beepSound defaults to 0, so the shutter plays once.
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));

        File[] images = new File(dcim, "G-Scope/Image").listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(images[0])) {
            in.read(head);
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);

        activity.findViewById(R.id.btn_gallery).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The gallery's images tab scans the same folder that the capture wrote to.
        MediaGalleryActivity gallery = Robolectric.buildActivity(MediaGalleryActivity.class, intent).setup().visible().get();
        GridView grid = gallery.findViewById(R.id.ImageGridView);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(images[0].getAbsolutePath(), grid.getAdapter().getItem(0));

        // beepSound 1 turns the shutter off, and it takes effect once onResume runs again.
        saveSettings(1280, 720, 0, 1);
        controller.pause().resume();
        activity.findViewById(R.id.btn_capture).performClick();
        // The count is still 1, so the second capture played no sound.
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
    }

    @Test
    public void rulerTableInterpolatesFocusAndRefusesReadingsOutOfRange() {
        // A version value under which the expected units are the legacy rows of RulerTable.
        int legacy = 0x12000000;
        // Focus 250 lies halfway between the entries 300 (6.40) and 200 (6.20) of the x40 row.
        assertEquals(6.30, LibClass.FocusToRuler(legacy, RulerAxisValue.RULER_TYPE_LINE, LibClass.G_SCOPE_X40_MODE, 250), 1e-9);
        // x100 modes use the fourth row.
        assertEquals(2.60, LibClass.FocusToRuler(legacy, RulerAxisValue.RULER_TYPE_ANGLE, LibClass.G_SCOPE_X100_MODE, 300), 1e-9);
        // RULER_TYPE_NONE gives a unit of 0.
        assertEquals(0, LibClass.FocusToRuler(legacy, RulerAxisValue.RULER_TYPE_NONE, LibClass.G_SCOPE_X40_MODE, 250), 0);

        // The x250 range is 150 to 350 inclusive, so 350 passes and 351 fails; a focus of -1, the
        // no-scope reading, lies below every range.
        assertTrue(LibClass.RulerCheckRange(LibClass.G_SCOPE_X250_MODE, legacy, 350));
        assertFalse(LibClass.RulerCheckRange(LibClass.G_SCOPE_X250_MODE, legacy, 351));
        assertFalse(LibClass.RulerCheckRange(LibClass.G_SCOPE_X40_MODE, legacy, -1));
    }
}
