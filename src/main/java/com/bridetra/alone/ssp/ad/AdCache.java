/*
 * Caches ad response strings on disk so the most recent ad can be shown again later without a new
 * request. prepareAd writes the raw response at once for most ad types. For image and text-image
 * types it writes only after ImageLoader delivers a non-null bitmap for the resource URL, so a
 * cached image ad also has its picture on disk. Each response is serialized as a Java String
 * object into the ad data directory. loadLatestAd picks the newest file there by modification time
 * and parses it back into ViewData, and deleteExpiredFiles prunes files older than a day.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.graphics.Bitmap;

import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.ViewData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import pl.droidsonroids.gif.GifDrawable;

public class AdCache {

    public static void prepareAd(Context mContext, ViewData viewData, String data) {

        // Only image and text-image ads wait for their picture; every other type is saved
        // immediately without fetching the resource.
        if (viewData.getBtype() != FastenEntity.TYPE_IMAGE && viewData.getBtype() != FastenEntity.TYPE_TEXT_IMAGE) {
            saveAdData(mContext, data, viewData);
            return;
        }

        // 资源
        ImageLoader.getInstance().loadBitmap(viewData.getResUrl(), mContext, new ImageLoader.LoadCallback() {

            // These two stay empty because loadBitmap only ever calls onBitmapLoaded.
            @Override
            public void onTextLoaded(String url, String filePath) {

            }

            @Override
            public void onGifLoaded(GifDrawable gifDrawable, String url) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, String url) {
                // The callback runs on the caller's looper, either at once from the memory cache
                // or later from the pool. A null bitmap, an invalid URL (no callback at all) or a
                // task dropped by the pool leaves nothing saved.
                if (null != bitmap) {
                    saveAdData(mContext, data, viewData);
                }
            }
        }, 0, AdConfig.loadTimeout);
    }

    public static void saveAdData(Context mContext, String data, ViewData viewData) {    	
        // The name is the int sum of the two hash codes, because the two ints are added before the
        // string concat: hash codes 5 and 7 give "12.txt", and a sum past Integer.MAX_VALUE wraps
        // negative, as in "-12.txt". The same data and resource URL always map to one file, which
        // a later save overwrites, and getResUrl() must be non-null here.
        String fileName = (data.hashCode() + viewData.getResUrl().hashCode() + ".txt").replace("/", "");
        File f = new File(CacheDirs.getAdDataDir(mContext) + fileName);
        
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        
        try {
            // Failures are printed and swallowed, so the caller gets no signal that the ad was not
            // cached.
            fos = new FileOutputStream(f);
            out = new ObjectOutputStream(fos);
            out.writeObject(data);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static ViewData readAdData(File f) {
        ViewData viewData = null;
        FileInputStream fis = null;
        ObjectInputStream in = null;
        Object obj = null;
        try {
            fis = new FileInputStream(f);
            in = new ObjectInputStream(fis);
            obj = in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Any read or deserialization error leaves obj null, and a stored object that is not a
        // String is ignored; both cases return null.
        if (obj instanceof String) {
            viewData = ApkEntityParser.parseResponse((String) obj).getViewData();
        }
        return viewData;
    }

    public static ViewData loadLatestAd(Context mContext) {
        File file = null;
        File adFile = new File(CacheDirs.getAdDataDir(mContext));

        if (adFile.isDirectory()) {
            File[] files = adFile.listFiles();
            // isFirst marks that a candidate is held. Subdirectories are skipped, and the strict <
            // keeps the earlier-listed file when two share a modification time.
            boolean isFirst = false;
            for (File f : files) {
                if (f.isFile()) {
                    if (!isFirst) {
                        file = f;
                        isFirst = true;
                    } else {
                        // 修改时间大
                        if (file.lastModified() < f.lastModified()) {
                            file = f;
                        }
                    }
                }
            }
        }

        // A path that is not a directory, or one holding no regular file, gives null.
        if (file == null) {
            return null;
        }

        return readAdData(file);
    }

	public static void deleteExpiredFiles(Context mContext, String filePath) {
        File adFile = new File(filePath);
        if (adFile.isDirectory()) {
            File[] files = adFile.listFiles();
            for (File f : files) {
                if (f.isFile()) {
                    // 86400000 ms is 24 hours: a file last written 25 hours ago is deleted and one
                    // written 23 hours ago is kept. Only regular files directly inside filePath
                    // are checked.
                    if (System.currentTimeMillis() - f.lastModified() > 86400000L) {
                        f.delete();
                    }
                }
            }
        }

    }

}
