/*
 * Runs SettingActivity on Robolectric with two preview sizes and a scope's vendor and product ids
 * passed as intent extras. The start helper builds the screen and drains the main looper, because
 * spinner selections reach their listeners through posted work. The tests check that spinner
 * choices are written to the default shared preferences and selected again on the next open. They
 * also check that the camera label depends on the product id, and that each menu item opens its
 * own screen with the expected text.
 */
package jp.co.solvirix.anyty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.serenegiant.usb.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Ids of -1 stand for no attached scope; the sizes arrive in order, so 640x480 is position 0
     * and 1280x720 is position 1.
     */
    private SettingActivity start(int vendorId, int productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("supportedSizeList", new ArrayList<>(Arrays.asList(new Size(640, 480), new Size(1280, 720))))
                .putExtra("vendorId", vendorId)
                .putExtra("productId", productId);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void spinnerChoiceIsStoredAndSelectedOnTheNextOpen() {
        SettingActivity activity = start(-1, -1);
        Spinner resolution = activity.findViewById(R.id.sp_select_resolution);
        // With empty preferences the larger size, at position 1, is preselected.
        assertEquals(1, resolution.getSelectedItemPosition());
        assertEquals("1280x720", resolution.getSelectedItem());
        resolution.setSelection(0);
        ((Spinner) activity.findViewById(R.id.sp_select_beep_onoff)).setSelection(1);
        // The selections are delivered to their listeners only when the looper runs, so the stored
        // values exist only after this.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 stores a width of 640; beep position 1 stores 1.
        assertEquals(640, PreferenceManager.getDefaultSharedPreferences(activity).getInt("previewWidth", 0));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("beepSound", 0));

        // A second open in the same test reads the preferences written above.
        activity = start(-1, -1);
        assertEquals(0, ((Spinner) activity.findViewById(R.id.sp_select_resolution)).getSelectedItemPosition());
        assertEquals("Off", ((Spinner) activity.findViewById(R.id.sp_select_beep_onoff)).getSelectedItem());
    }

    @Test
    public void onlyAnAcceptedScopeChangesTheCameraLabel() {
        // Both calls use the same vendor id; only the G6 product id turns the label to "Anyty",
        // while G1 leaves "Camera".
        TextView camera = start(LibClass.G_SCOPE_VENDOR_ID, LibClass.G_SCOPE_PRODUCT_ID_G6).findViewById(R.id.tv_select_camera);
        assertEquals("Anyty", camera.getText().toString());
        camera = start(LibClass.G_SCOPE_VENDOR_ID, LibClass.G_SCOPE_PRODUCT_ID_G1).findViewById(R.id.tv_select_camera);
        assertEquals("Camera", camera.getText().toString());
    }

    /**
     * Clicks the item, checks which class the started intent targets, then builds that screen from
     * the intent and returns the text of its given view.
     */
    private String open(SettingActivity settings, int item, Class<? extends Activity> screen, int text) {
        settings.findViewById(item).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return ((TextView) Robolectric.buildActivity(screen, intent).setup().get().findViewById(text)).getText().toString();
    }

    @Test
    public void eachItemOpensItsScreenWithItsText() {
        SettingActivity settings = start(-1, -1);
        // The expected strings include the app's version, so they have to change whenever the
        // version does.
        assertTrue(open(settings, R.id.tv_setting_title_info, SystemInfoActivity.class, R.id.tv_system_info).contains("APK Version : 1.1.0.2343"));
        assertTrue(open(settings, R.id.tv_setting_title_privacy, PrivacyInfoActivity.class, R.id.tv_privacy_info).contains("DCIM/G-Scope"));
        assertEquals("Anyty\nVersion : 1.1.0.2343", open(settings, R.id.tv_setting_title_about, AboutActivity.class, R.id.tv_about));
    }
}
