/*
 * Asks the user to update to a given version and, on confirmation, downloads and installs the
 * package. The confirm click dismisses this dialog, builds a progress AlertDialog in showDialog,
 * and starts a NetTask whose background DownApk opens the URL and hands the stream to saveApk.
 * saveApk writes temp.apk and sends percent messages to handler1, which updates the views
 * showDialog created, so showDialog must run before upData. On success the progress dialog is
 * closed and TDevice.installAPK is called. On any failure DownApk posts to the handler to close it
 * and show a one-second toast.
 */
package com.privavo.tsfsend.module.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavo.tsfsend.R;
import com.privavo.tsfsend.common.utils.DipToPx;
import com.privavo.tsfsend.common.utils.TDevice;
import com.privavo.tsfsend.common.widgets.dialog.ToastDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新版本
 */
public class UpdateAppDialog extends Dialog {
    private ProgressBar mProgressBar;
    private TextView mProgressView;
    private NetTask mNetTask;
    private AlertDialog alert1;

    public UpdateAppDialog(Context context, String message, final String url, String version, int widthPx) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_down);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Dialog width is the given width less 50dp; for example, 1080 px at a density where 50dp
        // is 150 px gives 930 px.
        lp.width = widthPx - DipToPx.dip2px(context, 50);
        win.setAttributes(lp);

        TextView txtMessage = (TextView) findViewById(R.id.version_message);
        txtMessage.setText(message);
        TextView txtMessage1 = (TextView) findViewById(R.id.version_message1);
        txtMessage1.setText("最新版本：" + version);
        TextView positive_ok = (TextView) findViewById(R.id.positive_ok);
        positive_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Runs before the download starts, so that alert1 and the progress views exist
                // when the first progress message or failure arrives.
                showDialog();
                upData(url);
            }
        });
        TextView positive_cancel = (TextView) findViewById(R.id.positive_cancel);
        positive_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 显示进度
     */
    private void showDialog() {
        alert1 = new AlertDialog.Builder(getContext()).create();
        alert1.show();
        // Touches outside do not close it, so progress stays visible until the download ends or
        // fails.
        alert1.setCanceledOnTouchOutside(false);
        Window win = alert1.getWindow();
        win.setContentView(R.layout.dialog_downing);
        mProgressBar = (ProgressBar) win.findViewById(R.id.version_message);
        mProgressBar.setProgress(0);
        mProgressView = (TextView) win.findViewById(R.id.down_size);
    }

    /**
     * 更新进度handler
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what carries the percent; arg1 and arg2 (bytes so far and total length) are not read
            // here.
            int progress = msg.what;
            mProgressBar.setProgress(progress);
            mProgressView.setText(msg.what + "%");
        }
    };

    /**
     * 下载安装包
     */
    private String DownApk(String url) {
        try {
            URL myURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
            // Five-second connect timeout. Any status other than 200 becomes an IOException, so it
            // takes the same failure path as network errors.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.getResponseCode();
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();
                long filelength=conn.getContentLength();
                saveApk(is,filelength);
            } else {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
        } catch (Exception e) {
            // 界面操作须在主线程执行
            handler1.post(new Runnable() {
                @Override
                public void run() {
                    alert1.dismiss();
                    final ToastDialog toast=new ToastDialog(getContext(),"下载失败");
                    toast.getWindow().setGravity(Gravity.BOTTOM);
                    toast.show();
                    // This Handler is created inside the posted Runnable, so it runs on that same
                    // thread and closes the toast after 1000 ms.
                    Handler handler = new Handler();
                    // 延迟一秒执行Runnable
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            toast.dismiss();
                        }
                    }, 1000);
                }
            });
        }
        // Always returns null, so NetTask's onPostExecute receives null.
        return null;
    }

    /**
     * 保存下载的安装包并安装
     */
    public void saveApk(InputStream in,long filelength) throws IOException {
        String rootpath="";
        // Uses the external storage root when it is mounted, and otherwise the app's private files
        // directory.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            rootpath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
        else
            rootpath=this.getContext().getFilesDir().getAbsolutePath()+"/";
        String filename = "temp.apk";
        File apkFile = new File(rootpath, filename);
        // Any earlier temp.apk is removed, so each download writes a fresh file.
        if(apkFile.exists()){
            apkFile.delete();
        }
        try {
            OutputStream output = new FileOutputStream(apkFile);
            //读取大文件
            byte[] buffer = new byte[1024];
            int length;
            long total=0;

            while ((length = in.read(buffer)) > 0) {
                output.write(buffer,0,length);
                total+=length;
                // Percent of bytes written so far; for example, 512000 of 1024000 gives 50.
                // getContentLength returns -1 when the length is unknown, and progress then stays
                // 0.
                int progress= filelength > 0 ? (int) (total*100/filelength) : 0;
                Message message= new Message();
                message.what=progress;
                message.arg1= (int) total;
                message.arg2= (int) filelength;
                handler1.sendMessage(message);
            }
            output.close();
            in.close();
        }
        catch (Exception e){
            // DownApk reports the failed download, and nothing is installed
            throw e;
        }
        alert1.dismiss();
        TDevice.installAPK(getContext(), apkFile);
    }

    /**
     * 更新
     */
    private void upData(String url) {
        if (mNetTask != null) {
            // A download that is still running is cancelled with interruption before the new one
            // starts.
            mNetTask.cancel(true);
        }
        mNetTask = new NetTask(url);
        mNetTask.execute();
    }

    /**
     * 复合对像 更新软件
     */
    class NetTask extends AsyncTask<Object, Integer, String> {
        private String url;

        private NetTask(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(Object... params) {
            return DownApk(url);
        }

        protected void onPostExecute(String result) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
