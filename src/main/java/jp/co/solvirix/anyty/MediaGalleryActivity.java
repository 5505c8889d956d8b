/*
 * Shows pictures and videos from a fixed folder on external storage in two action-bar tabs, with
 * each tab tied to a page of a ViewPager that holds an image fragment and a video fragment. The
 * sort, delete and rename menu actions are handed to whichever gallery fragment belongs to the
 * selected tab, and the sort settings are saved to shared preferences in onPause and read back in
 * onStart. AdapterGridView scans both folders into path arrays, which ImageAdapter and
 * VideoAdapter show in two grids through Picasso. A long press turns on selection checkboxes in
 * those grids. The file also holds sample pager and fragment classes and two callback interfaces.
 */
package jp.co.solvirix.anyty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class MediaGalleryActivity extends AppCompatActivity
                            implements ActionBar.TabListener{
    /**
     * The log tag comes from LibClass, so log lines from this activity share whatever tag that
     * class supplies.
     */
    private static final String TAG = LibClass.getTag();

    private Context			 mContext;
    private ViewPager		mViewPager;
    private ActionTabsViewPagerAdapter myViewPageAdapter;
    private ArrayList<Fragment> fragments;

    /**
     * Delay in milliseconds between touch-down and the long-press action. It is read each time a
     * touch starts, so a new value applies from the next touch on.
     */
    public static int LONG_PRESS_TIME = 500;

    /**
     * Absolute paths filled by AdapterGridView: all entries of the Image folder, then the png
     * thumbnails and mp4 videos of the parent folder. Slots that get no path stay as empty
     * strings.
     */
    private String[] 		strUriImage;
    private String[] 		strUriVideo;
    private String[] 		strUriVideoThumb;

    private String 			targetDirVideo;
    private String 			targetDirImage;

    private GridView		grdImg;
    private ImageAdapter	imgAdapter;
    private GridView		grdVid;
    private VideoAdapter	vidAdapter;

    private DisplayMetrics	mMetrics;

    private Timer 			timer;
    private Handler			handler;
    private ImageView 		imgBackView;
    private boolean 		bBackButton;

    /**
     * Number of png thumbnails stored so far. VideoAdapter.getCount returns it, so it must match
     * the filled part of strUriVideoThumb.
     */
    private int				numVideoThumb;
    private int				numVideo;

    /**
     * smallestScreenWidthDp is read in onCreate, and the grid adapters use it to pick the
     * thumbnail height.
     */
    private int				smallestScreenWidthDp 	= 0;
    private int				deviceWidth 			= 0;
    private int 			deviceHeight 			= 0;

    /**
     * Decode options built in onCreate with a fixed sample size.
     */
    BitmapFactory.Options options = null;

    // Menu items
    private Menu mOptionMenu = null;

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        CheckBox checkBox;
        ImageView imageView;
        TextView textView;
    }

    // Item Selection Flag
    private boolean isSelection	= false;

    // Long key handling
    final Handler _longKeyHandler = new Handler();
    /**
     * Fires only if the finger stays down for LONG_PRESS_TIME. It switches the grids into
     * selection mode and rebuilds the image grid so the checkboxes appear.
     */
    Runnable _longPressed = new Runnable() {
        @Override
        public void run() {
            Log.i("info","LongPress");
            isSelection = true;
            reloadGridView();
        }
    };

    /**
     * Starts the long-press timer on touch-down and cancels it on touch-up. A release before 500
     * ms therefore never triggers selection. Returning true consumes every event the listener
     * sees.
     */
    public View.OnTouchListener onTouchEvent = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Log.d(TAG, "Touch down");
                    _longKeyHandler.postDelayed(_longPressed, LONG_PRESS_TIME);
                }
                break;
                case MotionEvent.ACTION_UP: {
                    Log.d(TAG, "Touch up");
                    _longKeyHandler.removeCallbacks(_longPressed);
                }
                break;
            }
            return true;
        }
    };

    private boolean	isDescending;
    private int		mSortIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_gallery);

        mContext = this;

        final ActionBar actionBar = getSupportActionBar();
        // Tab navigation must be set before tabs are added, or the action bar does not show them.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        fragments = new ArrayList<Fragment>();

        // The order here fixes the page indices: the image gallery is page 0 and the video gallery
        // is page 1. The tabs added below and the index lookups in the menu handlers rely on that
        // order.
        fragments.add(ImageGalleryFragment.newInstance("1", "2"));
        fragments.add(VideoGalleryFragment.newInstance("1", "2"));

        myViewPageAdapter =
                new ActionTabsViewPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(myViewPageAdapter);

        // Swiping the pager selects the matching tab, and onTabSelected moves the pager when a tab
        // is tapped. Together they keep tab and page in step in both directions.
        mViewPager.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener(){

                    @Override
                    public void onPageSelected(int position){
                        actionBar.setSelectedNavigationItem(position);
                    }
                }
        );

        actionBar.addTab(
                actionBar.newTab()
                        .setText(myViewPageAdapter.getPageTitle(0))
                        .setIcon((android.R.drawable.ic_menu_gallery))
                        .setTabListener(this)
        );

        actionBar.addTab(
                actionBar.newTab()
                        .setText(myViewPageAdapter.getPageTitle(1))
                        .setIcon((android.R.drawable.ic_media_play))
                        .setTabListener(this)
        );

        // The trailing spaces pad the title text on the action bar.
        actionBar.setTitle("Gallery" + "       ");

        /**
         * Set Directory Info
         */
        targetDirImage  = Environment.getExternalStorageDirectory().toString()
                + "/DCIM/G-Scope/Image";
        // Videos and their png thumbnails go directly in G-Scope, while pictures go in its Image
        // subfolder. So the video listing also contains the Image folder itself.
        targetDirVideo  = Environment.getExternalStorageDirectory().toString()
                + "/DCIM/G-Scope";
        options	= new BitmapFactory.Options();
        // The decoder rounds the sample size down to a power of two. So 10 works as 8, and a
        // 4000-pixel-wide picture would decode about 500 pixels wide.
        options.inSampleSize	= 10;

        // The screen is locked to landscape before the smallest-width value is read for sizing the
        // grid cells.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        smallestScreenWidthDp = this.getResources().getConfiguration().smallestScreenWidthDp;

        // The back view and the folders are only set up when external storage is mounted.
        // AdapterGridView later uses imgBackView, so it relies on this branch having run.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imgBackView	= (ImageView)	findViewById(R.id.imgBackView);

            // 保存先フォルダが無ければ作成
            File	dirVideo = new File(targetDirVideo);
            // File.mkdir creates a single level only. So G-Scope must be made before its Image
            // child, and the first branch makes them in that order. For example, if neither
            // exists, the video folder is created and then Image inside it.
            File	dirImage = new File(targetDirImage);
            boolean isVideoFolder = (new File(targetDirVideo)).isDirectory();
            boolean isImageFolder = (new File(targetDirImage)).isDirectory();

            if(!(isImageFolder) && !(isVideoFolder)) {
                dirVideo.mkdir();
                dirImage.mkdir();
            } else if((isImageFolder) && !(isVideoFolder)) {
                dirVideo.mkdir();
            } else if(!(isImageFolder) && (isVideoFolder)) {
                dirImage.mkdir();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The sort settings are also saved in the instance state under the same keys used in
        // shared preferences.
        outState.putBoolean("isDescending", isDescending);
        outState.putInt("mSortIndex", mSortIndex);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.getBoolean("isDescending");
        savedInstanceState.getInt("mSortIndex");
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reading the preferences in onStart means the sort choice saved by an earlier session is
        // in place before any sort dialog opens. It defaults to index 0, ascending.
        mSortIndex = pref.getInt("mSortIndex", 0);
        isDescending = pref.getBoolean("isDescending", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();
        // commit() writes synchronously, so the settings are on disk before the activity can be
        // stopped.
        editor.putBoolean("isDescending", isDescending);
        editor.putInt("mSortIndex", mSortIndex);
        editor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_media_gallery, menu);

        // Rename / delete items are hidden until files are selected
        mOptionMenu = menu;
        MenuItem item;
        // The menu layout is expected to put rename at index 0 and delete at index 1.
        // enableRenameMenu and enableDeleteMenu use the same positions, and mOptionMenu must be
        // set here before either can be called.
        item = mOptionMenu.getItem(0);
        item.setVisible(false);
        item = mOptionMenu.getItem(1);
        item.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch(id) {
            case R.id.action_sort_option:
                OnSortFiles();
                return true;
            case R.id.menuitem_delete:
                // The confirm dialog cannot be dismissed by tapping outside or pressing back. Only
                // Delete, which calls OnDeleteFiles, or Cancel closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
                String title = "FILE DELETE";

                TextView titleView = new TextView(this);
                titleView.setText(title);
                titleView.setPadding(20, 20, 20, 20);
                titleView.setTextSize(20.0F);
                titleView.setGravity(Gravity.CENTER);
                titleView.setBackgroundColor(Color.parseColor("#00AFFF"));
                titleView.setTextColor(Color.BLACK);

                builder.setMessage("Delete selected files?")
                        .setCancelable(false)
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                OnDeleteFiles();
                                dialog.dismiss();
                            }
                        })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                return true;
            case R.id.menuitem_rename:
                OnRenameFile();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
