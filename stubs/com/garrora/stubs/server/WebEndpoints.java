package com.garrora.stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * The web screen and sharing:
 * <ul>
 * <li>The object storage holds the Cocos script at libs/cocos/cocos2d-js-min.js, where the app's
 * CocosLibDownloader fetches it (host + "oss/libs/cocos/cocos2d-js-min.js") and WebActivity then
 * serves it to the pages from the device. The engine itself can't be had: the script is a small
 * stand-in that defines the engine's cc namespace and starts a game's callback.</li>
 * <li>GET /share/image/check?image_path: a stand-in for the image moderation service, as
 * ImageCheckEntity reads it: {label}. image_path is the path of an uploaded image's address
 * (/oss/&lt;key&gt;). It checks what can be checked here: an image that is stored and decodes as
 * a picture passes (label 0); a stored file that is no picture is refused (label 1); a path that
 * names nothing stored is an error (105001).</li>
 * </ul>
 */
public class WebEndpoints {

    static final String COCOS_KEY = "libs/cocos/cocos2d-js-min.js";
    static final String COCOS_SCRIPT = "/* stand-in for cocos2d-js-min.js */\n"
            + "var cc=window.cc||{};window.cc=cc;cc.ENGINE_VERSION='stand-in';"
            + "cc.game={config:null,onStart:null,run:function(c,f){if(typeof c==='function'){f=c;c=null}"
            + "this.config=c;this.onStart=f;if(f)f()}};\n";

    static void register(ApiServer server) throws IOException {
        server.objects.put(COCOS_KEY, COCOS_SCRIPT.getBytes(StandardCharsets.UTF_8));
        server.route("GET", "/share/image/check", ApiServer.Auth.NONE,
                request -> imageCheck(server.objects, request.param("image_path", "")));
    }

    private static Object imageCheck(ObjectStore objects, String imagePath) throws ApiError {
        Path file = imagePath.startsWith("/oss/") ? objects.find(imagePath.substring("/oss/".length())) : null;
        if (file == null) {
            throw ApiError.result(105001, "图片不存在");
        }
        int label;
        try {
            label = ImageIO.read(file.toFile()) != null ? 0 : 1;
        } catch (IOException e) {
            label = 1;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("label", label);
        return data;
    }
}
