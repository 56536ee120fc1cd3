/*
 * Runs as a background task that downloads the Cocos script from the app host's oss/libs/cocos
 * path into the local file FileUtils provides. When no target file is returned, nothing is
 * downloaded.
 */
package com.garrora.monkey.preload;

import com.garrora.lib_common.utils.FileDownloader;
import com.garrora.utils.AppUtils;
import com.garrora.utils.FileUtils;

import java.io.File;

/**
 * Downloads the Cocos script library.
 */
public class CocosLibDownloader implements Runnable {

	@Override
	public void run() {
		File file = FileUtils.getCocosScriptFile(AppUtils.getAppContext());
		if (file != null) {
			FileDownloader.getInstance()
			 .download(AppUtils.getAppContext(),
					 AppUtils.getAppHost() + "oss/libs/cocos/cocos2d-js-min.js",
					  file.getAbsolutePath(), null);
		}
	}
}
