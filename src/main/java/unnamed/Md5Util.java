package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * Md5加密
 */

public class Md5Util {
    private static final String[] hexDigits = {};

    public static String md5(String paramString) {
        String str = null;
        try {
            str = new String(paramString);
            MessageDigest localMessageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            str = toHex(localMessageDigest.digest(str.getBytes()));
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return str;
    }

    private static String byteToHex(byte paramByte) {
        int k = paramByte;
        if (k < 0)
        {
            k += 256;
        }
        int i = k / 16;
        int j = k % 16;
        return hexDigits[i] + hexDigits[j];
    }

    public static String fileMd5(File f) {
        String md5Str = null;
        FileInputStream in = null;
        try {

            in = new FileInputStream(f);
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, f.length());
            MessageDigest md5 = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            md5Str = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return md5Str;
    }


    public static String toHex(byte[] paramArrayOfByte) {
        StringBuffer localStringBuffer = new StringBuffer();
        int i = 0;
        for (int j = i; j < paramArrayOfByte.length; ++j) {
            localStringBuffer.append(byteToHex(paramArrayOfByte[j]));
        }
        return localStringBuffer.toString();
    }
}
