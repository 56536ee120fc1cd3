/*
 * Downloads an APK to a local file while showing percentage progress, then returns the outcome to
 * the activity that started it. initData reads the DownloadApkInfo, registers a connectivity
 * receiver and runs a DownloadTask. The task works on a background thread, publishes progress to
 * the UI, and signals completion (what 1) or failure (what 2) through the handler, which turns
 * them into RESULT_OK or RESULT_CANCELED and finishes. downloadedBytes, totalBytes and
 * lastProgressTime are written by the task; netWrong is set by the handler and read by the
 * receiver.
 */
package com.garrora.update.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.update.R;
import com.garrora.update.entity.DownloadApkInfo;
import com.garrora.utils.Md5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class DownloadActivity extends BaseActivity {


    //下载信息
    private DownloadApkInfo downloadInfo;
    //下载的大小
    private long downloadedBytes = 0;
    //文件总大小
    private long totalBytes = 0;
    //下载任务
    private DownloadTask downloadTask;

    /**
     * Set from a failure message; the receiver restarts the download only while it is true.
     */
    private boolean netWrong = false;
    /**
     * Time of the last mid-download progress publish; starting at 0 lets the first chunk publish
     * at once.
     */
    private long lastProgressTime = 0;
    private NetworkBroadcastReceiver networkReceiver;
    ProgressBar progressBar;
    TextView progressText;

    /**
     * Nulls the field after unregistering so a second call does nothing.
     */
    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void updateProgress(int progress) {
        if (progressText != null) {
            progressText.setText(progress + "%");
        }
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_download;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                // Success: the RESULT_OK intent carries the target path, force flag and expected
                // MD5.
                case 1:
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("targetFile", downloadInfo.getTargetFile());
                    resultIntent.putExtra("isForceApkInstall", downloadInfo.isForceApkInstall());
                    resultIntent.putExtra("fileMD5", downloadInfo.getFileMD5());
                    updateProgress(msg.arg1);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    break;
                // Failure: the error text is reported and RESULT_CANCELED returns only the force
                // flag; sendResult always attaches a bundle, so this path always finishes.
                case 2:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        netWrong = bundle.getBoolean("isNetWrong", false);
                        String errorMsg = bundle.getString("errorMsg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            reportEvent(errorMsg);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("isForceApkInstall", downloadInfo.isForceApkInstall());
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                    break;
            }

        }

    };

    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * 下载文件，从已下载的位置继续写入
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // call before download task
            if (prepareDownload()) {
                // prepareDownload has already sent the outcome, success or failure, through the
                // handler, so the task just ends.
                return null;
            }

            // set default progress
            publishProgress((int) (downloadedBytes * 100 / totalBytes));

            // Checked after the slow size request so a cancel from onDestroy stops before the body
            // connection is opened.
            if (isCancelled()) {
                return null;
            }

            // start downloading
            try (RandomAccessFile downloadedFile = new RandomAccessFile(downloadInfo.getTargetFile(), "rw")) {

                // A second connection fetches the body; the one in prepareDownload only read the
                // size.
                HttpURLConnection connection = (HttpURLConnection) new URL(downloadInfo.getDownloadUrl()).openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);

                // Asks the server to start at the first missing byte, e.g. "bytes=204800-" when
                // 204800 bytes are kept, or "bytes=0-" for a fresh file.
                connection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                InputStream is = connection.getInputStream();

                // Truncates the file to the kept length, so when downloadedBytes is 0 a stale file
                // is emptied before writing starts at byte 0.
                downloadedFile.setLength(downloadedBytes);
                downloadedFile.seek(downloadedBytes);

                byte[] buf = new byte[1024];

                while (true) {
                    int len = is.read(buf);
                    if (len != -1) {
                        // A cancelled task exits without sending any handler message.
                        if (this.isCancelled()) {
                            break;
                        }

                        downloadedFile.write(buf, 0, len);

                        downloadedBytes += len;

                        // Completion is judged against Content-Length; reaching or passing it
                        // sends the success message.
                        if (downloadedBytes >= totalBytes) {
                            publishProgress(100);
                            //下载完成发送消息
                            handler.sendEmptyMessage(1);
                            break;
                        } else {
                            long curTime = System.currentTimeMillis();
                            // Throttles updates to at most one per second; e.g. 512000 of 2048000
                            // bytes gives 512000 * 100 / 2048000 = 25%.
                            if (curTime - lastProgressTime >= 1000) {
                                lastProgressTime = curTime;
                                publishProgress((int) (downloadedBytes * 100 / totalBytes));
                            }
                        }
                    } else {
                        // The stream ended before totalBytes arrived, which is treated as a
                        // network failure.
                        sendResult(true, "网络错误");
                        break;
                    }
                }

            } catch (Exception e) {
                // Any exception, including an HTTP error status raised by getInputStream, becomes
                // a failure message via handleError.
                handleError(e);
            }
            return null;
        }

        /**
         * 检查已下载的文件并获取文件总大小，返回true表示无需继续下载
         */
        private boolean prepareDownload() {

            // A leftover file counts only if its MD5 equals the expected one; otherwise
            // downloadedBytes is left as it is (0 on the first run).
            File file = new File(downloadInfo.getTargetFile());
            if (file.exists()) {
                String md5 = Md5Utils.md5(file);
                if (md5.equalsIgnoreCase(downloadInfo.getFileMD5())) {
                    downloadedBytes = file.length();
                }
            }

            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(downloadInfo.getDownloadUrl()).openConnection();
                connection.setConnectTimeout(5000);
                connection.setRequestMethod("GET");
                // getContentLength gives -1 when the length is unknown; that and 0 become an
                // error, so totalBytes is positive whenever this method returns false, which keeps
                // the percentage divisions safe from zero.
                totalBytes = connection.getContentLength();
                if (totalBytes <= 0) {
                    throw new FileNotFoundException("");
                }
            } catch (Exception e) {
                handleError(e);
                return true;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // A file already complete, e.g. 2048000 of 2048000 bytes, skips downloading and
            // reports success straight away.
            if (downloadedBytes >= totalBytes) {
                publishProgress(100);
                handler.sendEmptyMessage(1);
                return true;
            }

            return false;
        }

        /**
         * Builds a what-2 message whose bundle carries the network flag and the text the handler
         * reads.
         */
        private void sendResult(boolean isNetWrong, String errorMsg) {
            Bundle bundle = new Bundle();
            Message message = new Message();
            message.what = 2;
            bundle.putBoolean("isNetWrong", isNetWrong);
            bundle.putString("errorMsg", errorMsg);
            message.setData(bundle);
            handler.sendMessage(message);
        }

        /**
         * Only UnknownHostException and SSLException count as network errors, with text "网络错误";
         * every other exception is a non-network failure that keeps "下载失败".
         */
        private void handleError(Exception e) {
            boolean isNetWrong = true;
            String errorMsg = "下载失败";
            if (e instanceof UnknownHostException) {
                isNetWrong = true;
                errorMsg = "网络错误";
            } else if (e instanceof SSLException) {
                isNetWrong = true;
                errorMsg = "网络错误";
            } else {
                isNetWrong = false;
            }
            sendResult(isNetWrong, errorMsg);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            if (progress != null && progress.length > 0) {
                updateProgress(progress[0]);
            }
        }

    }

    @Override
    protected void onDestroy() {

        // Drops pending messages so a late success or failure cannot set a result or finish after
        // destruction.
        handler.removeCallbacksAndMessages(null);

        unregisterNetworkReceiver();

        // cancel(true) interrupts the worker; the read loop also checks isCancelled between
        // chunks.
        if (downloadTask != null && !downloadTask.isCancelled()) {
            downloadTask.cancel(true);
        }

        super.onDestroy();
    }

    /**
     * context must be an Activity or the cast fails; the result arrives in that activity's
     * onActivityResult with request code 0x110.
     */
    public static void start(Context context, DownloadApkInfo downloadApkInfo) {
        //将下载信息传递到下载页面
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra("downloadInfo", downloadApkInfo);
        ((Activity) context).startActivityForResult(intent, 0x110);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Left empty so the back key cannot leave the page during the download.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initData(Bundle bundle) {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.tv_progress);
        downloadInfo = getIntent().getParcelableExtra("downloadInfo");
        // Without download info nothing can run, so the caller gets RESULT_CANCELED with no
        // extras.
        if (downloadInfo == null) {
            reportEvent("下载信息为空");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        networkReceiver = new NetworkBroadcastReceiver();
        // Registered before the task starts so that connectivity changes after a failed download
        // can trigger a retry.
        IntentFilter broadcastFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, broadcastFilter);
        downloadTask = new DownloadTask();
        downloadTask.execute();
    }

    public class NetworkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignored unless a network failure was recorded; then a connected active network
            // starts a fresh DownloadTask, which checks the file and size again before
            // downloading.
            if (downloadInfo != null && netWrong) {
                //获取联网状态的NetworkInfo对象
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {

                    //如果当前的网络连接成功并且网络连接可用
                    if (NetworkInfo.State.CONNECTED == info.getState()) {
                        downloadTask = new DownloadTask();
                        downloadTask.execute();
                    }
                }
            }
        }
    }

}
