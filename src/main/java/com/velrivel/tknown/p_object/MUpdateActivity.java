/*
 * Shows an app update prompt sized as a window 40% of the screen high and 80% wide, filled from
 * intent extras. Mode 1 hides cancel, swallows Back and consumes stray touches. Mode 2 turns
 * cancel into "ignore this version" and saves the version code in preferences. Confirming flips
 * the ViewFlipper to its progress page and starts an AsyncTask. The task streams the APK into
 * MEngineConf.UpdatePATH, and reports progress through the progress bar and, by way of the
 * handler, a percentage label. When the file was written, it hands the file to the package
 * installer.
 */
package com.velrivel.tknown.p_object;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.velrivel.tknown.R;
import com.velrivel.tknown.configuration.MEngineConf;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MUpdateActivity extends TYBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys the caller must use to pass the update method, version code and name,
     * description, download URL and file size.
     */
    public static final String UpdateMethod = "newAppVpdateMethod";
    public static final String VersionCode = "newAppVersionCode";
    public static final String VersionName = "newAppVersionName";
    public static final String UpdateInfo = "newAppDescription";
    public static final String UpdateUrl = "newAppUpdateUrl";
    public static final String FileSize = "FileSize";
    @InitView(id = R.id.update_cancel)
    private Button cancelButton;
    @InitView(id = R.id.update_sure)
    private Button sureButton;
    @InitView(id = R.id.update_app_versionName)
    private TextView newVersionName;
    @InitView(id = R.id.update_progressBar)
    private ProgressBar upDateProgressBar;
    @InitView(id = R.id.progress_num)
    private TextView progressNum;
    private int updateMethod;
    private int versionID;
    private String versionName;
    @InitView(id = R.id.update_description)
    private TextView description;
    private String versionDescription;
    private String updateUrl;
    @InitView(id = R.id.update_vf)
    private ViewFlipper vf;
    private double appSize;
    /**
     * Created on the main thread, so the label update runs there. Message 1 carries a percentage
     * in arg1, clamped to 100 because the size estimate from FileSize can be smaller than the real
     * download.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progressPercentNum = Math.min(msg.arg1, 100);
                    progressNum.setText(progressPercentNum + "%");
                    break;
            }
        }
    };

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setContentView(R.layout.a_update);
        FindViewByID(this);
        setLayout();
        Intent it = getIntent();
        updateMethod = it.getIntExtra(UpdateMethod, 0);
        versionID = it.getIntExtra(VersionCode, 0);
        versionName = it.getStringExtra(VersionName);
        versionDescription = it.getStringExtra(UpdateInfo);
        updateUrl = it.getStringExtra(UpdateUrl);
        // Read as megabytes: the task multiplies it by 1024 * 1024 to get the expected byte count.
        appSize = it.getDoubleExtra(FileSize, 0);

        if (updateMethod == 1) {
            cancelButton.setVisibility(View.GONE);
        } else if (updateMethod == 2) {
            cancelButton.setText("忽略本版本");
        }
        newVersionName.setText("新版本：   " + versionName);
        description.setText(versionDescription);
    }

    private void setLayout() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // On a 1920 x 1080 portrait screen this gives a window 768 px high and 864 px wide.
        attributes.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.4);
        attributes.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void InitListener() {
        // In mode 1 the cancel button is hidden and gets no listener.
        if (updateMethod != 1) {
            cancelButton.setOnClickListener(this);
        }
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_cancel:
                if (updateMethod == 2) {
                    // commit() writes synchronously before finish(), storing the skipped version
                    // code under "isNeedUpdateCode".
                    SharedPreferences sp = getSharedPreferences("upodateConfig", MODE_PRIVATE);
                    sp.edit().putInt("isNeedUpdateCode", versionID).commit();
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.update_sure:
                // Switches to the progress page before the download starts, so the buttons are no
                // longer shown.
                vf.showNext();
                MUpdateAppTask task = new MUpdateAppTask();
                task.execute(updateUrl);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes any touch not already handled by a view, so the base handling
        // does not run in mode 1.
        if (updateMethod == 1) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed only in mode 1; other keys and modes fall through to the default
        // handling.
        if (updateMethod == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private class MUpdateAppTask extends AsyncTask<String, Integer, Void> {
        private File apkFile;
        private long totalSize;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // FileSize 12.5 gives 13,107,200 expected bytes, the divisor for the percentage.
            totalSize = (long) (appSize * 1024 * 1024);
            upDateProgressBar.setProgress(0);
        }

        @Override
        protected Void doInBackground(String... params) {
            File filePath = new File(MEngineConf.UpdatePATH);
            if(!filePath.exists())
                filePath.mkdirs();
            // The path is plain concatenation, so UpdatePATH must end with a separator;
            // versionName "2.1" gives "update2.1.apk".
            apkFile = new File(MEngineConf.UpdatePATH + "update" + versionName + ".apk");

            try {
                int bytesWritten = 0;
                int readCount = 0;
                URL url = new URL(params[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                inputStream = httpURLConnection.getInputStream();
                fileOutputStream = new FileOutputStream(apkFile);

                byte[] dataBuf = new byte[256];

                boolean falg = true;
                httpURLConnection.connect();
                // Any status below 400 is treated as a usable response; others clear apkFile and
                // show a timeout toast.
                if(httpURLConnection.getResponseCode()<HttpURLConnection.HTTP_BAD_REQUEST){
                    while(falg&&inputStream!=null){
                        int numRead = inputStream.read(dataBuf);
                        // read returns -1 at end of stream, which publishes 100% and leaves the
                        // loop before the write below.
                        if(numRead<=0){
                            publishProgress(100);
                            break;
                        }else{
                            bytesWritten += numRead;
                            readCount++;
                        }

                        // Progress is published once every 1000 reads, which is at most every
                        // 256,000 bytes because reads can return fewer than 256 bytes.
                        if (readCount%1000 == 0){
                            // The 100L makes the product a long, so large downloads do not
                            // overflow int; 6,553,600 bytes of 13,107,200 gives 50.
                            int progress = (int)(bytesWritten*100L/totalSize);
                            publishProgress(progress);
                        }
                        fileOutputStream.write(dataBuf, 0, numRead);

                    }
                }else{
                    // A null apkFile tells onPostExecute not to start the installer.
                    apkFile = null;
                    // Toasts must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MUpdateActivity.this,"链接超时",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                } finally {
                    // Runs on success and on failure, closing the file before the stream and then
                    // dropping the connection.
                    if (fileOutputStream != null) fileOutputStream.close();
                    if (inputStream != null) inputStream.close();
                    httpURLConnection.disconnect();
                }
            } catch (MalformedURLException e) {
                apkFile = null;
                e.printStackTrace();
            } catch (IOException e) {
                // Any I/O failure, whether connecting, reading or writing, leaves no file to
                // install.
                apkFile = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread; the bar is set directly, while the percentage label is
            // updated through the handler message.
            upDateProgressBar.setProgress(values[0]);
            Message msg = Message.obtain(handler);
            msg.what = 1;
            msg.arg1 = values[0];
            handler.sendMessage(msg);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(apkFile!=null){
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                // A file Uri with the APK MIME type asks the system package installer to open the
                // downloaded file.
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }
    }
}
