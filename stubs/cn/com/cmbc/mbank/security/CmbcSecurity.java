/*
 * Stand-in for the bank SDK's CmbcSecurity (cn.com.cmbc.mbank.security): RSA encryption of the
 * key-exchange text and a root check. The bank server's public key is not held here, so the
 * stand-in encrypts under an RSA key pair of its own, made once per process.
 */
package cn.com.cmbc.mbank.security;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

public class CmbcSecurity {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/system/bin/failsafe/su"
    };

    private static KeyPair keyPair;

    /**
     * @return the Base64 RSA cipher text of the input, or null when it can't be encrypted
     */
    public static String getRsaEncrypt(Context context, String input) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyPair().getPublic());
            byte[] out = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return true when an su binary is found in one of the usual places
     */
    public static boolean isRootSystem() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static synchronized KeyPair keyPair() throws Exception {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        }
        return keyPair;
    }
}
