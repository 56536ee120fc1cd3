/*
 * Takes a routed bundle and builds a PdfPrintController from it. That controller produces the PDF
 * as soon as the screen starts; the user can then print the PDF or share a copy of it to WeChat or
 * QQ. initData relies on paramBundle already being set, and it must create printSession before any
 * click handler runs. Every action reads the PDF through printSession and returns silently when
 * the file is missing. Share buttons are hidden when the target app is not installed. onDestroy
 * clears the shared cache and releases the controller.
 */
package com.garrora.module_oralbook.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.ui.activity.BaseLoadingActivity;
import com.garrora.lib_common.utils.CacheManager;
import com.garrora.lib_printer.PrintManager;
import com.garrora.lib_share.QqShareHelper;
import com.garrora.lib_share.ShareHelper;
import com.garrora.module_oralbook.R;
import com.garrora.module_oralbook.contract.ChapterPageView;
import com.garrora.module_oralbook.presenter.PagePresenter;
import com.garrora.module_oralbook.pdf.print.PdfPrintController;
import com.garrora.utils.FileUtils;
import com.garrora.utils.LogUtils;

import java.io.File;

/**
 * 用来分享PDF到微信和QQ等
 */

@Route(path = "/oralbook/printActivity")
public class PrinterActivity extends BaseLoadingActivity<PagePresenter> implements ChapterPageView,View.OnClickListener{

    /**
     * Package-private so the generated injector in the same package can assign it directly from
     * the "key_bundle" extra.
     */
    @Autowired(name = "key_bundle")
    Bundle paramBundle;

    /**
     * Created lazily on the first print and reused for later prints.
     */
    private PrintManager printManager;

    /**
     * Owns the generated PDF and its file name; sharing, printing, tracking and cleanup all go
     * through it.
     */
    private PdfPrintController printSession;

    @Override
    public PagePresenter createPresenter() {
        return new PagePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.oralbook_act_print;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setText("打印");
        findViewById(R.id.tvPrint).setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Built from the injected bundle before generatePdf and before any click can reach the
        // share or print methods.
        printSession = new PdfPrintController(this, paramBundle);
        TextView qqView = (TextView) findViewById(R.id.tvSendQQ);
        TextView wxView = (TextView) findViewById(R.id.tvSendWX);
        qqView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        // Share buttons are hidden up front; the share methods check installation again at click
        // time.
        if (!isQqInstalled()) {
            qqView.setVisibility(View.GONE);
        }
        if (!isWechatInstalled()) {
            wxView.setVisibility(View.GONE);
        }

        printSession.generatePdf();
    }

    //分享时候判断是否安装了QQ
    private boolean isQqInstalled() {
        QqShareHelper helper = QqShareHelper.create(PrinterActivity.this);
        return helper.isQQInstalled(this);
    }

    //分享时候判断是否安装了微信
    private boolean isWechatInstalled() {
        // Defaults to false, so an exception from ShareHelper is logged and treated as WeChat not
        // installed.
        boolean isWeixinAvilible = false;
        try {
            isWeixinAvilible = ShareHelper.getInstance(appContext.getApplicationContext()).isWxInstalled();
        } catch (Exception ex) {
            LogUtils.logError("Exception:" + ex.getMessage());
        }
        return isWeixinAvilible;
    }

    /***
     * 将PDF文件复制一份到分享文件路径下
     *
     * @return PDF文件的分享复制文件
     */
    private File createPdfFile() {
        // Returns null if no PDF exists; otherwise it deletes any file already at the share path,
        // creates an empty one and copies the PDF into it. If a later step throws, the error is
        // logged and the File for the share path is still returned.
        File newFile  = null;
        try {
            if (printSession.getPdfFile() == null) {
                return null;
            }
            String shareFilePath = FileUtils.getPdfFilePath(printSession.getFileName());

             newFile = new File(shareFilePath);
            if (newFile.exists()) {
                FileUtils.deleteFile(shareFilePath);
            }
            boolean isCreateSuc = newFile.createNewFile();
            LogUtils.logError("newFilePath:" + isCreateSuc);
            FileUtils.copyFile(printSession.getPdfFile(), newFile);

        } catch (Exception e) {
            Log.e("Exception", "Exception:" + e.getMessage());
        }
        return newFile;

    }

    //分享到微信中，分享的是PDF文件
    private void shareToWechat() {
        if (!isWechatInstalled()) {
            reportEvent(getResources().getString(R.string.oralbook_wx_not_install));
            return;
        }
        // Returns without a message when the PDF has not been generated or the file is gone.
        if (printSession.getPdfFile() == null || !printSession.getPdfFile().exists()) {

            return;
        }
        File shareFile = createPdfFile();
        logEvent("wechat");
        // Shares the copy at the share path rather than the controller's own PDF file.
        ShareHelper.getInstance(appContext).shareFile(shareFile);
    }

    //分享到QQ，分享的是PDF文件
    private void shareToQq() {
        if (!isQqInstalled()) {
            reportEvent(getResources().getString(R.string.oralbook_qq_not_install));
            return;
        }

        if (printSession.getPdfFile() == null || !printSession.getPdfFile().exists()) {
            return;
        }
        // The click is recorded before the copy here; shareToWechat records it after the copy.
        logEvent("qq");
        File shareFile = createPdfFile();
        QqShareHelper.create(appContext).shareFile((Activity) appContext, shareFile);

    }

    //点击打印时
    private void printFile() {
        // Printing uses the controller's PDF path directly, with no copy.
        if (printSession.getPdfFile() == null || !printSession.getPdfFile().exists()) {

            return;
        }
        logEvent("print");

        if (printManager == null) {
            printManager = new PrintManager();
        }
        // Every print job uses this fixed name.
        String jobName = "monkey";
        printManager.print(jobName, printSession.getPdfFile().getPath(),
                this.appContext);
    }

    /**
     * Retry restarts the controller through startPrinting rather than generatePdf.
     */
    @Override
    public void reloadData() {
        printSession.startPrinting();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int viewId = v.getId();
        if (viewId == R.id.ivTitleBack) {
            finish();
        } else if (viewId == R.id.tvSendWX) {
            shareToWechat();
        } else if (viewId == R.id.tvSendQQ) {
            shareToQq();
        } else if (viewId == R.id.tvPrint) {
            printFile();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /***
     * 统计按钮点击事件
     *
     * @param buttonName 按钮对应的名称
     */
    private void logEvent(String buttonName) {
        // Forwards the button name to printSession, which reports the click; the names used are
        // "wechat", "qq" and "print".
        printSession.reportButtonClick(buttonName);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared cache and releases the controller before the base class finishes
        // destruction.
        CacheManager.getInstance().clear();
        printSession.release();
        super.onDestroy();

    }
}
