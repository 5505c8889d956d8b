/*
 * Shows two tabbed grids of files from external storage: every entry of DCIM/G-Scope/Image, and
 * the png or jpg thumbnails directly in DCIM/G-Scope. Tapping a cell opens GpopupActivity.
 * onCreate builds the tabs, creates any missing folder and calls Adapter_GridView, which fills the
 * path arrays that both adapters read. Holding a touch on the tab host for LONG_PRESS_TIME ms
 * turns on selection mode, and reloadGridView then rebuilds the rows with checkboxes. Back first
 * leaves that mode, then closes the activity.
 */
package jp.co.solvirix.anyty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

public class GalleryActivity extends Activity {

    private final static String TAG = LibClass.getTag();

    private ImageView imgBackView;
    /**
     * Number of thumbnails found. It is both the next free index into strUriVideoThumb and the
     * video grid's item count, so slots past it stay hidden.
     */
    private int numVideoThumb = 0;
    private int numVideo = 0;
    private String targetDirImage;
    private String targetDirVideo;
    /**
     * Absolute path of each entry in the Image folder, in listFiles order; the image grid shows
     * one cell per element.
     */
    private String[] strUriImage;
    /**
     * Thumbnail paths packed at the front, with "" in the unused tail slots.
     */
    private String[] strUriVideoThumb;
    /**
     * mp4 paths packed at the front in sorted order, with "" after them. The video grid pairs cell
     * n with element n, not with a file of the same name.
     */
    private String[] strUriVideo;
    private ImageAdapter imgAdapter;
    private VideoAdapter vidAdapter;

    private GridView grdImg;
    private GridView grdVid;

    private DisplayMetrics mMetrics;
    private Context mContext;
    private Timer timer;
    public TabHost tabHost;
    private int smallestScreenWidthDp = 0;
    private boolean bBackButton;
    BitmapFactory.Options options = null;
    /**
     * Selection mode: when true, rows built afterwards show their checkbox.
     */
    private  boolean isSelection = false;
    /**
     * Hold time in milliseconds before a touch counts as a long press.
     */
    public static int LONG_PRESS_TIME = 500;

