/*
 * Sets up a hot-update layer for a Unity Android app at startup and manages the update files it
 * uses. Init stores the context, builds every path field in SetPath, removes a current patch that
 * fails its version or CRC checks, promotes a staged patch, and may rebuild a baseline copy from
 * the APK on a background thread. It then puts the patch native-library directory first in the
 * class loader's search lists, loads the patched libraries and passes all paths to the native
 * HookInit. PatchDiff applies downloaded binary diffs to the current zips to produce a staged
 * patch that PatchNew promotes on the next Init. Every path field stays null until SetPath runs,
 * which needs LibAbi and mContext, so Init must run before most other public methods.
 */
package r2.labs.unitypatch;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.github.sisong.HPatch;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import me.weishu.reflection.Reflection;

import r2.labs.ziptools.ZipTools;

public class UnityPatch {
    /**
     * Set once by Init and read by almost every helper, including the path getters and asset
     * helpers, so those must not be called before Init.
     */
    private static Application mContext;
    private static AssetManager assetManager;
    private static final String TAG = "UnityPatch";
    /**
     * Used only by UpdateInitThread: thread2 does the asset work and starts thread1, which builds
     * the native-library zip in parallel.
     */
    private static Thread thread1,thread2;

    /**
     * Filled on every Init call, even after setup has finished; stays null if the package lookup
     * fails, and the pack-version helpers then treat the version as unknown.
     */
    private static String VerName = null;

    private static boolean IsFreeReflection = true;
    /**
     * Makes the body of Init run once; it is set even when setup throws, so a second call does not
     * retry.
     */
    private static boolean IsInitComplete = false;

    /**
     * Written by the background threads of UpdateInitThread and read from other threads through
     * GetUpdateInitResult, hence volatile. 0 means no result yet, 1 means the current patch is
     * valid or was rebuilt, and -1 means a step failed.
     */
    private static volatile int UpdateInitResult = 0;

