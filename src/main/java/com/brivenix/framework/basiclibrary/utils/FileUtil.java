/*
 * Reads and writes files on device storage, creating missing parent directories before a write,
 * and reads files or streams back into byte arrays or strings. Recursive copy and delete walk a
 * directory tree depth-first, handling one file at a time. Smaller helpers check whether external
 * storage is mounted, measure its free space, create directories and join path pieces. A channel
 * id is cached in the static channelId and kept in a file: saveChannelId fills that file on a
 * pooled thread, and getChannelId reads the cache first, then the file, then the app meta-data.
 */
package com.brivenix.framework.basiclibrary.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.brivenix.framework.basiclibrary.log.JLog;
import com.orhanobut.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();
    /**
     * Charset that saveFile uses to turn its string into bytes; it is package-visible and not
     * final, so code in this package can change it.
     */
    static String DEFAULT_ENCODE = "UTF-8";

    /**
     * Cached channel id, set by the pooled task in saveChannelId or by getChannelId; once it is
     * non-empty, getChannelId returns it without reading the disk.
     */
    private static String channelId;

    // SDCard卡可否使用
    public static boolean availableSDCard(){
        String sdCard= Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts, so read-only or unmounted storage returns false.
        if(Environment.MEDIA_MOUNTED.equals(sdCard)){

            return true;

        }

        return false;

    }

    /**
     * 把输入流的内容写入到指定文件之中
     *
     * @param path
     *            指定文件的路径
     * @param is
     *            输入流
     * @return boolean
     */
    public static boolean saveFile2SDCard(String path, InputStream is) throws IOException {
        boolean bSave = false;
        FileOutputStream fos = null;
        try {
            // An empty path or a null stream returns false before anything on disk is touched; fos
            // is still null, so the finally block does nothing.
            if (TextUtils.isEmpty(path) || is == null) {
                return bSave;
            }
            //这个地方有点问题，如果当前文件已经存在，暂且的方法是先删除文件，这样存在的问题就是写文件的过程中容易发生异常
            File file = newFileWithPath(path.toString());
            if (file.exists()) {
                file.delete();
                Logger.t(TAG).d("文件已存在 则先删除: " + path.toString());
            }

            fos = new FileOutputStream(file);

            int byteCount = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1; the input stream is left open and stays
            // the caller's to close.
            while ((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            bSave = true;
            JLog.d("保存成功: ", path.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        return bSave;
    }

    /**
     * @return boolean
     * @Description:保存文件
     */
    public static boolean saveFile2SDCard(String path, byte [] data) throws IOException {
        boolean bSave = false;
        FileOutputStream fos = null;
        try {
            if (TextUtils.isEmpty(path)) {
                return bSave;
            }
            //这个地方有点问题，如果当前文件已经存在，暂且的方法是先删除文件，这样存在的问题就是写文件的过程中容易发生异常
            File file = newFileWithPath(path.toString());
            if (file.exists()) {
                file.delete();
                Logger.t(TAG).d("文件已存在 则先删除: " + path.toString());
            }

            fos = new FileOutputStream(file);
            // A null data array throws inside the try, is caught and gives false.
            fos.write(data,0,data.length);
            fos.flush();
            bSave = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        return bSave;
    }


    /**
     * 从文件中读取Stream
     *
     * @param path
     * @return
     * @throws FileNotFoundException
     */
    public static InputStream readFile(String path) throws IOException {
        // A missing file throws FileNotFoundException; the caller must close the returned stream.
        return new FileInputStream(new File(path));
    }

    /**
     * 从文件中读取Stream
     *
     * @param file
     * @return
     * @throws FileNotFoundException
     */
    public static InputStream readFile(File file) throws IOException {
        return new FileInputStream(file);
    }

    /**
     * 把输入流的内容读成字节数组
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // Collects the whole stream in memory until end of stream; the input stream is not closed
        // here.
        while ((len = is.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        return outputStream.toByteArray();
    }

    /**
     * 把输入流的内容按行读成字符串（不保留换行符）
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static String readStreamToString(InputStream is) throws IOException {
        // No charset is given, so the platform default decodes the bytes; lines "a\nb" come back
        // as "ab". Closing the reader at the end also closes is.
        InputStreamReader inputStreamReader = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(inputStreamReader);

        StringBuffer sb = new StringBuffer();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();

        return sb.toString();
    }

    /**
     * 根据文件的路径，创建文件，如果文件所在的文件夹不存在，则自动创建文件夹
     *
     * @param filePath
     * @return
     */
    private static File newFileWithPath(String filePath) {
        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            // For "/sdcard/a/b.txt" the directory "/sdcard/a" is created if missing; "b.txt" has
            // no separator and "/b.txt" gives an empty prefix, so both skip directory creation. An
            // empty path returns null.
            int separatorIndex = filePath.lastIndexOf(File.separator);
            if (separatorIndex != -1) {
                String file_dir = filePath.substring(0, separatorIndex);
                if (!TextUtils.isEmpty(file_dir)) {
                    File dir = new File(file_dir.toString());
                    // A failed mkdirs is only logged; the later FileOutputStream on that path then
                    // throws.
                    if (!dir.exists() && !dir.isDirectory()) {
                        if (dir.mkdirs()) {
                            Logger.t(TAG).d("创建文件夹成功：" + dir.getPath());
                        } else {
                            Logger.t(TAG).e("创建文件夹失败：" + dir.getPath());
                        }
                    }
                }

            }
            file = new File(filePath);
        }

        return file;
    }

    /**
     * 文件复制
     *
     * @param srcFile
     * @param dstFile
     * @throws IOException
     */
    public static void copyFolder(File srcFile, File dstFile, OnCopyFileListener onCopyFileListener)
            throws IOException {

        // A regular file is copied byte for byte into dstFile, overwriting it, and the listener
        // fires once for each copied file, never for a directory.
        if (srcFile.isDirectory() == false) {
            InputStream in = new FileInputStream(srcFile);
            OutputStream out = new FileOutputStream(dstFile);

            int length = -1;
            byte[] buf = new byte[1024];
            while ((length = in.read(buf)) > 0) {
                out.write(buf, 0, length);
            }

            in.close();
            out.close();

            // 每复制完一个文件通知一次
            if (onCopyFileListener != null) {
                onCopyFileListener.onCopyFileProgress();
            }

        } else {
            // mkdir makes one level only, so the parent of dstFile must already exist; the
            // recursion creates each level before descending into it.
            if (dstFile.exists() == false) {
                dstFile.mkdir();
            }

            String[] children = srcFile.list();

            for (String filename : children) {
                copyFolder(new File(srcFile, filename), new File(dstFile, filename), onCopyFileListener);
            }
        }

    }

    /**
     * Called once after each regular file copied by copyFolder.
     */
    interface OnCopyFileListener {
        void onCopyFileProgress();
    }

    interface OnDeleteFileListener {
        void onDeleteFileProgress();
    }

    /**
     * 删除文件或文件夹，根据文件类型进行不同的选择
     *
     * @param path
     * @return
     */
    public static boolean delete(String path) {
        File filePath = new File(path);
        // A path that does not exist returns false; otherwise a regular file or a directory tree
        // is deleted.
        if (!filePath.exists()) {
            Logger.t(TAG).e("删除文件失败：" + path + "文件不存在");
            return false;
        }
        if (filePath.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的路径
     * @return 删除成功返回true，删除失败返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        // Only an existing regular file passes; a directory or a missing path logs and returns
        // false.
        if (file.isFile() && file.exists()) {
            file.delete();
            Logger.t(TAG).d("删除单个文件" + filePath + "成功！");
            return true;

        } else {
            Logger.t(TAG).e("删除单个文件" + filePath + "失败！");
            return false;
        }

    }

    /**
     * 删除目录及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     * @return 目录删除成功返回true，目录删除失败返回false
     */
    public static boolean deleteDirectory(String filePath) {
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            // File drops a trailing separator, so the added one only shows up in the logged path.
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            Logger.t(TAG).e("删除目录失败" + filePath + "目录不存在！");
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children are deleted depth-first, and the first failure stops the loop, leaving the
        // remaining entries in place. The directory itself is removed only after this loop,
        // because File.delete fails on a non-empty directory.
        for (File file : files) {
            //删除子文件
            if (file.isFile()) {
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
            //删除子目录
            else {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            Logger.t(TAG).e("删除目录失败");
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            Logger.t(TAG).d("删除目录" + filePath + "成功！");
            return true;
        } else {
            Logger.t(TAG).e("删除目录" + filePath + "失败！");
            return false;
        }

    }

    /**
     * 把文件内容读到字符串中
     *
     * @param filePath 指定文件的路径
     * @return String
     */
    public static String readFileToString(String filePath) {
        // Returns null for an empty path or a read error, and "" for an empty file.
        String strData = null;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                InputStream is = readFile(filePath);
                if (is != null) {
                    strData = readStreamToString(is);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strData;
    }

    /**
     * Same as the path version: null for a null file or a read error.
     */
    public static String readFileToString(File file) {
        String strData = null;
        if (file != null) {
            try {
                InputStream is = readFile(file);
                if (is != null) {
                    strData = readStreamToString(is);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return strData;
    }

    /*
     * 获得SD卡剩余空间 @return
     */
    @SuppressWarnings("deprecation")
    public static long getSDFreeSize() {
        // getExternalStorageDirectory is deprecated, which is why the warning is suppressed.
        return getSDFreeSize(Environment.getExternalStorageDirectory().toString());
    }

    public static long getSDFreeSize(String fileDir) {
        // 取得SD卡文件路径
        StatFs sf = new StatFs(fileDir);
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 返回SD卡空闲大小
        return freeBlocks * blockSize; // 单位Byte

    }

    /**
     * Joins with exactly one "/" when both parts are present: ("a","b"), ("a/","b"), ("a","/b")
     * and ("a/","/b") all give "a/b". Only "/" is checked, and at most one slash is dropped, so
     * ("a//","/b") gives "a//b". If one part is empty, the other is returned unchanged.
     */
    public static String splitJointPath(String filePath, String fileName) {

        String filePathResult = "";
        if (TextUtils.isEmpty(filePath) && TextUtils.isEmpty(fileName)) {
            filePathResult = "";
        } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
            filePathResult = fileName;
        } else if (!TextUtils.isEmpty(filePath) && TextUtils.isEmpty(fileName)) {
            filePathResult = filePath;
        } else if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
            if (filePath.endsWith("/")) {
                if (fileName.startsWith("/")) {
                    filePathResult = filePath + fileName.substring(1);
                } else {
                    filePathResult = filePath + fileName;
                }
            } else {
                if (fileName.startsWith("/")) {
                    filePathResult = filePath + fileName;
                } else {
                    filePathResult = filePath + "/" + fileName;
                }
            }
        }
        return filePathResult;
    }

    /**
     * 判断当前的SD卡是否存在
     *
     * @return 有SD卡返回true, 没有SD卡返回false
     */
    public static boolean isSdCardExist() {
        // Same test as availableSDCard.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建目录
     *
     * @param path 路径名称
     * @return 返回File类型
     */
    public static File createDirectory(String path) {
        // The mkdirs result is ignored, so the returned File may point to a directory that was
        // never created.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 将内容写入文件
     *
     * @param file    文件名
     * @param content 文件内容
     */
    public static void saveFile(File file, String content) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates any existing content; a null content throws inside the
            // try and is only logged.
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write((content).getBytes(DEFAULT_ENCODE));
        } catch (Exception e) {
            Logger.t(TAG).d("保存文件错误.path=" + file + ",content=" + content);
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 保存包渠道ID
     */
    public static void saveChannelId(final Context context) {
        // The file is written only when it holds no id, so an id already stored there wins over
        // the current meta-data in getChannelId.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                File file = getFile(context);
                channelId = FileUtil.readFileToString(file);
                if (TextUtils.isEmpty(channelId)) {
                    FileUtil.saveFile(file, ApplicationUtil.getAppMetaData(context, "UMENG_CHANNEL"));
                }
            }
        });
    }

    private static File getFile(Context context) {
        File file;
        // Mounted external storage gives a fixed directory under its root, created if missing;
        // otherwise the app's internal files directory is used. Both cases use the name
        // CHANNEL_FILE.
        if (isSdCardExist()) {
            String path = Environment.getExternalStorageDirectory() + "/Android/data/system/channel";
            File dir = createDirectory(path);
            file = new File(dir, "CHANNEL_FILE");
        } else {
            file = new File(context.getFilesDir(), "CHANNEL_FILE");
        }
        return file;
    }

    /**
     * 获取包渠道ID
     *
     * @param context
     * @return
     */
    public static String getChannelId(final Context context) {
        // Lookup order is cache, then file, then meta-data. The meta-data fallback is only cached
        // in memory and is not written to the file here.
        if (TextUtils.isEmpty(channelId)) {
            File file = getFile(context);
            channelId = FileUtil.readFileToString(file);
            if (TextUtils.isEmpty(channelId)) {
                channelId = ApplicationUtil.getAppMetaData(context, "UMENG_CHANNEL");
            }
        }
        return channelId;
    }

}
