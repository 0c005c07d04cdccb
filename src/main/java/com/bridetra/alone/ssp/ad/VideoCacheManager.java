/*
 * Prepares video ads and manages the files they leave behind. prepareVideo loads the ad's text
 * through ImageLoader, for page type 1 only after its image has loaded, and on success serializes
 * the VideoData into the video cache directory and tells the listener through mainHandler.
 * loadLatestVideoData reads back whichever serialized file was modified last, getCachedVideoPath
 * finds a resource file by a name derived from its URL, and deleteStaleFiles removes old plain
 * files from a directory. buildVideoData copies a ViewData and a ViewEntity into a new VideoData.
 */
package com.bridetra.alone.ssp.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 视频缓存管理器 • 负责视频文件的下载、缓存和管理 • 清理过期缓存
 */
public class VideoCacheManager {

	/**
	 * 准备视频
	 * 
 	 * @param context
	 * @param data
	 * @param listener
	 */
	public static void prepareVideo(final Context context,
			final VideoData data, final CallBackListener listener) {

		// Type 1 first loads the image at resUrl and fetches the text only if that succeeds. Every
		// other type fetches only the text at filepath.
		if (data.getVideoPageType() != 1) {
			ImageLoader.getInstance().loadText(data.getFilepath(), context,
					new ImageLoader.LoadCallback() {

						@Override
						public void onTextLoaded(String url, String text) {
							// The text only decides success; saveVideoFile stores the VideoData,
							// not the loaded text. A null or empty text sends the failed event and
							// reports failure to the listener.
							if (TextUtils.isEmpty(text)) {

								AdManager.getInstance().sendReport(context,
										AdConfig.VIDEO_CACHE_FAILED_EVENT,
										data.getBidId(),
										"bridetra", 0,
										0);
								// Listener calls are posted to mainHandler so they run on the main
								// looper whatever thread the loader calls back on; a null listener
								// is skipped.
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										if (listener != null) {
											listener.onFailMsg("视频准备异常");
										}
									}
								});
							} else {
								saveVideoFile(context, data);
								mainHandler.post(new Runnable() {

									@Override
									public void run() {
										if (listener != null) {
											listener.onReady();
										}
									}
								});
							}
						}

						@Override
						public void onGifLoaded(GifDrawable gifDrawable,
								String url) {

						}

						@Override
						public void onBitmapLoaded(Bitmap bitmap, String url) {

						}
					}, 0);
			return;
		}
		// Only page type 1 gets here, because every other type returned above.
		if (data.getVideoPageType() == 1) {
			// AdConfig.loadTimeout goes in as the last argument of this bitmap load.
			ImageLoader.getInstance().loadBitmap(data.getResUrl(), context,
					new ImageLoader.LoadCallback() {

						@Override
						public void onBitmapLoaded(Bitmap bitmap, String url) {
							// Passes this same callback to the text load, so its onTextLoaded
							// handles the result. A null bitmap reports failure and tells the
							// listener.
							if (null != bitmap) {
								ImageLoader.getInstance().loadText(
										data.getFilepath(), context, this, 0);
							} else {
								AdManager
										.getInstance()
										.sendReport(
												context,
												AdConfig.VIDEO_CACHE_FAILED_EVENT,
												data.getBidId(),
												"bridetra",
												0, 0);
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										if (listener != null) {
											listener.onFailMsg("视频准备异常");
										}
									}
								});
							}
						}

						@Override
						public void onTextLoaded(String url, String text) {
							if (TextUtils.isEmpty(text)) {

								AdManager.getInstance().sendReport(context,
										AdConfig.VIDEO_CACHE_FAILED_EVENT,
										data.getBidId(),
										"bridetra", 0,
										0);
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										if (listener != null) {
											listener.onFailMsg("视频准备异常");
										}
									}
								});
							} else {
								saveVideoFile(context, data);
								mainHandler.post(new Runnable() {

									@Override
									public void run() {
										if (listener != null) {
											listener.onReady();
										}
									}
								});
							}
						}

						@Override
						public void onGifLoaded(GifDrawable gifDrawable,
								String url) {

						}
					}, 0, AdConfig.loadTimeout);
		}

	}

	/**
	 * Returns the absolute path of a resource already cached for url, or null when url is null or
	 * empty, when the name cannot be built or when no such file exists; nothing is downloaded.
	 */
	public static String getCachedVideoPath(Context context, String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		String fileName = "";
		try {
			// The name is the url's hashCode followed by the last path segment, slashes removed;
			// "a/b/v.mp4" becomes "<hash>v.mp4". A url with no "/" makes substring(-1) throw, and
			// that yields null. The name is appended directly to getResourceDir's string, with no
			// separator added here.
			fileName = (url.hashCode() + url.substring(url.lastIndexOf("/")))
					.replace("/", "");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		File file = new File(CacheDirs.getResourceDir(context) + fileName);
		if (file.exists()) {
			return file.getAbsolutePath();
		}
		return null;
	}

	/**
	 * 构建视频数据
	 * 
	 * @param url
	 * @return
	 */
	public static VideoData buildVideoData(String url, ViewData data,
			ViewEntity entity) {
		// Fields are copied one to one, except that filepath comes from url and direction from
		// entity. Values joined with "" become strings, so a null reference there becomes the text
		// "null".
		VideoData videoData = new VideoData();
		videoData.setFilepath(url);
		videoData.setBidId(data.getBidId());
		videoData.setClickThrut(data.getClickThrut());
		videoData.setClkTrack(data.getClkTrack());
		videoData.setCurls(data.getCurls() + "");
		videoData.setDirection(entity.getDirection());
		videoData.setImpTrack(data.getImpTrack());
		videoData.setJumpAction(data.getJumpAction());
		videoData.setNurls(data.getNurls() + "");
		videoData.setResUrl(data.getResUrl());
		videoData.setApk(data.getApk() + "");
		videoData.setDes(data.getDes());
		videoData.setFinishPlayTrack(data.getFinishPlayTrack() + "");
		videoData.setStartPlayTrack(data.getStartPlayTrack() + "");
		videoData.setTitle(data.getTitle());
		videoData.setHtmlCode(data.getHtmlCode());
		videoData.setVideoPageType(data.getVideoPageType());
		return videoData;
	}

	/**
	 * 保存视频文件
	 * 
	 * @param context
	 */
	private static void saveVideoFile(Context context, VideoData data) {
		// The name comes from the filepath's hashCode, so saving again for the same filepath
		// overwrites the earlier file; a hash of -123 gives "-123.txt". This line runs before the
		// try, so a null filepath throws to the caller instead of sending the failed event.
		String fileName = (data.getFilepath().hashCode() + ".txt").replace("/", "");
		File file = new File(CacheDirs.getVideoDir(context) + fileName);

		FileOutputStream fos = null;
		ObjectOutputStream objectOutputStream = null;
		try {
			// Uses Java serialization, so VideoData must be Serializable; any write error lands in
			// the catch and sends the failed event instead of the OK event.
			fos = new FileOutputStream(file);
			objectOutputStream = new ObjectOutputStream(fos);
			objectOutputStream.writeObject(data);
			objectOutputStream.flush();
			AdManager.getInstance().sendReport(context,
					AdConfig.VIDEO_CACHE_OK_EVENT, data.getBidId(),
					"bridetra", 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
			AdManager.getInstance().sendReport(context,
					AdConfig.VIDEO_CACHE_FAILED_EVENT, data.getBidId(),
					"bridetra", 0, 0);
		} finally {
			// Closing the object stream also closes fos, so the second close below has nothing
			// left to do.
			if (objectOutputStream != null) {
				try {
					objectOutputStream.close();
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

	/**
	 * 读取缓存视频文件
	 * 
	 * @param file
	 * @return
	 */
	private static VideoData readVideoFile(File file) {
		// Returns null when the file cannot be opened or read, or holds an object that is not a
		// VideoData; errors are printed, not thrown.
		FileInputStream fis = null;
		ObjectInputStream objectInputStream = null;
		Object data = null;
		try {
			fis = new FileInputStream(file);
			objectInputStream = new ObjectInputStream(fis);
			data = objectInputStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (objectInputStream != null) {
					try {
						objectInputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (data instanceof VideoData) {
			return (VideoData) data;
		}
		return null;
	}

	/**
	 * 载入本地最新的视频元素
	 * 
	 * @param context
	 * @return
	 */
	public static VideoData loadLatestVideoData(Context context) {
		// Picks the plain file with the latest modification time, keeping the first one listed on
		// a tie and skipping subdirectories. It returns null when the directory is missing or
		// holds no files, and does not look at the file's age.
		File lastFile = null;
		File file = new File(CacheDirs.getVideoDir(context));
		if (file.isDirectory()) {
			// seted marks that lastFile holds a first candidate, so the comparison below never
			// reads a null lastFile.
			boolean seted = false;
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.isFile()) {
					if (!seted) {
						seted = true;
						lastFile = f;
					} else {
						if (lastFile.lastModified() < f.lastModified()) {
							lastFile = f;
						}
					}
				}
			}
		}
		return lastFile == null ? null : readVideoFile(lastFile);
	}

	@SuppressLint("SimpleDateFormat")
	/**
	 * 删除过期的缓存数据及图片(默认大于十小时删除)
	 * @param context
	 * @param dirPath
	 */
	public static void deleteStaleFiles(Context context, String dirPath) {
		// dirPath is treated as a directory. Plain files older than 10 h are deleted:
		// 10*60*60*1000 = 36,000,000 ms, which fits in an int.
		File file = new File(dirPath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.isFile()) {
					long time = System.currentTimeMillis() - f.lastModified();
					if (time > 10 * 60 * 60 * 1000) {
						// The result of delete is ignored; a file that cannot be removed stays and
						// is tried again on the next call.
						f.delete();
					}
					new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
					new Date(f.lastModified());
				}

			}
		}
	}

	/**
	 * Created when the class loads and bound to the main looper, which Looper.getMainLooper
	 * returns from any thread, so posts from loader callbacks run on the main thread.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());
}
