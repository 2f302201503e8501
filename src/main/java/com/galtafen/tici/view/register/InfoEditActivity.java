/*
 * Collects a new user's profile (avatar, nickname, gender, birthday, city and an optional referee
 * code) and submits it through RegisterManager.completeProfile. Gender and birthday come from
 * pickers built in onCreate. The avatar is chosen with MultiImageSelector and uploaded at once, so
 * mPhotoUrl holds whatever the server returned. The city comes from either a location fix or
 * CityPicker, and location starts only once all four listed permissions are held, either
 * immediately or after the permission dialog. Pressing confirm first fetches the city map from
 * GlobalManager and resolves mCity to mCityId; postInfo then validates the displayed fields and
 * posts.
 */
package com.galtafen.tici.view.register;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.galtafen.http.httprequest.UploadFile;
import com.galtafen.location.LocationBean;
import com.galtafen.location.LocationManager;
import com.galtafen.tici.R;
import com.galtafen.tici.controller.main.manager.GlobalManager;
import com.galtafen.tici.controller.register.manager.RegisterManager;
import com.galtafen.tici.controller.user.manager.UserManager;
import com.galtafen.tici.model.login.bean.LoginBean;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.tici.view.base.utils.HttpUiCallBack;
import com.galtafen.tici.view.login.utils.LoginUtils;
import com.galtafen.uikit.photopicker.MultiImageSelector;
import com.galtafen.uikit.picker.citypicker.CityPicker;
import com.galtafen.uikit.picker.citypicker.adapter.OnPickListener;
import com.galtafen.uikit.picker.citypicker.model.City;
import com.galtafen.uikit.picker.citypicker.model.LocatedCity;
import com.galtafen.uikit.toast.MaleToast;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to MultiImageSelector.start and matched in onActivityResult to pick out
     * the photo result from any other.
     */
    public static final int SINGLE_SELECTOR_REQUEST = 201;
    /**
     * Request code for the location and storage permission dialog; onRequestPermissionsResult
     * ignores results carrying any other code.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;
    private SimpleDraweeView mPhoto;
    private Button mConfirmButton;

    private View mPhotoLayout;
    private View mAgeLayout;
    private TextView mAgeText;
    private View mCityLayout;
    private TextView mCityText;
    private View mGenderLayout;
    private TextView mGenderText;
    private EditText mNameText;
    private EditText mRefereeText;
    private View mRefereeLayout;

    private OptionsPickerView<String> mGenderPicker;
    private TimePickerView mAgePicker;

    private MultiImageSelector mSelector;

    /**
     * City name shown in mCityText, set either by a location fix or by a CityPicker pick; setCity
     * looks this name up in the city map to get mCityId.
     */
    private String mCity;

    /**
     * True only once every listed permission is known granted; it decides whether the city
     * picker's locate action starts location or asks for permissions again.
     */
    private boolean isAllPermissionsGranted;

    private LocationBean mLocationBean;

    /**
     * Subscription handle captured in the location observer's onSubscribe.
     */
    private Disposable mDisposable;

    /**
     * Local path of the picked image; mPhotoUrl below is the upload's result string, which stays
     * null until an upload succeeds and is sent as the avatar as is.
     */
    private String mPhotoPath;
    private String mPhotoUrl;

    private String mToken;

    private String mCityId;

    /**
     * Birthday as year-month-day without zero padding, for example 1990-3-7; set only by the age
     * picker.
     */
    private String mBirthDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_edit);
        setTitleName("完善资料");
        setDefaultTitle();
        initView();
        initAgePicker();
        initGenderPicker();
        // Either starts location right away or shows the permission dialog; in the dialog case,
        // onRequestPermissionsResult starts location later if everything is granted.
        checkNewPermission();
        mSelector = MultiImageSelector.create().single();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mToken = getIntent().getStringExtra("token");

        // Each location fix fills the city text, stops location updates and seeds the city
        // picker's located city. The subscription stays active for later locate requests and is
        // disposed in onDestroy.
        LocationManager.getInstance().addLocationObserver(new io.reactivex.Observer<LocationBean>() {
                                                              @Override
                                                              public void onSubscribe(Disposable d) {
                                                                  mDisposable = d;
                                                              }

                                                              @Override
                                                              public void onNext(LocationBean value) {
                                                                  mLocationBean = value;
                                                                  mCity = mLocationBean.getCity();
                                                                  mCityText.setText(mCity);
                                                                  // Location runs only until one fix arrives; the
                                                                  // picker's locate action starts it again on demand.
                                                                  LocationManager.getInstance().stop();
                                                                  CityPicker.getInstance().setLocatedCity(new LocatedCity(value.getCity(), value.getProvince(), value.getCityCode()));
                                                              }

                                                              @Override
                                                              public void onError(Throwable e) {

                                                              }

                                                              @Override
                                                              public void onComplete() {

                                                              }
                                                          }
        );
    }

    private void initAgePicker() {
        Calendar endDate = Calendar.getInstance();
        // The latest selectable birthday is today's month and day 18 years back, and the picker
        // also opens on that date; the earliest is in 1940.
        endDate.set(endDate.get(Calendar.YEAR) - 18, endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        Calendar startDate = Calendar.getInstance();
        startDate.set(1940, 1, 1);
        mAgePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar months are zero-based, so 1 is added before both the display and the
                // sign lookup.
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int year = calendar.get(Calendar.YEAR);
                // The sign name is appended to the shown text only; mBirthDay keeps the bare date.
                String astro = getAstro(month, day);
                mAgeText.setText(year + "-" + month + "-" + day + " " + astro);
                mBirthDay = year + "-" + month + "-" + day;
            }
        })
                .setRangDate(startDate, endDate)
                .build();
        mAgePicker.setDate(endDate);
    }

    private void initGenderPicker() {

        // The option index maps straight into this list, so 0 gives 男 and 1 gives 女; postInfo
        // later turns these labels into gender codes.
        final List<String> gender = new ArrayList<>();
        gender.add("男");
        gender.add("女");
        mGenderPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = gender.get(options1);
                mGenderText.setText(tx);
                if (mGenderPicker != null && mGenderPicker.isShowing()) {
                    mGenderPicker.dismiss();
                }
            }
        }).build();
        mGenderPicker.setPicker(gender);
    }

    /**
     * Picks a sign from the month and that month's cutoff day: a day before the cutoff belongs to
     * the previous sign. Example: month 3, day 5 has cutoff 19, so index drops from 3 to 2. Month
     * 12, day 25 has cutoff 22, so index stays 12 and wraps to 0.
     */
    private String getAstro(int month, int day) {
        String[] astros = {"魔羯座", "水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
        int[] arr = {22, 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22};// 两个星座分割日
        // The index starts one past this month's zero-based slot, so without the decrement it
        // names the sign that begins within this month.
        int index = month;
        // 所查询日期在分割日之前，索引-1，否则不变
        if (day < arr[month - 1]) {
            index = index - 1;
        }
        // 返回索引指向的星座string
        if (index == 12) {
            index = 0;
        }
        return astros[index];
    }

    /**
     * CityPicker is a shared instance, so each show binds it again to this activity's fragment
     * manager and listener.
     */
    private void showCityPicker() {
        CityPicker.getInstance()
                .setFragmentManager(getSupportFragmentManager())
                .enableAnimation(true)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City city) {
                        // A null pick or a pick without a name leaves the previous city in place.
                        if (city == null || city.getName() == null) {
                            return;
                        }
                        mCity = city.getName();
                        mCityText.setText(mCity);
                    }

                    @Override
                    public void onLocate() {
                        // Without granted permissions, the locate action re-runs the permission
                        // check, which itself starts location if everything turns out to be
                        // already held.
                        if (isAllPermissionsGranted) {
                            LocationManager.getInstance().start();
                        } else {
                            checkNewPermission();
                        }
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAgePicker != null && mAgePicker.isShowing()) {
            mAgePicker.dismiss();
        }
        if (mGenderPicker != null && mGenderPicker.isShowing()) {
            mGenderPicker.dismiss();
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void initView() {
        mPhotoLayout = findViewById(R.id.info_edit_head_layout);
        mPhoto = (SimpleDraweeView) findViewById(R.id.info_edit_photo);
        mCityLayout = findViewById(R.id.info_edit_city_layout);
        mCityText = (TextView) findViewById(R.id.info_edit_city_text);
        mGenderLayout = findViewById(R.id.info_edit_gender_layout);
        mGenderText = (TextView) findViewById(R.id.info_edit_gender_text);
        mAgeLayout = findViewById(R.id.info_edit_age_layout);
        mAgeText = (TextView) findViewById(R.id.info_edit_age_text);
        mNameText = (EditText) findViewById(R.id.info_edit_name_text);
        mRefereeText = (EditText) findViewById(R.id.info_edit_referee_text);
        mConfirmButton = (Button) findViewById(R.id.info_edit_confirm_button);
        mRefereeLayout = findViewById(R.id.info_edit_referee_layout);
        mPhotoLayout.setOnClickListener(this);
        mCityLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mAgeLayout.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        // When UserManager reports an invite result, the referee row is hidden; postInfo still
        // reads its empty field and sends an empty inviteId.
        if (UserManager.isInviteResult()) {
            mRefereeLayout.setVisibility(View.GONE);
        }
    }

    public void openPhoto() {
        mSelector.single();
        mSelector.start(this, SINGLE_SELECTOR_REQUEST);
    }

    @Override //照片选择 成功 返回
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the photo request code with RESULT_OK is handled. The first path in select_result
        // is both uploaded and shown locally.
        if (requestCode == SINGLE_SELECTOR_REQUEST && resultCode == RESULT_OK) {
            ArrayList<String> mPhotos = data.getStringArrayListExtra("select_result");
            mPhotoPath = mPhotos.get(0);
            uploadHeadPhoto(mPhotoPath);
            addPhoto(mPhotoPath);
        }
    }

    private void addPhoto(String mPhotoPath) {
        URI uri = null;
        if (mPhotoPath != null) {
            // A file URI string lets SimpleDraweeView load the local image.
            uri = new File(mPhotoPath).toURI();
            mPhoto.setImageURI(uri.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCityLayout) {
            showCityPicker();
        } else if (v == mAgeLayout) {
            if (mAgePicker != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mAgePicker.show();
            }
        } else if (v == mGenderLayout) {
            if (mGenderPicker != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mGenderPicker.show();
            }
        } else if (v == mPhotoLayout) {
            openPhoto();
        } else if (v == mConfirmButton) {
            // Confirm does not submit directly: it first fetches the city map, and postInfo runs
            // only from that request's success.
            setCity();
        }
    }

    private void setCity() {
        GlobalManager.queryCity(this, new HttpUiCallBack<Object>() {
            @Override
            public void onSuccess(BaseActivity activity, Object result) {
                // The response is cast to LinkedTreeMap, so the body must deserialize to a JSON
                // object; the map is keyed by city name and yields the city id.
                GlobalManager.setCityMap((LinkedTreeMap) result);
                // If no city was picked or located, the lookup falls back to 北京.
                if (TextUtils.isEmpty(mCity)) {
                    mCity = "北京";
                }
                // A name missing from the map gives null here, which postInfo then replaces with
                // its default id.
                mCityId = GlobalManager.getCityMap().get(mCity);
                postInfo();
            }

            @Override
            public void onFailure(BaseActivity activity, String err) {
                MaleToast.showMessage(activity, err);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                MaleToast.showMessage(activity, "请重试");
            }
        });
    }

    private void postInfo() {
        // Validation reads the displayed texts rather than the fields. mAgeText is filled only
        // together with mBirthDay, so a non-empty age text means a birthday is set.
        if (!TextUtils.isEmpty(mNameText.getText().toString())
                && !TextUtils.isEmpty(mGenderText.getText().toString())
                && !TextUtils.isEmpty(mCityText.getText().toString())
                && !TextUtils.isEmpty(mAgeText.getText().toString())) {
            if (mCityId == null) {
                mCityId = "110100";
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nickname", mNameText.getText().toString());
            // The labels map to codes: 男 to 2, 女 to 1, anything else to 0.
            if ("男".equals(mGenderText.getText().toString())) {
                map.put("gender", "2");
            } else if ("女".equals(mGenderText.getText().toString())) {
                map.put("gender", "1");
            } else {
                map.put("gender", "0");
            }
            // The avatar is whatever the last finished upload returned, or null if none has
            // succeeded yet.
            map.put("avatar", mPhotoUrl);
            map.put("city", mCityId);
            map.put("birthday", mBirthDay);
            if (mRefereeText.getText().toString() != null) {
                map.put("inviteId", mRefereeText.getText().toString());
            }
            completeProfile(map);
        }else{
           MaleToast.showMessage(InfoEditActivity.this,"个人资料不完善，请更新");
        }
    }

    /**
     * Requests two location and two storage permissions together; location starts here only if all
     * four are already held.
     */
    private void checkNewPermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (needToRequestPermission(permissions)) {
            requestPermission(permissions, PERMISSION_REQUEST_CODE);
        } else {
            isAllPermissionsGranted = true;
            LocationManager.getInstance().start();
        }
    }

    /**
     * Returns true at the first permission not granted; an empty array returns false.
     */
    protected boolean needToRequestPermission(String[] permissions) {
        boolean needRequest = false;
        for (String permission : permissions) {
            int checkPermission = ContextCompat.checkSelfPermission(this, permission);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                needRequest = true;
                break;
            }
        }
        return needRequest;
    }

    /**
     * Only the permissions not yet granted go into the dialog. If none are missing, no dialog is
     * shown and no result callback follows.
     */
    protected void requestPermission(String[] permissions, int tag) {
        List<String> requestPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            requestPermissions.add(permission);
        }
        if (requestPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]), tag);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // The flag starts true and any denied entry clears it, so location starts only if
            // every requested permission was granted.
            isAllPermissionsGranted = true;

            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isAllPermissionsGranted = false;
                }
            }

            if (isAllPermissionsGranted) {
                LocationManager.getInstance().start();
            }
        }
    }

    public void completeProfile(Map<String, Object> map) {
        // On success, the returned login data goes to LoginUtils.checkLoginStatus with 1, and then
        // this screen closes.
        RegisterManager.completeProfile(this, map, new HttpUiCallBack<LoginBean>() {

            @Override
            public void onSuccess(BaseActivity activity, LoginBean result) {
                MaleToast.showMessage(InfoEditActivity.this,"资料修改成功");
                LoginUtils.checkLoginStatus(InfoEditActivity.this,result,1);
                finish();
            }

            @Override
            public void onFailure(BaseActivity activity, String err) {
                MaleToast.showFailureMsg(InfoEditActivity.this,err);
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {
                MaleToast.showFailureMsg(InfoEditActivity.this,"修改资料错误");
            }
        });
    }

    public void uploadHeadPhoto(String path) {
        File file = new File(path);
        // The file is sent under the form field header as a one-element array, and the success
        // result becomes mPhotoUrl. Failures are silent and leave mPhotoUrl unchanged.
        UploadFile uploadFile = new UploadFile("header", file);
        RegisterManager.uploadPhoto(this, new UploadFile[]{uploadFile}, new HttpUiCallBack<String>() {
            @Override
            public void onSuccess(BaseActivity activity, String result) {
                mPhotoUrl = result;
            }

            @Override
            public void onFailure(BaseActivity activity, String err) {
            }

            @Override
            public void onException(BaseActivity activity, Throwable throwable) {

            }
        });
    }
}
