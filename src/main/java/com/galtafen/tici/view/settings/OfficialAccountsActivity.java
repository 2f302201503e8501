/*
 * Shows the official-account page in a WebView with JavaScript on, and exposes a bridge object
 * named "app" through which the page can ask the app to save an image to the gallery. The WebView
 * listeners update a progress bar, the screen title and mPageUrl, which holds the URL of the page
 * last started. The bridge reads mPageUrl and accepts a save request only while that page has the
 * official URL's scheme and host. An accepted request downloads the image with OkHttp and decodes
 * it off the main thread, then writes a JPEG, registers it with MediaStore on the UI thread and
 * shows a toast with the outcome.
 */
package com.galtafen.tici.view.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galtafen.tici.R;
import com.galtafen.tici.controller.constant.ConstUrl;
import com.galtafen.tici.view.base.BaseActivity;
import com.galtafen.uikit.toast.MaleToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc   : 官方微信公众号页面
 */
public class OfficialAccountsActivity extends BaseActivity {

    private WebView mWeb_view;
    private ProgressBar mProgressBar;
    /**
     * Written by onPageStarted on the UI thread and read by saveAlbum, which the WebView calls on
     * its own bridge thread, hence volatile. It stays null until the first page starts, so save
     * requests made before then are rejected.
     */
    private volatile String mPageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        mWeb_view = (WebView) findViewById(R.id.webview_view);
        mProgressBar = (ProgressBar) findViewById(R.id.webview_progress);

        mWeb_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, and the bar hides only at exactly 100.
                mProgressBar.setProgress(newProgress);
                // Activity的进度条隐藏
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        mWeb_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page finishes, including pages reached by links, the loaded
                // document's title becomes the screen title.
                setTitleName(mWeb_view.getTitle());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Records each navigation's URL as soon as it starts, so a save request made after
                // the user follows a link off the official host is checked against the new page.
                mPageUrl = url;
            }

        });
        // JavaScript must be enabled for page script to call the "app" bridge registered below.
        mWeb_view.getSettings().setJavaScriptEnabled(true);
        mWeb_view.loadUrl(ConstUrl.USER_OFFICIAL_WECHAT_URL);

        //通过addJavascriptInterface()将Java对象映射到JS对象
        mWeb_view.addJavascriptInterface(new WebAppInterface(this), "app");
    }

    private boolean isOfficialPage(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri official = Uri.parse(ConstUrl.USER_OFFICIAL_WECHAT_URL);
        return official.getHost() != null
                && official.getHost().equalsIgnoreCase(page.getHost())
                && TextUtils.equals(official.getScheme(), page.getScheme());
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void saveAlbum(String url) {
            // When url is empty or the current page fails isOfficialPage, the request is dropped
            // silently, with no toast.
            if (!TextUtils.isEmpty(url) && isOfficialPage(mPageUrl)) {
                // A new client is built for each request, and enqueue runs the call on OkHttp's
                // own threads, so this bridge method returns at once.
                OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
                Request request = new Request.Builder()
                        .get()
                        .url(url)
                        .build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // OkHttp callbacks run off the main thread, so the toast is posted to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MaleToast.showMessage(mContext, "保存二维码失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //获得图片流
                        InputStream is = response.body().byteStream();
                        // Decoding runs on the OkHttp thread. decodeStream returns null when the
                        // bytes are not a decodable image, and the UI step below reports that as a
                        // failure.
                        final Bitmap bitmap = BitmapFactory.decodeStream(is);
                        // The body is closed once decoding has consumed the stream; only the
                        // Bitmap is carried over to the UI thread.
                        response.body().close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != bitmap) {
                                    //将图片保存到本地
                                    if (saveImageToGallery(bitmap)) {
                                        MaleToast.showMessage(mContext, "保存二维码成功");
                                    } else {
                                        MaleToast.showMessage(mContext, "保存二维码失败");
                                    }

                                } else {
                                    MaleToast.showMessage(mContext, "保存二维码失败");
                                }
                            }
                        });

                    }
                });
            }
        }


        /**
         * 保存图片到本地，并刷新相册
         */
        public boolean saveImageToGallery(Bitmap bmp) {
            // 首先保存图片
            String galleryPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + System.currentTimeMillis();
            // 声明文件对象
            File file = new File(galleryPath);
            // 先判断文件夹是否已经存在，如果不存在就新建一个文件夹
            if (!file.exists()) {
                // Creates a new directory directly under external storage, named by the current
                // millisecond time. If creation fails, FileOutputStream below throws an
                // IOException, and the method returns false.
                file.mkdir();
            }
            // This is a second currentTimeMillis call, so the file name can differ from the
            // directory name by a few milliseconds.
            String fileName = System.currentTimeMillis() + ".jpg";
            File mFile = new File(file, fileName);
            //通过io流的方式来压缩保存图片
            boolean isSuccess = false;
            try {
                FileOutputStream fos = new FileOutputStream(mFile);
                try {
                    // Quality 100 is the highest JPEG quality, and compress's boolean becomes the
                    // method's result.
                    isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws.
                    fos.close();
                }
                //把文件插入到系统图库
                MediaStore.Images.Media.insertImage(getContentResolver(),
                        mFile.getAbsolutePath(), fileName, null);

            } catch (IOException e) {
                // Any IOException gives false, including the FileNotFoundException that
                // insertImage throws when it cannot read the file.
                e.printStackTrace();
                return false;
            }
            // Reached only after insertImage returns; the result reflects compress alone, not
            // whether the gallery insert produced an entry.
            if (isSuccess) {
                return true;
            } else {
                return false;
            }
        }
    }
}
