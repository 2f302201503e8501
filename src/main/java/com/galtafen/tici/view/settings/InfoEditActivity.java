/*
 * Shows an Android screen for editing the user's nickname, birthday, city and a six-slot photo
 * album, then saves the changes through the profile API. getUserInfo fills the views and two
 * parallel photo lists, one of them kept as a baseline. Edits come from a nickname activity, a
 * date picker, a city picker fed by location updates, and an image selector whose pick is cropped
 * by UserAvatarManager and comes back through getUserImg. On confirm or back, the current values
 * are compared with the baseline. Photo changes are compressed on a worker thread, uploaded,
 * swapped to server URLs and submitted through editProfile. A successful submit caches the
 * returned fields and finishes with RESULT_OK.
 */
package com.galtafen.tici.view.settings;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.location.LocationBean;
import com.galtafen.location.LocationManager;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.dynamics.manager.DynamicsManager;
import com.galtafen.tici.controller.main.manager.GlobalManager;
import com.galtafen.tici.controller.register.manager.RegisterManager;
import com.galtafen.tici.controller.settings.adapter.InfoEditPhotoRecyclerAdapter;
import com.galtafen.tici.controller.settings.manager.SettingManager;
import com.galtafen.tici.controller.settings.manager.UserAvatarManager;
import com.galtafen.tici.model.dynamics.UploadImageBean;
import com.galtafen.tici.model.login.bean.LoginBean;
import com.galtafen.tici.model.settings.UserHomeBean;
import com.galtafen.tici.model.settings.UserInfoBean;
import com.galtafen.tici.utils.SPUtils;
import com.galtafen.tici.utils.SimpleItemTouchCallBack;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.base.utils.ImageUtils;
import com.galtafen.tici.view.diooto.Diooto;
import com.galtafen.tici.view.diooto.config.DiootoConfig;
import com.galtafen.uikit.dialog.BaseMessageDialog;
import com.galtafen.uikit.photopicker.MultiImageSelector;
import com.galtafen.uikit.picker.citypicker.CityPicker;
import com.galtafen.uikit.picker.citypicker.adapter.OnPickListener;
import com.galtafen.uikit.picker.citypicker.model.City;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;
import com.galtafen.uikit.toast.MaleToast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.panpf.sketch.SketchImageView;

/**
 * 用户资料编辑页面 Activity
 */
