/*
 * Helpers for files on external storage: fixed path constants, directory and file creation, stream
 * reading and copying, HTTP downloads, and shrinking or capturing images. The static path strings
 * are the only shared state; IMAGE_CACHE_PATH() builds the cache directory that
 * resizeImageToUpload writes into. resizeImageToUpload, downloadFile and saveImageFromLayout
 * report results through listener callbacks rather than return values. downloadFile and
 * saveImageFromLayout run their work on an RxJava scheduler and deliver the result on the Android
 * main thread. The observer they return acts as a Disposable for cancelling delivery.
 */
package com.leaf.mxbaselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.github.airk.tool.sobitmap.Callback;
import com.github.airk.tool.sobitmap.HuntException;
import com.github.airk.tool.sobitmap.SoBitmap;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件工具类
 */

public class FileUtil {
    private final static String TAG = "FileUtil";
    /**
     * Ends with a slash, so appending "log/" gives ".../.root/log/".
     */
    public static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/Android/com.leaf.mxBaseLib/.root/";
    public static final String APP_DATA_DIR =Environment.getExternalStorageDirectory().getPath() + "/Android/com.leaf.mxBaseLib";
    /**
     * APP_DATA_DIR has no trailing slash, hence the leading slash here.
     */
    public static final String IMAGE_APP_PATH = APP_DATA_DIR+"/.app_img/";//app缓存图片
    public static String APP_LOG_PATH = ROOT + "log/";
    public static String APP_CACHE_PATH = ROOT + "log/";
    /**
     * Computed once at class initialisation, so later reassigning APP_LOG_PATH does not change
     * LOGFILE.
     */
    public static String LOGFILE = APP_LOG_PATH + "log.txt";



    /***
     * 获取图片缓存目录，并创建所需目录
     */
    public static String IMAGE_CACHE_PATH() {
        // mkdirs creates every missing parent, so this also creates APP_DATA_DIR and its cache
        // folder.
        File cache = new File(APP_DATA_DIR + "/cache/image_cache");
        if (!cache.exists()) {
            cache.mkdirs();
        }
        if (!new File(APP_DATA_DIR).exists()) {
            new File(APP_DATA_DIR).mkdirs();
        }
        // Each call also ensures IMAGE_APP_PATH exists, although it is a sibling of the returned
        // directory and not inside it.
        if (!new File(IMAGE_APP_PATH).exists()) {
            new File(IMAGE_APP_PATH).mkdirs();
        }
        // No trailing slash is returned, so callers append "/" before a file name.
        return APP_DATA_DIR + "/cache/image_cache";
    }

