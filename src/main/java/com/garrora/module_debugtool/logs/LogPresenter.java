/*
 * Loads the stored debug log files, turns them into LogEntry objects and hands them to the
 * attached LogView. refresh pauses the view, runs loadLogs on an RxJava io thread, then on the
 * main thread resumes and flushes the view, sorts the entries newest first and shows them.
 * loadLogs joins the lines of every matching file into one string, and parseEntries splits it back
 * into lines, decrypts each one and reads it as JSON.
 */
package com.garrora.module_debugtool.logs;

import android.text.TextUtils;
import android.util.Log;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.module_debugtool.LogEntry;
import com.garrora.module_debugtool.view.LogView;
import com.garrora.utils.CryptoUtils;
import com.garrora.utils.DateUtils;
import com.garrora.utils.FileUtils;
import com.garrora.utils.LogUtils;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogPresenter extends BasePresenter<LogView> {

    /**
     * Each non-directory whose name ends in "log" is read as UTF-8; a file that fails to open or
     * read is logged and skipped, keeping the lines already appended.
     */
    private List<LogEntry> loadLogs() {
        List<String> files = FileUtils.listLogFiles(FileUtils.getLogDir());

        String logContent = "";

        List<LogEntry> logEntries = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i);
            File file = new File(path);
            if (file.isDirectory() || (!file.getName().endsWith("log"))) {
                continue;
            }
            try (FileInputStream fis = new FileInputStream(file);
                 InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
                 BufferedReader br = new BufferedReader(isr)) {

                String line;
                while ((line = br.readLine()) != null) {
                    // Lines from all files go into one string, each ending in a newline, so
                    // parsing sees one line per record whatever file it came from.
                    logContent = logContent + line + "\n";
                }

            } catch (FileNotFoundException e) {
                Log.d("TestFile", "The File doesn't not exist.");
            } catch (IOException e) {
                Log.d("TestFile", e.getMessage());
            }
        }

        // 解析
        parseEntries(logEntries, logContent);

        return logEntries;
    }

    public void refresh() {
        // With no attached view nothing is loaded.
        if (null == view) {
            return;
        }
        view.pause();
        // An exception thrown by loadLogs inside create reaches onError instead of escaping on the
        // io thread.
        Observable<List<LogEntry>> observable = Observable.create(emitter -> {
            List<LogEntry> logEntries = loadLogs();
            emitter.onNext(logEntries);
        });

        io.reactivex.observers.DisposableObserver<List<LogEntry>> observer = new io.reactivex.observers.DisposableObserver<List<LogEntry>>() {
            @Override
            public void onNext(List<LogEntry> logEntries) {
                if (null == view) {
                    return;
                }
                view.resume();
                view.flush();



                // Sorting runs on the main thread; comparing the second time with the first puts
                // the latest first, so 12:00:01.000 comes before 12:00:00.500.
                Collections.sort(logEntries, new Comparator<LogEntry>() {
                    @Override
                    public int compare(LogEntry o1, LogEntry o2) {
                        String p1 = o1.getTimestamp();
                        String p2 = o2.getTimestamp();
                        long p1Time = DateUtils.parseTimeMillis(p1, "yyyy-MM-dd HH:mm:ss.SSS");
                        long p2Time = DateUtils.parseTimeMillis(p2, "yyyy-MM-dd HH:mm:ss.SSS");
                        return Long.compare(p2Time, p1Time);
                    }
                });

                view.showLogs(logEntries);
            }

            @Override
            public void onError(Throwable e) {
                if (null == view) {
                    return;
                }
                // On failure the view is flushed but not resumed, and no entries are shown.
                view.flush();
            }

            @Override
            public void onComplete() {

            }
        };
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Adds the observer to the presenter's disposable, tying its disposal to that container.
        disposable.add(observer);
    }

    @Override
    public void attachView(LogView view) {
        super.attachView(view);
    }

    /**
     * Lines whose decrypted text is empty are skipped. All six keys are required: if any is
     * missing, getString throws, the error is logged and only that line is dropped.
     */
    private void parseEntries(List<LogEntry> logEntries, String jsonLogs) {
        String[] jss = jsonLogs.split("\n");
        for (int i = 0; i < jss.length; i++) {
            String json = CryptoUtils.decrypt(jss[i]);
            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    String level = jsonObject.getString("level");
                    String event = jsonObject.getString("event");
                    String body = jsonObject.getString("body");
                    String device = jsonObject.getString("device");
                    String timestamp = jsonObject.getString("timestamp");
                    String appName = jsonObject.getString("app_name");

                    LogEntry entry = new LogEntry();
                    entry.setAppName(appName);
                    entry.setBody(body);
                    entry.setDevice(device);
                    entry.setTimestamp(timestamp);
                    entry.setLevel(level);
                    entry.setEvent(event);

                    logEntries.add(entry);
                }
            } catch (JSONException e) {
                LogUtils.logError("Exception:" + e.getMessage());
            }
        }
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
