/*
 * Shows a grid of the JPEG and PNG images from the external media store, newest first, and returns
 * the chosen file paths to the activity that started it. onCreate reads the mode and limit from
 * the intent and wires the views. It then loads the images at once, or asks for the read-storage
 * permission and loads them from onRequestPermissionsResult. Taps reach onItemClick: single mode
 * finishes at once, and multi mode toggles the path in mSelected. The grid adapter reads mImages
 * and mSelected on every bind to draw thumbnails and selection numbers. A single-mode tap and the
 * done button both end through finishWithResult.
 */
package com.galtafen.uikit.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galtafen.uikit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker that MultiImageSelector starts: a grid of the device's images, newest first. In
 * single mode a tap returns that image; in multi mode taps toggle up to the count and "完成"
 * returns them in the order picked.
 */
public class MultiImageSelectorActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * onRequestPermissionsResult matches this code, so results for any other request are ignored.
     */
    private static final int REQ_PERMISSION = 110;

    private int mMode;
    private int mMaxCount;
    /**
     * Paths in display order; grid positions index straight into this list.
     */
    private final List<String> mImages = new ArrayList<>();
    /**
     * Selected paths in the order they were tapped. A path's index plus one is the number shown on
     * its cell, and the result keeps this order.
     */
    private final ArrayList<String> mSelected = new ArrayList<>();
    private GridView mGrid;
    private TextView mDoneButton;
    private View mEmptyView;
    private ImageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uikit_image_selector);
        // A missing mode extra means multi mode.
        mMode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        // A missing extra gives 9, and a negative one becomes 0.
        mMaxCount = Math.max(0, getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9));
        mGrid = (GridView) findViewById(R.id.uikit_selector_grid);
        mEmptyView = findViewById(R.id.uikit_selector_empty);
        mDoneButton = (TextView) findViewById(R.id.uikit_selector_done);
        mDoneButton.setOnClickListener(this);
        // Single mode returns on the first tap, so it gets no done button.
        mDoneButton.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
        findViewById(R.id.uikit_selector_back).setOnClickListener(this);
        mAdapter = new ImageAdapter();
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(this);
        // Runs before any image loads, so the button starts disabled with text such as 完成(0/9).
        updateDoneButton();

        // Images are read only when the permission is already held; otherwise loading waits for
        // the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_PERMISSION) {
            return;
        }
        // An empty grantResults array counts as a denial, so the picker shows a toast and ends
        // with RESULT_CANCELED.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void loadImages() {
        // Cleared first so that loading again does not repeat rows.
        mImages.clear();
        // Asks only for the DATA column, which holds the file path, limited to the two MIME types
        // and ordered by date added, newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Skips rows with no path, and files that are missing or empty, since
                    // File.length() returns 0 for both.
                    if (path != null && new File(path).length() > 0) {
                        mImages.add(path);
                    }
                }
            } finally {
                // Closes the cursor even when reading a row throws.
                cursor.close();
            }
        }
        // The empty view also shows when the query returned a null cursor, because nothing was
        // added.
        mEmptyView.setVisibility(mImages.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter serves mImages unchanged, so the position maps straight to a path.
        String path = mImages.get(position);
        if (mMode == MODE_SINGLE) {
            // Cleared so the result holds exactly the tapped path.
            mSelected.clear();
            mSelected.add(path);
            finishWithResult();
            return;
        }
        // Tapping a selected path removes it, and later selections are renumbered because the
        // numbers come from list order. Example: with A, B and C shown as 1, 2 and 3, tapping A
        // leaves B as 1 and C as 2.
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxCount) {
            Toast.makeText(this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        updateDoneButton();
        // Redraws every cell, since a removal changes the numbers on other cells too.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The only other view registered with this listener is the back view, which cancels.
        if (v == mDoneButton) {
            // A done tap with nothing selected is ignored; updateDoneButton also keeps the button
            // disabled then.
            if (!mSelected.isEmpty()) {
                finishWithResult();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void updateDoneButton() {
        mDoneButton.setEnabled(!mSelected.isEmpty());
        // Shows the selected count over the limit, for example 完成(2/9).
        mDoneButton.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // Hands out a copy, so the result does not share the activity's list.
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(mSelected));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Serves mImages to the grid. Each bind also reads mSelected and mMode, so
     * notifyDataSetChanged refreshes the selection marks.
     */
    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public String getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.uikit_item_image_selector, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.uikit_selector_image);
            TextView check = (TextView) convertView.findViewById(R.id.uikit_selector_check);
            // Makes each thumbnail square by giving it the column width as its height. Layout is
            // requested only when the height differs, and the step is skipped while the width is
            // not yet positive.
            int size = mGrid.getColumnWidth();
            if (size > 0 && image.getLayoutParams().height != size) {
                image.getLayoutParams().height = size;
                image.requestLayout();
            }
            String path = getItem(position);
            // Glide loads the file, center-cropped, into this cell's ImageView with the request
            // tied to this activity.
            Glide.with(MultiImageSelectorActivity.this).load(new File(path))
                    .apply(RequestOptions.centerCropTransform()).into(image);
            // indexOf gives the tap order: the second path picked has index 1 and shows "2".
            // Unselected cells get empty text and the unselected state.
            int index = mSelected.indexOf(path);
            check.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
            check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            check.setSelected(index >= 0);
            return convertView;
        }
    }
}
