/*
 * Static helpers for stream and external-storage I/O. The read methods check that storage is
 * mounted, open a FileInputStream and pass it to readDataFromInputStream, which joins the lines
 * and closes the stream through closeStream. The write method prepares the directories, replaces
 * any existing file, and closes its stream the same way. Failures to open or write are printed and
 * returned as null rather than thrown.
 */
package com.nornelor.unityplugins.utilities;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;

public class Util {

	/**
	 * @param resObject Releases the stream resource obtained, the caller is
	 *            responsible for setting to null.
	 */
	public static void closeStream(Object resObject) {

		// A null argument is a no-op.
		if (null == resObject) { return; }

		// Only InputStream and OutputStream are handled, and any other object, such as a Reader,
		// is ignored. Output is flushed before it is closed, and IOExceptions are printed, not
		// thrown.
		if (resObject instanceof InputStream) {
			InputStream is = (InputStream) resObject;
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (resObject instanceof OutputStream) {
			OutputStream os = (OutputStream) resObject;
			try {
				os.flush();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String getLanguageCode(String languageCode) {

		try {
			
			// Locale lowercases the code, so "EN" gives "en". A null code makes the constructor
			// throw, and the method then falls back to "en".
			Locale language = new Locale(languageCode);
			return language.getLanguage();
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return "en";
	}

	/* Checks if external storage is available for read */
	public static boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) { return true; }
		return false;
	}

	public static String readDataFromInputStream(InputStream fis) {
		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		StringBuilder sb = new StringBuilder();
		String line;

		try {
			// readLine strips line terminators and the lines are appended with no separator, so
			// "a\nb" comes back as "ab". Bytes are decoded with the platform default charset.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on success and on error, so callers must not reuse it
			// afterwards.
			closeStream(fis);
			closeStream(br);
		}

		return sb.toString();
	}

	/**
	 * Returns the contents of a file in external storage.
	 * return null if task fails.
	 */
	public static String readFileFromExternalStorage(Context context, String baseDir, String fileName) {

		if (isExternalStorageReadable()) {

			File file = new File(context.getExternalFilesDir(baseDir), fileName);

			File parentDir = file.getParentFile();
			// Creates the parent directory even though this is a read, and returns null only when
			// the directory neither exists nor can be made; a fileName such as "x/y.txt" causes x
			// to be created.
			boolean success = parentDir == null || parentDir.isDirectory() || parentDir.mkdirs();
			if (!success) {
				Log.e("SampleAndroidUtils", "Directory Not Created for :" + fileName);
				return null;
			}

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}

			return readDataFromInputStream(fis);
		}

		return null;
	}

	public static String readFileFromExternalStorage(String filePath) {
		if (isExternalStorageReadable()) {

			// filePath is relative to the external storage root. Unlike the other overload, this
			// one creates no directories.
			File file = new File(Environment.getExternalStorageDirectory(), filePath);

			FileInputStream fis;
			try {
				fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}

			return readDataFromInputStream(fis);
		}
		return null;
	}

	/**
	 * @return null if task fails else return mediaPathRoot.
	 */
	public static String writeFileInExternalStorage(String baseDir, String fileName, String payload) {

		String mediaPathRoot = Environment.getExternalStorageDirectory().toString();

		File file = new File(mediaPathRoot + File.separator + baseDir + File.separator + fileName);
		// mkdirs creates every directory on the path, including one named after the file itself.
		// delete then removes that last empty directory, or an old file already there, leaving the
		// parent directories in place for the output stream.
		file.mkdirs();
		if (file.exists()) {
			file.delete();
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// The payload is encoded with the platform default charset, and a null payload throws,
			// which makes the method return null.
			fos.write(payload.getBytes());

			Log.d("SampleStudio", "File Write to: " + file.getAbsolutePath());

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeStream(fos);
		}

		// Returns the storage root, not the path of the written file.
		return mediaPathRoot;
	}
}
