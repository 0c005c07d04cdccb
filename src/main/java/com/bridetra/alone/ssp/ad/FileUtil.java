/*
 * Static helpers that create directories, measure free space on external storage, and write or
 * read whole files as bytes or UTF-8 text. The methods keep no state and do not call each other,
 * except that readText hands its stream to readStream.
 */
package com.bridetra.alone.ssp.ad;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * 判断指定的目录是否存在, 若不存在则建立之.
	 */
	public static File ensureDirectory(String path) {
		// mkdirs also creates missing parents. Its result is not checked, so the returned File may
		// name a directory that does not exist.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 获取剩余空间
	 */
	@SuppressWarnings("deprecation")
	public static long getFreeSpace() {
		File path = new File(getExternalStoragePath());
		StatFs stat = new StatFs(path.getPath());
		long blockSize = 0;
		long availableBlocks = 0;
		// Old devices use the int getters, whose values are widened to long on assignment, so the
		// product cannot overflow int. Example: 1,000,000 blocks of 4096 bytes gives
		// 4,096,000,000.
		if (Build.VERSION.SDK_INT >= 18) {
			blockSize = stat.getBlockSizeLong();
			availableBlocks = stat.getFreeBlocksLong();
		} else {
			blockSize = stat.getBlockSize();
			availableBlocks = stat.getFreeBlocks();
		}
		return availableBlocks * blockSize;
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 判断存储卡是否可用
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 写byte[]到sd卡.
	 * 
	 * @param path
	 *            目标文件路径
	 * @param block
	 *            把该byte[]写入文件
	 * @param isAppend
	 *            标志是否使用追加模式
	 */
	public static void writeBytes(String path, byte[] block, boolean isAppend) {
		final File file = new File(path);
		// With isAppend false an existing file is truncated. Errors are only printed, so the
		// caller cannot tell that a write failed.
		try (FileOutputStream out = new FileOutputStream(file, isAppend)) {
			out.write(block);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文本内容
	 */
	public static String readText(String path) {
		// Stays null if the file cannot be opened or read.
		String result = null;
		try {
			final File file = new File(path);
			FileInputStream in = new FileInputStream(file);
			result = readStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String readStream(InputStream in) throws IOException {
		// The buffer is sized from available() and filled with one read call.
		byte[] buffer = new byte[in.available()];
		in.read(buffer);
		in.close();
		return new String(buffer, "UTF-8");
	}

	public static void createDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdir, unlike mkdirs, does not create missing parent directories.
			file.mkdir();
		}
	}

}
