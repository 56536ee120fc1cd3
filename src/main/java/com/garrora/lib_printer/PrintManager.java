/*
 * Sends an existing PDF file to the system print service. print starts a job whose adapter
 * describes one document in onLayout and then copies the file's bytes unchanged to the destination
 * in onWrite. The requested pages are ignored and ALL_PAGES is always reported. Cancellation is
 * checked at layout time and before each buffer is written.
 */
package com.garrora.lib_printer;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints a PDF file through Android's print framework: the job hands the file over as it is.
 */
public class PrintManager {

    public void print(String jobName, final String path, Context context) {
        android.print.PrintManager printManager = (android.print.PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        // Null attributes leave paper size and other options to the print dialog.
        printManager.print(jobName, new PdfDocumentAdapter(jobName, path), null);
    }

    private static class PdfDocumentAdapter extends PrintDocumentAdapter {
        private final String name;
        private final String path;

        PdfDocumentAdapter(String name, String path) {
            this.name = name;
            this.path = path;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            // No page count is set, so the builder's default of unknown is reported.
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(name + ".pdf")
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();
            // Reports a change whenever the attributes differ, for example a new paper size, so
            // the framework asks for a fresh write.
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            try (InputStream in = new FileInputStream(path);
                 OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                byte[] buffer = new byte[8192];
                int n;
                // Ends at end of stream, when read returns -1.
                while ((n = in.read(buffer)) > 0) {
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        // Returning inside the try still closes both streams.
                        return;
                    }
                    out.write(buffer, 0, n);
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (Exception e) {
                // A missing file or a write error marks the job as failed with the exception
                // message, which may be null.
                callback.onWriteFailed(e.getMessage());
            }
        }
    }
}