public class InfoEditActivity extends BaseActivity implements View.OnClickListener,
        UserAvatarManager.UserImgListener {

    /**
     * Request code for the four-permission request in checkMyPermission;
     * onRequestPermissionsResult reacts only to this code.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;

    /**
     * 昵称编辑请求码
     */
    public static final int REQUEST_EDIT_NICKNAME = 210;

    /**
     * 数据源
     */
    private List<String> mRequestArray = new ArrayList<>();

    /**
     * 数据索引
     */
    private int mRequestCount = 0;

    /**
     * 用户信息容器
     */
    private UserInfoBean mUserInfo;

    /**
     * Text views hold the values that are submitted and compared with the mOld* strings; the
     * layouts and button are click targets dispatched in onClick by identity.
     */
    private TextView     mNickName;
    private TextView     mBirthDay;
    private TextView     mCity;
    private RecyclerView mPhotoListView;
    private View         mNickNameLayout;
    private View         mBirthDayLayout;
    private View         mCityLayout;
    private Button       mConfirmButton;

    /**
     * 图片最大选取数量
     */
    public static final int MAX_IMAGE_COUNT = 6;

    /**
     * 图片选择器
     */
    private MultiImageSelector mSelector;

    /**
     * 图片列表适配器
     */
    private InfoEditPhotoRecyclerAdapter mPhotoAdapter;

    /**
     * 相册字段
     */
    private StringBuilder mImages;

    /**
     * 存放图片数据的list
     */
    private List<String> mPhotoDataList = new ArrayList<String>() {{
        // Six fixed slots: "selector" marks the add tile, "" marks an empty slot, and any other
        // entry is a photo, either a server path containing "uploads/" or a local file path;
        // getUserInfo and getUserImg keep photos first, then the selector, then blanks.
        add("selector");
        add("");
        add("");
        add("");
        add("");
        add("");
    }};

    /**
     * 存放原始图片数据的list
     */
    private List<String> mOldPhotoDataList = new ArrayList<String>() {{
        // Baseline copy filled only by getUserInfo and never edited afterwards, so isPhoto can
        // tell whether the album changed since loading.
        add("selector");
        add("");
        add("");
        add("");
        add("");
        add("");
    }};

    /**
     * 图片选择器跳转请求码
     */
    public static final int MULTI_SELECTOR_REQUEST = 200;

    /**
     * 图片缓存路径
     */
    public static final String IMAGE_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qingyun/cache";

    /**
     * 待上传图片序号与列表位置的映射
     */
    private HashMap<Integer, Integer> photoListIndexMap;

    /**
     * 旧的昵称
     */
    private String mOldNickName = "";

    /**
     * 旧的生日
     */
    private String mOldBirthday = "";

    /**
     * 旧的城市
     */
    private String mOldCity = "";

    /**
     * Built once in initAgePicker and shown from onClick; onDestroy dismisses it if it is still
     * visible.
     */
    private TimePickerView   mAgePicker;

    /**
     * Created last in onCreate, so onActivityResult null-checks it; it crops the picked image and
     * reports the result through getUserImg.
     */
    private UserAvatarManager mManager;

    /**
     * 城市id
     */
    private String mCityId;

    /**
     * 保存数据
     */
    private BaseMessageDialog saveDialog;
    /**
     * The cached user fields written in onSuccess are not checked for null before use.
     */
    private File              mOrgFile;

    /**
     * Location subscription handle stored in onSubscribe and disposed in onDestroy, so location
     * fixes stop reaching this activity once it is gone.
     */
    private Disposable mDisposable;

    /**
     * Set to true only when all four permissions are granted; while false, the city picker's
     * locate action does nothing.
     */
    private boolean isAllPermissionsGranted = false;
    private String mFilePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Permissions are checked first so that location can start as early as possible; views are
        // bound before getUserInfo because its callback writes into the text views and the photo
        // adapter.
        super.onCreate(savedInstanceState);
        setTitleName("编辑资料");
        setContentView(R.layout.activity_settings_info_edit);
        checkMyPermission();
        initView();
        initAgePicker();
        //获取用户资料
        getUserInfo();
        mManager = new UserAvatarManager(this);

    }

    private void initView() {
        mPhotoListView = (RecyclerView) findViewById(R.id.settings_info_edit_photos);
        mNickNameLayout = findViewById(R.id.settings_info_edit_nick_name_layout);
        mBirthDayLayout = findViewById(R.id.settings_info_edit_birthday_layout);
        mCityLayout = findViewById(R.id.settings_info_edit_city_layout);
        mNickName = (TextView) findViewById(R.id.settings_info_edit_nick_name);
        mBirthDay = (TextView) findViewById(R.id.settings_info_edit_birthday);
        mCity = (TextView) findViewById(R.id.settings_info_edit_city);
        mConfirmButton = (Button) findViewById(R.id.settings_info_edit_button_confirm);
        LinearLayout ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
        ll_layout.bringToFront();

        //图片选择器初始化
        mSelector = MultiImageSelector.create().multi().count(MAX_IMAGE_COUNT);
        mNickNameLayout.setOnClickListener(this);
        mBirthDayLayout.setOnClickListener(this);
        mCityLayout.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        mPhotoListView.setLayoutManager(new GridLayoutManager(this, 3));
        ViewGroup.LayoutParams layoutParams = mPhotoListView.getLayoutParams();
        // The grid is given the full display height as its fixed height, and photos are laid out
        // three per row.
        layoutParams.height = getWindowManager().getDefaultDisplay().getHeight();
        mPhotoListView.setLayoutParams(layoutParams);
        mPhotoAdapter = new InfoEditPhotoRecyclerAdapter(this);
        mPhotoAdapter.setPhotoList(mPhotoDataList);
        // The adapter calls back when the add tile is tapped, to pick a new photo, and when a
        // photo is tapped, to open the full-screen viewer.
        mPhotoAdapter.setOnSelectorClickedListener(new InfoEditPhotoRecyclerAdapter.OnSelectorClickedListener() {
            @Override
            public void onSelectorClicked() {
                startImageSelector();
            }

            @Override
            public void onClickImage(List<String> photos,int position) {
                if(photos == null || photos.size() == 0){
                    return;
                }
                List<String> mURLs = new ArrayList<>();
                for(String item : photos){
                    if(TextUtils.isEmpty(item))
                        continue;

                    if(item.equals("selector")){
                        continue;
                    }
                    if(item.contains("uploads/")){
                        String showUrl = "https://images.example/" + item;
                        mURLs.add(showUrl);
                    } else{
                        String showUrl = "file://" + item;
                        mURLs.add(showUrl);
                    }

                }
                clickImage((ArrayList<String>)mURLs,position);
            }
        });
        mPhotoListView.setAdapter(mPhotoAdapter);
        // Touch gestures on the grid are handled by SimpleItemTouchCallBack, which works on the
        // same adapter and therefore on mPhotoDataList.
        ItemTouchHelper.Callback callback = new SimpleItemTouchCallBack(mPhotoAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mPhotoListView);
        LocationManager.getInstance().addLocationObserver(new Observer<LocationBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The disposable is kept so onDestroy can end the subscription.
                mDisposable = d;
            }

            @Override
            public void onNext(LocationBean locationBean) {
                // Each location fix stops location and sets the located city. The subscription
                // stays active for later locate requests and is disposed in onDestroy.
                LocationManager.getInstance().stop();
                CityPicker.getInstance().setLocatedCity(new LocatedCity(locationBean.getCity(), locationBean.getProvince(), locationBean.getCityCode()));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

        // Creates the compression cache folder up front; onDestroy deletes the files in it again.
        File file=new File(IMAGE_CACHE_DIR);
        if(!file.exists()){
            file.mkdirs();
        }
    }

    /**
     * Copies the URL list into an array and opens the Diooto viewer at the tapped position, using
     * the grid's photo views as the source views.
     */
    private void clickImage(ArrayList<String> mURLs, int mSelectorPosition) {
        String[] mUrllist = new String[mURLs.size()];
        for (int i =0;i<mURLs.size();i++) {
            mUrllist[i] = mURLs.get(i);
        }
        new Diooto(InfoEditActivity.this)
                .urls(mUrllist)
                .type(DiootoConfig.PHOTO)
                .immersive(true)
                .position(mSelectorPosition, 0)
                .views(mPhotoListView, R.id.info_edit_photo_normal,mURLs.size())
                .loadPhotoBeforeShowBigImage(new Diooto.OnLoadPhotoBeforeShowBigImageListener() {
                    @Override
                    public void loadView(SketchImageView imageView, int position) {
                        // Returning false leaves long presses unconsumed in the viewer.
                        imageView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return false;
                            }
                        });

                    }
                })
                .start();
    }

    /**
     * 压缩之后上传http
     */
    private void compressAndUpload() {
        // Runs on the worker thread started by updateData, so each UI call below is posted with
        // runOnUiThread.
        List<String> photos = mPhotoAdapter.getmPhotoList();
        Iterator<String> iterator = photos.iterator();
        // Stays at 6 when no selector tile exists, that is, when the album is full.
        int lastIndex = MAX_IMAGE_COUNT;

        int pathCount = 0;

        photoListIndexMap = new HashMap<>();
        // Records where each local photo sits. For ["uploads/a","/sd/b","/sd/c","selector","",""],
        // the map is {0→1, 1→2}, pathCount is 2, and lastIndex is 3.
        for (int i = 0; i < photos.size(); i++) {
            String photo = photos.get(i);
            if ("selector".equals(photo)) {
                lastIndex = i;
            }
            if (!"".equals(photo) && !"selector".equals(photo) && !photo.contains("uploads/")) {
                photoListIndexMap.put(pathCount,i);
                pathCount++;
            }
        }

        final UploadFile[] uploadFiles = new UploadFile[pathCount];
        int uploadIndex = 0;
        // Compresses each local photo in list order, so upload k matches photoListIndexMap entry
        // k; the form field names are file[0], file[1] and so on.
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (!"".equals(next) && !"selector".equals(next) && !next.contains("uploads/")) {
                String compressImage = ImageUtils.compressImage(this, next, 400, true);
                File file = new File(compressImage);
                UploadFile uploadFile = new UploadFile("file[" + uploadIndex + "]", file);
                uploadFiles[uploadIndex] = uploadFile;
                uploadIndex++;
            }
        }
        // With nothing to upload, existing server paths before the selector are joined with commas
        // and submitted directly; ["uploads/a","uploads/b","selector",...] gives
        // "uploads/a,uploads/b".
        if(uploadFiles.length == 0){
            final StringBuilder images = new StringBuilder();
            for(int j=0;j<lastIndex;j++){
                String item = photos.get(j);

                if(TextUtils.isEmpty(item))
                    continue;
                if("selector".equals(item))
                    continue;
                images.append("" + item);
                //最后一个不添加逗号分隔
                if (j < lastIndex - 1)
                    images.append(",");
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    editProfile(images.toString());
                }
            });
        }else {
            // The upload starts only when the first compressed file exists on disk.
            if (uploadFiles[0].getFile().exists()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(uploadFiles);
                    }
                });
            }
        }

    }

    /**
     * 上传图片到
     *
     * @param uploadFiles
     */
    private void uploadImage(final UploadFile[] uploadFiles) {

        DynamicsManager.uploadImage(this, uploadFiles, "album",
                new HttpUiCallBack<List<UploadImageBean>>() {
                    @Override
                    public void onSuccess(BaseActivity activity, List<UploadImageBean> response) {
                        // Writes each returned URL back into the slot recorded for upload i, so
                        // the response order must match the upload order.
                        mImages = new StringBuilder();
                        List<String> photos = mPhotoAdapter.getmPhotoList();
                        for (int i = 0; i < response.size(); i++) {
                            photos.set(photoListIndexMap.get(i),response.get(i).getUrl());
                        }
                        // Joins every real photo in slot order with a comma between entries,
                        // checked by length, so no comma leads or trails.
                        for (int j = 0; j < photos.size(); j++) {
                            if(TextUtils.isEmpty(photos.get(j)))
                                continue;

                            if("selector".equals(photos.get(j)))
                            continue;
                            //最后一个不添加逗号分隔
                            if (mImages.length() > 0)
                                mImages.append(",");
                            mImages.append("" + photos.get(j));
                        }
                        editProfile(mImages.toString());
                        // The map is cleared after use; the compressed copies are then deleted on
                        // a background thread because they are no longer needed once uploaded.
                        photoListIndexMap.clear();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (UploadFile file : uploadFiles) {
                                    File oldFile = file.getFile();
                                    if (oldFile.exists())
                                        oldFile.delete();
                                }
                            }
                        }).start();

                    }

                    @Override
                    public void onFailure(BaseActivity activity, String msg) {
                        // On failure the compressed files stay in the cache folder until onDestroy
                        // clears it.
                        MaleToast.showMessage(activity, msg);
                    }

                    @Override
                    public void onException(BaseActivity activity, Throwable e) {
                        MaleToast.showMessage(activity, "图片上传失败");

                    }
                }
        );


    }

    private void editProfile(String images) {
        // Submitting needs the loaded profile for gender and avatar, so nothing is sent until
        // getUserInfo has succeeded.
        if (mUserInfo == null) {
            MaleToast.showMessage(this, "资料加载失败");
            return;
        }
        // Falls back to a fixed city id when the city name had no match in GlobalManager's city
        // map.
        if ( mCityId == null)
            mCityId = "110100";

        Map<String, Object> map = new HashMap<>();
        map.put("nickname",mNickName.getText().toString());
        map.put("gender", mUserInfo.getGender() + "");
        map.put("avatar", mUserInfo.getAvatar());
        map.put("city", mCityId);
        map.put("birthday", mBirthDay.getText().toString());
        // A null images argument leaves out the "albums" key; callers pass null when the album is
        // unchanged.
        if(images != null){
            map.put("albums", images);
        }


        // On success, the returned user fields are cached in SPUtils under the zb_* keys,
        // RESULT_OK is set for the caller and the screen closes.
        RegisterManager.completeProfile(this, map, new HttpUiCallBack<LoginBean>() {
            @Override
            public void onSuccess(BaseActivity activity, LoginBean response) {
                MaleToast.showMessage(InfoEditActivity.this,"更新成功");
                SPUtils.saveString(InfoEditActivity.this,"zb_avatar",response.getUserinfo().getAvatar());
                SPUtils.saveString(InfoEditActivity.this,"zb_nickname",response.getUserinfo().getNickname());
                SPUtils.saveInt(InfoEditActivity.this,"zb_age",response.getUserinfo().getAge());
                SPUtils.saveString(InfoEditActivity.this,"zb_birthday",response.getUserinfo().getBirthday());
                SPUtils.saveString(InfoEditActivity.this,"zb_city",response.getUserinfo().getCity());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String msg) {
                MaleToast.showMessage(InfoEditActivity.this,msg);
            }

            @Override
            public void onException(BaseActivity activity, Throwable e) {
                MaleToast.showMessage(InfoEditActivity.this,"更新失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mNickNameLayout) {
            // Passes the current nickname; the edited name returns under "newName" in
            // onActivityResult.
            Intent intent = new Intent(this, NickNameEditActivity.class);
            intent.putExtra("nickName", mNickName.getText());
            startActivityForResult(intent, REQUEST_EDIT_NICKNAME);
        } else if (v == mBirthDayLayout) {
            mAgePicker.show();
        } else if (v == mCityLayout) {
            showCityPicker();
        } else if (v == mConfirmButton) {
            // isPhoto is true when the album is unchanged. With all text fields unchanged, the
            // screen closes or only the photos are saved. With text changed, an unchanged album is
            // submitted without albums, and a changed album goes through updateData, which submits
            // the text too.
            boolean isPhoto = isPhoto(mPhotoDataList,mOldPhotoDataList);
            boolean isNickName = mOldNickName.equals(mNickName.getText());
            boolean isBirthday = mOldBirthday.equals(mBirthDay.getText());
            boolean isCity = mOldCity.equals(mCity.getText());
            if(isNickName && isBirthday && isCity){
                if(isPhoto){
                    finish();
                } else{
                    updateData();
                }
            } else{
                if(isPhoto){
                    editProfile(null);
                }else{
                    updateData();
                }
            }
        }
    }

    /**
     * Returns true only if both lists hold the same elements and also match index by index. Moving
     * a photo from slot 0 to slot 1 still returns false.
     */
    private boolean isPhoto(List<String> mPhotoDataList, List<String> mOldPhotoDataList) {
        boolean isPhoto = true;
        if(mPhotoDataList.containsAll(mOldPhotoDataList) && mOldPhotoDataList.containsAll(mPhotoDataList)){
            for (int i = 0; i < mPhotoDataList.size(); i++) {
                isPhoto = mPhotoDataList.get(i).equals(mOldPhotoDataList.get(i));
                if(!isPhoto){
                    break;
                }
            }
        } else{
            isPhoto = false;
        }
        return isPhoto;
    }

    private void updateData() {
        // Checks whether any real photo is present. If none is, the profile is submitted without
        // albums; otherwise compression and upload run off the main thread.
        boolean isPhoto = false;
        for (String item : mPhotoDataList) {
            if (!item.equals("") && !item.equals("selector")) {
                isPhoto = true;
            }
        }

        if (!isPhoto) {//如果没有照片数据直接上传
            editProfile(null);
        } else {//有照片数据处理压缩传网络
            new Thread(new Runnable() {
                @Override
                public void run() {
                    compressAndUpload();
                }
            }).start();
        }
    }

    /**
     * 从数据list中移除未使用到的图片数据
     *
     * @param photoPath
     */
    public void removeImage(String photoPath) {

        // Strips a "file:" prefix so the string matches the stored local path, then removes the
        // first equal entry from the list.
        String pathPrex = photoPath.replace("file:", "");
        mPhotoDataList.remove(pathPrex);
    }

    /**
     * 开始图片选择器，多选或单选自行选取
     */
    public void startImageSelector() {
        // Each pick is limited to one image, overriding the count of six set in initView, because
        // the picked image goes on to be cropped.
        mSelector.multi();
        mSelector.count(1);
        mSelector.start(this, MULTI_SELECTOR_REQUEST);
    }

    /**
     * Counts the slots holding a real photo, skipping blanks and the selector tile.
     */
    public int pathCount() {
        int count = 0;
        for (String item : mPhotoDataList) {
            if (!item.equals("") && !item.equals("selector")) {
                count++;
            }
        }
        return count;
    }

    /**
     * 初始化年龄选择器
     */
    private void initAgePicker() {
        // The latest selectable birthday is today minus 18 years, which is also the picker's
        // initial date.
        Calendar today = Calendar.getInstance();
        Calendar eighteenAgo = Calendar.getInstance();
        eighteenAgo.set(today.get(Calendar.YEAR) -18, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // 可选范围的起始日期
        Calendar nineteenAgo = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 is the second month of 1940; this is the
        // earliest selectable date.
        nineteenAgo.set(1940, 1, 1);

        mAgePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Adds 1 because Calendar months are zero-based. Numbers are not zero-padded, so
                // the third month and fifth day give "-3-5", and the text ends with a space.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int year = calendar.get(Calendar.YEAR);
                mBirthDay.setText(year + "-" + month + "-" + day + " ");

            }
        }).setRangDate(nineteenAgo, eighteenAgo)
                .build();
        mAgePicker.setDate(eighteenAgo);
    }


    /**
     * 检查了权限和是否定位功能
     */
    private void checkMyPermission() {
        // 检查权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Location starts right away only when all four permissions are already held;
            // otherwise they are requested and onRequestPermissionsResult decides.
            isAllPermissionsGranted = true;
            // 开始定位
            if (isAllPermissionsGranted) {
                LocationManager.getInstance().start();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // A single denied permission returns early, leaving isAllPermissionsGranted false and
            // location off.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            isAllPermissionsGranted = true;
            if (isAllPermissionsGranted) {
                LocationManager.getInstance().start();
            }
        }
    }

    private void showCityPicker() {
        CityPicker.getInstance().setFragmentManager(getSupportFragmentManager()).enableAnimation(true)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // The city id is looked up from the picked name in GlobalManager's city
                        // map; a missing name leaves mCityId null, which editProfile replaces with
                        // its default.
                        if (data == null || data.getName() == null)
                            return;
                        mCity.setText(data.getName());
                        mCityId = GlobalManager.getCityMap().get(data.getName());
                    }

                    @Override
                    public void onLocate() {
                        // Locating restarts LocationManager; the fix arrives in the observer from
                        // initView, which passes it to the picker as the located city.
                        if (isAllPermissionsGranted) {
                            LocationManager.getInstance().start();
                        }
                    }
                }).show();
    }

    /**
     * 获取个人主页数据
     */
    public void getUserInfo() {
        SettingManager.getHomeUser(this,
                new HttpUiCallBack<UserHomeBean>() {
                    @Override
                    public void onSuccess(BaseActivity activity, UserHomeBean response) {
                        // Each loaded value is stored twice, in the view and in an mOld* baseline,
                        // so onClick and isChange can detect edits.
                        mOldNickName = response.getUserinfo().getNickname();
                        mNickName.setText(response.getUserinfo().getNickname());

                        mOldBirthday = response.getUserinfo().getBirthday();
                        mBirthDay.setText(response.getUserinfo().getBirthday());
                        mOldCity = response.getUserinfo().getCity();
                        mCity.setText(response.getUserinfo().getCity());
                        mCityId = GlobalManager.getCityMap().get(response.getUserinfo().getCity());
                        mUserInfo = response.getUserinfo();
                        List<String> albums = response.getUserinfo().getAlbum_list();
                        mRequestArray.addAll(albums);
                        int size = albums.size();
                        // Copies the albums into the first slots of both lists and puts the
                        // selector tile right after them while space remains. Three albums give
                        // [a,b,c,"selector","",""].
                        if(size>0){
                            for (int i = 0; i < size; i++) {
                                mPhotoDataList.set(i,albums.get(i));
                                mOldPhotoDataList.set(i,albums.get(i));
                            }
                            if(size<MAX_IMAGE_COUNT){
                                mPhotoDataList.set(size,"selector");
                                mOldPhotoDataList.set(size,"selector");

                            }
                            mPhotoAdapter.setPhotoList(mPhotoDataList);
                            mPhotoAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(BaseActivity activity, String msg) {
                        MaleToast.showMessage(activity, msg);
                    }

                    @Override
                    public void onException(BaseActivity activity, Throwable e) {
                        MaleToast.showMessage(activity, "资料加载失败");
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Tears down UI and subscriptions after the superclass, then empties the image cache
        // folder on a background thread.
        if (mAgePicker != null && mAgePicker.isShowing()) {
            mAgePicker.dismiss();
        }
        if(mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();

        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                delFiles(IMAGE_CACHE_DIR);
            }
        }).start();
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path 文件夹完整绝对路径
     */
    public static void delFiles(String path) {
        // Deletes only the plain files directly inside the folder; subfolders and the folder
        // itself stay.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        String[] tempList = file.list();
        File temp = null;
        for (String item : tempList) {
            temp = new File(path + File.separator + item);
            if (temp.isFile()) {
                temp.delete();
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to mManager before this class checks its own request codes.
        if(mManager != null){
            mManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == MULTI_SELECTOR_REQUEST && resultCode == RESULT_OK) {
            ArrayList<String> url = data.getStringArrayListExtra("select_result");
            String showUrl = "file://" + url.get(0);

            mManager.whoStartCropWithUi(Uri.parse(showUrl));

        } else if (requestCode == REQUEST_EDIT_NICKNAME && RESULT_OK == resultCode) {
            String newName = data.getStringExtra("newName");
            mNickName.setText(newName);
        }
    }

    @Override
    public void getUserImg(@Nullable String path) {
        // Keeps the list at six slots by dropping the last slot, then inserts the new path right
        // after the existing photos. [a,"selector","","","",""] becomes
        // [a,path,"selector","","",""], and with five photos the selector itself is dropped.
        if(path == null || TextUtils.isEmpty(path)){
            return;
        }
        List<String> imageForUploadAdapter = new ArrayList<>();
        imageForUploadAdapter.add(path);
        int photoAllSize = MAX_IMAGE_COUNT;
        for (int i = 0; i < imageForUploadAdapter.size(); i++) {
            int emptyIndex = photoAllSize - i-1;
            if(emptyIndex >= 0)
            mPhotoDataList.remove(emptyIndex);
        }

        int photoCount = 0;
        for (int jindex = 0; jindex < mPhotoDataList.size(); jindex++) {
            if (!"".equals(mPhotoDataList.get(jindex)) && !"selector".equals(mPhotoDataList.get(jindex))) {
                photoCount++;
            }
        }
        mPhotoDataList.addAll(photoCount, imageForUploadAdapter);
        mPhotoAdapter.notifyDataSetChanged();

    }

    @Override
    public void finishActivity() {
        // Routed through isChange, like the back key, so closing the screen can offer to save
        // unsaved edits.
        isChange();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and handled by isChange, which either closes the screen or
        // asks before saving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isChange();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Follows the same change rules as the confirm button, but asks first: with only photos
     * changed the dialog runs updateData, with text changed and photos unchanged it submits
     * without albums.
     */
    private void isChange(){
        boolean isPhoto = isPhoto(mPhotoDataList,mOldPhotoDataList);
        boolean isNickName = mOldNickName.equals(mNickName.getText());
        boolean isBirthday = mOldBirthday.equals(mBirthDay.getText());
        boolean isCity = mOldCity.equals(mCity.getText());
        if(isNickName && isBirthday && isCity){
            if(isPhoto){
                finish();
            } else{
                saveDialog(false);
            }
        } else{
            saveDialog(isPhoto);
        }
    }

    public void saveDialog(final boolean isPhoto){

        // The positive button saves using the same choice as isChange; the negative button closes
        // without saving; touching outside cancels the dialog and keeps the screen open.
        saveDialog = new BaseMessageDialog.Builder(this)
                .setMessage("是否更新？")
                // 设置点击外部是否可以取消
                .setCancelable(true)
                .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDialog.dismiss();
                        if(isPhoto){
                            editProfile(null);
                        }else{
                            updateData();
                        }
                    }
                })
                .setNegative("取消")
                .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDialog.dismiss();
                        finish();
                    }
                })
                .build();
        saveDialog.show();
    }
}
