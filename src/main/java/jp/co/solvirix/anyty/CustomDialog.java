/*
 * Confirm dialog on a dimmed, translucent, title-less window, with a message, a confirm button and
 * an optional cancel button. The constructors only store the text, listeners and cancel flag.
 * onCreate, which runs when the dialog is first shown, builds the view and applies them.
 */
package jp.co.solvirix.anyty;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialog extends Dialog {

    private TextView mContentView;
    private Button mLeftButton, mRightButton;
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private String mContent;
    private boolean mBRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // dimAmount 0.8 darkens the content behind the dialog; 0 would leave it unchanged and 1
        // would make it fully dark.
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.customdialog);
        mContentView = (TextView)findViewById(R.id.txt_content);
        mLeftButton = (Button)findViewById(R.id.btn_left);
        mRightButton = (Button)findViewById(R.id.btn_right);
        // A null listener leaves the button with no click handler, so tapping it does nothing, not
        // even dismiss the dialog.
        if(mLeftClickListener!=null){
            mLeftButton.setOnClickListener(mLeftClickListener);

        }
        if(mRightClickListener!=null){
            mRightButton.setOnClickListener(mRightClickListener);
        }
        mContentView.setText(mContent);

        // With bRight false, as the two-argument constructor leaves it, the cancel button is GONE
        // and takes no space, so only the confirm button shows.
        if (mBRight){
            mRightButton.setText(R.string.alert_cancel);
            mRightButton.setVisibility(View.VISIBLE);
        } else {
            mRightButton.setVisibility(View.GONE);
        }
        mLeftButton.setText(R.string.alert_comfirm);

    }

    /**
     * Confirm-only form: content stays null, so the message view shows no text.
     */
    public CustomDialog(Context context,View.OnClickListener leftClickListener){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mLeftClickListener = leftClickListener;
    }

    public CustomDialog(Context context, String content, View.OnClickListener leftClickListener,View.OnClickListener rightClickListener, boolean bRight){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContent = content;
        this.mLeftClickListener = leftClickListener;
        this.mRightClickListener = rightClickListener;
        this.mBRight = bRight;
    }

}
