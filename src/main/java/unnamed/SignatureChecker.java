/*
 * Reads the app's first signing certificate, hashes its encoding and formats the digest as
 * colon-separated uppercase hex. reportAppInfo runs only when debug is enabled: it posts that hash
 * with the channel and app key to a host chosen by the SwitchConfig mode, then logs the reply.
 * verifySignature compares an encoded form of the hash with an expected string. Both methods
 * swallow exceptions, so a failure ends as a silent return or as false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.talratra.guang.convert.Convert;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignatureChecker {
    public interface SignatureKeys {
        String titleKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String messageKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String urlKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Each byte becomes two uppercase hex characters, joined by ':'. For example, {0x1F,
     * (byte)0xAB} gives "1F:AB".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i]);
            int index = hex.length();
            // Bytes 0 to 15 give a single hex digit, so they get a decoded prefix.
            if (index == 1) {
                hex = StringDecoder.decode(new byte[]{}, new byte[]{}) + hex;
            }
            // Negative bytes sign-extend: toHexString(-85) is "ffffffab", so keeping the last two
            // characters yields "ab".
            if (index > 2) {
                hex = hex.substring(index - 2, index);
            }
            sb.append(hex.toUpperCase());
            if (i < bytes.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    public static void reportAppInfo(final Context context) {
        if (!SdkCore.isDebugEnabled()) {
            return;
        }
        // This try swallows every exception, so a failed package lookup, certificate parse or
        // request build ends silently.
        try {
            String appSign = getSignatureHash(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkCore.getAppChannel(SdkCore.getAppContext()));
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), SdkCore.getAppKey());
                jsonObject.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), appSign);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String host;
            // Mode 0 selects one host, and any other mode selects the other.
            if (AdModuleRegistry.getModule(SwitchConfig.class).getMode() == 0) {
                host = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                host = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            String apiPath = StringDecoder.decode(new byte[]{}, new byte[]{});
            String method = StringDecoder.decode(new byte[]{}, new byte[]{});
            String signature = DeviceParamHelper.buildSignature(host, apiPath, method);
            JsonEnvelopeRequest.newBuilder(context)
                    .setUrl(signature)
                    .setParams(jsonObject)
                    .setRetryCount(Request.Method.POST)
                    .setSuccessListener(response -> {
                        // Reply code 1 is logged as an error; anything else, including a missing
                        // code (-1), is logged as info.
                        int code = response.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                        if (code == 1) {
                            LogUtil.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        } else {
                            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    })
                    .setErrorListener(error -> LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})))
                    .build()
                    .send();
        } catch (Exception ignored) {
        }
    }

    private static String getSignatureHash(final Context context, final String hashAlgorithm) throws Exception {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        // Only the first signature is used, and the digest below covers the whole encoded
        // certificate.
        byte[] signatureBytes = packageInfo.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(signatureBytes);

        CertificateFactory certFactory = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
        X509Certificate cert = (X509Certificate) certFactory.generateCertificate(input);

        MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
        byte[] publicKey = md.digest(cert.getEncoded());
        return toHex(publicKey);
    }

    public static boolean verifySignature(final Context context, final String expected) {
        // Check 2 is marked before the input is validated, so it is recorded even when the method
        // returns false early.
        CheckManager.markChecked(2);
        // A null or empty expected value fails immediately, without computing the hash.
        if (expected == null || expected.length() == 0) {
            LogUtil.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }
        try {
            String raw = getSignatureHash(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The colon-hex hash passes through Convert.encode before the comparison, so the
            // expected value must already be in that encoded form.
            String encoded = Convert.encode(raw);
            return TextUtils.equals(encoded, expected);
        } catch (Exception ex) {
            // Any failure in the package lookup, certificate parse or digest counts as a mismatch.
            return false;
        }
    }
}
