/*
 * Encrypts and decrypts byte arrays with DES, deriving the key from a string. Both methods build
 * the key and the cipher the same way, so bytes from encrypt can be restored by decrypt when given
 * the same key string.
 */
package com.telromex.unialarm.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DexCoreUtil {

    /**
     * 加密
     */
    public static byte[] encrypt(byte[] encryptText,String key) {
        byte[] c = null;
        try {
            SecureRandom sr = new SecureRandom();
            // DESKeySpec reads the first eight bytes of the key string's default-charset encoding,
            // and a key shorter than eight bytes throws InvalidKeyException.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey k = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, k, sr);
            c = cipher.doFinal(encryptText);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Stays null when any step fails, since the catch only prints the stack trace.
        return c;
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] decryptext,String key) throws Exception {
        SecureRandom sr = new SecureRandom();
        // 从原始密钥数据创建DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        // 创建一个密钥工厂,然后用它把DESKeySpec转换成SecretKey对象
        SecretKeyFactory keyFactory =  SecretKeyFactory.getInstance("DES");
        SecretKey k = keyFactory.generateSecret(dks);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES");
        // 执行
        cipher.init(Cipher.DECRYPT_MODE, k, sr);
        // Unlike encrypt, failures here propagate to the caller instead of yielding null.
        return cipher.doFinal(decryptext);
    }

}