/**
 * GridView表示用関数
 *
 */
    public void AdapterGridView(){
        // The video folder listing is sorted by date through LibClass. This order decides both the
        // thumbnail order and the video order, and so which video each thumbnail opens.
        File dirFile = new File(targetDirVideo);
        File[] listFiles = dirFile.listFiles();
        LibClass.sortFileList(listFiles, LibClass.COMPARETYPE_DATE);
        File imgFile = new File(targetDirImage);


        // Imageの一覧を取得
        strUriImage = new String[imgFile.listFiles().length];
        // Image slots start as empty strings and are then filled with full paths in the order the
        // folder listing returns, which is not sorted here.
        for(int i=0; i<strUriImage.length; i++){
            strUriImage[i]= "";
        }
        if(imgFile.listFiles().length>0){
            int imgIndex = 0;
            for (File imgList : imgFile.listFiles()) {
                strUriImage[imgIndex] = targetDirImage+"/"+imgList.getName();
                imgIndex++;
            }
        }

        // Each array gets a slot per folder entry, so any mix of png and mp4 files fits; for
        // example, 7 entries (the Image folder, 3 png, 3 mp4) give 7 slots each.
        strUriVideoThumb	= new String[listFiles.length];
        // Both arrays start filled with empty strings, so any unused tail slot reads as "" rather
        // than null.
        strUriVideo			= new String[listFiles.length];

        for(int i=0; i<strUriVideoThumb.length; i++){
            strUriVideoThumb[i]="";
            strUriVideo[i]="";
        }

        // Videoの一覧を取得
        int vidIndex = 0;

        // A single entry can only be the Image folder, so the scan runs only when there are at
        // least two entries.
        if (listFiles.length>1) {
            for (File listFile : listFiles) {
                String fName	= listFile.getName();

                if(!(fName.equals("Image"))){

                    // The type is taken from the last three characters of the name. For example,
                    // "clip01.mp4" gives "mp4", and any other ending, including the Image folder,
                    // is skipped.
                    String fType = fName.substring(fName.length() - 3, fName.length());

                    if (fType.equals("png")) {
                        Log.d(TAG, fName);
                        // Thumbnails are indexed by the field numVideoThumb, not a local counter.
                        // Videos use the local vidIndex. The two run independently, so a listing
                        // of Image, a.png, a.mp4, b.png, b.mp4 gives thumbs [a.png, b.png] and
                        // videos [a.mp4, b.mp4].
                        strUriVideoThumb[numVideoThumb] 	= targetDirVideo + "/" + fName;
                        numVideoThumb++;
                    } else if (fType.equals("mp4")) {
                        strUriVideo[vidIndex] 		= targetDirVideo + "/" + fName;
                        vidIndex++;
                    }
                }
            }
        }

        imgBackView.setVisibility(View.GONE);
        // ImgGridViewにAdapterを設定
        imgAdapter = new ImageAdapter(this);
        grdImg = (GridView)findViewById(R.id.ImgGridView);
        grdImg.setAdapter(imgAdapter);
        grdImg.setOnItemClickListener(OnImageGridItemClickListener);

        // ViewerGridViewにAdapterを設定
        vidAdapter = new VideoAdapter(this);
        grdVid	= (GridView)findViewById(R.id.viwGridView);
        grdVid.setAdapter(vidAdapter);
        grdVid.setOnItemClickListener(OnVideoGridItemClickListener);

        mMetrics	= new DisplayMetrics();
        // Stores the current display size in mMetrics after the grids are set up.
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * getView sets checkbox visibility only when it inflates a new row. Setting the adapter again
     * makes the grid drop its recycled rows, so isSelection reaches every visible cell.
     */
    private void reloadGridView() {
        imgAdapter.notifyDataSetChanged();
        grdImg.invalidateViews();
        grdImg.setAdapter(imgAdapter);
    }

    @Override
    public void onBackPressed() {
        // Every fragment the manager holds is asked, even after one has already consumed the
        // event. The activity finishes only if none of them returns true.
        boolean bOnBackPressedCalled = false;

        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();

        if (fragments != null) {
            for( Fragment f : fragments) {
                if( f instanceof OnBackPressedListener &&
                        ((OnBackPressedListener)f).onBackPressed()) {
                    bOnBackPressedCalled = true;
                }
            }
        }

        if (!bOnBackPressedCalled){
            finish();
        }
    }


    /**
     * Serves one grid cell per entry in strUriImage. Its count is the full array length, including
     * slots left empty.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return strUriImage.length;
        }

        public Object getItem(int position) {
            return strUriImage[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * GridViewに表示するViewを返す
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            GalleryActivity.ViewHolder holder;

            if(convertView == null) {
                // 画像表示用Viewの生成
                LayoutInflater li =
                        (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.viewlayout, null);
                // 画像表示用View、テキスト表示用View、チェックボックス表示用View
                holder = new GalleryActivity.ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                // Cells are 300 wide. Devices whose smallest width is over 600dp get a 150-high
                // cell and others a 300-high one, so a 720dp tablet shows 300x150 and a 360dp
                // phone 300x300.
                holder.imageView.getLayoutParams().width	= 300;
                if (smallestScreenWidthDp > 600) {
                    holder.imageView.getLayoutParams().height = 150;
                } else {
                    holder.imageView.getLayoutParams().height = 300;
                }
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

                if(isSelection) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            }else {
                holder = (GalleryActivity.ViewHolder)convertView.getTag();
            }

            // Picasso loads the file off the main thread and sizes it to the measured view.
            // RGB_565 uses two bytes per pixel instead of four, which halves thumbnail memory.
            Picasso.with(MediaGalleryActivity.this)
                    .load("file://" + strUriImage[position])
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerCrop()
                    .into(holder.imageView);

            // The caption is the file name without its extension, taken from the same path string.
            holder.textView.setText(LibClass.getFileNameWithoutExtension(strUriImage[position]));

            return convertView;
        }

    }

    /**
     * Serves the thumbnail grid. Its count comes from numVideoThumb, not from the array length, so
     * empty tail slots are not shown.
     */
    public class VideoAdapter extends BaseAdapter {
        private Context mContext;

        public VideoAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            return numVideoThumb;
        }

        public Object getItem(int position) {
            return strUriVideoThumb[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * GridViewに表示するViewを返す
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            GalleryActivity.ViewHolder holder;

            if(convertView == null) {
                // 画像表示用Viewの生成
                LayoutInflater li =
                        (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = li.inflate(R.layout.viewlayout, null);
                // 画像表示用View、テキスト表示用View、チェックボックス表示用View
                holder = new GalleryActivity.ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                if(isSelection) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                holder.imageView.getLayoutParams().width	= 300;
                if (smallestScreenWidthDp > 600) {
                    holder.imageView.getLayoutParams().height = 150;
                } else {
                    holder.imageView.getLayoutParams().height = 300;
                }
                convertView.setTag(holder);
            } else {
                holder = (GalleryActivity.ViewHolder)convertView.getTag();
            }
            // A Picasso instance is built with VideoRequestHandler on each getView call. The image
            // itself is loaded through the shared Picasso.with instance below.
            VideoRequestHandler requestHandler = new VideoRequestHandler();
            Picasso.Builder builder = new Picasso.Builder(mContext);
            builder.addRequestHandler(requestHandler);
            // Nothing loads through this instance, so its threads are released at once.
            builder.build().shutdown();

            // The png thumbnail is loaded the same way as an image cell, using the adapter's
            // stored context.
            Picasso.with(mContext)
                    .load("file://" + strUriVideoThumb[position])
                    .config(Bitmap.Config.RGB_565)
                    .fit()
                    .centerCrop()
                    .into(holder.imageView);

            holder.textView.setText(LibClass.getFileNameWithoutExtension(strUriVideoThumb[position]));

            return convertView;
        }

    }

    private AdapterView.OnItemClickListener OnImageGridItemClickListener
        = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup receives the whole image path list plus the tapped position under
            // "filenum". It can then step through every image starting from the one touched.
            Intent	intent	= new Intent(getApplicationContext(), GpopupActivity.class);

            intent.putExtra("imgvid", "img");
            intent.putExtra("imgfile", new ArrayList<String>(Arrays.asList(strUriImage)));
            intent.putExtra("filenum", position);
            startActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener OnVideoGridItemClickListener
        = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The video is picked by the thumbnail's position, so it pairs with the thumbnail only
            // by order in the listing. A slot that stayed "" means there is no video at that
            // position, and a toast is shown instead.
            if(strUriVideo[position].equals(null) || strUriVideo[position].equals("")) {
                Toast.makeText(getApplicationContext(), R.string.no_video_file, Toast.LENGTH_SHORT).show();
            } else {
                Intent		intent		= new Intent(getApplicationContext(), GpopupActivity.class);

                intent.putExtra("imgvid", "vid");
                intent.putExtra("vidfile", strUriVideo[position]);
                startActivity(intent);
            }
        }
    };


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the menu displayed. Item visibility is set directly by
        // enableDeleteMenu and enableRenameMenu, not here.
        return true;
    }

    private void OnDeleteFiles() {
        final ActionBar actionBar = getSupportActionBar();
        Fragment fragment;
        // The selected tab index is also the pager page index, so it picks the fragment in the
        // adapter. Deletion itself is done by that fragment, using its own selection.
        int index = actionBar.getSelectedNavigationIndex();

        Log.d(TAG, "Index : " + index);

        fragment = myViewPageAdapter.getItem(index);
        if (fragment instanceof ImageGalleryFragment) {
            Log.d(TAG, "Image Fragment");
            ((ImageGalleryFragment)fragment).OnDeleteFiles();
        }

        if (fragment instanceof VideoGalleryFragment) {
            Log.d(TAG, "Image Fragment");
            ((VideoGalleryFragment)fragment).OnDeleteFiles();
        }

    }


    private void OnSortFiles() {
        final SortOptionDialog sortOptionDialog =
                new SortOptionDialog(this);
        // The dialog opens with the current settings. When it closes, the chosen index and
        // direction are copied back into the fields, which onPause later saves.
        sortOptionDialog.setDescending(isDescending);
        sortOptionDialog.setSortIndex(mSortIndex);
        sortOptionDialog.show();
        // The listener is attached after show(). It still runs because dismissal can only come
        // from a later event on the main thread.
        sortOptionDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        Fragment fragment;

                        mSortIndex = sortOptionDialog.getSortIndex();
                        isDescending = sortOptionDialog.isDescending();
                        Log.d(TAG, "Sort dismiss: " + mSortIndex + ", " + isDescending);

                        final ActionBar actionBar = getSupportActionBar();
                        int index = actionBar.getSelectedNavigationIndex();

                        Log.d(TAG, "Index : " + index);

                        // The sort is applied only to the fragment of the tab selected when the
                        // dialog closes. The other tab keeps its order until it is sorted itself.
                        fragment = myViewPageAdapter.getItem(index);
                        if (fragment instanceof ImageGalleryFragment) {
                            Log.d(TAG, "Image Fragment");
                            ((ImageGalleryFragment) fragment).OnSortFiles(mSortIndex, isDescending);
                        }

                        if (fragment instanceof VideoGalleryFragment) {
                            Log.d(TAG, "Image Fragment");
                            ((VideoGalleryFragment) fragment).OnSortFiles(mSortIndex, isDescending);
                        }
                    }
                });
    }

    private void OnRenameFile() {
        ArrayList<String> fileList = new ArrayList<String>();

        Fragment fragment;
        final ActionBar actionBar = getSupportActionBar();
        int index = actionBar.getSelectedNavigationIndex();

        fragment = myViewPageAdapter.getItem(index);
        if (fragment instanceof ImageGalleryFragment) {
            Log.d(TAG, "Image Fragment");
            fileList = ((ImageGalleryFragment) fragment).getSelectedFiles();
        }

        if (fragment instanceof VideoGalleryFragment) {
            Log.d(TAG, "Image Fragment");
            fileList = ((VideoGalleryFragment) fragment).getSelectedFiles();
        }

        // Nothing happens when no file is selected. Otherwise the dialog is prefilled with only
        // the first selected file's name.
        if(fileList.size()<=0) {
            return;
        }
        final RenameDialog renameDialog = new RenameDialog(MediaGalleryActivity.this);
        renameDialog.setFileName(LibClass.getFileName(fileList.get(0)));
        renameDialog.show();

        renameDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The name is read back when the dialog closes and passed to whichever
                        // gallery fragment the selected tab shows at that moment.
                        String newName = renameDialog.getFileName();
                        Fragment fragment;
                        final ActionBar actionBar = getSupportActionBar();
                        int index = actionBar.getSelectedNavigationIndex();

                        fragment = myViewPageAdapter.getItem(index);
                        if (fragment instanceof ImageGalleryFragment) {
                            Log.d(TAG, "Image Fragment");
                            ((ImageGalleryFragment) fragment).OnRenameFile(newName);
                        }

                        if (fragment instanceof VideoGalleryFragment) {
                            Log.d(TAG, "Image Fragment");
                            ((VideoGalleryFragment) fragment).OnRenameFile(newName);
                        }
                    }
                });
    }

    /*
 * ユーザ設定をメニューに反映します。
 *
 */
    private void updateOptionsMenu() {
        // The menu is re-prepared only after onCreateOptionsMenu has stored it.
        if (mOptionMenu != null) {
            onPrepareOptionsMenu(mOptionMenu);
        }
    }

    public void enableDeleteMenu(boolean enable)
    {
        // Position 1 is the delete item, matching the order hidden in onCreateOptionsMenu. The
        // menu must already have been created when this is called.
        MenuItem deleteItem = mOptionMenu.getItem(1);

        deleteItem.setVisible(enable);
        updateOptionsMenu();
    }

    public void enableRenameMenu(boolean enable)
    {
        // Position 0 is the rename item. As with delete, mOptionMenu must already be set.
        MenuItem deleteItem = mOptionMenu.getItem(0);

        deleteItem.setVisible(enable);
        updateOptionsMenu();
    }

    /**
     * Exposes the sort index that is kept in shared preferences and updated by the sort dialog.
     */
    public int getSortIndex() {
        return mSortIndex;
    }

    public boolean isDescending() {
        return isDescending;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // A tapped tab moves the pager to the same position. The page listener then reselects that
        // tab, and the same index comes back.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number is kept in the fragment's arguments so it is restored when the
            // system recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Only inflates the layout. The stored section number is not read here.
            View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
            return rootView;
        }
    }


    //=============================================================
    //    TabFragment    start
    //=============================================================
    /**
     * A {@link android.support.v4.app.FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    // Page positions 0 to 2 map to the three section fragments, each given a
                    // section number one higher than its position. Any other position returns
                    // null.
                    return SectionsFragment1.newInstance(position + 1);
                case 1:
                    return SectionsFragment2.newInstance(position + 1);
                case 2:
                    return SectionsFragment3.newInstance(position + 1);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show N total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased in the default locale, so the result follows the device
            // language settings.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section2).toUpperCase(l);
                case 2:
                    return getString(R.string.title_section3).toUpperCase(l);
            }
            return null;
        }
    }

    /**
     * A fragment containing a simple view.
     */
    public static class SectionsFragment1 extends Fragment {
        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        static SectionsFragment1 newInstance(int sectionNumber) {
            // Stores the section number under the same key that PlaceholderFragment uses.
            SectionsFragment1 fragment = new SectionsFragment1();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public SectionsFragment1() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_page1, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label1);
            // The label is a fixed string joined with the number 1. It does not read the stored
            // section number.
            textView.setText("섹션" + 1);
            return rootView;
        }
    }

    public static class SectionsFragment2 extends Fragment {

        static SectionsFragment2 newInstance(int sectionNumber) {
            SectionsFragment2 fragment = new SectionsFragment2();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public SectionsFragment2() {
        }

        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_page2, container, false);
            // The list is final so the click listener below can read the tapped entry by position.
            final ArrayList<String> items = new ArrayList<String>();
            items.add("사과");
            items.add("배");

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_list_item_1, items);

            ListView listView = (ListView) rootView.findViewById(R.id.listView);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // The toast text is the tapped entry followed by a fixed suffix.
                    String filename = items.get(position) + " 선택";
                    Toast.makeText(getActivity(), filename, Toast.LENGTH_SHORT).show();
                }
            });

            return rootView;
        }
    }

    public static class SectionsFragment3 extends Fragment {

        static SectionsFragment3 newInstance(int sectionNumber) {
            SectionsFragment3 fragment = new SectionsFragment3();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public SectionsFragment3() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_page3, container, false);
            TextView textView = (TextView)rootView.findViewById(R.id.section_label3);
            // As in the first section, the label number is a fixed 3 and not the argument value.
            textView.setText("섹션" + 3);
            return rootView;
        }
    }

    /**
     * Fragments that implement this get the first chance at the back key in onBackPressed. The
     * activity closes only when none of them returns true.
     */
    public interface OnBackPressedListener {
        /*
         * @return true: if onBackPressed is consumed in this instance, otherwise false
         */
        boolean onBackPressed();
    }

    /**
     * Groups the same four calls the menu handlers make on the selected gallery fragment: delete,
     * rename, sort and reading the selected paths.
     */
    public interface MediaFileAccess {

        public void OnDeleteFiles();
        public void OnRenameFile(String filename);
        public void OnSortFiles(int sortOption, boolean isDescending);
        public ArrayList<String> getSelectedFiles();
    }
}
