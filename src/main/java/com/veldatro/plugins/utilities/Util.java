/*
 * A collection of static Android helpers for a plugin layer. It covers file and directory work
 * (create, copy, delete, and zip extraction with a path check), Java serialization into the app's
 * private directory, JSON and SharedPreferences access, bitmap loading and scaling, and device,
 * network, permission and UI queries. Most methods catch their own exceptions, log them and return
 * a fallback such as null, false, -1, 0 or an empty string, so callers must check the result
 * instead of expecting exceptions. closeStream is the shared cleanup step that the I/O methods
 * call from their finally blocks. The static context field is set through setContext, and the
 * overloads that take no Context read it, so setContext must run before any of them.
 */
package com.veldatro.plugins.utilities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * General purpose misc class
 */
public final class Util implements RGDebugTags {

    /**
     * Shared Context set by setContext. getAppDataDir() and readFileFromAsset(String) dereference
     * it, while isNetworkConnected() treats a null value as online.
     */
    public static Context context;
    /**
     * One Random instance with a default seed serves every getRandomInt call for the life of the
     * class.
     */
    private static Random   random = new Random();

    /**
     * Delegates to PermissionDialog's static cancelDialog and touches no state here.
     */
    public static void cancelPermissionDialog() {
        PermissionDialog.cancelDialog();
    }

    /**
     * @function checkNetworkType Function to get network type
     * @return network type
     */
    public static int checkNetworkType(Context context) {
        // Only the currently active network is read; other connected networks are ignored.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // getType yields one of the ConnectivityManager TYPE_ constants. When there is no active
        // network, -1001 is returned instead, so callers compare against that value to detect
        // being offline.
        return networkInfo != null ? networkInfo.getType() : -1001;
    }

