/*
 * Checks what JwnConfigMgr reads from the app's config at init: the environment, the module list,
 * the URLs it pushes into JwnAPI and AppConfigFlags, and the RSA public key used to open module
 * manifests. It also checks that an environment change only takes effect at the next init. Before
 * each test, the static IS_INIT flag is cleared and init runs again, so every test starts from the
 * config as read at start. The manifest test plays the backend's part by encrypting with the
 * matching private exponent.
 */
package com.brivenix.framework.hybrid.cfg;

import android.content.Context;
import android.util.Base64;

import com.brivenix.common.utils.AppConfigFlags;
import com.brivenix.framework.basiclibrary.utils.RSA;
import com.brivenix.model.net.JwnAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * res/xml/config.xml as the app reads it at start.
 */
@RunWith(RobolectricTestRunner.class)
public class JwnConfigMgrTest {

    /** Private exponent of the project's key pair; the backend encrypts module manifests with it. */
    private static final String RSA_PRIVATE_EXPONENT = "63261884193741369064808160376942964133646070633515746000736550171385559180673824286114007649927451536544228047765990011180728155858907188502137894771599217022462736633241286947256027467397393620688657440270265219413839351104941590448695905049144753170836689101051827381834359806270963200773501282636197390441";

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startAgain() {
        // IS_INIT is static and keeps its value between tests, so it is cleared here to make init
        // read the config again.
        JwnConfigMgr.IS_INIT = false;
        JwnConfigMgr.init(app);
    }

    @Test
    public void configXmlGivesTheValuesTheAppRunsOn() {
        assertEquals("dev", JwnConfigMgr.getJwnEnv());
        assertEquals("jwn", JwnConfigMgr.getConfig("home_module"));
        // In dev, init points JwnAPI.rootUrl at the local backend, and the H5 base url is that
        // root plus /h5/.
        assertEquals("http://127.0.0.1:18088", JwnAPI.rootUrl);
        assertEquals("http://127.0.0.1:18088/h5/", AppConfigFlags.getBaseUrl());
        assertFalse(AppConfigFlags.isOnlineForH5());
        assertTrue(AppConfigFlags.isUpdateResource());
        List<String> modules = new ArrayList<>();
        for (Config module : JwnConfigMgr.getList()) {
            modules.add(module.getConfigValueNamed("name") + ":" + module.getConfigValueNamed("isModule"));
        }
        // Modules come back in config order as name:isModule, so jwn has N and test has Y.
        assertEquals(Arrays.asList("jwn:N", "test:Y"), modules);
    }

    @Test
    public void anEnvironmentChosenOnTheResourceScreenAppliesAtTheNextStart() {
        // resetEnv only records the choice, and the running config stays dev.
        JwnConfigMgr.resetEnv(app, "prd");
        assertEquals("dev", JwnConfigMgr.getJwnEnv());

        JwnConfigMgr.IS_INIT = false;
        JwnConfigMgr.init(app);
        assertTrue(JwnConfigMgr.isPrdEnv());
        // With prd in force, https_root still names the local backend, so the tests reach the same
        // server in either environment.
        assertEquals("http://127.0.0.1:18088", JwnConfigMgr.getConfig("https_root"));
    }

    @Test
    public void theConfiguredPublicKeyOpensAManifestTheServerEncrypted() throws Exception {
        // The manifest maps each module file path to a hash, and one path is non-ASCII, so the
        // UTF-8 round trip is covered as well.
        String manifest = "{\"index.html\":\"0cc175b9c0f1b6a831c399e269772661\",\"js/城市.js\":\"92eb5ffee6ae2fec3ad71c777531578f\","
                + "\"css/app.css\":\"4a8a08f09d37b73795649038408b5f33\"}";
        BigInteger modulus = new BigInteger(JwnConfigMgr.getConfig("rsa_modulus"));
        PrivateKey privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new RSAPrivateKeySpec(modulus, new BigInteger(RSA_PRIVATE_EXPONENT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        byte[] plain = manifest.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        // PKCS#1 v1.5 padding takes 11 bytes of a 128-byte block, which leaves 117 bytes of plain
        // text per block. A manifest longer than that is encrypted chunk by chunk, and the
        // 128-byte blocks are concatenated.
        for (int offset = 0; offset < plain.length; offset += 117) {
            encrypted.write(cipher.doFinal(plain, offset, Math.min(117, plain.length - offset)));
        }
        // NO_WRAP keeps the Base64 text on one line with no inserted newlines.
        String text = Base64.encodeToString(encrypted.toByteArray(), Base64.NO_WRAP);

        // The result matches only if decryptByPublicKey handles the concatenated blocks and the
        // configured modulus and exponent pair with the private exponent above.
        assertEquals(manifest, RSA.decryptByPublicKey(text,
                RSA.getPublicKey(JwnConfigMgr.getConfig("rsa_modulus"), JwnConfigMgr.getConfig("rsa_exponent"))));
    }
}
