/*
 * Shows the .mp4 videos found in two folders on external storage as a grid of thumbnails, opens
 * one in a popup activity on tap, and lets the hosting MediaGalleryActivity delete, rename or
 * re-sort them. onCreate builds the path list through VideoGridView before any view exists.
 * onCreateView then attaches VideoAdapter, which reads videoUriList and draws each cell from a
 * sibling .png or, failing that, from a frame decoded through VideoRequestHandler. Selected
 * positions live in the adapter and index into videoUriList, so delete, rename and sort each clear
 * them before rebuilding the list. reloadGridView redraws the cells and keeps the host's menus in
 * step.
 */
package jp.co.solvirix.anyty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VideoGalleryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoGalleryFragment extends Fragment implements MediaGalleryActivity.OnBackPressedListener {
    private static final String TAG = LibClass.getTag();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Delay before the touch listener's runnable switches to selection mode; a touch that lifts
     * sooner cancels it.
     */
    public static int LONG_PRESS_TIME = 500; //ms
    private Context mContext = null;
    private Activity activity = null;
    private DisplayMetrics mMetrics;

    private ImageView imgBackView;
    private boolean bBackButton;

    private GridView vidGrid;
    ArrayList<String> videoUriList = new ArrayList<String>();

    VideoRequestHandler videoRequestHandler = null;
    Picasso picassoInstance = null;

    private String mParam1;
    private String mParam2;
    private String targetDirVideo;
    private String targetDirVideoLegacy;

    private int smallestScreenWidthDp = 0;
    private int deviceWidth = 0;
    private int deviceHeight = 0;
    private float screenRatio = 0.f;
    BitmapFactory.Options options = null;
    private VideoAdapter vidAdapter;
    private boolean isSelection = false;
    private int mSortIndex = 0;
    private boolean mIsDescending = false;
    private OnFragmentInteractionListener mListener;

    final Handler _longKeyHandler = new Handler();
    /**
     * Posted by onTouchEvent on the main thread's handler; when it runs it turns on selection mode
     * and redraws the grid so checkboxes reflect the new state.
     */
    Runnable _longPressed = new Runnable() {
        public void run() {
            Log.i("info", "LongPress");
            isSelection = true;
            reloadGridView();
        }
    };

    /**
     * Posts _longPressed on finger down and removes it on finger up, so it fires only for a touch
     * held LONG_PRESS_TIME ms (500 unless changed). Returning true consumes every event, so a view
     * using this listener gets none of its own click handling.
     */
    public View.OnTouchListener onTouchEvent = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "Touch up");
                    _longKeyHandler.removeCallbacks(_longPressed);
                    break;
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "Touch down");
                    _longKeyHandler.postDelayed(_longPressed, LONG_PRESS_TIME);
                    break;
            }
            return true;
        }

    };

    public VideoGalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the integer passed to execute in drawable off the main thread; onPostExecute adds
     * nothing to the base behaviour.
     */
    public class DefaultImageLoader extends AsyncTask<Integer, Void, Void> {
        int drawable;
        private ImageView imageView;

        public DefaultImageLoader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Void doInBackground(Integer... params) {
            drawable = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    public class VideoAdapter  extends BaseAdapter {
        private Context mContext;
        /**
         * Selected grid positions in the order they were added; they index videoUriList and point
         * at other files once that list is rebuilt.
         */
        private ArrayList<Integer> mSelected = new ArrayList<Integer>();

        public VideoAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return videoUriList.size();
        }

        public Object getItem(int position) {
            return videoUriList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Toggles the tapped position in mSelected and shows the cell's checkbox only while that
         * position is selected.
         */
        public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
            boolean chk;

            // Passing an Integer makes remove drop the matching value rather than the entry at
            // that index; for example, with [3, 0] tapping position 0 leaves [3], not [0].
            Integer pos = new Integer(position);
            if (mSelected.contains(pos)) {
                mSelected.remove(pos);
                chk = false;
            } else {
                mSelected.add(pos);
                chk = true;
            }

            // The view passed in is the tapped grid cell, so only that cell's checkbox changes
            // here; getView restores the box when cells are rebound.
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
         * Reuses convertView and its cached ViewHolder when given; otherwise inflates viewlayout
         * once and stores the looked-up views in the tag.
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
                holder.imageView.getLayoutParams().width = (vidGrid.getColumnWidth());
                holder.imageView.getLayoutParams().height = (vidGrid.getColumnWidth());
                holder.checkBox = (CheckBox) vi.findViewById(R.id.checkbox);
                holder.checkBox.setVisibility(View.GONE);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // The thumbnail is looked for beside the video under the same base name, so /x/a.mp4
            // gives /x/a.png. If it exists it is loaded from disk at RGB_565, fitted and
            // center-cropped; otherwise picassoInstance asks VideoRequestHandler for a frame
            // through a video: URI.
            String png = LibClass.getPathNameWithoutExtension(videoUriList.get(position)) + ".png";

            if (new File(png).exists()) {
                Picasso.with(mContext).load("file://"+png).config(Bitmap.Config.RGB_565).fit().centerCrop().into(holder.imageView);
            }
            else {
                picassoInstance.load(videoRequestHandler.SCHEME_VIDEO + ":" + videoUriList.get(position)).into(holder.imageView);
            }
            holder.textView.setText(LibClass.getFileNameWithoutExtension(videoUriList.get(position)));
            // Autoboxes position so contains compares values. A recycled cell takes this
            // position's box, shown only when it is selected, as onItemSelect does.
            holder.checkBox.setChecked(vidAdapter.getSelected().contains(position));
            holder.checkBox.setVisibility(holder.checkBox.isChecked() ? View.VISIBLE : View.GONE);

            return vi;
        }
    }

    static class ViewHolder {
        ImageView imageView;
        TextView textView;
        CheckBox  checkBox;
    }

    /**
     * In selection mode a tap toggles the cell and sets the host's rename menu by count: enabled
     * for exactly one, disabled for two. At zero, selection mode ends and rename and delete are
     * both disabled; counts above two leave the menus as they are. Outside selection mode the tap
     * opens GpopupActivity with the path under vidfile and imgvid set to vid.
     */
    private OnItemClickListener OnVideoItemClickListener = new OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isSelection) {
                vidAdapter.onItemSelect(parent, view, position, id);

                int cnt = vidAdapter.getSelected().size();

                if (cnt == 2) {
                    ((MediaGalleryActivity) getActivity()).enableRenameMenu(false);
                }
                else if (cnt == 1) {
                    ((MediaGalleryActivity) getActivity()).enableRenameMenu(true);
                }
                else if (cnt == 0) {
                    isSelection = false;
                    ((MediaGalleryActivity) getActivity()).enableRenameMenu(false);
                    ((MediaGalleryActivity) getActivity()).enableDeleteMenu(false);
                }
            }
            else {
                if (videoUriList.get(position).equals(null) || videoUriList.get(position).equals("")) {
                    Toast toast = Toast.makeText(view.getContext(), R.string.no_video_file, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Intent intent = new Intent(view.getContext(), GpopupActivity.class);
                    intent.putExtra("imgvid", "vid");
                    intent.putExtra("vidfile", videoUriList.get(position));
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * A long press toggles selection mode. Entering it selects the pressed cell and enables rename
     * and delete; leaving it clears every selection, redraws, and scrolls back to the pressed
     * position. Returning true stops the click listener from also firing for the same press.
     */
    private OnItemLongClickListener OnVideoItemLongClickListener = new OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            isSelection = !isSelection;
            if (isSelection) {
                vidAdapter.onItemSelect(parent, view, position, id);
                ((MediaGalleryActivity) getActivity()).enableRenameMenu(true);
                ((MediaGalleryActivity) getActivity()).enableDeleteMenu(true);

            } else {
                vidAdapter.onItemUnselectAll();
                reloadGridView();
                vidGrid.smoothScrollToPosition(position);
            }
            return true;
        }

    };

    private OnItemSelectedListener OnVideoItemSelectedListener = new OnItemSelectedListener() {
        public void   onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Toast toast = Toast.makeText(getContext(), position+"th selected", Toast.LENGTH_SHORT);
            toast.show();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VideoGalleryFragment.
     */
    public static VideoGalleryFragment newInstance(String param1, String param2) {
        VideoGalleryFragment fragment = new VideoGalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Two folders are scanned: one under DCIM and its Video subfolder.
        targetDirVideoLegacy = Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope";
        targetDirVideo = Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope/Video";
        options = new BitmapFactory.Options();
        options.inSampleSize = 10;

        ////////////////////////////////////
        // 画面サイズの取得
        ////////////////////////////////////
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        DisplayMetrics metrics = new DisplayMetrics();
        // activity was set in onAttach, which runs before onCreate.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        deviceWidth = metrics.widthPixels;
        deviceHeight = metrics.heightPixels;
        // For example, 1920 by 1080 pixels gives about 1.78.
        screenRatio = (float)deviceWidth/deviceHeight;

        smallestScreenWidthDp = getResources().getConfiguration().smallestScreenWidthDp;

        ////////////////////////////////////
        // 動画ファイル格納先フォルダの生成
        ////////////////////////////////////
        File file;
        // Without mounted storage the folders are not created and VideoGridView is skipped, so
        // videoUriList stays empty and the grid shows nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(targetDirVideoLegacy);
            if(!file.isDirectory()){
                // mkdir makes a single level, so the parent folder has to exist before its Video
                // child is created below.
                file.mkdir();
            }

            file = new File(targetDirVideo);
            if (!file.isDirectory()){
                file.mkdir();
            }
            // Builds the list here, before onCreateView creates the adapter, so the first bind
            // already sees the files; this needs getActivity() to be a MediaGalleryActivity for
            // the sort settings.
            VideoGridView();
        }

        videoRequestHandler = new VideoRequestHandler();

        // A separate Picasso instance carries VideoRequestHandler so video: URIs resolve;
        // onDestroy shuts it down.
        picassoInstance = new Picasso.Builder(mContext)
                .addRequestHandler(videoRequestHandler)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_gallery, container, false);

        imgBackView = (ImageView)view.findViewById(R.id.imgBackView);
        imgBackView.setVisibility(View.GONE);

        // mContext is the context stored in onAttach.
        vidAdapter = new VideoAdapter(mContext);
        // GridView にアダプタをセット
        vidGrid = ((GridView)view.findViewById(R.id.VideoGridView));
        vidGrid.setAdapter(vidAdapter);
        vidGrid.setOnItemClickListener(OnVideoItemClickListener);
        vidGrid.setOnItemLongClickListener(OnVideoItemLongClickListener);

        mMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        picassoInstance.shutdown();
    }

    @Override
    public void onAttach(Context cnt) {
        super.onAttach(cnt);
        mContext = cnt;
        if (cnt instanceof Activity) {
          this.activity = (Activity) cnt;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Consumes the back press only in selection mode, clearing the selection and redrawing;
     * otherwise returns false.
     */
    @Override
    public boolean onBackPressed() {
        if(isSelection) {
            isSelection = false;
            vidAdapter.onItemUnselectAll();
            reloadGridView();
            return true;
        }
        return false;
    }

    /**
     * Rebuilds videoUriList from the .mp4 files of both folders, sorted by
     * LibClass.getFileComparator with the host's sort index and order. It replaces the list object
     * rather than clearing it; the adapter reads the field on every call, so the grid shows the
     * new list once it is notified, which reloadGridView does.
     */
    public void VideoGridView() {
        // The host's values overwrite mSortIndex and mIsDescending on every call, including those
        // just set by OnSortFiles.
        mSortIndex = ((MediaGalleryActivity)getActivity()).getSortIndex();
        mIsDescending = ((MediaGalleryActivity)getActivity()).isDescending();

        List<File> videoFileList = new ArrayList<>();
        File[] f = new File(targetDirVideo).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // endsWith is case-sensitive, so names ending in .MP4 are left out.
                return name.endsWith(".mp4");
            }
        });

        File fLegacy[] = new File(targetDirVideoLegacy).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp4");
            }
        });

        // listFiles returns null when the folder cannot be read
        if (f != null) {
            // Files from the Video folder come first, but the sort below sets the final order.
            Collections.addAll(videoFileList, f);
        }
        if (fLegacy != null) {
            Collections.addAll(videoFileList, fLegacy);
        }

        Collections.sort(videoFileList, LibClass.getFileComparator(mSortIndex, mIsDescending));

        videoUriList = new ArrayList<String>();

        for(File videoFile :videoFileList){
            String path = videoFile.getAbsolutePath();
            if(!path.endsWith(".mp4")){
                continue;
            }
            videoUriList.add(path);
            Log.d(TAG, path);
        }
    }

    /**
     * Disables rename and delete in the host whenever selection mode is off, then rebinds and
     * refreshes the grid.
     */
    private void reloadGridView() {
        if (!isSelection) {
            ((MediaGalleryActivity) getActivity()).enableRenameMenu(false);
            ((MediaGalleryActivity) getActivity()).enableDeleteMenu(false);
        }
        // Setting the adapter again discards recycled cells, so every cell is inflated anew with
        // the box of its own position.
        vidGrid.setAdapter(vidAdapter);
        vidAdapter.notifyDataSetChanged();

    }

    /**
     * Saves the bitmap to the shared image store with the title Title and parses the string
     * returned by insertImage as a Uri.
     */
    public Uri getImageUri(Context context, Bitmap bitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);

        return Uri.parse(path);
    }

    /**
     * Deletes each selected video and its .png thumbnail. Only when at least one delete succeeds
     * does it leave selection mode, rebuild the list and redraw; if none succeed, the selection
     * and the list stay as they were.
     */
    public void OnDeleteFiles() {
        boolean deleted = false;

        for(Integer pos: vidAdapter.getSelected()) {
            // Positions are read before the list is rebuilt, so they still match videoUriList.
            String filePath = videoUriList.get(pos);

            Log.d(TAG, "File "  + filePath + " selected.");
            if (LibClass.deleteFile(filePath)) {
                deleted = true;
                Log.d(TAG, "File " + filePath + " deleted");
            }

            // Thumbnail stored next to the video
            String png = LibClass.getPathNameWithoutExtension(filePath) + ".png";
            if (LibClass.deleteFile(png)) {
                deleted = true;
                Log.d(TAG, "File " + png + " deleted");
            }
        }

        if (deleted) {
            isSelection = false;
            vidAdapter.onItemUnselectAll();

            VideoGridView();

            // サムネイルを表示し直し
            reloadGridView();
        }
    }

    /**
     * Clears the selection, rebuilds the list and redraws; the order applied is whatever
     * VideoGridView reads from the host.
     */
    public void OnSortFiles(int index, boolean isDescending) {
        mSortIndex = index;
        mIsDescending = isDescending;
        // The selected positions would point at other files in the new order.
        isSelection = false;
        vidAdapter.onItemUnselectAll();

        VideoGridView();

        // サムネイルを表示し直し
        reloadGridView();
    }

    /**
     * Maps the selected positions to paths in the order they were selected; returns an empty list
     * when nothing is selected.
     */
    public ArrayList<String> getSelectedFiles() {
        ArrayList<String> filePaths = new ArrayList<>();

        for(Integer pos: vidAdapter.getSelected()) {
            filePaths.add(videoUriList.get(pos));
        }

        return filePaths;
    }

    /**
     * Renames the first selected video within its own folder; newName becomes the whole file name,
     * extension included. At least one selection is required, since get(0) throws on an empty
     * list. If the move fails, nothing else changes and the selection stays.
     */
    public void OnRenameFile(String newName) {
        Integer pos = vidAdapter.getSelected().get(0);
        String oldPathName = videoUriList.get(pos);
        String newPathName = LibClass.getDirectoryName(oldPathName) + "/" + newName;
        if (LibClass.moveFile(oldPathName, newPathName)) {
            // The thumbnail next to the video moves with it.
            LibClass.moveFile(LibClass.getPathNameWithoutExtension(oldPathName) + ".png",
                    LibClass.getPathNameWithoutExtension(newPathName) + ".png");
            isSelection = false;
            vidAdapter.onItemUnselectAll();

            VideoGridView();

            // サムネイルを表示し直し
            reloadGridView();
            Log.d(TAG, "File move: " + oldPathName + " -> " + newPathName);
        }
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