    /**
     * @function closeStream - closes a stream and catch exception if any
     * @param stream
     */
    public static void closeStream(Object stream) {
        // A null argument is ignored, so a finally block can pass a stream that was never opened.
        if (stream != null) {
            if (stream instanceof InputStream) {

                try {
                    ((InputStream) stream).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (stream instanceof OutputStream) {

                // Output streams are flushed before closing so that buffered bytes, for example in
                // a BufferedOutputStream, reach the sink before it is released.
                try {
                    ((OutputStream) stream).flush();
                    ((OutputStream) stream).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (stream instanceof ZipInputStream) {

                try {
                    ((ZipInputStream) stream).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (stream instanceof Closeable) {

                // This branch handles the remaining Closeable types, such as the FileChannel
                // objects from copyFile and the BufferedReader from readDataFromInputStream.
                // Objects that are not Closeable are left alone.
                try {
                    ((Closeable) stream).close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Function to copy the file in storage
     * @return
     */
    public static boolean copyFile(String inputFile, String outputFilePath) {

        // Both channels start as null so the finally block can close whichever one was opened. If
        // the output fails to open, the input channel is still closed.
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            // Mode "r" requires the source to exist. A missing file throws FileNotFoundException,
            // which the catch turns into a false result.
            inChannel = new RandomAccessFile(inputFile,"r").getChannel();
            // Mode "rw" creates the target when it is missing, but the parent directory must
            // already exist.
            outChannel = new RandomAccessFile(outputFilePath,"rw").getChannel();
            // transferFrom writes from target position 0 and asks for up to Long.MAX_VALUE bytes,
            // so the copy stops when the source runs out.
            outChannel.transferFrom(inChannel, 0, Long.MAX_VALUE);
            return true;
        } catch (Exception e) {
            RGPluginsLog.d("Error in Writing File at " + outputFilePath);
            RGPluginsLog.e(e);
        } finally {
            closeStream(inChannel);
            closeStream(outChannel);
        }

        return false;
    }

    public static void copyInputStreamToOutputStream(InputStream in, OutputStream os) {
        try {
            // Copies in 2048-byte chunks. Each chunk is written to os and also decoded as UTF-8
            // into stringBuffer, and the whole text is logged once the copy finishes.
            byte[] buffer = new byte[2048];
            System.out.println("in.available() ==> " + in.available());
            StringBuffer stringBuffer = new StringBuffer();
            for (int chars; (chars = in.read(buffer)) != -1; ) {
                os.write(buffer, 0, chars);
                stringBuffer.append(new String(buffer, 0, chars, "utf-8"));
            }
            Util.showLog("copyInputStreamToOutputStream()->>Data: " + stringBuffer.toString());
        } catch (Exception e) {
            // Failures are only logged and the method returns normally, so the caller cannot tell
            // a partial copy from a complete one.
            Util.showErrorLog(e.getMessage());
        } finally {
            // Both streams are closed here even on success, so the caller must not use either one
            // afterwards.
            Util.closeStream(in);
            Util.closeStream(os);
        }
    }

    /**
     * function creates the directory on the basis of file name
     * @param fileName
     */
    public static void createDirectory(File fileName) {
        try {
            // getParent is null for a bare name such as "a.txt". new File(null) then throws
            // NullPointerException, which the catch logs.
            String directoryPath = fileName.getParent();
            File indexFile = new File(directoryPath);
            // mkdir creates a single level. If an ancestor is missing, nothing is created and no
            // error is raised, unlike createParentDirectories, which uses mkdirs.
            indexFile.mkdir();
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }
    }

    /**
     * Function creates file and its folders nested into it
     * @param fileName
     */
    public static void createFile(File fileName) {

        // An existing file is left untouched, including its contents.
        if(fileName.exists()) {
            return;
        }

        try {
            // getParentFile is null for a bare relative name. The resulting NullPointerException
            // is logged by the catch and no file is created.
            File parentDirectory = fileName.getParentFile();
            if(!parentDirectory.exists()) {
                parentDirectory.mkdirs();
            }
            // The file is created only after its parents exist. An IOException, for example from
            // missing write permission, is logged rather than thrown.
            fileName.createNewFile();
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }
    }
    /**
     * Wraps the path in a File and behaves exactly like the File overload.
     */
    public static void createFile(String fileName) {
        createFile(new File(fileName));
    }

    /**
     * function creates parent directories
     * @param fileName
     */
    public static void createParentDirectories(String fileName) {
        try {
            File file = new File(fileName);
            String directoryPath = file.getParent();
            File indexFile = new File(directoryPath);
            // Builds every missing ancestor; for example, "/a/b/c/f.txt" creates /a, /a/b and
            // /a/b/c as needed. The file itself is not created.
            indexFile.mkdirs();
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }
    }

    /**
     * Funtion to delete directory, files and its childs
     * @param dirName
     */
    public static void deleteDirectory(File dirName) {
        // Stays false when the delete fails or an exception occurs, so the final log line shows
        // the real outcome.
        boolean deletedDirectoryResult = false;
        try {
            // listFiles returns null for a plain file or an unreadable directory, which ends the
            // recursion. Children are removed first because File.delete only removes empty
            // directories.
            File[] allContents = dirName.listFiles();
            if (allContents != null) {
                for (File file : allContents) {
                    deleteDirectory(file);
                }
            }

            deletedDirectoryResult = dirName.delete();
            Log.d("TAG","RGPlugins, dirname: " + dirName +", Inside: " + deletedDirectoryResult);
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }
        Log.d("TAG","RGPlugins, dirname: " + dirName +", DeletedDirectoryResult: " + deletedDirectoryResult);
    }
    public static void deleteDirectory(String dirName) {
        // Converts the path to a File; the recursive depth-first delete is the same.
        deleteDirectory(new File(dirName));
    }


    /**
     * Function to delete file from external storage
     * @param fileName as String file path
     */
    public static boolean deleteFile(String fileName) {

        try {
            // Null and empty paths return false before any File is built.
            if (fileName == null || fileName.isEmpty()) {
                return false;
            }

            File file = new File(fileName);
            if (file.exists()) {
                RGPluginsLog.d("File Exist true, Now deleting file: " + fileName);
                // Returns the result of File.delete, which is false when the OS refuses. A missing
                // file falls through to the final false.
                return file.delete();
            } else {
                RGPluginsLog.d("RG_Utils->", "File " + fileName + "Does Not Exists");
            }
        }catch (Exception e) {
            RGPluginsLog.d("Error in deleting file: " + fileName);
            RGPluginsLog.e(e);
        }

        return false;
    }

    /**
     * Function to delete a file from the external storage
     */
    public static void deleteFileFromExternalStorage(String folderName, String filename) {
        try {
            // Resolves folderName under the external storage root. mkdirs creates that folder as a
            // side effect, even though this method only deletes a file.
            File myDir = new File(Environment.getExternalStorageDirectory(), folderName);
            myDir.mkdirs();
            File file = new File(myDir, filename);
            file.delete();
            // The logged exists() value is false when the deletion worked.
            RGPluginsLog.d("RG_Utils->", "Delete File: " + file.getAbsolutePath() + ": " + file.exists());
        } catch (Exception e) {
            RGPluginsLog.e(e);

        }

    }

    public static void deleteKeyFromPrefrences(Context context, String prefName, String key){
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
        prefsPrivateEditor.remove(key);
        // apply updates the in-memory preferences at once and writes them to disk asynchronously,
        // so a read right after this call already misses the key.
        prefsPrivateEditor.apply();
    }

    public static void deleteSerializedObject (Context context, String objectfileName) {
        context = context.getApplicationContext();

        try {
            // The directory is resolved the same way in serializeObject and deserializeObject, so
            // all three methods agree on where objectfileName is stored.
            File internalFilesDir = context.getDir("", Context.MODE_PRIVATE);
            File file = new File(internalFilesDir.getAbsolutePath() + File.separator + objectfileName);
            // A missing file is a no-op, and the result of delete is ignored.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        }

    }

    /**
     * Function to deseralize the object from internal storage
     * @param context
     * @param objectfileName
     * @return object
     */
    public static Object deserializeObject(Context context, String objectfileName) {
        context = context.getApplicationContext();

        ObjectInputStream inputStream = null;
        Object obj = null;

        try {
            File internalFilesDir = context.getDir("", Context.MODE_PRIVATE);
            File file = new File(internalFilesDir.getAbsolutePath() + File.separator + objectfileName);
            showLog("Deserialize: " + file.getAbsolutePath());
            // Any failure, such as a missing file, a class that no longer matches the stream, or
            // corrupt data, is caught and null is returned. Null therefore means both "nothing
            // stored" and "unreadable".
            inputStream = new ObjectInputStream(new FileInputStream(file));
            obj = inputStream.readObject();
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream it wraps.
            closeStream(inputStream);
        }

        return obj;
    }

    /**
     * @function deserializeObject - deserialize a serialized object
     * @param objBytes - serialized object bytes
     * @return corresponding object
     */
    public static Object deserializeObject(byte[] objBytes) {
        context  = context.getApplicationContext();

        ObjectInputStream inputStream = null;
        Object obj = null;
        // A null objBytes makes this constructor throw before the try block is reached.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(objBytes);

        try {
            inputStream = new ObjectInputStream(byteArrayInputStream);
            // Returns null on any error, including bytes that are not a Java serialization stream.
            obj = inputStream.readObject();
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        } finally {
            closeStream(byteArrayInputStream);
        }

        return  obj;
    }

    /**
     * Function to write the current zip entry into the given file
     * @param stream
     * @param fileName
     */
    private static void extractFileFromZipFile(ZipInputStream stream, String fileName, int bufferLength) throws IOException {

        int readLength = 0;
        BufferedOutputStream out = null;

        try {
            File file = new File(fileName);
            // Missing parents are created with mkdirs, so an entry such as "d/e/f.txt" works even
            // when the archive holds no directory entries for d or d/e.
            if(!file.exists()) {
                File parent = file.getParentFile();
                if(!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            }

            // With append set to false, any earlier file of the same name is truncated before
            // writing.
            out = new BufferedOutputStream(new FileOutputStream(fileName, false));
            byte[] readBuffer = new byte[bufferLength];
            // On a ZipInputStream, read returns -1 at the end of the current entry rather than the
            // end of the archive, so only this entry's bytes are written.
            while ((readLength = stream.read(readBuffer, 0, bufferLength)) != -1) {
                out.write(readBuffer, 0, readLength);
            }
        } catch (Exception e) {
            RGPluginsLog.e(e);
            // The extraction as a whole fails with it.
            throw e;
        }
        finally {
            // The output is flushed and closed even when the copy failed. The ZipInputStream stays
            // open for the caller to move to the next entry.
            closeStream(out);
        }
    }

    /**
     * Function to extract the zip file
     * @param zipFile
     * @param path
     * @param bufferLength
     */
    public static boolean extractZipFile(String zipFile, String path, int bufferLength) {

        ZipInputStream zipInputStream = null;
        ZipEntry zipEntry = null;
        String entryFileName;

        try {
            File directory = new File(path);
            // The target directory is created first so that its canonical path below resolves to a
            // real location.
            if (!directory.exists()) {
                directory.mkdirs();
            }
            zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
            zipEntry = zipInputStream.getNextEntry();

            // The canonical path is computed once, with symlinks and ".." resolved, and used as
            // the reference for every entry.
            String basePath = new File(path + File.separator).getCanonicalPath();
            while (zipEntry != null) {
                // Entry names are joined to the raw path, not the canonical one. isInsideDirectory
                // canonicalizes the result before comparing.
                entryFileName = path + File.separator + zipEntry.getName();
                // An entry such as "../x.txt" resolves outside basePath and ends the whole
                // extraction with false. Files already written stay on disk.
                if (!isInsideDirectory(basePath, new File(entryFileName))) {
                    throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
                }
                // File entries create their own parent directories in the helper. Directory
                // entries get mkdir, which creates only one level.
                if (!zipEntry.isDirectory())
                    extractFileFromZipFile(zipInputStream, entryFileName, bufferLength);
                else {
                    File mkdir = new File(entryFileName);
                    mkdir.mkdir();
                }
                // closeEntry skips any unread bytes of the entry, so getNextEntry starts at the
                // next header.
                zipInputStream.closeEntry();
                zipEntry = zipInputStream.getNextEntry();
            }

        } catch (IOException e) {
            // Only IOException is caught here, including the escape check and the helper's
            // rethrow. Unchecked exceptions leave the method after the finally block closes the
            // stream.
            RGPluginsLog.d("Error in Zip File Extraction");
            RGPluginsLog.e(e);
            return false;
        } finally {
            closeStream(zipInputStream);
        }

        RGPluginsLog.d("RG_AssetBundle->", "Zip File Extracted");
        return true;
    }

    private static boolean isInsideDirectory(String basePath, File target) throws IOException {
        // The canonical form resolves ".", ".." and symlinks, so the comparison is made on the
        // real location.
        String targetPath = target.getCanonicalPath();
        // The base directory itself counts as inside.
        if (targetPath.equals(basePath)) {
            return true;
        }
        // Appending the separator stops a sibling that shares the prefix from passing. With base
        // "/data/out", the path "/data/outside/f" fails because it does not start with
        // "/data/out/".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }


    public static String getAppDataDir() {
        // Reads the static context, which must have been set through setContext. Returns the data
        // directory recorded in ApplicationInfo.
        if (context.getApplicationInfo() != null) {
            return context.getApplicationInfo().dataDir;
        }
        return null;
    }
    public static String getAppDataDir(Context context) {
        // Same lookup, on the passed context instead of the static one.
        if (context.getApplicationInfo() != null) {
            return context.getApplicationInfo().dataDir;
        }
        return null;
    }

    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr = null;
        Bitmap bitmap = null;
        try {
            // open throws IOException for a missing asset, which is printed and yields null.
            // decodeStream also returns null for data it cannot decode.
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(istr);
        }
        return bitmap;
    }

    public static Bitmap getBitmapFromImageId(Context context, int imageId) {
        Bitmap bitmapLocalCopy = null;
        // Zero and negative ids skip decoding and return null. Zero is also what getResIDFromName
        // returns for an unknown name.
        if (imageId > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inScaled false, the bitmap keeps the pixel size stored in the resource, without
            // density scaling.
            options.inScaled = false;
            options.inDither = true;
            bitmapLocalCopy = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), imageId, options);
        }

        return (bitmapLocalCopy);
    }

    /**
     * @function getBitmapFromInputStream - converts an input stream to bitmap
     * @param inputStream
     * @return bitmap
     */
    public static Bitmap getBitmapFromInputStream(InputStream inputStream) {
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is always closed here, so the caller cannot reuse it.
            closeStream(inputStream);
        }

        return bitmap;
    }

    /**
     * Gives boolean specified key in json object
     * @param jsonObject
     * @param key
     * @return
     */
    public static boolean getBooleanFromJson(JSONObject jsonObject, String key) {
        try{
            // A missing key or a non-boolean value logs the message and returns false, which looks
            // the same as a stored false.
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }
        return false;
    }

    public static byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality of 100. The whole encoded image is
        // held in memory as the returned array.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }


    /**
     * Function to get the double value from given key
     * @param jsonObj
     * @param key
     * @return
     */
    public final static double getDoubleValueFromJson(JSONObject jsonObj, String key) {
        try {
            return jsonObj.getDouble(key);
        } catch (JSONException e) {
            RGPluginsLog.e(e);
            // -1 is returned for a missing or non-numeric key, so a stored -1 cannot be told apart
            // from absence.
            return -1;
        }
    }

    public static String getExternalStoragePath() {
        // Root of the external storage, when mounted and readable
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && isExternalStorageReadable(context)) {
            File baseDir = Environment.getExternalStorageDirectory();

            // The path ends with a separator so callers can append a file name directly, as in
            // root + "a.txt". This overload reads the static context for the permission check.
            return baseDir.getPath() + File.separator;
        }

        // An empty string means the storage is not mounted or the storage permission is not
        // granted.
        return "";
    }

    public static String getExternalStoragePath(Context context) {
        // Root of the external storage, when mounted and readable
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && isExternalStorageReadable(context)) {
            File baseDir = Environment.getExternalStorageDirectory();

            return baseDir.getPath() + File.separator;
        }

        // The same empty-string result occurs here when storage is not mounted or
        // isExternalStorageReadable rejects the passed context.
        return "";
    }

    /**
     * Gets file size of file specified in filePath.
     * @param filePath
     * @return
     */
    public static long getFileLength(String filePath) {
        try {
            // File.length is 0 for a missing or unreadable file, so 0 does not prove the file
            // exists. A null path throws NullPointerException, which the catch also turns into 0.
            return new File(filePath).length();
        }
        catch (Exception e) {
            RGPluginsLog.e(e);
        }

        return 0;
    }

    /**
     * Gets file name from file path
     * @param filePath
     * @return
     */
    public static String getFileName(String filePath) {
        try {
            // Returns the last path segment; for example, "/a/b/c.zip" gives "c.zip". A null path
            // gives an empty string through the catch.
            return new File(filePath).getName();
        }
        catch (Exception e) {
            RGPluginsLog.e(e);
        }

        return "";
    }

    public static float getFloatFromPrefrences(Context context, String prefName, String key, float defaultValue){

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            // getFloat throws ClassCastException when the key holds another type, and the catch
            // turns that into defaultValue.
            return sharedPreferences.getFloat(key, defaultValue);
        } catch (Exception e){
            RGPluginsLog.e(e);
        }

        return defaultValue;
    }

    /**
     * Function to get the float value from the given key
     * @param jsonObj
     * @param key
     * @return
     */
    public final static float getFloatValueFromJson(JSONObject jsonObj, String key) {
        try {
            // The value is read as a double and narrowed, so precision beyond a float is lost. A
            // missing or non-numeric key gives -1.
            return (float)jsonObj.getDouble(key);
        } catch (JSONException e) {
            RGPluginsLog.e(e);
            return (float)-1;
        }
    }

    public static int getIntFromPrefrences(Context context, String prefName, String key, int defaultValue){

        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // There is no catch here, so a key stored as a non-int type throws ClassCastException to
        // the caller, unlike getFloatFromPrefrences.
        return sharedPreferences.getInt(key,defaultValue);
    }

    public static int getIntFromSharedPref(Context context, String key) {
        // Reads from the common file returned by getSharedPref, with 0 when the key is absent.
        return getSharedPref(context).getInt(key, 0);
    }

    /**
     * Function to get the int value from the given key
     * @param jsonObj
     * @param key
     * @return
     */
    public final static int getIntValueFromJson(JSONObject jsonObj, String key) {
        try {
            return jsonObj.getInt(key);
        } catch (JSONException e) {
            RGPluginsLog.d("RG_Utils->", "Error In Reading String value from Key: " + key);
            RGPluginsLog.e(e);
            // -1 is returned when the key is missing or not numeric, so a stored -1 looks the
            // same.
            return -1;
        }
    }

    public static JSONObject getJsonObject(String data) {

        // Null input returns null before parsing. Text that is not a JSON object, such as "[1,2]",
        // also ends up as null.
        if (data == null) {
            return null;
        }

        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }

        return null;
    }

    public static String getLanguageCode(String displayLanguage){
        String languageCode;
        try {
            Locale locale = new Locale(displayLanguage);
            // Locale normalises the code to lower case, so "FR" becomes "fr". Unknown text is not
            // validated; "French" comes back as "french".
            languageCode = locale.getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to "en" when Locale throws, for example on a null argument.
            languageCode = "en";
        }
        return languageCode;
    }

    /**
     * Gets last modified date of file specified in filePath.
     * @param filePath
     * @return
     */
    public static long getLastModifiedDate(String filePath) {
        try {
            File file = new File(filePath);
            // lastModified gives milliseconds since the epoch, or 0 when the file is missing. A
            // null path also gives 0 through the catch.
            return file.lastModified();
        } catch (Exception e) {
            RGPluginsLog.e(e);
        }
        return 0;
    }

    public static Intent getLaunchIntentOfGame(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // getLaunchIntentForPackage returns null when the package declares no launcher activity.
        return packageManager.getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * Gets MD5 of byte array
     * @param data
     * @return
     */
    public static String getMD5(byte[] data) {

        String md5 = null;
        try {
            // Returns null when the digest cannot be computed, for example when data is null and
            // digest throws.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data);
            StringBuilder sb = new StringBuilder();
            int count = digest.length;
            for (int i = 0; i < count; ++ i) {
                // Setting bit 8 always makes a three-character hex string, and substring(1, 3)
                // drops the leading 1. For example, byte 0x0A becomes 0x10A, then "10a", then
                // "0a", so every byte yields exactly two digits and the result has 32 characters.
                sb.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1, 3));
            }
            md5 = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            md5 = null;
        }

        return md5;
    }

    public static long getMillsecondsSinceBoot() {
        // elapsedRealtime keeps counting through deep sleep and is not affected by wall-clock
        // changes.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Function returns the random number
     * @return
     */
    public static int getRandomInt() {
        // Can return any int, including negative values; callers that need a range must bound it
        // themselves.
        return random.nextInt();
    }

    /**
     * Function to get resource Id from name of resource in string
     * @param context
     * @param strName
     * @return
     */
    public static int getResIDFromName(Context context, String strName) {
        // Looks only among this package's drawables and returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(strName, "drawable", context.getPackageName());
    }

    /**
     * Scale factor of the screen height against the given base height
     * @param context
     * @return
     */
    public static float getScaleFactorForHeight(Context context,  int baseHeight) {
        // Screen height divided by baseHeight; for example, a 1440-pixel-high screen against 720
        // gives 2.0. Float division means a zero baseHeight gives Infinity or NaN instead of an
        // exception.
        float scaleFactor = (float) getScreenHeight(context)/ (float)baseHeight;
        showLog("baseHeight: 720,ScreenHeight: " + getScreenHeight(context) + ", ScaleFactorHeight: " + scaleFactor);
        return scaleFactor;
    }

    /**
     * Scale factor of the screen width against the given base width
     * @param context
     * @return
     */
    public static float getScaleFactorForWidth(Context context,  int baseWidth) {
        // Screen width divided by baseWidth; for example, a 2048-pixel-wide screen against 1024
        // gives 2.0.
        float scaleFactor = (float) getScreenWidth(context) / (float) baseWidth;
        showLog("baseWidth: 1024,ScreenWidth: " + getScreenWidth(context) + ", ScaleFactorWidth: " + scaleFactor);
        return scaleFactor;
    }

    public static float getScaledHeight(Context context, int height) {
        int baseHeight = 720;
        float scaleFactor = getScaleFactorForHeight(context, baseHeight);
        // Maps a length designed for a 720-pixel-high layout onto this screen; for example, 100
        // becomes 200.0 on a 1440-pixel-high screen.
        return height * scaleFactor;
    }

    public static float getScaledWidth(Context context, int width) {
        int baseWidth = 1024;
        float scaleFactor = getScaleFactorForWidth(context, baseWidth);
        // Maps a length designed for a 1024-pixel-wide layout; for example, 100 becomes 150.0 on a
        // 1536-pixel-wide screen.
        return width * scaleFactor;
    }

    /**
     * Get Device height
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes the system bars and follows the current rotation, so height and
        // width swap when the device turns.
        display.getRealSize(size);
        return size.y;
    }

    /**
     * Get Device width
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Same full-display measurement as getScreenHeight, returning the x extent instead.
        display.getRealSize(size);
        return size.x;
    }

    public static SharedPreferences getSharedPref(Context context) {
        // Every *SharedPref method uses this one file, so their keys share a namespace separate
        // from the files named by prefName in the *Prefrences methods.
        return context.getSharedPreferences("RG_Push_Data", Context.MODE_PRIVATE);
    }

    /**
     * Gets string at specified key in json object
     * @param jsonObject
     * @param key
     * @return
     */
    public static String getStringFromJson(JSONObject jsonObject, String key) {
        // Delegates with null as the fallback for a missing or invalid key.
        return getStringFromJson(jsonObject, key, null);
    }
    public static String getStringFromJson(JSONObject jsonObject, String key, String defaultValue) {
        try{
            return jsonObject.getString(key);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }
        return defaultValue;
    }

    public static String getStringFromPref(Context context, String key) {
        // Returns null when the key is absent from the common file.
        return getSharedPref(context).getString(key, null);
    }

    public static String getStringFromPrefrences(Context context, String prefName, String key, String defaultValue){
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // There is no catch, so a key stored as a non-string type throws ClassCastException to the
        // caller.
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Function to get the string value from the given key
     * @param jsonObj
     * @param key
     * @return
     */
    public final static String getStringValueFromJson(JSONObject jsonObj, String key) {
        try {
            return jsonObj.getString(key);
        } catch (JSONException e) {
            RGPluginsLog.e(e);
            // Returns null when the key is missing.
            return null;
        }
    }

    public static String getTimestamp() {
        // Produces 14 digits, from year to seconds, in the default time zone. Locale.ENGLISH keeps
        // the digits ASCII whatever the device language, and string order matches time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        return sdf.format(Calendar.getInstance().getTime());
    }

    public static boolean isAppInPinnedMode(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the user screen-pinning state counts; LOCK_TASK_MODE_LOCKED and LOCK_TASK_MODE_NONE
        // both give false.
        return am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED;
    }

    public static boolean isClassExist(String classPath) {
        try {
            // forName also runs static initialisers. An Error from them, or a NoClassDefFoundError
            // for a missing dependency, is caught below and reported as false.
            Class.forName(classPath);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (Error e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isDeviceRooted() {

        try {
            String buildTags = android.os.Build.TAGS;
            // First check: builds signed with test keys are reported as rooted.
            if (buildTags != null && buildTags.contains("test-keys")) {
                return true;
            }

            String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                    "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                    "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su" };
            // Second check: any one of the listed su locations existing is enough.
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
            Process process = null;
            try {
                // Last check: runs which su. Any output line means su was found, and a missing
                // which binary throws and gives false.
                process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                if (in.readLine() != null) {
                    return true;
                } else {
                    return false;
                }
            } catch (Throwable t) {
                return false;
            } finally {
                if (process != null) {
                    // The child process is destroyed on every path out of this block.
                    process.destroy();
                }
            }
        } catch (Exception e) {
            // Any exception or Error in the earlier checks also gives false, so false means "not
            // detected" rather than "verified".
            return false;
        } catch(Error e) {
            return false;
        }
    }

    /**
     * Function to find out if the external storage is readable or not
     * @return
     */
    public static boolean isExternalStorageReadable(Context context) {
        try {
            if (null == context) {
                return false;
            }

            // The WRITE_EXTERNAL_STORAGE grant is checked first, so without it this returns false
            // even when storage is mounted.
            if (!isPermissionGranted(context.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return false;
            }

            String state = Environment.getExternalStorageState();
            // Read-only mounts also count as readable.
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isFileExistsInAssetFolder(Context context, String directoryPath, String filename) {
        try {
            AssetManager assetManager = context.getResources().getAssets();
            // list returns only the names directly under directoryPath, so filename must be a bare
            // name rather than a nested path. A missing directory gives false through the catch.
            return (Arrays.asList(assetManager.list(directoryPath)).contains(filename));
        }catch (Exception e) {
            RGPluginsLog.e(e);
        }

        return false;
    }

    public static boolean isFileExists(String filePath) {
        try {
            File file = new File(filePath);
            // A null path throws inside the try and ends as false.
            return file.exists();
        }catch (Exception e) {
            RGPluginsLog.e(e);
        }

        return false;
    }

    public static boolean isLoggerEnabled() {
        // Check whether the running platform is windows or not
        boolean isWindowsPlatform = System.getProperty("os.name").toLowerCase(Locale.getDefault()).contains("windows");
        if (isWindowsPlatform) {
            return true;
        }

        // Reads RGPluginsLogs.txt at the external storage root. This reader returns "" rather than
        // null for a missing file, and "" then fails the marker test.
        String configText = Util.readFileFromExternalStorage("RGPluginsLogs.txt");

        // If file is present in external storage
        if (configText != null) {
            configText = configText.toLowerCase(Locale.getDefault());
            // The match is case-insensitive and can occur anywhere in the text, so a file
            // containing "RgPluginsLogs=on" enables logging.
            if (configText.contains("rgpluginslogs")) {
                return true;
            }
        }

        return false;
    }

    public static boolean isLoggerEnabled(Context context) {
        // Check whether the running platform is windows or not
        boolean isWindowsPlatform = System.getProperty("os.name").toLowerCase(Locale.getDefault()).contains("windows");
        if (isWindowsPlatform == true) {
            return true;
        }

        // The Context overload of the reader also returns "" on failure, so configText is never
        // null here.
        String configText = Util.readFileFromExternalStorage(context, "RGPluginsLogs.txt");
        configText = configText.toLowerCase(Locale.getDefault());
        if (configText.contains("rgpluginslogs")) {
            return true;
        }

        return false;
    }

    /**
     * Returns boolean stating whether device is connected via mobile data or not
     */
    public static boolean isMobileDataConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getAllNetworkInfo lists every known network, whether connected or not.
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

        // Mobile data is connected only if none of the connection is of WIFI type and connected
        for (NetworkInfo networkInfo : networkInfos) {
            RGPluginsLog.importantLog("Util->isMobileDataConnection->>Network Type Name: " + networkInfo.getTypeName());
            // Only the type name matters, compared case-insensitively. A connected non-WIFI
            // network such as ethernet does not make the result false.
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (networkInfo.isConnected()) {
                    return false;
                }
            }
        }

        // No connected WIFI, so treated as a Mobile Data connection
        return true;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions getRunningServices reports only the caller's own services,
        // which covers checking a service of this app.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Fully qualified class names are compared, so a class with the same simple name in
            // another package does not match.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Function to check whether the device is online or not
     * @return
     */
    public static boolean isNetworkConnected() {
        // Uses the static context; if it is null, the overload below reports online.
        return isNetworkConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {

        // Treated as online when the connectivity state cannot be queried
        boolean isOnline = true;

        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                // A connection that is still being established counts as online. No active network
                // gives false.
                isOnline = (activeNetwork != null) && activeNetwork.isConnectedOrConnecting();
            }
        }

        return isOnline;
    }

    public static boolean isPermissionGranted(Context context, String permission) {

        Log.d("RG_Utils->", "API Level is " + DeviceUtility.getDeviceAPILevel());

        try {

            // POST_NOTIFICATIONS exists only from API 33 (TIRAMISU), so on older devices it is
            // reported as granted. contains() lets the full name
            // android.permission.POST_NOTIFICATIONS match.
            if (DeviceUtility.getDeviceAPILevel() < Build.VERSION_CODES.TIRAMISU && permission.contains("POST_NOTIFICATIONS")) {
                return true;
            }

            Log.d("RGPlugins", "Permission: " + permission +", PermissionGranted: " + context.checkSelfPermission(permission));
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /* To check if any string is null or empty */
    public static boolean isStringValid(String s) {
        if (s == null || s.isEmpty()) {
            return true;
        }
        return false;
    }

    public static void openAppSettings(Context context) {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // FLAG_ACTIVITY_NEW_TASK allows the settings screen to be started from a non-Activity
        // context such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static long parseDateFromServerResponse(Map<String, List<String>> headerFields) {
        SimpleDateFormat serverDateFormatIn = null;
        List<String> dateVal = null;
        long responseDateMs = 0;

        if (headerFields != null) {
            // Map keys are compared exactly, so three spellings of the header name are tried in
            // order.
            if (headerFields.containsKey("DATE")) {
                dateVal = headerFields.get("DATE");
            } else if (headerFields.containsKey("date")) {
                dateVal = headerFields.get("date");
            } else if (headerFields.containsKey("Date")) {
                dateVal = headerFields.get("Date");
            }

            // Only the first value of the header is parsed.
            if (dateVal != null && dateVal.size() > 0) {
                // The pattern matches the HTTP date header format. Locale.ENGLISH is needed
                // because the day and month names are English.
                serverDateFormatIn = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

                try {
                    Calendar calendar = Calendar.getInstance();
                    Date d = serverDateFormatIn.parse(dateVal.get(0));
                    calendar.setTime(d);
                    // Milliseconds since the epoch. The value stays 0 when the header is absent,
                    // empty or unparseable.
                    responseDateMs = calendar.getTimeInMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return responseDateMs;
    }

    public static void printLog(String tag, String msg) {
        try {
            Log.d(tag, msg);
        }catch (Exception e) {
            // Log.d throws when the Android runtime is not present, as in plain JVM unit tests.
            // The exception's message, not msg, is then printed to stderr.
            System.err.println(e.getMessage());
        }
    }

    public static void putFloatInPrefrences(Context context, String prefName, String key, float value){
        SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
        // apply updates memory at once and disk asynchronously, so getFloatFromPrefrences sees the
        // new value immediately.
        prefsPrivateEditor.putFloat(key, value);
        prefsPrivateEditor.apply();
    }

    public static void putIntInPrefrences(Context context, String prefName, String key, int value){
        SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
        prefsPrivateEditor.putInt(key, value);
        // Overwrites any earlier value under key in the named file.
        prefsPrivateEditor.apply();
    }

    public static void putIntInSharedPref(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPref(context).edit();
        // Writes to the common file read by getIntFromSharedPref.
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putStringInPrefrences(Context context, String prefName, String key, String value){
        SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
        prefsPrivateEditor.putString(key, value);
        // A null value removes the key, as SharedPreferences treats putString with null like
        // remove.
        prefsPrivateEditor.apply();
    }

    public static void putStringInSharedPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPref(context).edit();
        // Writes to the common file read by getStringFromPref.
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Putting value of double in json object
     * @param jsonObj
     * @param key
     * @param newValue
     */
    public static void putValueInJsonObject(JSONObject jsonObj, String key, double newValue) {
        try {
            // put rejects NaN and infinite doubles with JSONException, which is only logged,
            // leaving any earlier value for key in place.
            jsonObj.put(key, newValue);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }
    }

    /**
     * Putting value of int in json object
     * @param jsonObj
     * @param key
     * @param newValue
     */
    public static void putValueInJsonObject(JSONObject jsonObj, String key, int newValue) {
        try {
            // Overwrites any earlier value for key.
            jsonObj.put(key, newValue);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }
    }

    /**
     * putting value of string in json object
     * @param jsonObj
     * @param key
     * @param newValue
     */
    public static void putValueInJsonObject(JSONObject jsonObj, String key, String newValue) {
        try {
            // A null newValue removes key from the object instead of storing a JSON null.
            jsonObj.put(key, newValue);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }
    }

    /**
     * putting value of boolean in json object
     * @param jsonObj
     * @param key
     * @param newValue
     */
    public static void putValueInJsonObject(JSONObject jsonObj, String key, boolean newValue) {
        try {
            // Overwrites any earlier value for key.
            jsonObj.put(key, newValue);
        } catch (JSONException e) {
            showErrorLog(e.getMessage());
        }
    }

    /**
     * Return Bitmap from asset folder
     * @param context
     * @param assetName
     * @return
     */
    public static Bitmap readBitmapFromAssets(Context context, String assetName) {
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(assetName);
            // A null from the helper, for undecodable data, is returned as is. A missing asset
            // gives null through the catch.
            return Util.getBitmapFromInputStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.closeStream(inputStream);
        }

        return null;
    }

    /**
     * Converts an input stream to byte array
     * @param is
     * @return the byte array corresponding to the inputStream
     */
    public static byte[] readBytesFromInputStream(InputStream is) {
        ByteArrayOutputStream baos = null;
        try {
            // Reads 8192-byte chunks until read returns -1. The input is closed afterwards, so it
            // is fully consumed.
            byte[] bytes = new byte[8192];
            baos = new ByteArrayOutputStream();
            int bytesRead = 0;
            while ((bytesRead = is.read(bytes)) != -1) {
                baos.write(bytes, 0, bytesRead);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(is);
            closeStream(baos);
        }

        // Null only after an IOException; an empty stream gives a zero-length array.
        return null;
    }

    /**
     * Function to get the string from the InputStream
     * @param inputStream
     * @return
     */
    public static String readDataFromInputStream(InputStream inputStream) {

        // Decodes with the platform default charset, which is UTF-8 on Android.
        BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder stringBuilder = new StringBuilder();

        try {
            String nextLine;
            // readLine drops line terminators and lines are appended without a separator, so
            // "a\nb" comes back as "ab". Single-line text and JSON keep their meaning, but line
            // structure is lost.
            while ((nextLine = buffer.readLine()) != null) {
                stringBuilder.append(nextLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeStream(inputStream);
            closeStream(buffer);
        }

        // Text read before an IOException is still returned.
        return stringBuilder.toString();
    }

    public static String readFile(String filePath) {
        try {
            // A missing file gives null, while other read errors give the text read so far.
            return readDataFromInputStream(new FileInputStream(filePath));
        } catch (FileNotFoundException e) {
            RGPluginsLog.e(e);
            return null;
        }
    }

    /**
     * Returns bytes from the asset folder
     *
     * @param context
     * @return
     */
    public static byte[] readFileBytesFromAssetFolder(Context context, String assetName) {

        byte[] filedata = null;
        try {
            AssetManager am = context.getAssets();
            InputStream fin = am.open(assetName);
            // readBytesFromInputStream closes fin.
            filedata = Util.readBytesFromInputStream(fin);
        }
        catch (IOException e) {

        }
        // A missing asset leaves filedata null without any log.
        return filedata;
    }

    /**
     * Function to get the config file from the asset folder
     *
     * @param context
     * @return
     */
    public static String readFileFromAsset(Context context, String configName) {
        try {
            AssetManager am = context.getAssets();
            InputStream fin = am.open(configName);
            // Returns null when the asset is missing. Lines are joined without separators.
            return Util.readDataFromInputStream(fin);
        } catch (IOException e) {
            e.printStackTrace();
            RGPluginsLog.e(e);
        }
        return null;
    }

    public static String readFileFromAsset(String configName) {
        // Relies on the static context set by setContext.
        return readFileFromAsset(context, configName);
    }

    public static String readFileFromExternalStorage(Context context, String fileName) {
        try {
            // Resolves the name under the external storage root without any permission check; a
            // denied read ends as "".
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            try {
                return Util.readDataFromInputStream(new FileInputStream(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readFileFromExternalStorage(Context context, String folderName, String fileName) {
        try {
            // Requires the WRITE_EXTERNAL_STORAGE grant checked by isExternalStorageReadable;
            // without it the result is "".
            if (isExternalStorageReadable(context)) {
                // getExternalFilesDir returns the app-specific folder on external storage and can
                // be null when storage is unavailable. The resulting NullPointerException falls to
                // the outer catch and gives "".
                File dir = context.getExternalFilesDir(folderName);
                File resultFile = new File(dir, fileName);

                // Null is returned only when the directory is missing and cannot be created; a
                // missing file gives "".
                if (!dir.exists() && !dir.mkdirs()) {
                    Log.e("RGAndroidUtils", "Directory Not Created for :" + fileName);
                    return null;
                }

                try {
                    FileInputStream fileInputStream = new FileInputStream(resultFile);
                    return Util.readDataFromInputStream(fileInputStream);
                }
                catch(FileNotFoundException exception) {
                    exception.printStackTrace();
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String readFileFromExternalStorage(String fileName) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            try {
                return Util.readDataFromInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                // A missing file is logged and "" is returned, so callers such as
                // isLoggerEnabled() test the content, not null.
                RGPluginsLog.d("Cannot find file at " + file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String readFileFromPrivateStorage(Context context, String fileName) {
        try {
            // openFileInput reads the app's internal files directory, where
            // saveFileInPrivateStorage writes. A missing file gives null.
            return Util.readDataFromInputStream(context.openFileInput(fileName));
        }
        catch(FileNotFoundException e) {
            RGPluginsLog.e(e);
        }

        return null;
    }

    /**
     * Reads value from android manifest file.
     * @param context
     * @param key
     * @return
     */
    public static String readValueFromMetaData(Context context, String key) {
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // Any meta-data type is turned into text, so an integer value 5 gives "5". Null is
            // returned when the app has no meta-data or the key is absent.
            return bundle != null && bundle.get(key) != null ? bundle.get(key).toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            RGPluginsLog.e(e);
            return null;
        }
    }

    /**
     * Function to request for permission
     * @param context
     * @param permission
     * @param dialogTitle
     * @param dialogMessage
     * @param txtPositiveButton
     * @param txtNegativeButton
     */
    public static void requestForPermission(Context context, String permission, String dialogTitle, String dialogMessage, String txtPositiveButton, String txtNegativeButton) {
        PermissionDialog.requestForPermission(context, permission, dialogMessage, txtPositiveButton, txtNegativeButton, null);
    }

    public static Bitmap resizeBitmap(Bitmap srcBitmap, float scale) {
        try {
            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            // Both sides are scaled by the same factor and truncated; for example, 300x101 at 0.5
            // gives 150x50. Passing true enables filtering for smoother results.
            Bitmap bitmap = Bitmap.createScaledBitmap(srcBitmap, (int) (width * scale), (int) (height * scale), true);
            // The source is recycled after scaling, so callers must not use srcBitmap afterwards.
            // If scaling throws, null is returned and the source is left as is.
            srcBitmap.recycle();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int defaultResolution, float scale) {
        // The result is square whatever the source shape; for example, defaultResolution 256 at
        // scale 1.5 gives 384x384.
        int resolution = (int) (defaultResolution * scale);
        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, resolution, resolution, true);
        }
        catch (Exception e) {
            // On failure the input bitmap is returned unchanged. The source is not recycled in
            // this overload.
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void restartApplication(Context context) {
        // The restart targets the runtime class of context, so context has to be the Activity to
        // relaunch.
        Class<?> clss = context.getClass();
        Intent intent = new Intent(context, clss);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_IMMUTABLE is required for PendingIntents from API 31. FLAG_CANCEL_CURRENT replaces
        // any pending restart that uses the same request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context.getApplicationContext(),
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC fires at the current wall-clock time plus 3000 ms and does not wake a sleeping
        // device.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 3000, pendingIntent);

        RGPluginsLog.importantLog("[restartApplication] Alarm is set to restart the application in 3 seconds.");

        try {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            // The process ends right after the Activity finishes, so the alarm, not the current
            // process, brings the app back.
            Runtime.getRuntime().exit(0);
        } catch (Exception e) {
            RGPluginsLog.importantLog("[restartApplication] Error while finishing activity or exiting process: " + e.getMessage());
        }
    }

    /**
     * Saves the file in external storage
     * @param fileName
     * @param fileData
     */
    public static void saveFileInExternalStorage(String folderName, String fileName, String fileData ) {
        File myDir = new File(Environment.getExternalStorageDirectory(), folderName);
        // Creates folderName under the external root if it is missing.
        myDir.mkdirs();

        File file = new File(myDir, fileName);
        FileOutputStream out = null;

        try {
            // Opening without append replaces any previous content.
            out = new FileOutputStream(file);
            // getBytes encodes with the default charset.
            out.write(fileData.getBytes());
            RGPluginsLog.d("RG_Utils->", "File Saved: " + file.getAbsolutePath());
        } catch (FileNotFoundException e) {
            RGPluginsLog.e(e);
        } catch (IOException e) {
            RGPluginsLog.e(e);
        } finally {
            closeStream(out);
        }
    }

    /**
     * saving the file in private storage
     *
     * @param fileName
     * @param content
     */
    public static void saveFileInPrivateStorage(Context context, String fileName, String content) {
        FileOutputStream fileOutputStream = null;
        try {
            // The file is deleted first; openFileOutput in MODE_PRIVATE would also truncate it, so
            // the file ends up holding only content.
            context.deleteFile(fileName);
            fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.write(content.getBytes());
            RGPluginsLog.d("RG_Utils->", fileName + " Saved");
        } catch (FileNotFoundException e) {
            RGPluginsLog.e(e);
            RGPluginsLog.d("RG_Utils->", fileName + " Not Saved");
        } catch (IOException e) {
            RGPluginsLog.e(e);
            RGPluginsLog.d("RG_Utils->", fileName + " Not Saved");
        } finally {
            closeStream(fileOutputStream);
        }
    }

    /**
     * @function serializeObject - serializes a given object and saves it in internal storage of app with given filename
     * @param context
     * @param objectToSave
     * @param objectfileName
     */
    public static void serializeObject(Context context, Object objectToSave, String objectfileName) {
        context = context.getApplicationContext();

        ObjectOutputStream objectOutputStream = null;

        try {
            // Uses the same directory and path joining as deserializeObject and
            // deleteSerializedObject, so the same objectfileName reads this object back.
            File internalFilesDir = context.getDir("", Context.MODE_PRIVATE);
            File file = new File(internalFilesDir.getAbsolutePath() + File.separator + objectfileName);
            file.createNewFile();

            showLog("Serialize: " + file.getAbsolutePath());

            objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            // objectToSave and everything it references must be Serializable. Otherwise
            // NotSerializableException is logged and a partly written file can remain.
            objectOutputStream.writeObject(objectToSave);
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        } finally {
            closeStream(objectOutputStream);
        }
    }

    /**
     * @function serializeObject - serializes a given object and saves it in byte array
     * @param objectToSave
     * @return byte array for serialized object
     */
    public static byte[] serializeObject(Object objectToSave) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;

        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(objectToSave);
            // flush moves ObjectOutputStream's internal buffer into the byte array before it is
            // read; without it the array could be incomplete.
            objectOutputStream.flush();

            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            showErrorLog(e.getMessage());
        } finally {
            closeStream(objectOutputStream);
            closeStream(byteArrayOutputStream);
        }

        // Returns null when serialization fails.
        return null;
    }

    public static void setClickListener(View.OnClickListener clickListener, ViewGroup mainComponent) {
        // Only direct children are checked, so Buttons inside nested ViewGroups are not reached.
        // instanceof also matches Button subclasses such as CheckBox.
        for (int i = 0; i < mainComponent.getChildCount(); i++) {
            View v = mainComponent.getChildAt(i);
            if (v instanceof Button) {
                v.setOnClickListener(clickListener);
            }
        }
    }

    public static void setContext(Context context) {
        // Call this before any overload that takes no Context. The value is held statically for
        // the life of the class.
        Util.context = context;
    }

    public static void setDebugFlag(boolean isEnabled) {
        RGPluginsLog.importantLog("Util->setDebugFlag->>Set debug flag for Native Logs: " + isEnabled);
        // Assigns RGPluginsLog.isDebug directly, after logging the new value through importantLog.
        RGPluginsLog.isDebug = isEnabled;
    }

    public static void setInfoForPermissionCallback(String callbackGameObject, String callbackMethodName) {
        // Stores the two names in PermissionUtil's static fields; a later call replaces the
        // earlier values.
        PermissionUtil.gameObjectName = callbackGameObject;
        PermissionUtil.functionName = callbackMethodName;
    }

    /**
     * function to show custom dialog
     * @param context
     * @param message
     * @param txtPositiveBtn
     * @param txtNegativeBtn
     * @param txtNeutralBtn
     */
    public static void showDialog(Context context, String message, String txtPositiveBtn, String txtNegativeBtn, String txtNeutralBtn) {

        RGDialog rgDialog = new RGDialog();
        Bundle bundle = new Bundle();
        // The texts reach the dialog through its fragment arguments under these four keys, so they
        // survive re-creation of the fragment.
        bundle.putString("message", message);
        bundle.putString("txtPositiveBtn", txtPositiveBtn);
        bundle.putString("txtNegativeBtn", txtNegativeBtn);
        bundle.putString("txtNeutralBtn", txtNeutralBtn);
        rgDialog.setArguments(bundle);
        // context must be an Activity, or the cast throws ClassCastException. This uses the
        // framework FragmentManager.
        rgDialog.show(((Activity) context).getFragmentManager(), "RGUtilsDialog");
    }

    /**
     * Error Logs in release mode
     */
    public static void showErrorLog(String msg) {
        Log.e("RG_Utils->", "RG_Utils->" + msg);
    }
    public static void showErrorLog(String tag, String msg) {
        // The tag is also prefixed to the message; for example, tag "A->" and msg "x" log "A->x"
        // under tag "A->".
        Log.e(tag, tag + msg);
    }

    /**
     * Shows Logs in release Mode
     */
    public static void showLog(String msg) {
        Log.d("RG_Utils->", "RG_Utils->" + msg);
    }
    public static void showLog(String tag, String msg) {
        // Same tag-prefix layout as showErrorLog, at debug level.
        Log.d(tag, tag + msg);
    }

    /**
     * Function to show toast
     * @param msg
     * @param duration
     */
    public static void showToast(Context context, String msg, int duration) {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the UI thread of the Activity that context is cast to, so context
                    // must be an Activity. duration goes straight to makeText.
                    Toast toast = Toast.makeText(context, msg, duration);

                    // Below API 30 the default toast view is reachable and its text is set to
                    // 14sp. From API 30 getView returns null for text toasts, so this step is
                    // skipped.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        TextView textView = toast.getView().findViewById(android.R.id.message);
                        float textSize = 14;
                        textView.setTextSize(textSize);
                    }

                    toast.show();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                catch (Error e) {
                    // Errors as well as exceptions are caught, so a failed toast does not crash
                    // the UI thread.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Function to write in a file
     * @param filePath
     * @param content
     * @return
     */
    public static boolean writeFile(String filePath, String content) {
        FileOutputStream fileOutputStream = null;
        try {
            // createFile creates any missing parent directories first.
            createFile(new File(filePath));
            // With append set to false, any previous content is truncated.
            fileOutputStream = new FileOutputStream(filePath, false);
            fileOutputStream.write(content.getBytes());
            return true;
        } catch (Exception e) {
            RGPluginsLog.d("Error in Writing File at " + filePath);
            RGPluginsLog.e(e);
        } finally {
            closeStream(fileOutputStream);
        }

        return false;
    }

    /**
     * Function to write in a file in external storage
     * @return Path of the external storage root, or empty string on failure
     */
    public static String writeFileInExternalStorage(String fileName, String content ) {

        String filePath =   Environment.getExternalStorageDirectory().toString();
        File file = new File(filePath + File.separator + fileName);
        file.mkdirs();
        if(file.exists()) {
            file.delete();
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes());
            Log.d("VeldaTro", "File Write to: " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string signals that opening or writing failed.
            return "";
        } finally {
            closeStream(fileOutputStream);
        }

        return filePath;
    }

    public static String writeFileInExternalStorage(String folderName, String fileName, String content ) {

        String filePath =   Environment.getExternalStorageDirectory().toString();
        // Same as the two-argument version, with folderName placed between the storage root and
        // fileName.
        File file = new File(filePath + File.separator + folderName +  File.separator + fileName);
        file.mkdirs();
        if(file.exists()) {
            file.delete();
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes());
            Log.d("VeldaTro", "File Write to: " + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string signals failure; on success the storage root, not the file path, is
            // returned.
            return "";
        } finally {
            closeStream(fileOutputStream);
        }

        return filePath;
    }


}
