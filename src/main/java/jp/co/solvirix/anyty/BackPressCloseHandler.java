/*
 * Implements press-back-twice-to-exit. A first back press records the time and shows a hint toast.
 * A second press within 2000 ms either closes the drawer or shuts the app down, through calls on
 * MainActivity.
 */
package jp.co.solvirix.anyty;

import android.app.Activity;
import android.widget.Toast;

class BackPressCloseHandler {
    private long backKeyPressedTime = 0;
    private Toast toast;
    private Activity activity;

    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }

    public void onBackPressed(MainActivity act) {
        // backKeyPressedTime starts at 0 and returns to 0 after a drawer close, so the next press
        // always lands here. For example, a press at 10000 ms opens a window for a second press
        // until 12000 ms.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide(act.mDrawB);
            return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            toast.cancel();
            if (act.mDrawB) {
                // The press time is reset, so leaving the app takes two presses again.
                act.CloseDraw();
                backKeyPressedTime = 0;
            } else {
                act.destroyProcess();
                /*処理プロセスを停止させる*/
                activity.moveTaskToBack(true);
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    public void showGuide(boolean mDrawB) {
        if (mDrawB) {
            toast = Toast.makeText(activity, R.string.back_press_1, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(activity, R.string.back_press, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
