package sdkserver;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Stand-in SDK server's own secrets (the SDK server is not part of this project): the app key it
 * checks X-App-Sign with, the channel it serves, and the private halves of the RSA keys whose
 * public halves the app's settings carry (public_key; google_billing_public_key).
 */
public class ServerKeys {
    public static final String APP_KEY = "aedfb41bcf97d95318874d4842d8acbc";
    public static final String CHANNEL_ID = "1033";

    /** Private half of the settings' public_key: the app encrypts passwords with it. */
    public static final String PRIVATE_KEY =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBANA7HFqHiWFQtWNXH0ifT+XU+WGdrQR6QVdRDHcas95om2oWK+DSBiFxKjPzj+TmSjLoPaLGHbQzGtuVrRmLRHhKCra+Kwnf8IwPj2DiZ9ZB2MUxvSVu+it8MDmFcD9NSeeJXL8DcZKXjtCz0bmqvmwjCIdtwTAmiHLUUgXK18wTAgMBAAECgYBjjR8NGOdRIyjVCX3nVmL4Wk2voZZqIZjDifgPqTB9ED3dBiSMI1zS+CtZEwSkRoUKuYVeIKFq2VPpzzEmmTJuAta/Mv+Sf2PLM8Cl91u/+oi6ddkBmo+uES3gJ8Ly+3czFbHCkGogGzaIJpTH2Y9ok2V2wSOY2d2oRMtDRCQN4QJBAPHlVcbpMkwiayT3DwSwul0iGjTW9WFG8XYgxSi4k3I8UO2QKjYUQHIKJEc8VKnJRp1lUQdBxE3esNqQjzQ4mWcCQQDcX0Zp4kRaM0qnwtNJppPA0pplng/+6tBjPOeWHWOCmNvz+AvpRQBEQC0/mu5AAfkmOK76AZQQ9EF7T9v5OtB1AkEAvvmdsA3aDOu7hZKcQ8q3R+ItqHvxfJyC9A1JOy4GEtF13yjLeqigfKhvHeKOwQFMg+VChKUys3vWSqiItuTcjwJAGseJKvzQCZYKEHDgdCbF9byh/o9Cqlumjyiri9ZubUReFjuiVuqHqcOSvBP7t9OFj1t8B+2BLL5B5tZBiPvYsQJBAIuCSL+q4wHdOi/sHaJQc4M3d/Ov9+5dbTvC7nXt1KXI29M6WKch2yD0bMLm8rCnET6bO8GlgH+IrhDC6YZjCU0=";

    /** Private half of the settings' google_billing_public_key (for signing purchase data). */
    public static final String BILLING_PRIVATE_KEY =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMDE41fesozFSuEtow/VSC8S1dro8lCPrXz5qI+RxYVuCQTkm/9GPFCmBe8bygF8bXHmpebCIrmuB/AmX0s6OPYG7cpYBxGu4Ld3QSWv7In5Db5syuu4b7sB1FnpV1AcBLSMUhNzLHGPyMlnQSQ/9Fvjg9TjepfrkM0CMERXBK0hAgMBAAECgYAfAgzH36y89Cd9XUfzjg1UdSUtV3dS+imgBtDUd1BcjDyrKtLlFzkwh+RAeCngX1GDluRs4CGR2KqyOJnvkegDc8pmRsAVPn0Oo52daZ8+4lHgvt4Y4vELaIVp5Fb2BePwzrXfEd6HXTbDnSBBsGR2s0pEn+OtDE1G42rYPOsNmQJBAOY4liITVzXLDrVlNT4egVLKsmmKAvaOmO7KkWQbCpc47nIv351Bqzj5WU3w2U1ji32+Cm4GimFHUiSY0zWy/esCQQDWWriHleVYJf/GLOzSDMVYY7UCjZp9Wie4AKR9P+fDNM8F0NtmdtBZrDTM637A4JWKIFKv6+Uh6ERnh7bhCGIjAkEAo0tdyhu3zxMRgr6fzkjq5+OYOt3GjkXE2hNanwvDLlIWZ23niW5r2YSbwHnmWEsURQNH+JSxEKD69bRkk4E7MwJALNkuYq/qHFdW/I/JvOkPIT87UB1whWmnhcgcolgMlbsm1YCtZvLVBO4S3g0nqBNVNmEs68HfXwjJxx+OE+c9IQJBALj+0Mvk1RmnRiBofNB1+0RQc8blLUMhSGpfLgNaWczFAEMhh3XoPdoFFffWhwUgzbmAfjYWHZ3NTSMvRf+z5Q8=";

    public static PrivateKey privateKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    /** Decrypts what RSAUtils.encrypt made with the settings' public_key (Base64, PKCS#1). */
    public static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey(PRIVATE_KEY));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), "UTF-8");
    }
}
