/*
 * Checks a hybrid module's web resources against a signed manifest of MD5 digests. When the config
 * flag isCheckFileMD5 is "true", loadManifest reads the manifest on the caller's thread. It
 * decrypts the manifest with an RSA public key built from config values and fills a path-to-digest
 * map. onLoadResource only posts a path to a private HandlerThread, where doOnLoadResource
 * recomputes the file's MD5 and reports any mismatch to the registered ModulesScanListener. The
 * manifest has to be loaded before resources are checked, because a path with no map entry is
 * skipped as not needing verification.
 */
package com.brivenix.framework.hybrid.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivenix.framework.basiclibrary.utils.FileUtil;
import com.brivenix.framework.basiclibrary.utils.MD5;
import com.brivenix.framework.basiclibrary.utils.RSA;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.framework.hybrid.listener.ModulesScanListener;
import com.brivenix.framework.hybrid.utils.DecompressZip;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ModulesScaner {

    /** 加载manifest */
    private static final int HANDLER_DO_LOADMANIFEST = 0;

    /** 处理某一个资源文件的加载完成的操作 */
    private static final int HANDLER_DO_ONLOADRESOURCE = 1;

    private static final String TAG = ModulesScaner.class.getSimpleName();

    /** 监听器 */
    private ModulesScanListener modulesScanListener;

    /**
     * Maps the absolute path of each manifest entry to its expected MD5. Every manifest load adds
     * entries and nothing here removes them, so digests from earlier modules stay in place.
     */
    private HashMap<String, String> manifestMD5Map = new HashMap<String, String>();

    private static ModulesScaner sInstance;

    /** 扫描程序的Looper */
    private Looper mScanerLooper;
    /** 扫描程序的handler */
    private ScanerHandler mScanerHandler;

    /** 当前扫描的module */
    private ModuleInfo mCurrentModule;

    /**
     * Set by parseManifest and read by isCheckMd5 to decide whether a digest mismatch may be
     * excused for a file unpacked during an upgrade.
     */
    public static boolean isDecryptSuccess ;

    private ModulesScaner()
    {
        // Each instance has its own background thread, and its looper handles onLoadResource
        // messages in the order they were posted.
        final HandlerThread scanerThread = new HandlerThread(ModulesScaner.class.getSimpleName());
        scanerThread.setName("ModulesScaner");
        scanerThread.start();
        mScanerLooper = scanerThread.getLooper();
        mScanerHandler = new ScanerHandler(mScanerLooper);
    }

    /**
     * Creates the scanner lazily and checks twice, so only the first caller to get the lock builds
     * the instance and its thread.
     */
    public static ModulesScaner getInstance()
    {
        if (null == sInstance)
        {
            synchronized (ModulesScaner.class)
            {
                if (null == sInstance)
                {
                    sInstance = new ModulesScaner();
                }
            }
        }

        return sInstance;
    }

    /**
     * 关闭资源扫描
     */
    public void close()
    {
        // Stops the scanner thread and clears the singleton, so the next getInstance call builds a
        // fresh instance with a new thread and an empty digest map.
        if (mScanerLooper != null) {
            mScanerLooper.quit();
            mScanerLooper = null;
            sInstance = null;
        }
    }

    /**
     * 加载Manifest
     */
    public void loadManifest(ModuleInfo moduleInfo) throws Exception {
        // If the flag is absent or holds any value other than "true" (case ignored), no manifest
        // is read and the map stays as it was.
        if("true".equalsIgnoreCase(JwnConfigMgr.getConfig("isCheckFileMD5"))){
            mCurrentModule = moduleInfo;
            doLoadManifest(mCurrentModule);
        }
    }

    /**
     * WebView加载资源完成之后的事件
     */
    public void onLoadResource(String resourcePath)
    {
            // Posts the path instead of checking it here, so the file read and the MD5 run later
            // on the scanner thread rather than on the calling thread.
            Message message = Message.obtain(mScanerHandler);
            message.what = HANDLER_DO_ONLOADRESOURCE;
            message.obj = resourcePath;
            message.sendToTarget();
    }

    public final class ScanerHandler extends Handler {
        public ScanerHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_DO_ONLOADRESOURCE://扫描具体的某个文件
                    // Concatenation turns the payload into a String, so a null payload becomes the
                    // text "null".
                    String resourcePath = "" + msg.obj;
                    doOnLoadResource(resourcePath);
                    break;
                default:
                    break;
            }
        }
    }

    public ModulesScanListener getModulesScanListener() {
        return modulesScanListener;
    }

    public void setModulesScanListener(ModulesScanListener modulesScanListener) {
        this.modulesScanListener = modulesScanListener;
    }

    public void removeModulesScanListener(ModulesScanListener modulesScanListener){
        // Clears the listener only when the caller passes the same instance that is registered.
        if(modulesScanListener != null && this.modulesScanListener == modulesScanListener){
            this.modulesScanListener = null;
        }
    }

    /**
     * 加载Manifest的具体操作
     *
     * @param moduleInfo
     */
    private void doLoadManifest(ModuleInfo moduleInfo) throws Exception {
        // The manifest location is the module_manifest config value, resolved inside the module's
        // directory.
        String manifestPath = moduleInfo.getAbsolutePath(JwnConfigMgr.getConfig("module_manifest"));
        long timeB = System.currentTimeMillis();
        String content = readManifest(manifestPath);
        long timeE = System.currentTimeMillis();
        Logger.t(TAG).i("readManifest time:" + (timeE - timeB) + "  " + manifestPath);
        // An empty manifest file yields null, so parsing is skipped and isDecryptSuccess keeps its
        // previous value.
        if (content != null) {
            parseManifest(content, moduleInfo);
        }
    }

    /**
     * 读取Manifest文件,并解密，用公钥
     *
     * @param manifestPath
     * @return
     */
    private String readManifest(String manifestPath) throws Exception {
        String contentStr = null;
        try {
            String data = FileUtil.readFileToString(manifestPath);
            if (!TextUtils.isEmpty(data)) {
                // The key is rebuilt on every read from the configured modulus and exponent. The
                // trimmed file text is the ciphertext, and any decryption error propagates to the
                // caller of loadManifest.
                RSAPublicKey publicKey = RSA.getPublicKey(JwnConfigMgr.getConfig("rsa_modulus"), JwnConfigMgr.getConfig("rsa_exponent"));
                contentStr = RSA.decryptByPublicKey(data.trim(), publicKey);
            }
        } catch (Exception e) {
            throw e;
        }
        return contentStr;

    }

    /**
     * 解析Manifest
     *
     * @param content
     * @throws Exception
     */
    private void parseManifest(String content, ModuleInfo moduleInfo) throws Exception {
        // Reset first so that a parse failure leaves the flag false.
        isDecryptSuccess = false;
        try {
            JSONObject jsonObject = new JSONObject(content);
            Iterator<String> iterator = jsonObject.keys();
            String path = null;
            String md5 = null;
            if (iterator != null) {
                while (iterator.hasNext()) {
                    path = "" + iterator.next();
                    md5 = jsonObject.optString(path);
                    // Each JSON key is a path and its value the expected digest. The key is stored
                    // under the form getFileAbsolutePath returns, which is the form
                    // doOnLoadResource looks up.
                    manifestMD5Map.put(moduleInfo.getFileAbsolutePath(path), md5);
                }
                // Reached only after every entry has been stored.
                isDecryptSuccess = true;
            }
        } catch (Exception e) {
            isDecryptSuccess = false;
            throw e;
        }

    }

    /**
     * 发现WebView新加载的资源后，对其扫描校验文件是否被窜改
     *
     * @param resourcePath
     */
    private void doOnLoadResource(String resourcePath) {
        if (TextUtils.isEmpty(resourcePath)) {
            return;
        }
        if (resourcePath.contains("?")) {
            resourcePath = resourcePath.substring(0, resourcePath.indexOf("?"));
        }
        String manifestMD5 = manifestMD5Map.get(resourcePath);
        if (TextUtils.isEmpty(manifestMD5)) {
            Logger.t(TAG).v("文件清单中，找不到该文件的MD5值，则认为该文件不需要校验MD5:" + resourcePath);
            return;
        }
        // Yields an empty string if the file can't be read, and that counts as a mismatch.
        String md5 = calculationMD5(resourcePath);
        Logger.t(TAG).i("url:" + resourcePath + ",manifestMD5：" + manifestMD5 + ",计算的MD5：" + md5);
        // A mismatch is reported unless isCheckMd5 excuses it as a file from the recorded upgrade.
        if (!manifestMD5.equals(md5) && !isCheckMd5(resourcePath)) {
            Logger.t(TAG).w("资源被篡改：" + resourcePath);
            if (modulesScanListener != null) {
                // The current module is passed only when the resource lies under that module's
                // directory; for any other resource the listener gets null.
                if (resourcePath.startsWith(mCurrentModule.getAbsolutePath(""))) {
                    modulesScanListener.onModuleScanException(ModulesScanListener.CODE_RESOURCE_FAIL, "资源被篡改", mCurrentModule, resourcePath);
                } else {
                    modulesScanListener.onModuleScanException(ModulesScanListener.CODE_RESOURCE_FAIL, "资源被篡改", null, resourcePath);
                }
            }
        }else{
            Logger.t(TAG).i("资源扫描安全："+resourcePath);
        }
    }

    /**
     * 在检验失败时，检查是否刚启动时解压的文件
     *
     * @param resourcePath
     * @return
     */
    private boolean isCheckMd5(String resourcePath) {
        boolean result = false;

        // Without a recorded upgrade file list, nothing is excused.
        if(DecompressZip.upgradeFileName != null){
            if(resourcePath.startsWith("file://")){
                resourcePath = resourcePath.substring(7);
            }
            // Once a manifest has parsed successfully, the upgrade list is dropped and mismatches
            // are no longer excused. Until then, a mismatch is excused whenever the path appears
            // anywhere in the upgrade file name string.
            if(isDecryptSuccess){
                DecompressZip.upgradeFileName = null;
            }else {
                result = DecompressZip.upgradeFileName.contains(resourcePath);
            }
        }
        return result;
    }


    /**
     * 计算Manifest解析出来文件的MD5值
     *
     * @param filePath
     * @return
     */
    public String calculationMD5(String filePath) {
        // Accepts both file URLs and plain paths. The prefix has no regex metacharacters, so
        // replaceFirst removes it literally.
        if (filePath.startsWith("file://")) {
            filePath = filePath.replaceFirst("file://", "");
        }
        // Stays empty when reading fails, so callers see a mismatch rather than an exception.
        String md5 = "";
        InputStream ins = null;
        try {
            ins = FileUtil.readFile(filePath);
            md5 = MD5.GetMD5Code(FileUtil.readStream(ins));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return md5;
    }

    /**
     * 获取某个文件的MD5值
     *
     * @param key
     * @return
     */
    public String getFileMD5(String key) {
        // Returns null for a path that has no manifest entry.
        if (manifestMD5Map == null)
            return null;
        else
            return manifestMD5Map.get(key);
    }

    /**
     * md5 校验
     *
     * @return
     */
    public List<String> loadALLRes() {
        List<String> list = null;
        try {
            // Copies the keys first, then checks each one against its stored digest. Any file
            // whose computed MD5 differs, including one that can't be read, goes into the result.
            // An empty map gives an empty list.
            List<String> manifestKey = new ArrayList<String>();
            if (manifestMD5Map != null) {
                for (Object key : manifestMD5Map.keySet()) {
                    manifestKey.add(key.toString());
                }
            }
            list = new ArrayList<String>();
            for (int i = 0; i < manifestKey.size(); i++) {

                String realPaths = manifestKey.get(i);
                String manifestMD5 = manifestMD5Map.get(realPaths);
                String md5 = calculationMD5(realPaths);
                if (!manifestMD5.equals(md5)) {
                    list.add(realPaths);
                }
            }
        } catch (Exception e) {
            // Any failure during the check yields null rather than a partial list.
            list = null;
        }
        return list;
    }
}
