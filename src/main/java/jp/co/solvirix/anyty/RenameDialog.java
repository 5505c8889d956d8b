/*
 * Dialog for editing a file name: the caller sets the starting name with setFileName before the
 * dialog is first shown, onCreate copies it into the edit field, and Rename copies the edited text
 * back into fileName before dismissing, while Cancel leaves it unchanged. The caller reads
 * getFileName after the dialog closes, so an unchanged value alone cannot tell a cancel from a
 * rename to the same name.
 */
package jp.co.solvirix.anyty;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class RenameDialog extends Dialog {
	EditText txtFileName;
	
	protected Button mBtnRename;
	protected Button mBtnCancel;
	
	private String fileName = "";
	
	/**
	 * 다이얼로그 전용 생성자
	 * @param Context 컨텍스트
	 */
	public RenameDialog(Context context) {
		super(context);
	}

	/**
	 * 다이얼로그 생성시 최초로 호출
	 * @param savedInstanceState 번들객체
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, which is why it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);			// 타이틀 없애기
		getWindow().setBackgroundDrawable(new ColorDrawable(0));	// 백그라운드 투명화
		setContentView(R.layout.dialog_rename);					// 다이얼로그 xml 연동
		
		// Find Widget
		txtFileName = (EditText) findViewById(R.id.rename_filename);
		
		// Set view
		txtFileName.setOnFocusChangeListener(onFocusChange);
		
		txtFileName.setText(fileName);
		
		mBtnRename = (Button) findViewById(R.id.btn_rename_yes);			// 예 버튼
		mBtnRename.setOnClickListener(onClickRename);
		
		mBtnCancel = (Button) findViewById(R.id.btn_rename_cancel);		// 아니오 버튼
		mBtnCancel.setOnClickListener(onClickCancel);
	}

	/**
	 * Rename 버튼 클릭 리스너
	 */
	private final View.OnClickListener onClickRename = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			OnRename();
			
			dismiss();
		}
	};
	
	/**
	 * Cancel 버튼 클릭 리스너
	 */
	private final View.OnClickListener onClickCancel = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Cancel
			cancel();
		}
	};
	
	private void OnRename() {
		fileName = txtFileName.getText().toString();

	}
	
	public String getFileName() {
		return fileName;
	}

	/**
	 * Reaches the edit field only if called before onCreate runs; later calls change just the
	 * value getFileName returns.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	private final View.OnFocusChangeListener onFocusChange = new View.OnFocusChangeListener() {	
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == true) {
				// Finds the extension in the stored fileName, not the field's current text: for
				// "photo.jpg" it selects characters 0 to 5, leaving ".jpg" unselected.
				int index = fileName.lastIndexOf('.');
				// 확장자가 없으면 이름 전체를 선택
				if (index < 0) {
					index = fileName.length();
				}
				txtFileName.setSelection(0, index);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}
	};
}
