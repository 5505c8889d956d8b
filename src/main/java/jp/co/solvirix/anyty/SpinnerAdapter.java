package jp.co.solvirix.anyty;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The settings screen's spinner items, shown with the given item layout.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context, int resource, ArrayList<String> items) {
		super(context, resource, items);
	}
}
