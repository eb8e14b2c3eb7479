/*
 * Builds paths under an app folder named by DatasConfig.CLENTNAME and offers static helpers to
 * create, copy, move, append, delete and list files, serialize objects and save streams. The
 * folder sits on external storage when it is mounted and under the app's internal files directory
 * otherwise. The two root paths are cached in static fields on first use, and each root lookup
 * that checks the mount state also records the result in DatasConfig.hasSDCard. Saving a stream
 * goes from saveTofile through writeTosd, which uses createSDdirs and createNewFile, and
 * createNewFile relies on getFile to make any missing parent folders.
 */
package com.view.pub;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.engine.pub.DatasConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SDFiletools {
    /**
     * Cached external-storage root ending in "/"; the empty string means it has not been computed
     * yet. Nothing in this class resets it, so a later change of the storage path does not rebuild
     * it.
     */
    private static String SDROOT = "";
    /**
     * Cached internal root, filled by whichever of getAppRootPath, getUpdateApkPath or
     * getMemoryRoot runs first; all three build the same value.
     */
    private static String MEMROYROOT = "";

    /**
     * @param context
     * @return 应用的文件根目录；SDROOT = Environment.getExternalStorageDirectory().getPath()
     */
    public static String getAppRootPath(Context context) {
        String vRootAppPath;
        // The mount state is checked on every call, so the returned root can switch between the
        // two cached values, and DatasConfig.hasSDCard follows the latest result.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            DatasConfig.hasSDCard = true;
            if (SDROOT.equals("")) {
                SDROOT = Environment.getExternalStorageDirectory().getPath()
                        + "/" + DatasConfig.CLENTNAME + "/";
                // The folder is created only when the root is first computed; if it is removed
                // later, this method does not create it again.
                File file = new File(SDROOT);
                if(!file.exists()){
                    file.mkdirs();
                }
            }
            vRootAppPath = SDROOT;
        } else {
            DatasConfig.hasSDCard = false;
            if (MEMROYROOT.equals("")) {
                MEMROYROOT = context.getFilesDir().getAbsolutePath()
                        + File.separator + DatasConfig.CLENTNAME + File.separator;
                File file = new File(MEMROYROOT);
                if(!file.exists()){
                    file.mkdirs();
                }
            }
            vRootAppPath = MEMROYROOT;
        }
        return vRootAppPath;
    }

    public static String getUpdateApkPath(Context context) {
        String vApkPath;
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            DatasConfig.hasSDCard = true;
            if (SDROOT.equals("")) {
                SDROOT = Environment.getExternalStorageDirectory().getPath()
                        + "/" + DatasConfig.CLENTNAME + "/";
            }
            // Unlike getAppRootPath, this builds the root without creating any folder, and the
            // "apk" subfolder is not created either, so a caller must create it, for example
            // through createSDdirs, before writing there.
            vApkPath = SDROOT + "apk" + "/";
        } else {
            DatasConfig.hasSDCard = false;
            if (MEMROYROOT.equals("")) {
                MEMROYROOT = context.getFilesDir().getAbsolutePath()
                        + File.separator + DatasConfig.CLENTNAME + File.separator;
            }
            vApkPath = MEMROYROOT + "apk" + File.separator;
        }
        return vApkPath;
    }

    public static String getMemoryRoot(Context context) {
        // Reuses the cached internal root if another method already built it; this method never
        // looks at external storage and does not create the folder.
        if (MEMROYROOT == null || MEMROYROOT.equals("")) {
            MEMROYROOT = context.getFilesDir().getAbsolutePath()
                    + File.separator + DatasConfig.CLENTNAME + File.separator;
        }
        return MEMROYROOT;
    }

    /**
     * 创建新文件
     *
     * @throws IOException
     */
    public static File createNewFile(String fileName) throws IOException {
        File f = new File(fileName);
        // Deleting first means an existing file is replaced by an empty one rather than kept;
        // getFile then recreates it along with any missing parent folders.
        if (f.exists()) {
            f.delete();
        }
        return SDFiletools.getFile(fileName);
    }

    /**
     * 获得文件，如果不存在，则创建
     *
     * @throws IOException
     */
    public static File getFile(String fileName) throws IOException {
        Log.d("xmx", "getFile:" + fileName);
        File f = new File(fileName);
        if (!f.exists()) {
            // Precondition: fileName must contain a directory part, because getParentFile returns
            // null for a bare name and the next line calls a method on the parent.
            File parent = f.getParentFile();
            Log.d("xmx", "getFile parent:" + parent);
            if (!parent.exists()) {
                Log.d("xmx", "!parent.exists()");
                parent.mkdirs();
            }
            Log.d("xmx", "getFile parent1:" + parent);
            // createNewFile returns false without an error if the file appeared in the meantime;
            // either way the same File is returned.
            f.createNewFile();
            Log.d("xmx", "getFile parent2:" + parent);
        }
        return f;
    }

    /**
     * 序列化对象
     */
    public static byte[] serializeVo(Serializable vo) throws IOException {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new ObjectOutputStream(baos);
            dos.writeObject(vo);
            return baos.toByteArray();
        } finally {
            // The return value is computed before the finally block runs, so closing both streams
            // cannot change the bytes returned.
            closeStream(dos);
            closeStream(baos);
        }
    }

    /**
     * 反序列化VO对象
     * @param data data
     * @return vo
     */
    public static Object deserializeVo(byte[] data) throws IOException {
        Object result = null;
        ByteArrayInputStream byteIn = null;
        ObjectInputStream objIn = null;
        try {
            byteIn = new ByteArrayInputStream(data);
            objIn = new ObjectInputStream(byteIn);
            result = objIn.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException("class not found exception.");
        } finally {
            closeStream(objIn);
            closeStream(byteIn);
        }
        return result;
    }

    /**
     * 关闭流
     */
    public static void closeStream(Closeable closeAble) {
        // Null is accepted so finally blocks can pass streams that were never opened; a failure on
        // close is swallowed.
        if (closeAble != null) {
            try {
                closeAble.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String fileName) {
        File f = new File(fileName);
        return f.exists();
    }

    public static class Filter implements FilenameFilter {
        private String suffix = "";
        public Filter(String suffix) {
            this.suffix = suffix;
        }
        /**
         * Matches by plain, case-sensitive string ending, so a suffix of ".txt" accepts "a.txt"
         * but not "a.TXT"; the dir argument is not used.
         */
        public boolean accept(File dir, String filename) {
            return filename.endsWith(suffix);
        }
    }

    public static void saveData(String path, String name, byte[] buffer) throws IOException {
        // A failure to create the folder is only printed; createNewFile below makes the parent
        // folders again through getFile.
        try {
            createSDdirs(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // path and name are joined directly, so path must end with a separator: "a/b/" plus
        // "c.dat" gives "a/b/c.dat".
        SDFiletools.createNewFile(path + name);
        File file = new File(path + name);
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file), 10 * 1024));
            dos.write(buffer);
            // closeStream swallows errors on close, so this explicit flush is what lets a failed
            // write surface as an IOException.
            dos.flush();
        } finally {
            closeStream(dos);
        }
    }

    public static void fileAppend(File src, File to, int offset) throws Exception {
        // Nothing happens when the target does not exist. The target is not truncated: with a
        // 100-byte target, offset 40 and a 30-byte source, bytes 40 to 69 are overwritten and
        // bytes 70 to 99 stay.
        if (to != null && to.exists()) {
            RandomAccessFile rf = null;
            BufferedInputStream fis = null;
            try {
                rf = new RandomAccessFile(to, "rw");
                rf.seek(offset);
                fis = new BufferedInputStream(new FileInputStream(src), 20 * 1024);
                int bufferSize = 20 * 1024;
                byte[] buffer = new byte[bufferSize];
                int readSize;
                while (fis.available() > 0) {
                    readSize = fis.read(buffer);
                    rf.write(buffer, 0, readSize);
                }
            } finally {
                closeStream(rf);
                closeStream(fis);
            }
        }
    }

    public static File moveFile(File src, String toDirPath) throws Exception {
        String fileName = src.getName();
        File dest = SDFiletools.getFile(toDirPath + fileName);
        // getFile creates dest only so its parent folders exist; the empty file is then removed.
        // If renameTo fails, as it does across volumes, the file is copied and the source removed.
        dest.delete();
        if (!src.renameTo(dest)) {
            copyTo(src, dest);
            src.delete();
        }
        return dest;
    }

    /**
     * 重命名文件
     */
    public static boolean renameTo(File file, String name) {
        // The file keeps its directory and only its name changes; the result of File.renameTo is
        // returned, so false means the file still has its old name.
        File tmpFile = new File(file.getParent() + '/' + name);

        return file.renameTo(tmpFile);
    }

    /**
     * 递归删除文件和文件夹
     *
     * @param file
     *            要删除的根目录
     */
    public static void deleteFile(File file) {
        // Recurses depth-first so that the children are removed before their folder, since
        // File.delete only removes an empty directory.
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                    deleteFile(files[i]); // 把每个文件用这个方法进行迭代
                }
            }
            // Also runs for plain files, where the file is already gone and this second delete
            // just returns false.
            file.delete(); // 删除文件夹
        } else {
            System.out.println("所删除的文件不存在！" + '\n');
        }
    }

    public static File copyTo(File src, String toDirPath) throws Exception {
        String fileName = src.getName();
        // As in moveFile, getFile is used only to create the parent folders and its empty file is
        // deleted; copyTo then recreates the file.
        File dest = SDFiletools.getFile(toDirPath + fileName);
        dest.delete();
        copyTo(src, dest);
        return dest;
    }

    public static void copyTo(File src, File disc) throws IOException {
        // A missing source returns silently, which leaves dest absent when called from
        // copyTo(File, String).
        if (src == null || !src.exists()) {
            return;
        }
        File parent = disc.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // Deleting and recreating the target discards any earlier content before the copy starts.
        disc.delete();
        disc.createNewFile();
        FileOutputStream fout = null;
        BufferedInputStream fis = null;
        try {
            fout = new FileOutputStream(disc);
            fis = new BufferedInputStream(new FileInputStream(src), 20 * 1024);
            int bufferSize = 20 * 1024;
            byte[] buffer = new byte[bufferSize];
            int readSize;
            while (fis.available() > 0) {
                readSize = fis.read(buffer);
                fout.write(buffer, 0, readSize);
            }
            fout.flush();
        } finally {
            closeStream(fout);
            closeStream(fis);
        }
    }

    /**
     * 保存文件
     *
     * @param dir      目录
     * @param name     文件名
     * @param is       输入流
     * @param isoverwrite 是否覆盖下载
     * @return 1 成功，0 文件已存在且不覆盖，-1 失败
     */
    public static int saveTofile(String dir, String name, InputStream is, boolean isoverwrite) {
        int flage = -1;
        String path;
        // An empty dir means name is used as the whole path; otherwise dir must end with a
        // separator.
        if (dir.equals("")) {
            path = name;
        } else {
            path = dir + name;
        }
        try {
            if (isoverwrite) {
                if (fileExists(path)) {
                    File file = new File(path);
                    // deleteFile is used, so a folder at that path is removed together with its
                    // contents.
                    deleteFile(file);
                    Log.v("up", " 覆盖下载" + path);
                }
            } else {
                if (fileExists(path))
                    return 0;
            }

            // writeTosd removes the file and returns null when the copy fails, so a non-null file
            // means the whole stream was written.
            File file = SDFiletools.writeTosd(dir, name, is);
            if (file != null) {
                Log.v("up", " 后台下载成功:" + dir + name);
                flage = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flage;
    }

    public static File writeTosd(String dir, String name, InputStream is) {
        File ret = null;
        OutputStream os = null;
        try {
            createSDdirs(dir);
            // createNewFile replaces any existing file with an empty one, so the new bytes are
            // never mixed with old content.
            ret = createNewFile(dir + name);
            os = new FileOutputStream(ret);
            byte[] buffer = new byte[4 * 1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (ret != null) {
                ret.delete();
                ret = null;
            }
        } finally {
            // The input stream is closed here whether or not the copy succeeded, so the caller
            // hands ownership of is to this method.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 创建SD卡目录
     */
    public static File createSDdirs(String dirname) throws Exception {
        File dir = new File(dirname);
        // The result of mkdirs is not checked, so an existing folder and a failed creation both
        // return the same File; nothing here throws despite the signature.
        dir.mkdirs();

        return dir;
    }

    /**
     * For each folder and then each suffix, adds the folder path plus the file name, so dir
     * entries must end with a separator: {"a/"} with {".mp3"} and a file x.mp3 gives "a/x.mp3". A
     * file matching two suffixes is added twice. Missing folders are created, which gives no
     * entries for them.
     */
    public static List<String> namePathlist(String[] dir, String[] suffixs) {
        List<String> list = new ArrayList<String>();
        try {
            for (int i = 0; i < dir.length; i++) {
                File home = createSDdirs(dir[i]);
                for (int j = 0; j < suffixs.length; j++) {
                    if (home.listFiles(new Filter(suffixs[j])).length > 0) {
                        for (File file : home.listFiles(new Filter(suffixs[j]))) {
                            list.add(dir[i] + file.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 判断SD卡上的空间
     */
    public static boolean hasSDCardAvailable(int fileAvailable) {
        File path = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(path.getPath());
        int availableCount = statfs.getAvailableBlocks();
        // The argument is compared with a count of free blocks, not bytes, so callers must pass a
        // block count; external storage is queried even when it is not mounted.
        return fileAvailable <= availableCount;
    }

    /**
     * 取得可用空间
     *
     * @return 返回当前可用空间，单位为KB
     */
    public static long getAvailaleSize(Context context) {
        String vStrPath;
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            vStrPath = Environment.getExternalStorageDirectory().getPath();
        } else {
            vStrPath = context.getFilesDir().getAbsolutePath();
        }
        StatFs stat = new StatFs(vStrPath);// 取得指定目录的文件系统状态
        long blockSize = stat.getBlockSize();// 取得块大小，单位Byte
        long availableBlocks = stat.getAvailableBlocks();// 取得可用块数
        // Example: a block size of 4096 and 1000 free blocks give 4096000 bytes, returned as 4000
        // KB. The product is taken in long, so large volumes do not overflow int.
        return blockSize * availableBlocks / 1024;
    }

    /**
     * 获得文件大小，如果不存在，则返回0
     */
    public static long getFileSize(String fileName) {
        Log.d("xmx", "getFile:" + fileName);
        File f = new File(fileName);
        // A missing file and an empty file both give 0.
        return f.exists() ? f.length() : 0;
    }

    /**
     * 根据完整路径名获取文件名 xx/xx/xxx.xx 获取到xxx.xx
     */
    public static String getFileName(String pathandname) {

        // Only '/' counts as a separator: "a/b/c.txt" gives "c.txt", "a/b/" gives an empty string,
        // and a name without '/' gives null rather than the name itself.
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.length();
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }

    }
}
