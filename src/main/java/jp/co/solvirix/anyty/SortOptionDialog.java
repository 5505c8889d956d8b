/*
 * Dialog that shows six image buttons, one for each sort key and direction. OnButtonClick clears
 * every button's selected state, marks the one for the given key and direction, stores the pair in
 * the fields, and closes the dialog. The setters let a caller preset a choice before the dialog is
 * first shown, so onCreate can highlight it.
 */
package jp.co.solvirix.anyty;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

/**
 * Sort chooser with index 0 for name, 1 for date and 2 for size, each ascending or descending. A
 * button click records the choice and dismisses the dialog; callers read getSortIndex() and
 * isDescending() afterwards.
 */
public class SortOptionDialog extends Dialog {
	/**
	 * Defaults to name ascending until a setter or a click changes it.
	 */
	private int mSortIndex = 0;
	private boolean isDescending = false;

	private ImageButton mBtnNameAscending = null;
	private ImageButton mBtnNameDescending = null;
	private ImageButton mBtnDateAscending = null;
	private ImageButton mBtnDateDescending = null;
	private ImageButton mBtnSizeAscending = null;
	private ImageButton mBtnSizeDescending = null;

	public SortOptionDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the layout's own drawing show around the
		// buttons.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_sort_option);

		mBtnNameAscending = (ImageButton) findViewById(R.id.btn_sort_name_ascending);
		mBtnNameAscending.setOnClickListener(onClickNameAscending);

		mBtnNameDescending = (ImageButton) findViewById(R.id.btn_sort_name_descending);
		mBtnNameDescending.setOnClickListener(onClickNameDescending);

		mBtnDateAscending = (ImageButton) findViewById(R.id.btn_sort_date_ascending);
		mBtnDateAscending.setOnClickListener(onClickDateAscending);

		mBtnDateDescending = (ImageButton) findViewById(R.id.btn_sort_date_descending);
		mBtnDateDescending.setOnClickListener(onClickDateDescending);

		mBtnSizeAscending = (ImageButton) findViewById(R.id.btn_sort_size_ascending);
		mBtnSizeAscending.setOnClickListener(onClickSizeAscending);

		mBtnSizeDescending = (ImageButton) findViewById(R.id.btn_sort_size_descending);
		mBtnSizeDescending.setOnClickListener(onClickSizeDescending);

		// Runs after all six buttons are looked up, because OnButtonClick touches every one of
		// them. It applies whatever choice the setters left.
		OnButtonClick(mSortIndex, isDescending);

	}

	private final View.OnClickListener onClickNameAscending = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OnButtonClick(LibClass.FILE_COMP_NAME, false);
		}
	};

	private final View.OnClickListener onClickNameDescending = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OnButtonClick(LibClass.FILE_COMP_NAME, true);
		}
	};

	private final View.OnClickListener onClickDateAscending = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OnButtonClick(LibClass.FILE_COMP_DATE, false);

		}
	};

	private final View.OnClickListener onClickDateDescending = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OnButtonClick(LibClass.FILE_COMP_DATE, true);

		}
	};

	private final View.OnClickListener onClickSizeAscending = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OnButtonClick(LibClass.FILE_COMP_SIZE, false);
		}
	};

	private final View.OnClickListener onClickSizeDescending = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			OnButtonClick(LibClass.FILE_COMP_SIZE, true);
		}
	};

	/**
	 * Clearing all six first keeps exactly one button in the selected state after each call.
	 */
	private void OnButtonClick(int sortIndex, boolean sortDes) {

		mBtnNameAscending.setSelected(false);
		mBtnNameDescending.setSelected(false);
		mBtnDateAscending.setSelected(false);
		mBtnDateDescending.setSelected(false);
		mBtnSizeAscending.setSelected(false);
		mBtnSizeDescending.setSelected(false);

		switch (sortIndex) {
		case LibClass.FILE_COMP_NAME:
			if (!sortDes)
				mBtnNameAscending.setSelected(true);
			else
				mBtnNameDescending.setSelected(true);
			break;
		case LibClass.FILE_COMP_DATE:
			if (!sortDes)
				mBtnDateAscending.setSelected(true);
			else
				mBtnDateDescending.setSelected(true);
			break;
		case LibClass.FILE_COMP_SIZE:
			if (!sortDes)
				mBtnSizeAscending.setSelected(true);
			else
				mBtnSizeDescending.setSelected(true);
			break;
		// An unknown index highlights a name button, but the index itself is still stored. For
		// example, sortIndex 7 with sortDes false marks name ascending, while getSortIndex returns
		// 7.
		default:
			if (!sortDes)
				mBtnNameAscending.setSelected(true);
			else
				mBtnNameDescending.setSelected(true);
			break;
		}

		mSortIndex = sortIndex;
		isDescending = sortDes;

		// Closing here makes one click both choose and confirm. Callers read the getters after the
		// dialog is dismissed.
		dismiss();
	}

	public int getSortIndex() {
		return mSortIndex;
	}

	/**
	 * Only changes the stored choice. The buttons reflect it when OnButtonClick next runs, as it
	 * does in onCreate.
	 */
	public void setSortIndex(int mSortIndex) {
		this.mSortIndex = mSortIndex;
	}

	public boolean isDescending() {
		return isDescending;
	}

	public void setDescending(boolean isDescending) {
		this.isDescending = isDescending;
	}

}
