/*
 * Lists the .jpg and .png files of the capture folder as a grid of square thumbnails in the
 * activity's chosen sort order, and lets the user open one in the viewer or select some for delete
 * or rename. imageUriList holds absolute paths in grid order, and ImageAdapter reads it by
 * position and keeps the selected positions. Each action that changes files clears the selection,
 * rebuilds the list with ImageGridView and reloads the grid. A long press toggles selection mode;
 * in that mode a tap toggles an item instead of opening the viewer, and back leaves the mode.
 */
package jp.co.solvirix.anyty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The images tab of MediaGalleryActivity: the .jpg and .png files of DCIM/G-Scope/Image.
 * Use the {@link ImageGalleryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ImageGalleryFragment extends Fragment implements MediaGalleryActivity.OnBackPressedListener {
    private static final String TAG = LibClass.getTag();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the viewer, matched in onActivityResult to tell its result apart.
     */
    private static final int REQUEST_VIEWER = 1;
    /**
     * Set in onAttach, which runs before onCreateView hands it to the adapter.
     */
    private Context mContext = null;

    private GridView imgGrid;
    /**
     * Absolute paths in display order; ImageGridView replaces it with a new list, and the adapter
     * reads the field on each call, so it sees the new one.
     */
    ArrayList<String> imageUriList;

    private String targetDirImage;

    private ImageAdapter imgAdapter;
    private boolean isSelection = false;
    /**
     * Copied from MediaGalleryActivity at each ImageGridView call.
     */
    private int mSortIndex = 0;
    private boolean mIsDescending = false;

    public ImageGalleryFragment() {
        // Required empty public constructor
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Positions in the order they were selected; onItemSelect toggles, so a position is stored
         * at most once. Tapping 3, then 5, then 3 leaves [5].
         */
        private ArrayList<Integer> mSelected = new ArrayList<Integer>();

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return imageUriList.size();
        }

        public Object getItem(int position) {
            return imageUriList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Toggles one position and updates the tapped cell's box directly, with no redraw of the
         * grid.
         */
        public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
            boolean chk;

            // Boxed so that remove(Object) drops the value, not the element at that index.
            Integer pos = Integer.valueOf(position);
            if (mSelected.contains(pos)) {
                mSelected.remove(pos);
                chk = false;
            } else {
                mSelected.add(pos);
                chk = true;
            }

            CheckBox cbox = (CheckBox) view.findViewById(R.id.checkbox);

            cbox.setVisibility(chk?View.VISIBLE:View.GONE);
            cbox.setChecked(chk);
        }

        public void onItemUnselectAll() {
            mSelected.clear();
        }

        public ArrayList<Integer> getSelected() {
            return mSelected;
        }

        /**
         * Inflates a cell only when there is none to recycle, and keeps its views in a ViewHolder
         * tag so a recycled cell skips the lookups.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.viewlayout, null);
                holder = new ViewHolder();
                holder.textView = (TextView) vi.findViewById(R.id.text);

                holder.imageView = (ImageView) vi.findViewById(R.id.image);
                // Thumbnails are square, sized to the grid column width
                holder.imageView.getLayoutParams().width = (imgGrid.getColumnWidth());
                holder.imageView.getLayoutParams().height = (imgGrid.getColumnWidth());
                holder.checkBox = (CheckBox) vi.findViewById(R.id.checkbox);
                holder.checkBox.setVisibility(View.GONE);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            Picasso.with(mContext).load("file://"+imageUriList.get(position)).config(Bitmap.Config.RGB_565).fit().centerCrop().into(holder.imageView);
            holder.textView.setText(LibClass.getFileNameWithoutExtension(imageUriList.get(position)));
            // The int position is boxed, so contains compares it with the stored Integer values.
            holder.checkBox.setChecked(imgAdapter.getSelected().contains(position));
            // A recycled cell takes this position's box, shown only when it is selected.
            holder.checkBox.setVisibility(holder.checkBox.isChecked() ? View.VISIBLE : View.GONE);

            return vi;
        }
    }

    static class ViewHolder {
        ImageView imageView;
        TextView textView;
        CheckBox  checkBox;
    }

    private OnItemClickListener OnImageItemClickListener = new OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isSelection) {
                imgAdapter.onItemSelect(parent, view, position, id);

                // Rename is enabled only while exactly one item is selected.
                int cnt = imgAdapter.getSelected().size();

                // Rename follows the count: one selected enables it; a second disables it;
                // dropping back to one enables it again. Counts above two leave the menus as they
                // were.
                if (cnt == 2) {
                    ((MediaGalleryActivity) getActivity()).enableRenameMenu(false);
                }
                else if (cnt == 1) {
                    ((MediaGalleryActivity) getActivity()).enableRenameMenu(true);
                }
                else if (cnt == 0) {
                    // Deselecting the last item leaves selection mode.
                    isSelection = false;
                    ((MediaGalleryActivity) getActivity()).enableRenameMenu(false);
                    ((MediaGalleryActivity) getActivity()).enableDeleteMenu(false);
                }
            }
            else {
                // The viewer pages through every listed image, starting at the tapped one.
                Intent intent = new Intent(view.getContext(), GpopupActivity.class);
                // The viewer gets the whole path list and the tapped index, so with three images a
                // tap on the second sends filenum 1.
                intent.putExtra("imgvid", "img");
                intent.putExtra("imgfile", imageUriList);
                intent.putExtra("filenum", position);
                startActivityForResult(intent, REQUEST_VIEWER);
            }
        }
    };

    /**
     * Entering selection mode selects the pressed item and enables both menus; leaving clears
     * every selection and reloads.
     */
    private OnItemLongClickListener OnImageItemLongClickListener = new OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            isSelection = !isSelection;
            if (isSelection) {
                imgAdapter.onItemSelect(parent, view, position, id);
                ((MediaGalleryActivity) getActivity()).enableRenameMenu(true);
                ((MediaGalleryActivity) getActivity()).enableDeleteMenu(true);

            } else {
                imgAdapter.onItemUnselectAll();
                reloadGridView();
                // After the reload the grid is scrolled back to the pressed item.
                imgGrid.smoothScrollToPosition(position);
            }
            // Returning true consumes the press, so no click follows it.
            return true;
        }

    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ImageGalleryFragment.
     */
    public static ImageGalleryFragment newInstance(String param1, String param2) {
        // The parameters travel in the argument bundle, which the FragmentManager keeps across
        // recreation.
        ImageGalleryFragment fragment = new ImageGalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Image folder under the external storage root.
        targetDirImage = Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope/Image";
        imageUriList = new ArrayList<String>();

        // When storage is not mounted the list stays empty and the grid shows nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Fills imageUriList before onCreateView gives the adapter to the grid.
            ImageGridView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);

        imgAdapter = new ImageAdapter(mContext);
        // GridView にアダプタをセット
        imgGrid = ((GridView)view.findViewById(R.id.ImageGridView));
        // The adapter is attached after onCreate has filled imageUriList, so the first layout
        // already has the files.
        imgGrid.setAdapter(imgAdapter);
        imgGrid.setOnItemClickListener(OnImageItemClickListener);
        imgGrid.setOnItemLongClickListener(OnImageItemLongClickListener);

        return view;
    }

    @Override
    public void onAttach(Context cnt) {
        super.onAttach(cnt);
        mContext = cnt;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The viewer reports isRefresh when it deleted or renamed a file.
        if (requestCode == REQUEST_VIEWER && data != null && data.getBooleanExtra("isRefresh", false)) {
            ImageGridView();
            reloadGridView();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the press was used to leave selection mode; false lets the activity
        // handle it.
        if(isSelection) {
            isSelection = false;
            imgAdapter.onItemUnselectAll();
            reloadGridView();
            return true;
        }
        return false;
    }

    /**
     * Reads the sort settings from the activity each time, so it needs the fragment attached; the
     * caller then reloads the grid to show the result.
     */
    public void ImageGridView() {
        mSortIndex = ((MediaGalleryActivity)getActivity()).getSortIndex();
        mIsDescending = ((MediaGalleryActivity)getActivity()).isDescending();

        List<File> imageFileList = new ArrayList<>();
        File[] f = new File(targetDirImage).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // The match is case-sensitive, so a name ending in .JPG is not listed.
                return name.endsWith(".jpg") || name.endsWith(".png");
            }
        });

        // listFiles returns null when the folder cannot be read
        if (f != null) {
            Collections.addAll(imageFileList, f);
        }

        // LibClass picks the comparator for the index and direction.
        Collections.sort(imageFileList, LibClass.getFileComparator(mSortIndex, mIsDescending));

        imageUriList = new ArrayList<String>();

        for(File imageFile :imageFileList){
            imageUriList.add(imageFile.getAbsolutePath());
            Log.d(TAG, imageFile.getAbsolutePath());
        }
    }

    private void reloadGridView() {
        if (!isSelection) {
            ((MediaGalleryActivity) getActivity()).enableRenameMenu(false);
            ((MediaGalleryActivity) getActivity()).enableDeleteMenu(false);
        }
        // Setting the adapter again discards recycled cells, so every cell is inflated anew with
        // the box of its own position.
        imgGrid.setAdapter(imgAdapter);
        imgAdapter.notifyDataSetChanged();
    }

    public void OnDeleteFiles() {
        boolean deleted = false;

        // The selected positions index the current list, which is rebuilt only after this loop, so
        // each position still names its file here.
        for(Integer pos: imgAdapter.getSelected()) {
            String filePath = imageUriList.get(pos);

            if (LibClass.deleteFile(filePath)) {
                deleted = true;
                Log.d(TAG, "File " + filePath + " deleted");
            }
        }

        // When no file was deleted, the selection and grid stay as they were.
        if (deleted) {
            isSelection = false;
            imgAdapter.onItemUnselectAll();

            ImageGridView();

            // サムネイルを表示し直し
            reloadGridView();
        }
    }

    public void OnSortFiles(int index, boolean isDescending) {
        mSortIndex = index;
        mIsDescending = isDescending;
        // The selected positions would point at other files in the new order.
        isSelection = false;
        // The stored positions would name other files in the new order, so the selection is
        // dropped before the rebuild.
        imgAdapter.onItemUnselectAll();

        ImageGridView();

        // サムネイルを表示し直し
        reloadGridView();
    }

    /**
     * Paths come in the order the items were selected.
     */
    public ArrayList<String> getSelectedFiles() {
        ArrayList<String> filePaths = new ArrayList<>();

        for(Integer pos: imgAdapter.getSelected()) {
            filePaths.add(imageUriList.get(pos));
        }

        return filePaths;
    }

    public void OnRenameFile(String newName) {
        // Uses the first selection; the rename menu is enabled only for exactly one.
        Integer pos = imgAdapter.getSelected().get(0);
        // The new name is joined to the selected file's directory with a slash, so the file stays
        // in its folder.
        String newPathName = LibClass.getDirectoryName(imageUriList.get(pos)) + "/" + newName;
        // If the move fails, nothing is rebuilt and the selection stays.
        if (LibClass.moveFile(imageUriList.get(pos), newPathName)) {
            isSelection = false;
            imgAdapter.onItemUnselectAll();

            ImageGridView();

            // サムネイルを表示し直し
            reloadGridView();
            Log.d(TAG, "File move: " + newPathName);
        }
    }
}