    /**
     * Long-press detector: ACTION_DOWN schedules _longPressed LONG_PRESS_TIME ms ahead and
     * ACTION_UP removes it, so only a touch held at least 500 ms fires it. Returning true claims
     * the gesture, so the later up event is delivered here as well.
     */
    public View.OnTouchListener onTouchEvent = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "Touch down");
                    _longKeyHandler.postDelayed(_longPressed, LONG_PRESS_TIME);
                    break;

                case MotionEvent.ACTION_UP:
                    Log.d(TAG, "Touch up");
                    _longKeyHandler.removeCallbacks(_longPressed);
                    break;
            }

            return true;
        }
    };

    /**
     * Created on the UI thread, so the delayed runnable also runs there and may change views.
     */
    final Handler _longKeyHandler = new Handler();

    /**
     * Enters selection mode, which stays on until onBackPressed turns it off.
     */
    Runnable _longPressed = new Runnable() {
        public void run() {
            Log.i("info", "LongPress");
            isSelection = true;
            reloadGridView();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        mContext = this;
        // The image folder sits inside the video folder, which is why the video scan skips the
        // entry named "Image".
        targetDirImage = Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope/Image";
        targetDirVideo = Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope";

        // タブの設定
        ImageView tabIconA = new ImageView(this);
        tabIconA.setImageResource(R.drawable.tab_1);
        ImageView tabIconB = new ImageView(this);
        tabIconB.setImageResource(R.drawable.tab_2);
        tabHost = (TabHost) findViewById(R.id.tabHost1);
        tabHost.setup();
        TabHost.TabSpec ts = tabHost.newTabSpec("Tab Spec 1");
        ts.setContent(R.id.content1);
        ts.setIndicator(tabIconA);
        tabHost.addTab(ts);
        TabHost.TabSpec ts2 = tabHost.newTabSpec("Tab Spec 2");
        ts2.setContent(R.id.content2);
        ts2.setIndicator(tabIconB);
        tabHost.addTab(ts2);
        options = new BitmapFactory.Options();
        options.inSampleSize = 10;
        // Each tab is one seventh of the screen height; for example, 1080 px gives 154 px after
        // integer division.
        int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = height/7;
        tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = height/7;
        // The darker color marks the selected tab; the change listener below swaps the two colors.
        tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#255187"));
        tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#4f81bd"));


        // タブの切替わり時の動き
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {

                Log.d(TAG, tabId);
                // Tab IDs must match the names given to newTabSpec above, or neither branch
                // recolors.
                if(tabId.equals("Tab Spec 1")){
                    tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#255187"));
                    tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#4f81bd"));
                }
                if(tabId.equals("Tab Spec 2")){
                    tabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#255187"));
                    tabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#4f81bd"));
                }
            }
        });

        // タブの選択状態を設定
        tabHost.setCurrentTab(0);

        tabHost.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "Touch down");
                        _longKeyHandler.postDelayed(_longPressed, LONG_PRESS_TIME);
                        break;

                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "Touch up");
                        _longKeyHandler.removeCallbacks(_longPressed);
                        break;
                }

                return true;
            }
        });

        tabHost.setOnTouchListener(onTouchEvent);

        // Set Landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Smallest width in dp. Above 600 the adapters use a thumbnail height of 150 px instead of
        // 300.
        smallestScreenWidthDp = this.getResources().getConfiguration().smallestScreenWidthDp;

        // Without mounted storage nothing below runs, so both grids stay without adapters and
        // imgAdapter stays null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imgBackView = (ImageView) findViewById(R.id.imgBackView);
            File targetDirVid = new File(targetDirVideo);
            File targetDirImg = new File(targetDirImage);
            boolean isDirVideo = new File(targetDirVideo).isDirectory();
            boolean isDirImage = new File(targetDirImage).isDirectory();
            // Every branch ends in Adapter_GridView once both folders exist. When both are
            // missing, the video folder is made first, because mkdir does not create parents and
            // Image lives inside it.
            if (!isDirImage && !isDirVideo) {
                targetDirVid.mkdir(); //  作成
                targetDirImg.mkdir(); //  作成
                Adapter_GridView();
            } else if (isDirImage && !isDirVideo) {
                targetDirVid.mkdir(); //  作成
                Adapter_GridView();
            } else if (isDirImage && isDirVideo) {
                Adapter_GridView();
            } else if (!isDirImage && isDirVideo) {
                targetDirImg.mkdir(); //  作成
                Adapter_GridView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and rebuilds the rows without checkboxes; only a back
        // press outside that mode closes the activity.
        if (!isSelection) {
            GalleryActivity.this.finish();
        } else {
            isSelection = false;
            reloadGridView();
        }
    }

    /**
     * Fills strUriImage, strUriVideoThumb and strUriVideo, then attaches fresh adapters and click
     * listeners to both grids. Both folders must exist first, since listFiles returns null for a
     * missing directory.
     */
    public void Adapter_GridView() {
        File img = new File(targetDirImage);
        // Sized to every entry, including subfolders and non-image files, and each of them becomes
        // a grid cell.
        strUriImage = new String[img.listFiles().length];
        int iImageCount = (img.listFiles()).length;
        for (int j = 0; j < iImageCount; j++) {
            strUriImage[j] = "";
        }
        if (img.listFiles().length > 0) {
            File[] imageFiles = img.listFiles();
            int i = 0;
            for (File f : imageFiles) {
                final String file_name = f.getName();
                strUriImage[i] = targetDirImage + "/" + file_name;
                i++;
            }
        }

        File file = new File(targetDirVideo);
        File[] fileList = file.listFiles();
        // LibClass sorts the list with its date option before slots are assigned, so thumbnail and
        // mp4 positions follow that order.
        LibClass.sortFileList(fileList, LibClass.COMPARETYPE_DATE);

        // One slot per directory entry, so any mix of thumbnails and mp4 files fits. For example,
        // 7 entries give 7 slots.
        strUriVideoThumb = new String[fileList.length];
        strUriVideo = new String[fileList.length];
        int iCntThumb = strUriVideoThumb.length;
        for (int j = 0; j < iCntThumb; j++) {
            strUriVideoThumb[j] = "";
            strUriVideo[j] = "";
        }
        // With one entry or none, such as only the Image folder, no scan runs and both lists stay
        // empty.
        if (fileList.length > 1) {
            int i = 0;

            for (File f : fileList) {
                final String file_name = f.getName();
                if (!file_name.equals("Image")) {
                    // Extension test on the last three characters, lowercased: "clip.JPG" gives
                    // "jpg" and counts as a thumbnail.
                    String file_ext = file_name.substring(file_name.length() - 3, file_name.length()).toLowerCase();
                    if (file_ext.equals("png") || file_ext.equals("jpg")) {
                        Log.d(TAG, file_name);
                        strUriVideoThumb[numVideoThumb] = targetDirVideo + "/" + file_name;
                        numVideoThumb++;
                    } else {
                        // This test keeps the original case, so "clip.mp4" is collected but
                        // "clip.MP4" is not. Thumbnails and videos use separate counters. With
                        // a.jpg, a.mp4 and b.jpg in that sorted order, cell 1 (b.jpg) maps to
                        // strUriVideo[1], which is "".
                        if (file_name.substring(file_name.length() - 3, file_name.length()).equals("mp4")) {
                            strUriVideo[i] = targetDirVideo + "/" + file_name;
                            i++;
                        }
                    }

                }

            }
        }

        // Hides imgBackView once the grids have adapters; without mounted storage it stays
        // visible.
        imgBackView.setVisibility(View.GONE);
        imgAdapter = new ImageAdapter(this);
        grdImg = (GridView) findViewById(R.id.ImgGridView);
        grdImg.setAdapter(imgAdapter);
        grdImg.setOnItemClickListener(OnImageGridItemClickListener);


        vidAdapter = new VideoAdapter(this);
        grdVid = (GridView) findViewById(R.id.viwGridView);
        grdVid.setAdapter(vidAdapter);
        grdVid.setOnItemClickListener(OnVideoGridItemClickListener);

        mMetrics = new DisplayMetrics();
        WindowManager wtManager = getWindowManager();
        wtManager.getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * Checkbox visibility is set only when a row is inflated. Setting the adapters again drops
     * recycled views, so every row of both grids is rebuilt with the current isSelection. Without
     * mounted storage there are no grids to rebuild.
     */
    private void reloadGridView(){
        if (imgAdapter == null) {
            return;
        }
        imgAdapter.notifyDataSetChanged();
        grdImg.invalidateViews();
        grdImg.setAdapter(imgAdapter);
        grdVid.setAdapter(vidAdapter);
    }
/***********************************
 *for Image
 *********************************/
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        /**
         * One cell per entry in strUriImage.
         */
        public int getCount() {
            return strUriImage.length;
        }

        public Object getItem(int position) {
            return strUriImage[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                // Views are inflated and sized only for new rows. Recycled rows keep their
                // ViewHolder in the tag, along with the checkbox visibility set when they were
                // made.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.viewlayout, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                // Layout sizes are in pixels: 300 wide, and 150 or 300 high depending on
                // smallestScreenWidthDp.
                holder.imageView.getLayoutParams().width = 300;
                if(smallestScreenWidthDp > 600) {
                    holder.imageView.getLayoutParams().height = 150;
                }else{
                    holder.imageView.getLayoutParams().height = 300;
                }
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
                if (isSelection){
                    holder.checkBox.setVisibility(View.VISIBLE);
                }else{
                    holder.checkBox.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Picasso loads the file path asynchronously and decodes it as RGB_565, two bytes per
            // pixel. fit scales the image to the view's measured size, and centerCrop trims the
            // overflow around the center.
            Picasso.with(GalleryActivity.this).load("file://"+strUriImage[position]).config(Bitmap.Config.RGB_565).fit().centerCrop().into(holder.imageView);
            // The label is the path passed through LibClass.getFileNameWithoutExtension.
            holder.textView.setText(LibClass.getFileNameWithoutExtension(strUriImage[position]));
            return convertView;
        }

        public long getItemId(int position) {
            return position;
        }

    }

    public class VideoAdapter extends BaseAdapter {
        private Context mContext;

        public VideoAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // Only the first numVideoThumb slots hold real thumbnails, so the "" tail never
            // becomes a cell.
            return numVideoThumb;
        }

        public Object getItem(int position) {
            return strUriVideoThumb[position];
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.viewlayout, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
                if (isSelection){
                    holder.checkBox.setVisibility(View.VISIBLE);
                }else{
                    holder.checkBox.setVisibility(View.GONE);
                }
                holder.imageView.getLayoutParams().width = 300;
                if(smallestScreenWidthDp > 600) {
                    holder.imageView.getLayoutParams().height = 150;
                }else{
                    holder.imageView.getLayoutParams().height = 300;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Same loading as the image grid, but through the context passed to the constructor.
            Picasso.with(mContext).load("file://"+strUriVideoThumb[position]).config(Bitmap.Config.RGB_565).fit().centerCrop().into(holder.imageView);
            holder.textView.setText(LibClass.getFileNameWithoutExtension(strUriVideoThumb[position]));

            return convertView;
        }

    }

    private AdapterView.OnItemClickListener OnImageGridItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * クリック時のイベントを登録する
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Sends the full image list under imgfile and the tapped index under filenum, so the
            // popup gets every path plus its start position.
            Intent intent = new Intent(getApplicationContext(), GpopupActivity.class);
            intent.putExtra("imgvid", "img");
            intent.putExtra("imgfile", new ArrayList<String>(Arrays.asList(strUriImage)));
            intent.putExtra("filenum", position);

            // popup画面呼び出し
            startActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener OnVideoGridItemClickListener = new AdapterView.OnItemClickListener() {
        /**
         * クリック時のイベントを登録する
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Slots with no matching mp4 hold "", which sends the tap to the toast instead of the
            // popup.
            if (!strUriVideo[position].equals(null) && !strUriVideo[position].equals("")) {
                Intent intent = new Intent(getApplicationContext(), GpopupActivity.class);
                intent.putExtra("imgvid", "vid");
                intent.putExtra("vidfile", strUriVideo[position]);

                // popup画面呼び出し
                startActivity(intent);

            } else {
                Toast.makeText(getApplicationContext(), R.string.no_video_file, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView textView;
        ImageView imageView;
        CheckBox checkBox;

    }
}
