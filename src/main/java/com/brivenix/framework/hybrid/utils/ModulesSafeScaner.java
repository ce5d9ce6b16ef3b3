/*
 * Checks a module's files against an RSA-decrypted manifest of expected MD5 hashes, and reports
 * the files that differ. loadManifest decrypts the manifest and parses it into manifestMD5Map,
 * keyed by absolute path. doScanModuleResource runs scanDir on a new thread, which walks the
 * module folder and compares each file's hash with the manifest. The list of differing files is
 * posted to ScanerHandler, which runs on a dedicated HandlerThread and passes it with the counters
 * to the listener. Set the listener before starting a scan, because handleMessage calls it without
 * checking.
 */
package com.brivenix.framework.hybrid.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivenix.framework.basiclibrary.utils.FileUtil;
import com.brivenix.framework.basiclibrary.utils.MD5;
import com.brivenix.framework.basiclibrary.utils.RSA;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.entity.ModuleInfo;

import java.io.File;
import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ModulesSafeScaner {

    private static final String TAG = ModulesSafeScaner.class.getSimpleName();

    private static final int HANDLER_DO_LOADMANIFEST = 0;

    private static final int HANDLER_DO_ONLOADRESOURCE = 1;

    /**
     * Built lazily by getInstance. close() clears it, so the next getInstance starts a new scanner
     * thread.
     */
    private static ModulesSafeScaner sInstance = null;

    private HashMap<String, String> manifestMD5Map = new HashMap<>();

    /**
     * Module ids whose manifest parsed without error. loadManifest skips these ids.
     */
    private Set<String> loadedModule = new HashSet<>();

    /**
     * Files found during the last scan that have no manifest entry. scanDir resets it, and the
     * handler thread reads it.
     */
    private int nullMd5FileNum = 0;

    private Looper mScanerLooper;

    private ScanerHandler mScanerHandler;

    private ModuleInfo mCurrentModule;

    private OnScanFinishedListener mOnScanFinishedListener;

    /**
     * The looper of this thread hosts ScanerHandler, so onScanFinished runs here and not on the
     * caller's thread.
     */
    private ModulesSafeScaner() {
        HandlerThread thead = new HandlerThread(ModulesSafeScaner.class.getSimpleName());
        thead.setName("ModulesSafeScaner");
        thead.start();
        mScanerLooper = thead.getLooper();
        mScanerHandler = new ScanerHandler(mScanerLooper);
    }

    public static ModulesSafeScaner getInstance() {
        synchronized (ModulesSafeScaner.class) {
            if (sInstance == null) {
                sInstance = new ModulesSafeScaner();
            }
        }
        return sInstance;
    }

    /**
     * After quit, the old looper no longer delivers pending results. Clearing sInstance lets a
     * later getInstance rebuild the scanner.
     */
    public void close() {
        if (mScanerLooper != null) {
            mScanerLooper.quit();
            mScanerLooper = null;
            sInstance = null;
        }
    }

    public void loadManifest(ModuleInfo moduleInfo) throws Exception {
        // This is set before the cached check, so the mid reported to the listener follows the
        // last module passed in, even when its manifest was already parsed.
        mCurrentModule = moduleInfo;
        if (!hasLoadedModule(mCurrentModule.getMid())) {
            doLoadManifest(mCurrentModule);
        }
    }

    public void doScanModuleResource(final String mid) {
        new Thread() {
            @Override
            public void run() {
                // Appending "" turns a null mid into the text "null", which is not empty, so
                // scanDir still does its database lookup for it.
                List<String> diffFiles = scanDir(mid + "");
                Message msg = Message.obtain(mScanerHandler);
                msg.what = HANDLER_DO_ONLOADRESOURCE;
                msg.obj = diffFiles;
                msg.sendToTarget();
            }
        }.start();

    }

    private void doLoadManifest(ModuleInfo moduleInfo) throws Exception {
        // The manifest location comes from the "module_manifest" config value, resolved against
        // the module's folder.
        String manifest = readManifest(moduleInfo.getAbsolutePath(JwnConfigMgr.getConfig("module_manifest")));
        if (manifest != null) {
            parseManifest(manifest, moduleInfo);
        }
    }

    /**
     * Reads the manifest file and decrypts it with the configured RSA public key.
     */
    private String readManifest(String filePath) throws Exception {
        try {
            String result = null;
            String manifestEncry = FileUtil.readFileToString(filePath);
            // An empty or missing manifest yields null, and doLoadManifest then skips parsing.
            if (!TextUtils.isEmpty(manifestEncry)) {
                RSAPublicKey pubKey = RSA.getPublicKey(JwnConfigMgr.getConfig("rsa_modulus"),
                        JwnConfigMgr.getConfig("rsa_exponent"));
                result = RSA.decryptByPublicKey(manifestEncry.trim(), pubKey);
            }
            return result;
        } catch (Exception e) {
            throw e;
        }
    }


    private void parseManifest(String manifest, ModuleInfo moduleInfo) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject(manifest);
            // Each key is a file path relative to the module and each value is its hash. optString
            // turns a value that is not a string into text.
            Iterator ite = jsonObject.keys();
            if (ite != null) {
                while (ite.hasNext()) {
                    String key = ite.next() + "";
                    String value = jsonObject.optString(key);
                    manifestMD5Map.put(moduleInfo.getFileAbsolutePath(key), value);
                }
                // The module is marked loaded only after every key is stored. If the JSON fails to
                // parse, it is not marked, so a later call tries again.
                loadedModule.add(moduleInfo.getMid());
            }
        } catch (Exception e) {
            throw e;
        }
    }

    public boolean hasLoadedModule(String mid) {
        return loadedModule.contains(mid);
    }

    private List<String> scanDir(String mid) {
        List<String> diff = new ArrayList<>();
        if (!TextUtils.isEmpty(mid)) {
            JwnDBController dbController = JwnDBController.getInstance();
            ModuleInfo module = dbController.getModuleDao().getModule(mid);
            try {
                // A manifest that fails to load is only logged. The scan still runs, and files
                // without entries then count as valid.
                loadManifest(module);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The scan root is the webroot joined with the mid.
            String moduleRoot = AppGlobal.getInstance().getWebroot() + "/" + mid;

            ArrayList<String> allFiles = new ArrayList<>();
            getFiles(allFiles, moduleRoot);

            nullMd5FileNum = 0;
            // Both counters are written on the scan thread before the result is posted, so the
            // handler reads the values for this scan.
            moduleFilesNum = allFiles.size();
            for (String fileName : allFiles) {
                boolean isAssetsFile = doOnLoadResource("file://" + fileName);
                if (!isAssetsFile) {
                    diff.add(fileName);
                }
            }
        } else {
            // With no mid the listener receives "" as the module id, zero counts and an empty
            // list.
            mCurrentModule = null;
        }
        return diff;
    }

    /**
     * Walks the tree depth first and adds only regular files, as absolute paths.
     */
    private List<String> getFiles(ArrayList<String> allFiles, String path) {
        File file = new File(path);
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File sonFile : files) {
                if (sonFile.isDirectory()) {
                    getFiles(allFiles, sonFile.getAbsolutePath());
                } else {
                    allFiles.add(sonFile.getAbsolutePath());
                }
            }
        }
        return allFiles;
    }

    /**
     * Files without a manifest entry are counted and treated as valid.
     */
    private boolean doOnLoadResource(String url) {
        String md5;
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        md5 = manifestMD5Map.get(url);
        boolean isAssetFile = true;
        if (TextUtils.isEmpty(md5)) {
            nullMd5FileNum++;
            isAssetFile = true;
        } else {
            // If the file cannot be read, calculationMD5 returns "", which never equals a stored
            // hash, so the file is reported as changed.
            if (!md5.equals(calculationMD5(url))) {
                isAssetFile = false;
            }
        }
        return isAssetFile;
    }

    /**
     * Reads the whole file into memory and returns its MD5 text, or "" if an IOException occurs.
     */
    public String calculationMD5(String url) {
        if (url.startsWith("file://")) {
            url = url.replaceFirst("file://", "");
        }
        String md5 = "";
        try {
            byte[] fileContentMD5 = FileUtil.readStream(FileUtil.readFile(url));
            md5 = MD5.GetMD5Code(fileContentMD5);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * The url must match a manifest key exactly. No prefix or query is removed here.
     */
    public String getFileMD5(String url) {
        return manifestMD5Map == null ? null : manifestMD5Map.get(url);
    }

    /**
     * Total number of files found by the last scanDir.
     */
    private int moduleFilesNum;


    public void setOnScanFinishedListener(OnScanFinishedListener listener) {
        mOnScanFinishedListener = listener;
    }


    public final class ScanerHandler extends Handler {

        public ScanerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_DO_ONLOADRESOURCE:
                    // Drops any other queued results, so only this one is reported.
                    removeMessages(HANDLER_DO_ONLOADRESOURCE);
                    mOnScanFinishedListener.onScanFinished(mCurrentModule != null ? mCurrentModule.getMid() : "",
                            moduleFilesNum, nullMd5FileNum, (List<String>) msg.obj);
                    return;
            }
        }
    }

    public interface OnScanFinishedListener {
        void onScanFinished(String mid, int moduleFilesNum, int nullMd5FileNum, List<String> diffFiles);
    }
}
