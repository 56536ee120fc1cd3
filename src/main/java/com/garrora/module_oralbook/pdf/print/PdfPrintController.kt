/*
 * Drives the print screen. init picks a PdfSource from the bundle's key_type, and generatePdf asks
 * it for a URL while a progress dialog tracks the work. The URL is then either rendered from a
 * cached file or downloaded first and rendered into the PDFView. pdfUrl and pdfFile are kept after
 * a successful lookup, so a later startPrinting call goes straight to downloading. Errors go to
 * the hosting loading activity with a retry prompt, and release must be called to stop the
 * source's network work.
 */
package com.garrora.module_oralbook.pdf.print

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.garrora.lib_common.base.BaseActivityHelper
import com.garrora.lib_common.ui.activity.BaseLoadingActivity
import com.garrora.lib_common.utils.CacheManager
import com.garrora.lib_common.utils.TrackUtils
import com.garrora.lib_printer.pdfviewer.PDFView
import com.garrora.module_oralbook.R
import com.garrora.module_oralbook.customview.DownloadProgressView
import com.garrora.module_oralbook.ui.activity.PrinterActivity
import com.garrora.utils.AppUtils
import com.garrora.utils.FileUtils
import com.garrora.utils.LogUtils
import com.garrora.utils.Md5Utils
import com.garrora.utils.NetworkUtils
import java.io.File

class PdfPrintController(activity: PrinterActivity, private val bundle: Bundle) : BaseActivityHelper(activity) {
    // 对pdf文件的缓存
    var pdfFile: File? = null
    /**
     * Set only by onUrlReady; a non-empty value makes startPrinting skip generation.
     */
    private var pdfUrl: String? = null
    var fileName: String? = null
    private var loadingDialog: DownloadProgressView? = null

    private val loader: PdfSource
    private val pdfView: PDFView

    /**
     * The safe cast makes this method and showError do nothing when the host is not a
     * BaseLoadingActivity.
     */
    private fun hideLoadingView() {
        (activity as? BaseLoadingActivity<*>)?.resume()
    }

    /**
     * pdf生成成功，进行渲染页面
     */
    private fun renderPdf() {
        loadingDialog?.hide()
        // 配置pdf显示参数并加载
        val brower = pdfView.fromFile(pdfFile)
        brower.enableSwipe(true)
        brower.swipeHorizontal(false)
        brower.spacing(20)
        brower.enableAntialiasing(true)
        brower.load()
    }

    /**
     * 下载文件
     */
    private fun downloadPdf() {
        if (loadingDialog == null) {
            val titleBarHeight = activity.resources.getDimensionPixelSize(com.garrora.lib_common.R.dimen.title_bar_height)
            loadingDialog = DownloadProgressView(activity, titleBarHeight)
        }
        loadingDialog?.setExportText("正在下载...")
        // pdfFile is only assigned in onUrlReady, so a download requested before any URL has
        // arrived ends here with an error.
        if (pdfFile == null) {
            loadingDialog?.hide()
            showError("pdf生成失败")
            return
        }
        // Listener callbacks are posted to the UI thread before they touch the dialog or the view.
        CacheManager.getInstance().download(AppUtils.getAppContext(), pdfUrl, pdfFile?.path, object : CacheManager.DownloadListener {
            override fun onProgress(size: Int, max: Int) {
                runOnUiThread {
                    loadingDialog?.updateProgress(size, max)
                }
            }

            override fun start() {
                runOnUiThread {
                    loadingDialog?.show()
                    loadingDialog?.updateProgress(0, 100)
                    hideLoadingView()
                }
            }

            override fun onComplete() {
                runOnUiThread {
                    loadingDialog?.hide()
                    // Renders only if the file is actually on disk after completion; otherwise the
                    // dialog simply closes.
                    if (pdfFile?.exists() == true) {
                        renderPdf()
                    }
                }
            }

            override fun onError(e: Exception) {
                LogUtils.logError("FileDownLoader:" + e.message)
                runOnUiThread {
                    loadingDialog?.hide()
                    showError(resources?.getString(R.string.net_unavailable) ?: "下载失败")
                }
            }
        })
    }

    /**
     * 进行pdf生成
     */
    fun startPrinting() {
        if (TextUtils.isEmpty(pdfUrl)) {
            generatePdf()
        } else {
            downloadPdf()
        }
    }

    /**
     * 发起题目生成
     */
    fun generatePdf() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showError("网络不可用")
            return
        }
        hideLoadingView()
        if (loadingDialog == null) {
            val titleBarHeight = activity.resources.getDimensionPixelSize(com.garrora.lib_common.R.dimen.title_bar_height)
            loadingDialog = DownloadProgressView(activity, titleBarHeight)
        }
        loadingDialog?.setExportText("生成题目...")
        loadingDialog?.show()
        loadingDialog?.updateProgress(0, 100)

        // Captured once per generation because the loaders' default name embeds the current time,
        // so each read of loader.fileName can differ.
        fileName = loader.fileName

        loader.loadPdfUrl(bundle, object : PdfSource.PdfUrlListener {
            override fun onProgress(progress: Int) {
                loadingDialog?.updateProgress(progress, 100)
            }

            override fun onUrlReady(url: String) {
                pdfUrl = url
                // The cache path is keyed by the MD5 of the URL, so a URL seen before reuses the
                // saved file and skips the download.
                pdfFile = File(FileUtils.getPdfFilePath(Md5Utils.md5(url)))
                if (pdfFile != null && pdfFile!!.exists()) {
                    renderPdf()
                } else {
                    downloadPdf()
                }
            }

            override fun onError(msg: String) {
                loadingDialog?.hide()
                showError(msg)
            }
        })
    }

    fun release() {
        loader.release()
    }

    private fun showError(s: String) {
        (activity as? BaseLoadingActivity<*>)?.sendEvent(
                s,
                resources?.getString(R.string.click_retry),
                true
        )
    }

    /**
     * 按下回传打印按钮
     */
    fun reportButtonClick(buttonId: String) {
        // Tracking exceptions are logged and caught here, so they do not propagate out of the
        // click.
        try {
            TrackUtils.trackButtonClick(
                    "print",
                    loader.printPageId, buttonId)
        } catch (e: Exception) {
            Log.e("Exception", "Exception:" + e.message)
        }
    }

    /**
     * Runs after the property initializers above, assigning the two non-null vals that are
     * declared without values.
     */
    init {
        pdfView = findView(R.id.pdfView)

        // Key 1 or any unknown value gives a direct-URL source, 2 a unit practice source, 3 an
        // offline wrong-question source, and 4 WrongPrintPdfRequest.
        val type = bundle.getInt("key_type")
        loader = when (type) {
            1 -> {
                UrlPdfLoader(bundle)
            }

            2 -> {
                UnitPdfLoader(bundle)
            }
            3 -> {
                WrongOfflinePdfLoader(bundle)
            }
            4 -> {
                WrongPrintPdfRequest(bundle)
            }
            else -> {
                UrlPdfLoader(bundle)
            }
        }
    }
}