    public static void Init(Application application) {
        Log.i(TAG, "Init.");


        try {
            // Runs outside the IsInitComplete guard, so the version name is refreshed on every
            // call.
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            VerName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(!IsInitComplete){
            mContext = application;
            try {
                assetManager = application.getAssets();
                FreeReflection(application);

                // The obb is copied only when ExtractZip.txt is absent from the external files
                // directory; once that marker exists, later launches skip the copy.
                File patchTxtFile = new File(application.getExternalFilesDir("").getPath() + "/ExtractZip.txt");
                File obbfile = new File(GetObbFileName());

                // The && chain short-circuits, so CheckObbFile, which reads obb.crc and checks the
                // obb, runs only when the marker is missing and the obb exists.
                if(!patchTxtFile.exists() && obbfile.exists() && CheckObbFile()){
                    // FileOutputStream does not create parent directories, so the external files
                    // directory is made before CopyFile writes Asset.zip into it.
                    if(!application.getExternalFilesDir("").exists()){
                        application.getExternalFilesDir("").mkdirs();
                    }

                    CopyFile(obbfile.getPath(), application.getExternalFilesDir("").getPath() + "/Asset.zip");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // IsSupportedHook also fills LibAbi through GetLibAbi, and SetPath builds every lib
            // path from LibAbi, so this check must stay ahead of SetPath.
            if (!IsSupportedHook()) {
                Log.e(TAG, "HasDexClassLoader == false");
            } else {
                try {
                    // The order matters: SetPath fills the fields all later steps read, FilesCheck
                    // drops an invalid current patch before PatchNew swaps in a staged one, and
                    // HookNativeDir must run before LoadLibrary so System.loadLibrary searches the
                    // patch directory first. An exception at any step skips every step after it.
                    SetPath();
                    ClearCache();
                    FilesCheck();
                    PatchNew();
                    // GetAndroidMetaData returns an empty string when the key is missing, so
                    // equals is never called on null, and the background baseline rebuild starts
                    // only when the manifest value is exactly "true".
                    if (GetAndroidMetaData("AndroidHookStartUpCheck").equals("true")) {
                        UpdateInitThread();
                    }
                    HookNativeDir();
                    LoadLibrary();
                    String soDir = PatchSoDir.replace(mContext.getFilesDir().getAbsolutePath(), ".*");
                    // The debuggable flag is passed as 1 or 0. The remaining arguments are the
                    // paths SetPath computed, in the order the native declaration lists them.
                    HookInit(IsApkDebugable(application) ? 1 : 0,soDir, SourceSoDir, ApkSoDir, PatchSoDir, SourceAssetsDir, PatchAssetsZip, SourceIL2cppDir, PatchIL2cppDir, externaFilesDir,externalDir,dataFilesDir,dataDir);
                } catch (Exception e) {
                    Log.e(TAG, "Fail.");
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }
            }

            // Set whether or not setup succeeded, so a failed Init is not repeated in the same
            // process.
            IsInitComplete = true;
        }
    }

    /**
     * Returns true only when File.exists is true. Any exception raised while checking, such as a
     * SecurityException, counts as not found.
     */
    public static boolean fileIsExists(String strFile)
    {
        try
        {
            File f=new File(strFile);
            if(f.exists())
            {
                return true;
            }
        }
        catch (Exception e)
        {

        }

        return false;
    }


    /**
     * Any metadata value is turned into text with toString, so a manifest boolean true reads as
     * "true". A missing key, missing metadata or failed package lookup returns an empty string.
     */
    public static String GetAndroidMetaData(String key) {
        String value = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // 没有该meta-data时保持空字符串
            Object data = appInfo.metaData == null ? null : appInfo.metaData.get(key);
            if (data != null) {
                value = data.toString();
            }
            Log.i(TAG, "GetAndroidMetaData:key(" + key + "):(" + value + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns false without logging when the source is missing, is not a regular file or cannot be
     * read. Otherwise it overwrites the destination in 1 KB chunks and returns true. Exceptions
     * from opening or writing are logged and also give false.
     */
    public static boolean CopyFile(String sourceFileName, String destFileName){
        try
        {
            File sourceFile = new File(sourceFileName);
            // Each empty branch falls through to the final return false, so these three checks
            // only select the silent failure cases.
            if (sourceFile.exists() == false)
            {
            }
            else if (sourceFile.isFile() == false)
            {
            }
            else if (sourceFile.canRead() == false)
            {
            }
            else
            {
                try (FileInputStream fis = new FileInputStream(sourceFileName);
                     FileOutputStream fos = new FileOutputStream(destFileName))
                {
                    byte[] buffer = new byte[1024];
                    while (true)
                    {
                        int bytes = fis.read(buffer);
                        if (-1 == bytes)
                        {
                            break;
                        }
                        fos.write(buffer, 0, bytes);
                    }
                    fos.flush();
                }
                return true;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    private static void FreeReflection(Context context){
        Log.i(TAG, "FreeReflection.");
        // Reflection.unseal returning 0 is taken as success. Init calls this before any of the
        // reflective access to DexPathList fields done later.
        IsFreeReflection = Reflection.unseal(context) == 0;
    }

    // 是否为调试模式
    private static boolean IsApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 判断是否支持热修复
    public static boolean IsSupportedHook(){
        if(GetLibAbi().equals("")){
            return false;
        }
        if (!HasDexClassLoader()) {
            return false;
        }
        return true;
    }

    // 更新补丁
    public static boolean PatchUpdate() {
        if (CheckDiff()) {
            return PatchDiff();
        }
        return false;
    }

    // 获取补丁路径
    public static String GetPatchPath() {
        // Null until SetPath has run.
        return PatchDir;
    }

    // 获取补丁版本
    public static String GetPatchVersion() {
        // Returns an empty string when the current patch has no version.txt.
        File tmp = new File(PatchVersionFile);
        if (tmp.exists()) {
            return ZipTools.LoadTextFile(PatchVersionFile);
        }
        return "";
    }

    public static String GetNewPatchDiffVersion() {
        File tmp = new File(NewPatchDiffVersionFile);
        if (tmp.exists()) {
            return ZipTools.LoadTextFile(NewPatchDiffVersionFile);
        }
        return "";
    }

    // 获取热更文件路径
    public static String GetNewPatchDiffPath() {
        // Same location SetPath stores in NewPatchDiff. Callers place lib.diff, base.diff, their
        // .crc files and version.txt here before calling PatchUpdate.
        return mContext.getFilesDir().getAbsolutePath() + "/update/temp/diff";
    }

    // 获取新补丁目录，用于获取下载的路径
    public static String GetNewPatchDir() {
        // Same location SetPath stores in NewPatchDir, where PatchDiff writes its output and
        // PatchNew looks for a staged patch.
        return mContext.getFilesDir().getAbsolutePath() + "/update/patch";
    }

    // 是否有资源包里的文件 文件名
    public static boolean HaveAssetsFile(String entryName) {
        InputStream in = null;
        try {
            in = assetManager.open(entryName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    // 获取 Obb 文件路径
    public static String GetObbFileName(){
        // Builds the standard main expansion-file path. For example, package pkg with versionCode
        // 12 gives <external storage>/Android/obb/pkg/main.12.pkg.obb.
        String obbfilestr = Environment.getExternalStorageDirectory() + "/Android/obb/"+mContext.getPackageName()+ File.separator + "main."+GetVersionCode()+"." + mContext.getPackageName() + ".obb";
        Log.i(TAG, "obbfilestr:"+obbfilestr);

        return obbfilestr;
    }

    // 是否存在 Obb 文件路径
    public static boolean HaveObbFile() {
        File tmp = new File(GetObbFileName());
        Log.i(TAG, "HaveObbFile:"+tmp.exists());
        return tmp.exists();
    }

    /**
     * Guards the one-time obb check in CheckObbFile.
     */
    private static boolean InitCheckObb = false;
    /**
     * Cached result of the one-time obb check.
     */
    private static boolean CheckObb = false;
    /**
     * Entry name to expected CRC, read from the obb.crc asset. It is null after a parse failure.
     */
    private static Map<String,Long> ObbFileCrcMap = null;

    // 检查obb文件正确性
    public static boolean CheckObbFile (){
        try {
            if(!InitCheckObb){
                InputStream in = null;
                try
                {
                    ObbFileCrcMap = new HashMap<String,Long>();
                    in = assetManager.open("obb.crc");
                    InputStreamReader inputStreamReader = new InputStreamReader(in, "UTF-8");
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    String line;
                    // Each non-empty line with a colon is split on ':' and its first two pieces
                    // are used, so "a.bin:123" maps a.bin to 123. Lines without a colon are
                    // skipped. A line like "a.bin:" or with a non-numeric CRC throws, and the
                    // whole map is discarded.
                    while ((line = reader.readLine()) != null)
                    {
                        if(!line.equals(""))
                        {
                            if(line.contains(":")){
                                String[] arrtmp = line.split(":");
                                ObbFileCrcMap.put(arrtmp[0],Long.parseLong(arrtmp[1]));
                            }
                        }
                    }
                }
                catch (Exception e)
                { // Handle any IO errors
                    // A null map tells the block below to mark the obb as failed instead of
                    // checking it against a partial list.
                    ObbFileCrcMap = null;
                    e.printStackTrace();
                }

                if (in != null) { // Always be sure to close input streams!
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if(ObbFileCrcMap != null){
                    CheckObb = ZipTools.CheckCRCZip(GetObbFileName(),ObbFileCrcMap);
                    Log.i(TAG, "ObbFileCrcMap.CheckCRCZip = "+CheckObb );
                }else {
                    Log.i(TAG, "ObbFileCrcMap = null");
                    CheckObb = false;
                }

                // Set even after a failure, so a bad obb.crc is not read again in this process.
                InitCheckObb = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "CheckObbFile:"+CheckObb );

        return CheckObb;
    }

    // 对照crc是否有资源里的文件
    public static boolean HaveAssetsFileForObb(String entryName) {
        try {
            if(HaveObbFile() && CheckObbFile()){
                if(ObbFileCrcMap != null){
                    Log.i(TAG, "ObbFileCrcMap.containsKey("+entryName+")="+ObbFileCrcMap.containsKey(entryName));
                    return ObbFileCrcMap.containsKey(entryName);
                }else {
                    Log.i(TAG, "ObbFileCrcMap == null");
                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    // 从obb 中获得压缩文件导出到外面
    public static boolean ExportAssetsFileForObb(String entryName) {
        boolean b = false;
        if(HaveAssetsFileForObb(entryName)) {

            try {
                String obbpath=GetObbFileName();
                String outputpath=mContext.getExternalFilesDir("").getPath() + "/" + entryName;
                b = ZipTools.UnZipTargetFile(obbpath,entryName,outputpath);
                Log.i(TAG, "ZipTools.UnZipTargetFile("+entryName+")="+b );
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return b;
    }

    // 导出资源包里的文件到外面
    public static String ExportAssetsFile(String entryName) {
        InputStream in = null;
        OutputStream out = null;
        IOException error;
        try {
            in = assetManager.open(entryName);
            String outName = mContext.getExternalFilesDir("").getPath() + "/" + entryName;

            // Both backslash and slash are checked so the parent directory is created whichever
            // separator the entry name uses. With a slash path the second check gives the full
            // parent.
            int posw = outName.lastIndexOf("\\");
            if (posw != -1) {
                File dir_w = new File(outName.substring(0, posw));
                dir_w.mkdirs();
            }
            posw = outName.lastIndexOf("/");
            if (posw != -1) {
                File dir_l = new File(outName.substring(0, posw));
                dir_l.mkdirs();
            }
            out = new FileOutputStream(outName);

            byte[] buffer = new byte[10240];
            int nLength;
            while ((nLength = in.read(buffer)) != -1) {
                out.write(buffer, 0, nLength);
            }
            out.flush();
            out.close();
            in.close();
            return "1";
        } catch (IOException e) {
            e.printStackTrace();
            error = e;
        }

        if (in != null) { // Always be sure to close input streams!
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only through the catch above, so error is always assigned here.
        return error.getMessage();
    }

    // 获取资源包里文件
    public static byte[] LoadAssetsFile(String entryName) {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = assetManager.open(entryName);
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[10240];
            int nLength;
            while ((nLength = in.read(buffer)) != -1) {
                out.write(buffer, 0, nLength);
            }
            byte[] bytes = out.toByteArray();
            out.close();
            in.read(bytes);
            in.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            // Handle any IO errors
        }

        if (in != null) { // Always be sure to close input streams!
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 是否有差异补丁
    public static boolean CheckDiff() {
        File PatchVersionFileTemp = new File(PatchVersionFile);
        File NewPatchDiffVersionFileTemp = new File(NewPatchDiffVersionFile);
        if (NewPatchDiffVersionFileTemp.exists() && PatchVersionFileTemp.exists()) {
            if (PatchCheck(PatchSoDir, PatchSoZip, PatchSoZipCrc, PatchAssetsZip, PatchAssetsZipCrc))
                return true;
        }
        return false;
    }

    // 释放新文件到补丁目录
    public static boolean PatchNew() {
        Log.i(TAG, "PatchNew");

        try {
            // Extraction comes before PatchCheck because PatchCheck also checks the extracted
            // library files. A missing zip is only logged here, and the check below then fails.
            ZipTools.UnZip(NewPatchSoZip, NewPatchSoDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (PatchCheck(NewPatchSoDir, NewPatchSoZip, NewPatchSoZipCrc, NewPatchAssetsZip, NewPatchAssetsZipCrc)) {
            File NewPatchDirTmp = new File(NewPatchDir);
            if (NewPatchDirTmp.exists()) {
                // Swap scheme: current is renamed to currentTemp, the staged patch or rebuilt
                // baseline is renamed to current, then currentTemp is deleted. UpdateInit and
                // UpdateInitThread repeat the same sequence.
                String exsistpatchTempPath = PatchDir + "Temp";
                File PatchDirTemp = new File(PatchDir);
                File exsistpatchTemp = new File(exsistpatchTempPath);
                if(PatchDirTemp.exists()) PatchDirTemp.renameTo(exsistpatchTemp);
                NewPatchDirTmp.renameTo(new File(PatchDir));
                ZipTools.DeleteDirectory(exsistpatchTempPath);
                return true;
            }
        } else {
            Log.i(TAG, "PatchCheck.NewPatchSoDir == false");

        }
        return false;
    }

    public static void UnZip(String path, String targetPath) {
        try {
            ZipTools.UnZip(path, targetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 释放差异补丁到补丁目录
    public static boolean PatchDiff() {
        Log.i(TAG, "PatchDiff");

        // The previous staged tree is removed first, so leftovers from an earlier attempt are not
        // mixed into the new output.
        ZipTools.DeleteDirectory(NewPatchDir);

        // The output zip's parent directory is recreated after the delete above, using the same
        // both-separator approach as ExportAssetsFile.
        int posw = NewPatchSoZip.lastIndexOf("\\");
        if (posw != -1) {
            File dir_w = new File(NewPatchSoZip.substring(0, posw));
            dir_w.mkdirs();
        }
        posw = NewPatchSoZip.lastIndexOf("/");
        if (posw != -1) {
            File dir_l = new File(NewPatchSoZip.substring(0, posw));
            dir_l.mkdirs();
        }

        int posw1 = NewPatchAssetsZip.lastIndexOf("\\");
        if (posw1 != -1) {
            File dir_w = new File(NewPatchAssetsZip.substring(0, posw1));
            dir_w.mkdirs();
        }
        posw1 = NewPatchAssetsZip.lastIndexOf("/");
        if (posw1 != -1) {
            File dir_l = new File(NewPatchAssetsZip.substring(0, posw1));
            dir_l.mkdirs();
        }

        // The downloaded diff inputs are chmodded before patching.
        Chmod(NewPatchSoZipDiff);
        Chmod(NewPatchAssetsZipDiff);
        Chmod(NewPatchSoZipDiffCrc);
        Chmod(NewPatchAssetsZipDiffCrc);
        Chmod(NewPatchDiffVersionFile);

        // Each call takes the current zip as the old file and writes the rebuilt zip under
        // update/patch. For example, update/current/lib/arm64-v8a.zip plus lib.diff produces
        // update/patch/lib/arm64-v8a.zip. The code treats a return of 0 as success.
        int ret1 = HPatch.patch(PatchSoZip, NewPatchSoZipDiff, NewPatchSoZip, 0L);
        Log.d(TAG, "PatchDiff: HPatch.patch(PatchSoZip,NewPatchSoZipDiff,NewPatchSoZip,0) == " + ret1);
        int ret2 = HPatch.patch(PatchAssetsZip, NewPatchAssetsZipDiff, NewPatchAssetsZip, 0L);
        Log.d(TAG, "PatchDiff: HPatch.patch(PatchAssetsZip,NewPatchAssetsZipDiff,NewPatchAssetsZip,0) == " + ret2);

        // Both patches must return 0. If only one succeeds, the whole diff is treated as failed.
        if (ret1 == 0 && ret2 == 0) {
            try {
                // The CRC lists and version file are copied beside the rebuilt zips so that
                // PatchNew's PatchCheck can verify the staged tree at the next Init.
                ZipTools.CopyFile(NewPatchSoZipDiffCrc,NewPatchSoZipCrc);
                ZipTools.CopyFile(NewPatchAssetsZipDiffCrc,NewPatchAssetsZipCrc);
                ZipTools.CopyFile(NewPatchDiffVersionFile,NewPatchVersionFile);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            // The downloaded diff directory is deleted on failure, so another download is needed
            // before retrying.
            ZipTools.DeleteDirectory(NewPatchDiff);
            return false;
        }
    }

    // 设置文件权限
    public static void Chmod(String path) {
        try {
            String command = "chmod 777 " + path;
            Log.i(TAG, "command = " + command);
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(command);
            process.waitFor();
            process.destroy();

        } catch (IOException | InterruptedException e) {
            Log.i(TAG, "chmod fail!!!!");
            e.printStackTrace();
        }
    }

    public static boolean DeleteDirectory(String dir) {
        return ZipTools.DeleteDirectory(dir);
    }

    // 从安装包解压目录
    public static boolean UnAssetsZipDirectory(String path, String targetPath) {
        Log.i(TAG, "UnAssetsZipDirectory.");
        boolean b = false;
        try {
            ZipTools.UnZipTargetDirectory(mContext.getPackageResourcePath(), path, targetPath);
            b = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    // 从安装包解压文件
    public static boolean UnAssetsZipFile(String zipEntryName, String targetFileName) {
        Log.i(TAG, "UnAssetsZipFile.");
        boolean b = false;
        try {
            ZipTools.UnZipTargetFile(mContext.getPackageResourcePath(), zipEntryName, mContext.getExternalFilesDir("").getPath(), targetFileName);
            b = true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    // 更新初始化
    public static boolean UpdateInit() {
        Log.i(TAG, "UpdateInit.");

        if (PatchCheck(PatchSoDir, PatchSoZip, PatchSoZipCrc, PatchAssetsZip, PatchAssetsZipCrc)) {
            return true;
        } else {
            try {
                ZipTools.DeleteDirectory(OriginalPatchDir);
                // The zips and CRC lists are written first, and the lib zip is extracted last so
                // that PatchCheck can compare the extracted files with the lib CRC list.
                ZipTools.CreateAssetsBinZip(assetManager, UpdateTempDir, OriginalPatchAssetsZip);
                ZipTools.CreateLibZip(assetManager, UpdateTempDir, OriginalPatchSoZip, ApkSoDir, SourceSoCrc);
                ZipTools.CopyAssetsFiles(assetManager,SourceSoCrc,OriginalPatchSoZipCrc);
                ZipTools.CopyAssetsFiles(assetManager,SourceAssetsCrc,OriginalPatchAssetsZipCrc);
                ZipTools.CopyAssetsFiles(assetManager,SourceVersionFile,OriginalPatchVersionFile);
                ZipTools.UnZip(OriginalPatchSoZip, OriginalPatchSoDir);
                if (PatchCheck(OriginalPatchSoDir, OriginalPatchSoZip, OriginalPatchSoZipCrc, OriginalPatchAssetsZip, OriginalPatchAssetsZipCrc)) {
                    File OriginalPatchDirTmp = new File(OriginalPatchDir);
                    if (OriginalPatchDirTmp.exists()) {
                        String exsistpatchTempPath = PatchDir + "Temp";
                        File PatchDirTemp = new File(PatchDir);
                        File exsistpatchTemp = new File(exsistpatchTempPath);
                        if(PatchDirTemp.exists()) PatchDirTemp.renameTo(exsistpatchTemp);
                        // The Unity caches are cleared before the rebuilt tree becomes current, so
                        // cached data from the previous patch is removed.
                        ClearCache();
                        OriginalPatchDirTmp.renameTo(new File(PatchDir));
                        ZipTools.DeleteDirectory(exsistpatchTempPath);
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns at once. The result arrives later in UpdateInitResult, which is 1 right away when
     * the current patch already passes PatchCheck.
     */
    public static void UpdateInitThread() {
        Log.i(TAG, "UpdateInitThread.");

        if (PatchCheck(PatchSoDir, PatchSoZip, PatchSoZipCrc, PatchAssetsZip, PatchAssetsZipCrc)) {
            UpdateInitResult = 1;
        } else {
            // thread1 builds and extracts the lib zip. It reports failure only by setting
            // UpdateInitResult to -1.
            thread1 =new Thread(() -> {
                Log.i("omelet","thread1 start!");
                try {
                    ZipTools.CreateLibZip(assetManager, UpdateTempDir, OriginalPatchSoZip, ApkSoDir, SourceSoCrc);
                    ZipTools.UnZip(OriginalPatchSoZip, OriginalPatchSoDir);
                } catch (IOException e) {
                    UpdateInitResult = -1;
                    e.printStackTrace();
                }
                Log.i("omelet","thread1 over!");
            });

            thread2 = new Thread(() -> {
                try {
                    Log.i("omelet","thread2 start!");
                    // The Original tree is deleted before thread1 starts, so thread1 never writes
                    // into a directory that is being removed.
                    ZipTools.DeleteDirectory(OriginalPatchDir);

                    // The assets zip is built on this thread while thread1 builds the lib zip in
                    // parallel.
                    thread1.start();

                    ZipTools.CreateAssetsBinZip(assetManager, UpdateTempDir, OriginalPatchAssetsZip);
                    ZipTools.CopyAssetsFiles(assetManager,SourceAssetsCrc,OriginalPatchAssetsZipCrc);
                    ZipTools.CopyAssetsFiles(assetManager,SourceVersionFile,OriginalPatchVersionFile);

                    // join waits for thread1's writes, including a -1 failure mark, before
                    // UpdateInitResult is tested.
                    thread1.join();
                    if(UpdateInitResult != -1){
                        // The lib CRC list is copied only after thread1 has finished writing the
                        // lib zip, and PatchCheck then verifies the whole rebuilt tree.
                        ZipTools.CopyAssetsFiles(assetManager,SourceSoCrc,OriginalPatchSoZipCrc);

                        if (PatchCheck(OriginalPatchSoDir, OriginalPatchSoZip, OriginalPatchSoZipCrc, OriginalPatchAssetsZip, OriginalPatchAssetsZipCrc)) {
                            File OriginalPatchDirTmp = new File(OriginalPatchDir);
                            if (OriginalPatchDirTmp.exists()) {
                                String exsistpatchTempPath = PatchDir + "Temp";
                                File PatchDirTemp = new File(PatchDir);
                                File exsistpatchTemp = new File(exsistpatchTempPath);
                                if(PatchDirTemp.exists()) PatchDirTemp.renameTo(exsistpatchTemp);
                                ClearCache();
                                OriginalPatchDirTmp.renameTo(new File(PatchDir));
                                ZipTools.DeleteDirectory(exsistpatchTempPath);
                                UpdateInitResult = 1;
                            }
                            else UpdateInitResult = -1;
                        }
                        else UpdateInitResult = -1;
                    }
                    else UpdateInitResult = -1;
                    Log.i("omelet","thread2 over!");
                } catch (InterruptedException | IOException e) {
                    UpdateInitResult = -1;
                    e.printStackTrace();
                }
            });

            // Init does not wait for this thread. Callers poll GetUpdateInitResult until it leaves
            // 0.
            thread2.start();
        }
    }

    /**
     * Deletes the Unity shader cache under the external cache directory and the il2cpp directory
     * under external files whenever they exist. Both paths come from SetPath.
     */
    private static void ClearCache() {
        Log.i(TAG, "ClearCache.");

        File UnityShaderCacheDir = new File(UnityShaderCacheFileDir);
        if (UnityShaderCacheDir.exists()) {
            ZipTools.DeleteDirectory(UnityShaderCacheFileDir);
        }

        File UnityIL2CPPDir = new File(UnityIL2CPPFileDir);
        if (UnityIL2CPPDir.exists()) {
            ZipTools.DeleteDirectory(UnityIL2CPPFileDir);
        }
    }

    //检查版本和各种文件
    private static void FilesCheck() {
        Log.i(TAG, "FilesCheck.");
        boolean b = VersionCheck();
        boolean c = false;
        if (b) {
            c = PatchCheck(PatchSoDir, PatchSoZip, PatchSoZipCrc, PatchAssetsZip, PatchAssetsZipCrc);
        }
        if (!b || !c) {
            ZipTools.DeleteDirectory(PatchDir);
            ClearCache();
        }
    }

    //写入打包时的版本信息
    private static void AddPackVersionFile() {
        try {
            if (VerName == null || VerName.equals("")) return;

            File vFile = new File(VersionPackFilePath);
            if (vFile.exists()) vFile.delete();
            if (vFile.createNewFile()) {
                RandomAccessFile accessFile = new RandomAccessFile(vFile, "rwd");
                accessFile.write(VerName.getBytes());
                accessFile.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void DeletePackVersionFile() {
        try {
            File vFile = new File(VersionPackFilePath);
            if (vFile.exists()) vFile.delete();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //打包时的版本信息是否与当前版本信息不同
    private static boolean NewVersionPack() {
        try {
            File vFile = new File(VersionPackFilePath);
            if (vFile.exists()) {
                String vStr = ZipTools.LoadTextFile(vFile);
                if (vStr == null) return false;
                if (VerName == null || VerName.equals("")) return false;
                if (!vStr.equals("") && !vStr.equals(VerName)) {
                    return true;
                }else{
                    return false;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // 判断本地Assets资源中是否存在
    private static boolean IsAssetsFileExists(String fileName)
    {
        boolean flag = false;
        try {
            AssetManager asset = mContext.getAssets();
            String[] files = asset.list("");
            for (int i = 0; i < files.length; i++) {
                String name = files[i];
                if (name.equals(fileName)) {
                    flag = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 验证补丁版本不低于安装包版本
    private static boolean VersionCheck() {
        File patchTemp = new File(PatchVersionFile);
        boolean flag = false;
        if (IsAssetsFileExists(SourceVersionFile) && patchTemp.exists()) {
            String versionA = ZipTools.LoadTextFile(PatchVersionFile);
            String versionB = ZipTools.LoadAssetsTextFile(assetManager,SourceVersionFile);
            float PatchVersionV = Float.parseFloat(versionA);
            float SourceVersionV = Float.parseFloat(versionB);
            if (SourceVersionV > PatchVersionV) {
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    // 验证Crc列表是否和当前一致
    private static boolean PatchCheck(String SoDir, String SoZip, String SoZipCrc, String AssetsZip, String AssetsZipCrc) {
        Log.i(TAG, "PatchCheck.");

        try {
            if (ZipTools.CheckCRCZip(AssetsZip, AssetsZipCrc)) {
                if (ZipTools.CheckCRCZip(SoZip, SoZipCrc)) {
                    if (ZipTools.CheckCRCFiles(SoDir, SoZipCrc)) {
                        return true;
                    } else {
                        Log.i(TAG, String.format("ZipTools.CheckCRCFiles(%s,%s).", SoDir, SoZipCrc));
                    }
                } else {
                    Log.i(TAG, String.format("ZipTools.CheckCRCZip(%s,%s).", SoZip, SoZipCrc));
                }
            } else {
                Log.i(TAG, String.format("ZipTools.CheckCRCZip(%s,%s).", AssetsZip, AssetsZipCrc));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 装载补丁库
    private static void LoadLibrary() {
        Log.i(TAG, "LoadLibrary.");

        File file = new File(PatchSoDir);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                Chmod(files[i].getPath());
                String tmpname = files[i].getName().replace("\\", "/");
                String soNames[] = tmpname.split("/");
                String soName = soNames[soNames.length - 1];
                if (soName.contains(".so") && soName.contains("lib")) {
                    soName = soName.replace(".so", "");
                    soName = soName.replaceFirst("^lib", "");
                    System.loadLibrary(soName);
                }
            }
        }
    }

    /**
     * Logs each distinct .so path mapped into this process, taking the text from the first '/' of
     * each maps line.
     */
    private static void LogProcInfo() {
        Log.i(TAG, "===========================================");
        File file = new File("/proc/" + android.os.Process.myPid() + "/maps");
        try {
            InputStream is = new FileInputStream(file);
            InputStreamReader isReader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(isReader);
            String mapsStr = "";
            List<String> soList = new ArrayList<String>();
            while ((mapsStr = bufferedReader.readLine()) != null) {
                if (!mapsStr.equals("") && mapsStr.contains(".so")) {
                    mapsStr = mapsStr.substring(mapsStr.indexOf("/"));
                    if (!soList.contains(mapsStr)) {
                        soList.add(mapsStr);
                    }
                }
            }
            for (String soStr : soList) {
                Log.i(TAG, soStr);
            }

            bufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "===========================================");
    }

    /**
     * Null means not computed yet. The empty string means no supported ABI was found and is cached
     * as well.
     */
    private static String LibAbi = null;

    public static String GetLibAbi() {
        if (LibAbi == null) {
            SetLibAbi();
        }
        return LibAbi;
    }

    @SuppressWarnings("rawtypes")
    private static boolean is64BitImpl() {
        try {
            Class vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            if (null == vmRuntimeClass)
                return false;
            Method getRuntimeMethod = vmRuntimeClass.getDeclaredMethod("getRuntime");
            if (null == getRuntimeMethod)
                return false;
            Object vmRuntime = getRuntimeMethod.invoke(null);
            if (null == vmRuntime)
                return false;
            Method is64BitMethod = vmRuntimeClass.getDeclaredMethod("is64Bit");
            if (null == is64BitMethod)
                return false;
            Object is64BitObject = is64BitMethod.invoke(vmRuntime);
            if (null == is64BitObject || !(is64BitObject instanceof Boolean))
                return false;

            return ((Boolean) is64BitObject).booleanValue();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void SetLibAbi() {
        List<String> supportedAbi = null;
        boolean is64Bit = is64BitImpl();
        if (is64Bit) {
            supportedAbi = Arrays.asList("mips64", "mips", "x86_64", "x86", "arm64-v8a", "armeabi-v7a", "armeabi");
        } else {
            supportedAbi = Arrays.asList("mips", "x86", "armeabi-v7a", "armeabi");
        }

        Log.i(TAG, "SetLibAbi.");

        List<String> abis = Arrays.asList(Build.SUPPORTED_ABIS);

        Log.i(TAG, "Supported abis:" + TextUtils.join(", ", abis));
        List<String> AssetsList = null;
        try {
            AssetManager asset = mContext.getAssets();
            String[] namelist = asset.list("");
            if (namelist != null)
                AssetsList = Arrays.asList(namelist);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AssetsList != null && AssetsList.size() > 0) {
            for (int i = 0; i < supportedAbi.size(); ++i) {
                String supportedAbiStr = supportedAbi.get(i);
                if (abis.contains(supportedAbiStr)) {
                    String LibAbiStr = supportedAbiStr + ".zip.crc";
                    if (AssetsList.contains(LibAbiStr)) {
                        LibAbi = supportedAbiStr;
                        break;
                    }
                }
            }
        }

        // Storing "" rather than leaving null keeps GetLibAbi from scanning again and makes
        // IsSupportedHook fail.
        if (LibAbi == null) {
            LibAbi = "";
        } else {
            Log.i(TAG, "LibAbi :" + LibAbi);
        }

    }

    /**
     * These fields are all filled by SetPath. ApkSoDir uses the apk!/lib/<abi> form for libraries
     * inside an APK.
     */
    private static String ApkSoDir;
    private static String SourceSoDir;
    private static String SourceSoCrc;
    private static String SourceAssetsDir;
    private static String SourceAssetsCrc;
    private static String SourceVersionFile;

    /**
     * Root of all patch data under the internal files directory, with temp space beneath it.
     */
    private static String UpdateDir;
    private static String UpdateTempDir;

    /**
     * External files and data directories, with and without their /files suffix, passed to
     * HookInit.
     */
    private static String externaFilesDir,externalDir,dataFilesDir,dataDir;
    private static String UnityShaderCacheFileDir;
    private static String UnityIL2CPPFileDir;
    private static String SourceIL2cppDir,PatchIL2cppDir;
    /**
     * The active patch tree, update/current, read at startup.
     */
    private static String PatchDir;
    private static String PatchSoDir;
    private static String PatchSoZip;
    private static String PatchSoZipCrc;
    private static String PatchVersionFile;
    private static String PatchAssetsZip;
    private static String PatchAssetsZipCrc;

    /**
     * Baseline tree rebuilt from the APK's own contents under update/Original.
     */
    private static String OriginalPatchDir;
    private static String OriginalPatchSoDir;
    private static String OriginalPatchSoZip;
    private static String OriginalPatchSoZipCrc;
    private static String OriginalPatchVersionFile;
    private static String OriginalPatchAssetsZip;
    private static String OriginalPatchAssetsZipCrc;

    /**
     * Staged tree under update/patch, written by PatchDiff and promoted by PatchNew.
     */
    private static String NewPatchDir;
    private static String NewPatchSoDir;
    private static String NewPatchSoZip;
    private static String NewPatchSoZipCrc;
    private static String NewPatchVersionFile;
    private static String NewPatchAssetsZip;
    private static String NewPatchAssetsZipCrc;

    /**
     * Downloaded diff inputs under update/temp/diff.
     */
    private static String NewPatchDiff;
    private static String NewPatchSoZipDiff;
    private static String NewPatchSoZipDiffCrc;
    private static String NewPatchAssetsZipDiff;
    private static String NewPatchAssetsZipDiffCrc;
    private static String NewPatchDiffVersionFile;

    /**
     * File holding the versionName recorded by AddPackVersionFile.
     */
    private static String VersionPackFilePath;

    // 设置路径
    private static void SetPath() throws IOException {
        Log.i(TAG, "SetPath.");
        String dataPath = mContext.getFilesDir().getAbsolutePath();
        ApkSoDir = mContext.getPackageResourcePath() + "!/lib/" + LibAbi;
        SourceSoDir = GetSoPath();
        SourceSoCrc = LibAbi + ".zip.crc";
        SourceAssetsDir = mContext.getPackageResourcePath();

        List<String> mapsList = new ArrayList<String>();
        File file = new File("/proc/" + android.os.Process.myPid() + "/maps");
        try (InputStream is = new FileInputStream(file);
             InputStreamReader isReader = new InputStreamReader(is, "UTF-8");
             BufferedReader bufferedReader = new BufferedReader(isReader)) {
            String mapsStr = "";
            while ((mapsStr = bufferedReader.readLine()) != null) {
                if (!mapsStr.equals("")) {
                    // Keeps only maps lines under the app's install directory. For example,
                    // /data/app/pkg-1/base.apk gives the prefix /data/app/pkg-1/, and the path is
                    // cut from the first /data/.
                    if (mapsStr.contains(mContext.getPackageResourcePath().replace("base.apk", ""))) {
                        mapsList.add(mapsStr.substring(mapsStr.indexOf("/data/")));
                        Log.d(TAG, "mapsStr: " + mapsStr.substring(mapsStr.indexOf("/data/")));
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ZipFile zipFile = null;
        // Each mapped file is opened as a zip; files that are not zips throw and are skipped. The
        // break leaves only the entry scan, so a later APK that also holds libmain.so overrides an
        // earlier match.
        for (int ii = 0; ii < mapsList.size(); ++ii) {
            try {
                String zippath = mapsList.get(ii);
                Log.d(TAG, "zippath: " + zippath);
                zipFile = new ZipFile(zippath);
                Enumeration enu = zipFile.entries();
                while (enu.hasMoreElements()) {
                    ZipEntry zipElement = (ZipEntry) enu.nextElement();
                    if (zipElement.getName().equals("lib/" + LibAbi + "/libmain.so")) {
                        ApkSoDir = zippath + "!/lib" + "/" + LibAbi;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Same scan for the APK holding Unity's data.unity3d, which then becomes SourceAssetsDir.
        // The last match wins here as well.
        for (int ii = 0; ii < mapsList.size(); ++ii) {
            try {
                String zippath = mapsList.get(ii);
                Log.d(TAG, "zippath: " + zippath);
                zipFile = new ZipFile(zippath);
                Enumeration enu = zipFile.entries();

                while (enu.hasMoreElements()) {
                    ZipEntry zipElement = (ZipEntry) enu.nextElement();

                    if (zipElement.getName().equals("assets/bin/Data/data.unity3d")) {
                        SourceAssetsDir = zippath;
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // When no extracted libmain.so directory was found, or the match lies inside the APK, the
        // first native library directory is used instead. If that is empty too, the in-APK path is
        // used.
        if ((SourceSoDir.isEmpty() || SourceSoDir.contains(ApkSoDir))) {
            SourceSoDir = GetSoPathForOne();
            if (SourceSoDir.isEmpty()) {
                SourceSoDir = ApkSoDir;
            }
        }
        Log.d(TAG, "ApkSoDir: " + ApkSoDir);
        Log.d(TAG, "SourceSoDir: " + SourceSoDir);
        Log.d(TAG, "SourceAssetsDir: " + SourceAssetsDir);
        SourceAssetsCrc = "base.zip.crc";
        SourceVersionFile = "version.txt";

        UpdateDir = dataPath + "/update";
        UpdateTempDir = UpdateDir + "/temp";
        UnityShaderCacheFileDir = mContext.getExternalCacheDir().getAbsolutePath() + "/UnityShaderCache";
        UnityIL2CPPFileDir = mContext.getExternalFilesDir("il2cpp").getAbsolutePath();
        externaFilesDir = mContext.getExternalFilesDir("").getAbsolutePath();
        // Strips the /files segment, so .../Android/data/pkg/files becomes .../Android/data/pkg.
        // The same rule gives dataDir below.
        externalDir = externaFilesDir.replace("/files","");
        dataFilesDir = dataPath;
        dataDir = dataPath.replace("/files","");
        SourceIL2cppDir = UnityIL2CPPFileDir;
        PatchIL2cppDir = UpdateDir + "/il2cpp";
        PatchDir = UpdateDir + "/current";
        PatchSoDir = UpdateDir + "/current/lib/" + LibAbi;
        PatchSoZip = UpdateDir + "/current/lib/" + LibAbi + ".zip";
        PatchSoZipCrc = UpdateDir + "/current/lib/" + LibAbi + ".zip.crc";
        PatchVersionFile = UpdateDir + "/current/version.txt";
        PatchAssetsZip = UpdateDir + "/current/assets/base.zip";
        PatchAssetsZipCrc = UpdateDir + "/current/assets/base.zip.crc";

        OriginalPatchDir = UpdateDir + "/Original";
        OriginalPatchSoDir = UpdateDir + "/Original/lib/" + LibAbi;
        OriginalPatchSoZip = UpdateDir + "/Original/lib/" + LibAbi + ".zip";
        OriginalPatchSoZipCrc = UpdateDir + "/Original/lib/" + LibAbi + ".zip.crc";
        OriginalPatchVersionFile = UpdateDir + "/Original/version.txt";
        OriginalPatchAssetsZip = UpdateDir + "/Original/assets/base.zip";
        OriginalPatchAssetsZipCrc = UpdateDir + "/Original/assets/base.zip.crc";

        NewPatchDir = UpdateDir + "/patch";
        NewPatchSoDir = UpdateDir + "/patch/lib/" + LibAbi;
        NewPatchSoZip = UpdateDir + "/patch/lib/" + LibAbi + ".zip";
        NewPatchSoZipCrc = UpdateDir + "/patch/lib/" + LibAbi + ".zip.crc";
        NewPatchVersionFile = UpdateDir + "/patch/version.txt";
        NewPatchAssetsZip = UpdateDir + "/patch/assets/base.zip";
        NewPatchAssetsZipCrc = UpdateDir + "/patch/assets/base.zip.crc";

        NewPatchDiff = UpdateDir + "/temp/diff";
        NewPatchSoZipDiff = UpdateDir + "/temp/diff/lib.diff";
        NewPatchSoZipDiffCrc = UpdateDir + "/temp/diff/lib.diff.crc";
        NewPatchAssetsZipDiff = UpdateDir + "/temp/diff/base.diff";
        NewPatchAssetsZipDiffCrc = UpdateDir + "/temp/diff/base.diff.crc";
        NewPatchDiffVersionFile = UpdateDir + "/temp/diff/version.txt";

        VersionPackFilePath = dataPath + "/PackVersion.txt";
    }


    // app版本号
    private static String GetVersionCode() {
        String versionStr = "0";

        try {
            versionStr = Integer.toString(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionStr;
    }

    // 取第一个非空的native库目录
    private static String GetSoPathForOne(){
        String result = "";
        try {
            PathClassLoader pathClassLoader = (PathClassLoader) UnityPatch.mContext.getClassLoader();
            Object dexPathList = GetPathList(pathClassLoader);
            Field nativeLibraryDirectoriesField = dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectoriesField.setAccessible(true);
            Object nativeLibraryDirectories = nativeLibraryDirectoriesField.get(dexPathList);
            if(nativeLibraryDirectories instanceof ArrayList){
                ArrayList<File> nativeLibraryDirectoriesList = (ArrayList<File>)  nativeLibraryDirectories;
                Object[] nativeArray = nativeLibraryDirectoriesList.toArray();
                for (Object object:nativeArray) {
                    File file = (File) object;
                    String nativepath = file.getPath();
                    if(!nativepath.equals("")){
                        result = nativepath;
                        break;
                    }
                }
            }else {
                File[] files = (File[]) nativeLibraryDirectories;
                for (File file:files) {
                    String nativepath = file.getPath();
                    if(!nativepath.equals("")){
                        result = nativepath;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG,"GetSourceSoDirFail");
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the first native library directory that holds libmain.so, or an empty string. For a
     * path inside an APK such as /data/app/pkg/base.apk!/lib/arm64-v8a, it opens base.apk and
     * looks for lib/arm64-v8a/libmain.so; a plain directory is tested on disk.
     */
    private static String GetSoPath() {
        String result = "";
        try {
            PathClassLoader pathClassLoader = (PathClassLoader) UnityPatch.mContext.getClassLoader();
            Object dexPathList = GetPathList(pathClassLoader);
            Field nativeLibraryDirectoriesField = dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectoriesField.setAccessible(true);
            Object nativeLibraryDirectories = nativeLibraryDirectoriesField.get(dexPathList);
            if(nativeLibraryDirectories instanceof ArrayList){
                ArrayList<File> nativeLibraryDirectoriesList = (ArrayList<File>)  nativeLibraryDirectories;
                Object[] nativeArray = nativeLibraryDirectoriesList.toArray();
                for (Object object:nativeArray) {
                    File file = (File) object;
                    File libfilePath = new File(file.getPath() + "/libmain.so");
                    Log.d(TAG, "GetSoPath: " + file.getPath());
                    if(libfilePath.getPath().contains("!")){
                        String ziplibfile = "";
                        ZipFile zipFile = null;
                        try {
                            String zippath = libfilePath.getPath().substring(0, libfilePath.getPath().indexOf("!"));
                            zipFile = new ZipFile(zippath);
                            Enumeration enumeration = zipFile.entries();
                            while (enumeration.hasMoreElements()) {
                                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                                if (entry.getName().equals("lib/" + LibAbi + "/libmain.so")) {
                                    ziplibfile = file.getPath();
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (zipFile != null) {
                                try {
                                    zipFile.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if(!ziplibfile.equals("")){
                            result = ziplibfile;
                            break;
                        }
                    }
                    else{
                        if(libfilePath.exists()){
                            result = file.getPath();
                            break;
                        }
                    }
                }
            }
            else{
                File[] files = (File[]) nativeLibraryDirectories;
                for (File file:files) {
                    File libfilePath = new File( file.getPath() + "/libmain.so");
                    Log.d(TAG, "GetSoPath: " + file.getPath());
                    if(libfilePath.getPath().contains("!")){
                        String ziplibfile = "";
                        ZipFile zipFile = null;
                        try {
                            String zippath = libfilePath.getPath().substring(0, libfilePath.getPath().indexOf("!"));
                            zipFile = new ZipFile(zippath);
                            Enumeration enumeration = zipFile.entries();
                            while (enumeration.hasMoreElements()) {
                                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                                if (entry.getName().equals("lib/" + LibAbi + "/libmain.so")) {
                                    ziplibfile = file.getPath();
                                    break;
                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (zipFile != null) {
                                try {
                                    zipFile.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if(!ziplibfile.equals("")){
                            result = ziplibfile;
                            break;
                        }
                    }
                    else{
                        if(libfilePath.exists()){
                            result = file.getPath();
                            break;
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.e(TAG,"GetSourceSoDirFail");
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        return result;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void HookNativeDir() throws Exception {
        Log.i(TAG, "HookNativeDir.");

        PathClassLoader pathClassLoader = (PathClassLoader) UnityPatch.mContext.getClassLoader();
        Object dexPathList = GetPathList(pathClassLoader);

        Class elementLeakClazz = dexPathList.getClass();
        try {
            Field nativeLibraryPathElementsField = elementLeakClazz.getDeclaredField("nativeLibraryPathElements");
            nativeLibraryPathElementsField.setAccessible(true);

            Object[] mNativeLibraryDirectories = (Object[]) nativeLibraryPathElementsField.get(dexPathList);

            Object mElement;
            Class mElementClazz;
            // From Android O the path entries are NativeLibraryElement objects built from a
            // directory alone. Earlier versions use Element with a directory flag and no zip or
            // dex file.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mElementClazz = Class.forName("dalvik.system.DexPathList$NativeLibraryElement");

                Constructor mElementConstructor = mElementClazz.getDeclaredConstructor(File.class);
                mElementConstructor.setAccessible(true);
                mElement = mElementConstructor.newInstance(new File(PatchSoDir));

            } else {
                mElementClazz = Class.forName("dalvik.system.DexPathList$Element");

                Constructor mElementConstructor = mElementClazz.getDeclaredConstructor(File.class, boolean.class, File.class, DexFile.class);
                mElementConstructor.setAccessible(true);
                mElement = mElementConstructor.newInstance(new File(PatchSoDir), true, null, null);
            }

            // Builds an array one longer with the patch element first, so [a, b] becomes [patch,
            // a, b].
            Object newmNativeLibraryDirectories = Array.newInstance(mElementClazz, mNativeLibraryDirectories.length + 1);
            Array.set(newmNativeLibraryDirectories, 0, mElement);
            for (int i = 1; i < mNativeLibraryDirectories.length + 1; i++) {
                Array.set(newmNativeLibraryDirectories, i, mNativeLibraryDirectories[i - 1]);
            }

            nativeLibraryPathElementsField.set(dexPathList, newmNativeLibraryDirectories);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Field nativeLibraryDirectoriesField = elementLeakClazz.getDeclaredField("nativeLibraryDirectories");
        nativeLibraryDirectoriesField.setAccessible(true);
        Object nativeLibraryDirectories = nativeLibraryDirectoriesField.get(dexPathList);
        ArrayList<File> nativeLibraryDirectoriesList = (ArrayList<File>) nativeLibraryDirectories;
        Object[] nativeArray = nativeLibraryDirectoriesList.toArray();

        List<File> list = new ArrayList<File>();
        list.add(new File(PatchSoDir));
        for (Object object : nativeArray) {
            File file = (File) object;
            list.add(file);
        }

        // The field gets a new list with the patch directory first, rather than changing the
        // existing list in place.
        nativeLibraryDirectoriesField.set(dexPathList, list);
    }

    // path list
    private static Object GetPathList(Object baseDexClassLoader) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        return GetField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * Reads a possibly private field declared on the given class. Inherited fields must be looked
     * up on their declaring class.
     */
    private static Object GetField(Object object, Class<?> clazz, String filedName) throws NoSuchFieldException, IllegalAccessException {
        Field field = clazz.getDeclaredField(filedName);
        field.setAccessible(true);
        return field.get(object);
    }

    // 判断是否存在BaseDexClassLoader
    private static boolean HasDexClassLoader() {
        Log.i(TAG, "VM_INFO:" + new StringBuilder("Current version:").append(System.getProperty("java.vm.version")).append(" using " + getCurrentRuntimeValue()));

        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException:\"dalvik.system.BaseDexClassLoader\"");
            return false;
        }

        return true;
    }

    /**
     * Creates the parent directories, then overwrites the file with the text in the platform
     * default charset. It returns false on any IOException.
     */
    public static boolean WriteTo(String filename, String content) {
        File file = new File(filename);
        FileOutputStream outputStream = null;
        try {
            int posw = filename.lastIndexOf("\\");
            if(posw != -1){
                File dir_w = new File(filename.substring(0, posw));
                dir_w.mkdirs();
            }
            posw = filename.lastIndexOf("/");
            if(posw != -1){
                File dir_l = new File(filename.substring(0, posw));
                dir_l.mkdirs();
            }

            file.createNewFile();
            outputStream = new FileOutputStream(file);
            BufferedWriter bfw = new BufferedWriter(new OutputStreamWriter(outputStream));
            bfw.write(content);
            bfw.flush();
            bfw.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Reads persist.sys.dalvik.vm.lib through the hidden SystemProperties.get, defaulting to
     * "Dalvik", and maps known library names to runtime labels. Reflection failures return a
     * description instead of throwing, because the value is only logged.
     */
    private static String getCurrentRuntimeValue() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            try {
                Method get = systemProperties.getMethod("get", new Class[]{String.class, String.class});
                try {
                    String value = (String) get.invoke(systemProperties, new Object[]{"persist.sys.dalvik.vm.lib", "Dalvik"});
                    if ("libartd.so".equals(value)) {
                        return "ART debug build";
                    } else if ("libart.so".equals(value)) {
                        return "ART";
                    } else if ("libdvm.so".equals(value)) {
                        return "Dalvik";
                    } else {
                        return value;
                    }
                } catch (IllegalAccessException e) {
                    return "IllegalAccessException";
                } catch (IllegalArgumentException e) {
                    return "IllegalArgumentException";
                } catch (InvocationTargetException e) {
                    return "InvocationTargetException";
                }
            } catch (NoSuchMethodException e) {
                return "SystemProperties.get(String key, String def) method is not found";
            }
        } catch (ClassNotFoundException e) {
            return "SystemProperties class is not found";
        }
    }

    /**
     * Polled after UpdateInitThread: 0 while running or not started, 1 on success, -1 on failure.
     */
    public static int GetUpdateInitResult()
    {
        Log.d(TAG, "GetUpdateInitResult: " + UpdateInitResult);
        return UpdateInitResult;
    }


    /**
     * Implemented in the unitypatch native library. The argument order must match the native side,
     * and Init passes the arguments in exactly this order.
     */
    private static native void HookInit(int isDebuggable,String patchdirpattern, String SourceSoDirStr, String ApkSoDirStr, String PatchSoDirStr, String SourceAssetsDirStr, String PatchAssetsZipStr, String SourceIL2cppDirStr, String PatchIL2cppDirStr,String externaldirStr, String externaldir1Str, String datadirStr, String datadir1Str);

    static {
        // Runs when the class is first initialized, before Init can call HookInit, so the native
        // method is bound in time.
        System.loadLibrary("unitypatch");
    }
}
