/*
 * Loads ad images, GIFs and text files on a shared background pool and delivers each result to a
 * callback on the thread that asked for it. Bitmaps and GIFs go through two caches: in-memory maps
 * of soft references keyed by the full URL, then files in the resource directory named by a key
 * derived from the URL. A Handler bound to the caller's Looper carries each result back from the
 * pool, so callers must run on a thread with a Looper. A memory hit calls back synchronously
 * before the load method returns, while a miss calls back later.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

public class ImageLoader {

    private static ImageLoader instance = null;
    
    /**
     * Soft references let the garbage collector clear a bitmap under memory pressure. The map
     * keeps the entry, and a cleared reference is treated as a miss and reloaded. The map is
     * synchronized because pool threads write while callers read.
     */
    private static Map<String, SoftReference<Bitmap>> bitmapCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    
    private static Map<String, SoftReference<GifDrawable>> gifCache =Collections.synchronizedMap(new HashMap<String, SoftReference<GifDrawable>>());
    
    private static ThreadPoolExecutor executor;

    static {
        // Two core threads, up to 20, and a queue of three. Once two threads are busy, new tasks
        // queue; extra threads start only when the queue is full. With 20 running and three
        // queued, the oldest queued task is discarded and its callback never fires. Idle extra
        // threads end after 180 seconds.
        executor = new ThreadPoolExecutor(2, 20, 180, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public interface LoadCallback {  

        public abstract void onBitmapLoaded(Bitmap bitmap, String url);
        
        public abstract void onTextLoaded(String url, String path);

        public abstract void onGifLoaded(GifDrawable gifDrawable,String url);

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }
    
    public void loadBitmap(final String url, final Context context, final LoadCallback callback, final int maxSize,final int timeout) {
	   // An invalid URL returns without calling the callback at all, so callers must not wait on
	   // it.
	   if (!AdValidator.isValid(url)) {
		   return;
	   }
	   Bitmap cachedbitmap = null;
	   SoftReference<Bitmap> softbitmap = bitmapCache.get(url);
	   if (softbitmap != null) {
		   cachedbitmap = softbitmap.get();
	   }
	   if (cachedbitmap != null) {
           callback.onBitmapLoaded(cachedbitmap, url);
       } else {
           // Created on the calling thread so handleMessage runs there; a null msg.obj becomes a
           // null bitmap in the callback.
           final Handler handler = new Handler(Looper.myLooper()) {
               @Override
               public void handleMessage(Message msg) {
                   if (msg.obj != null) {
                       Bitmap bitmap = (Bitmap) msg.obj;
                       callback.onBitmapLoaded(bitmap, url);
                   } else {
                       callback.onBitmapLoaded(null, url);
                   }
               }
           };

           executor.execute(new Runnable() {
               @Override
               public void run() {
                   Bitmap bitmap = loadBitmapFromUrl(context, url, maxSize, timeout);
                   if (bitmap != null) {
                	   // Only non-null results are cached in memory, so a failed load is tried
                	   // again on the next call.
                	   bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
                   }
                   Message msg = handler.obtainMessage(0, bitmap);
                   handler.sendMessage(msg);
               }
           });
       }
   }
	
	public void loadText(final String url, final Context context, final LoadCallback callback, final int timeout) {
		if (!AdValidator.isValid(url)) {
			return;
		}
		final Handler handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null) {
                    String result = (String) msg.obj;
                    // onTextLoaded receives the url first and the result second. The result is a local
                    // file path, and an empty string means failure.
                    callback.onTextLoaded(url, result);
                } else {
                    callback.onTextLoaded(url,"");
                }
            }
        };
        // Text has no memory cache; each call runs downloadTextFile, which reuses a file already
        // on disk.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = downloadTextFile(context, url, timeout);
                Message msg = handler.obtainMessage(0, result);
                handler.sendMessage(msg);
            }
        });
	}
	    
	public void loadGif(final String url, final Context context, final LoadCallback callback, final int maxSize,final int timeout) {
		if (!AdValidator.isValid(url)) {
			return;
		}
		GifDrawable cachedGif = null;
		SoftReference<GifDrawable> softGif = gifCache.get(url);
		if (softGif != null) {
			cachedGif = softGif.get();
		}
		if (cachedGif != null) {
			callback.onGifLoaded(cachedGif, url);
		} else {
			final Handler handler = new Handler(Looper.myLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.obj != null) {
						GifDrawable imageGif = (GifDrawable) msg.obj;
						callback.onGifLoaded(imageGif, url);
					} else {
						callback.onGifLoaded(null, url);
					}
				}
			};
			executor.execute(new Runnable() {
				@Override
				public void run() {
					GifDrawable imageGif = loadGifFromUrl(context, url, maxSize, timeout);
					if (imageGif != null) {
						gifCache.put(url, new SoftReference<GifDrawable>(imageGif));
					}
					Message msg = handler.obtainMessage(0, imageGif);
					handler.sendMessage(msg);
				}
			});
		}
	}
    
	public static String toKey(String url) {
		return url;	
	}
	
    public static Bitmap loadCachedBitmap(Context context, String url, int maxSize) {
        Bitmap bitmap = null;
        // Unlike loadBitmapFromUrl, url is appended to the resource directory as given, so callers
        // pass an already-derived file key.
        File bitmapFile = new File(CacheDirs.getResourceDir(context) + url);
        if (bitmapFile.exists()) {
            bitmap = DensityUtil.decodeBitmap(bitmapFile.toString(), maxSize);
        }
        return bitmap;
    }
    
    
	
	public static Bitmap loadBitmapFromUrl(Context context, String url, int maxSize,int timeout) {
		if (url == null || url.equals("")) {
			return null;
		}
		String key = "";
		try {
			int start = url.indexOf("//") + 2;
			key = url.substring(start).replace("/", "").replace(":", "");
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		Bitmap localBitmap = null;
		// The resource directory string and the key are joined with no separator added.
		File bitmapFile = new File(CacheDirs.getResourceDir(context) + key);
		if (bitmapFile.exists()) {
			localBitmap = DensityUtil.decodeBitmap(bitmapFile.toString(), maxSize);
		}
        // A disk copy that is missing or fails to decode is downloaded again to the same path and
        // decoded with the same maxSize. A failed download or any exception yields null.
        if (localBitmap == null) {
            try {
                boolean fileSaveSuc = HttpUtil.downloadWithTimeout(bitmapFile.getAbsolutePath(), url, timeout);
                if (!fileSaveSuc) {
                    return null;
                }
				return DensityUtil.decodeBitmap(bitmapFile.toString(), maxSize);
			} catch (Exception ex) {
				return null;
			}
        } else {
            return localBitmap;
        }
	}
	
	public static GifDrawable loadGifFromUrl(Context context, String url, int maxSize,int timeout) {
		if (url == null || url.equals("")) {
			return null;
		}
		String key = "";
		try {
			int start = url.indexOf("//") + 2;
			key = url.substring(start).replace("/", "").replace(":", "");
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		GifDrawable imageGif = null;
		try {
			File bitmapFile = new File(CacheDirs.getResourceDir(context) + key);
			// A disk copy that GifDrawable cannot read is downloaded again to the same path.
			if (bitmapFile.exists()) {
				try {
					imageGif = new GifDrawable(bitmapFile.getAbsolutePath());
				} catch (IOException ex) {
					imageGif = null;
				}
			}
			if (imageGif == null) {
				boolean fileSaveSuc = HttpUtil.downloadWithTimeout(bitmapFile.getAbsolutePath(), url, timeout);
				if (!fileSaveSuc) {
					return null;
				}
				// If this construction throws, the outer catch prints the exception and imageGif
				// is still null, so null is returned.
				imageGif = new GifDrawable(bitmapFile.getAbsolutePath());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return imageGif;
	}
	
	
    public static String downloadTextFile(Context context, String txtUrl, int timeout) {
        if (txtUrl == null || txtUrl.equals("")) {
            return null;
        }
        String fileName = "";
        try {
            fileName = (txtUrl.hashCode() + txtUrl.substring(txtUrl.lastIndexOf("/")));
            fileName = fileName.replace("/", "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        File adFile = new File(CacheDirs.getResourceDir(context) + fileName);
        // An existing file is returned without downloading again or checking its content.
        if (adFile != null && adFile.exists()) {
            return adFile.getAbsolutePath();
        }
        try {
            boolean fileSaveSuc = HttpUtil.downloadWithTimeout(adFile.getAbsolutePath(), txtUrl, timeout);
            if (!fileSaveSuc) {
                return null;
            } else {
                return adFile.getAbsolutePath();
            }
        } catch (Exception e) {
            return null;
        }
    }
	
    public static String getExistingFilePath(Context context, String url) {
        String filePath = "";
        try {
            /**
             * key应该为网络地址去掉http://和https://
             */
            String key = url.substring(url.indexOf("//") + 2).replace("/", "").replace(":", "");
            // Uses the same key scheme as loadBitmapFromUrl and loadGifFromUrl, so it finds files
            // they downloaded. A missing file or a null url (caught) returns null, never "".
            filePath = CacheDirs.getResourceDir(context) + key;
            File bitmapFile = new File(filePath);
            if (!bitmapFile.exists()) {
                filePath = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        }
        return filePath;
    }
}