    public static float bytes2Mb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // Keeps two decimals, rounding any remainder up: 1,572,865 bytes / 1,048,576 =
        // 1.50000095..., which becomes 1.51, while 0 bytes gives 0.00.
        return filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
    }


    /**
     * Reads in 1024-byte chunks until end of stream, then closes the caller's stream, so it cannot
     * be reused afterwards.
     */
    public static byte[] read(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        inStream.close();
        return outSteam.toByteArray();
    }


    public static boolean isSdcardExist() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // MEDIA_MOUNTED means the storage is mounted with read and write access.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only after every byte is written and flushed. With overlay false and an
     * existing destination, createNewFile below returns false, so the copy fails instead of
     * overwriting.
     */
    public static boolean copyFile(String sourcePath, String destPath,
                                   boolean overlay, boolean removeSource) {
        boolean isSuccess = false;
        File destFile = new File(destPath);
        final File sourceFile = new File(sourcePath);
        if (overlay) {
            destFile.delete();
        }
        if (sourceFile.exists() && sourceFile.isFile()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                if (destFile.getParentFile().exists()
                        || destFile.getParentFile().mkdirs()) {
                } else {
                    Log.e("FileUtils:", "复制文件失败");
                    return false;
                }
                // createNewFile returns false when the file already exists, which here only
                // happens with overlay off.
                if (!destFile.createNewFile()) {
                    Log.e("FileUtils:", "目标文件无法创建");
                    return false;
                }
                fis = new FileInputStream(sourceFile);
                fos = new FileOutputStream(destFile);

                int len;
                final byte[] buf = new byte[1024];
                while ((len = fis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                isSuccess = true;
                // The source is removed only after the copy has been flushed.
                if (removeSource) {
                    final File df = new File(sourcePath);
                    df.delete();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and after an IOException, closing whichever streams were opened.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e("FileUtils:", "源文件有问题");
            return false;
        }
        return isSuccess;

    }


    /**
     * Does nothing if the path already exists, whether as a directory or as a file.
     */
    public static void createDirFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns an existing path as is without checking that it is a regular file. Returns null when
     * creation throws, for example when the parent directory is missing.
     */
    public static File createNewFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return file;
    }


    /***
     * 从url下载图片
     */
    public static Bitmap getBitmapFromUrl(String imageUri) {
        // Performs the request synchronously on the calling thread. The result is null on an
        // IOException, or when BitmapFactory cannot decode the data.
        URL url;
        Bitmap bmp = null;
        try {
            url = new URL(imageUri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            bmp = null;
            e.printStackTrace();
            Log.v("nature.future", "getbitmap bmp fail---");

        }
        return bmp;
    }



    public interface OnFileResizeListener {
        void onResult(String path);
    }

    /**
     * A null path or a missing file yields null. A file reported under 1.5 MB by bytes2Mb is
     * returned unchanged; exactly 1,572,864 bytes gives 1.50, which is not below 1.5, so it is
     * resized. Larger files are decoded by SoBitmap with options derived from maxSize.
     */
    public static void resizeImageToUpload(final Context context, String origin, final int maxSize, final OnFileResizeListener listener) {
        if (origin == null) {
            listener.onResult(null);
            return;
        }
        final File file = new File(origin);
        if (!new File(origin).exists()) {
            listener.onResult(null);
            return;
        }
        if (bytes2Mb(file.length()) < 1.5) {
            listener.onResult(origin);
            return;
        }
        // The key includes the current time, so each request gets a distinct name.
        SoBitmap.getInstance(context).hunt("upImgResize" + System.currentTimeMillis(),
                Uri.fromFile(file),
                BitmapUtil.getSoBitmapOptions(maxSize),
                new Callback() {
                    @Override
                    public void onHunted(Bitmap bitmap, BitmapFactory.Options options) {
                        // Saved under the source file's name, so two sources with the same name
                        // overwrite each other. IMAGE_CACHE_PATH() creates the directory first.
                        String path = IMAGE_CACHE_PATH() + "/" + file.getName();
                        BitmapUtil.saveBitmapToSDCard(bitmap, path);
                        Log.e(TAG, path);
                        listener.onResult(path);
                    }

                    @Override
                    public void onException(HuntException he) {
                        listener.onResult(null);
                    }
                });
    }

    public interface OnFileUtilOpListener {
        void onResult(boolean result);
    }

    /**
     * A URL shorter than five characters is rejected at once with false, and the observer is
     * returned without subscribing it. Otherwise doDownload runs on the io scheduler, and the
     * result is posted to the main thread. Disposing the returned observer stops the listener from
     * being called.
     */
    public static Disposable downloadFile(final String url, final String savePath, final OnFileUtilOpListener listener) {
        DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
            // doDownload converts its exceptions into false, so the result normally arrives here
            // rather than in onError.
            @Override
            public void onNext(Boolean dto) {
                listener.onResult(dto);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        };
        if (url.length() < 5) {
            listener.onResult(false);
            return observer;
        }
        // The emitted URL only triggers the map on the io thread; apply uses the captured
        // parameters.
        Observable.just(url).subscribeOn(Schedulers.io()).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                return doDownload(url, savePath);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observer;
    }

    /**
     * 保存布局图片到本地
     */
    public static Disposable saveImageFromLayout(final View view, final String savePath, final OnFileUtilOpListener listener) {
        // Same pattern as downloadFile, but it runs on the computation scheduler and rejects a
        // null view immediately.
        DisposableObserver<Boolean> observer = new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean dto) {
                listener.onResult(dto);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        };
        if (view == null) {
            listener.onResult(false);
            return observer;
        }
        // The timestamp only starts the chain; the map never reads it.
        String now = String.valueOf(System.currentTimeMillis());
        Observable.just(now).subscribeOn(Schedulers.computation()).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                return BitmapUtil.saveImageFromLayout(view, savePath);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        return observer;
    }

    /**
     * Any exception, including an unknown content length, makes the result false. An existing file
     * at savePath is deleted before the new content is written.
     */
    private static Boolean doDownload(final String url, final String savePath) {
        try {
            URL sourceUrl = new URL(url);
            URLConnection conn = sourceUrl.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            // URLConnection reports -1 when the length is unknown, which the check below treats as
            // failure.
            int fileSize = conn.getContentLength();// 根据响应获取文件大小
            if (fileSize <= 0)
                throw new RuntimeException("无法获知文件大小 ");
            if (is == null)
                throw new RuntimeException("stream is null");
            File saveFile = new File(savePath);
            if (!saveFile.getParentFile().exists())
                saveFile.getParentFile().mkdirs();
            if (saveFile.exists())
                saveFile.delete();
            FileOutputStream out = new FileOutputStream(saveFile);
            byte[] buf = new byte[1024];
            int cnt = 0;
            while (true) {
                cnt = is.read(buf);
                if (cnt == -1) break;
                out.write(buf, 0, cnt);
            }
            is.close();
            out.close();
            Log.i("FileUtil shared image:", url);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
