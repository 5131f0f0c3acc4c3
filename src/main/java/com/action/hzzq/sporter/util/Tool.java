/*
 * Static helpers shared across the app: timestamp strings in several formats, unique ids and
 * upload file names, downscaling an image file to JPEG bytes, dp/px conversion and an error toast.
 * All date formatting goes through format(), which builds a new SimpleDateFormat on every call, so
 * no formatter is shared between threads. The only mutable state is lastFileNameTime, which is
 * read and written only inside the synchronized getFileNameTime.
 */
package com.action.hzzq.sporter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.action.hzzq.sporter.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 工具类：时间、编号、图片压缩、尺寸换算、错误提示
 */
public class Tool {

    /**
     * Last millisecond handed out as a file name, used to keep successive names strictly
     * increasing.
     */
    private static long lastFileNameTime = 0;

    /**
     * 请求用的时间戳（秒）
     */
    public static String getTimeStamp() {
        // Integer division drops the milliseconds; for example, 12345999 ms becomes "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 可排序的时间：yyyy-MM-dd HH:mm:ss
     */
    public static String getTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /**
     * getTime() 的时间转为秒
     */
    public static long getIntTime(String time) {
        try {
            // Parses the same pattern that getTime writes, so a round trip loses nothing. A string
            // that does not match the pattern returns 0 rather than throwing.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 显示用的时间：yyyy-MM-dd HH:mm
     */
    public static String getDisplayTime() {
        return format("yyyy-MM-dd HH:mm", new Date());
    }

    /**
     * 精确到毫秒，与 getTime() 同样排序
     */
    public static String getTimeStampSSS() {
        return format("yyyy-MM-dd HH:mm:ss.SSS", new Date());
    }

    /**
     * 数据库主键，每次不同
     */
    public static String createGreenDaoId() {
        // A random UUID, so ids do not depend on the clock, unlike the file names below.
        return UUID.randomUUID().toString();
    }

    /**
     * 上传图片的文件名，每次不同
     */
    public static synchronized String getFileNameTime() {
        // When two calls land in the same millisecond, the second uses the previous value plus
        // one. For example, two calls at time t yield t and t+1, so names never repeat within one
        // process.
        lastFileNameTime = Math.max(System.currentTimeMillis(), lastFileNameTime + 1);
        return format("yyyyMMddHHmmssSSS", new Date(lastFileNameTime));
    }

    /**
     * 按宽高压缩图片，图片不存在时抛出异常
     */
    public static byte[] ratio(String filePath, int w, int h) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the dimensions are read and no pixels are allocated. A
        // missing or non-image file leaves the width and height at zero or below.
        BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new FileNotFoundException(filePath);
        }
        int sample = 1;
        // Doubles the sample size while the halved image still covers w by h, so neither side
        // drops below the request. For example, 4000x3000 with 800x600: 2 gives 2000x1500, 4 gives
        // 1000x750, and 8 would give 500 wide, below 800, so the sample stays 4.
        while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The second decode reads the pixels at the chosen sample size; a null here means decoding
        // failed after all.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            throw new FileNotFoundException(filePath);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always re-encodes as JPEG at quality 80, whatever the source format was.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction; for example, 5px at density 1.5 gives 3.33 + 0.5,
        // truncated to 3.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 错误码为空表示网络错误
     */
    public static void ShowError(Context context, String errorCode, String errorMessage) {
        // Falls back to the generic network-error text when either the code or the message is
        // empty, not only when the code is.
        String text = TextUtils.isEmpty(errorCode) || TextUtils.isEmpty(errorMessage)
                ? context.getString(R.string.Toast_network_error) : errorMessage;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
