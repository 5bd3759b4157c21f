/*
 * Provides picture directories, a JavaScript-compatible URI encoder and a multipart upload whose
 * reply goes back to JS. upFile unpacks a JSON request into upLoadFile, which posts the form
 * fields and the file through xUtils. On success it calls SlotWinner.backULF with the encoded
 * response and the caller's mark, so JS can match the reply to its request.
 */
package com.zenbevio.player;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.melrolin.light.Rays;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文件工具类
 */
public final class FileUtils {
    public static String getPicturesDirPath(Context context) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) :
                context.getCacheDir();
        return dir.getPath();
    }

    /**
     * 按 javascript encodeURIComponent 的规则编码字符串
     * 编码失败时返回原字符串
     */
    public static String encodeURIComponent(String s) {
        String result = null;
        try {
            // URLEncoder does form encoding, so these replacements restore what encodeURIComponent
            // keeps; for example, "a b!" becomes a+b%21, then a%20b!.
            result = URLEncoder.encode(s, "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("\\%21", "!")
                    .replaceAll("\\%27", "'")
                    .replaceAll("\\%28", "(")
                    .replaceAll("\\%29", ")")
                    .replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            result = s;
        }
        return result;
    }


    /**
     * 上传文件
     */
    public static void upFile(String param){
        try {
            JSONObject json=new JSONObject(param);
            // All four keys are required. A missing key or bad JSON is only logged, so no upload
            // starts and JS gets no reply.
            upLoadFile(json.getString("url"),json.getString("filePath"),json.getString("jsonData"),json.getString("mark"));

        }catch (Exception e){
            Log.e("TAG","=====  ERROR", e);
        }

    }


    public static void upLoadFile(final String url, String path, String jsonData, final String mark) {
        RequestParams params = new RequestParams(url);

        params.setMultipart(true);


        // A blank jsonData adds no fields. Otherwise each top-level value is sent as its toString
        // text, so a nested object goes up as JSON.
        if (!jsonData.trim().isEmpty()) {

            try {

                final JSONObject jsonObject = new JSONObject(jsonData);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.addBodyParameter(key, jsonObject.get(key).toString());
                }
            } catch (Exception e) {
                // Malformed jsonData only loses the extra fields; the file is still uploaded.
                Log.e("upLoadFile","========upLoadFile jsonData error", e);
            }
        }
        params.addBodyParameter("file", new File(path));
        Log.d("upLoadFile","========upLoadFile url  "+path);
        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {

                Log.d("upLoadFile","========upLoadFile result "+result);
                // The response is percent-encoded so quotes or line breaks in it cannot break the
                // double-quoted JS literal.
                Rays.evalToJs(String.format("SlotWinner.backULF(\"%s\",%s)",encodeURIComponent(result), JSONObject.quote(mark)));


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Errors and cancellation are only logged; JS gets no callback.
                Log.d("upLoadFile","========upLoadFile onError "+ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

                Log.d("upLoadFile","========upLoadFile onCancelled ");
            }

            @Override
            public void onFinished() {

            }


        });
    }


    public final static File getPicturesDir(Context context) {
        // Falls back to the cache directory only when external storage returns null. mkdir creates
        // only the last path level.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = context.getCacheDir();
        if (!dir.exists())
            dir.mkdir();
        return dir;
    }
}
