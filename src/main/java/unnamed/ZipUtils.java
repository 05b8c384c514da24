/*
 * String compression helpers in two formats: raw or zlib-wrapped deflate through Deflater and
 * Inflater, and a single-entry zip archive through ZipOutputStream and ZipInputStream. Text is
 * converted with the charset named by CHARSET_NAME, so a round trip needs these methods on both
 * sides and, for deflate, the same nowrap setting. Each method returns null on null input, and the
 * two compressors also return null on an empty string. I/O and format failures print a stack trace
 * and return null instead of throwing.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 提供字符串的压缩(deflate)和解压(inflate)功能
 */
public class ZipUtils {
    /**
     * 字符集名称，用于字节和字符串间的转换
     */
    public static final String CHARSET_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 将字符串压缩为byte数组
     *
     * @param str      待压缩的字符串
     * @param level    压缩级别（来自Deflater的常量）
     * @param nowrap   是否省略 zlib 头部和校验
     */
    public static byte[] compressDeflate(String str, int level, boolean nowrap) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            // The output buffer holds srcLen + 10 + ceil(srcLen / 4) bytes; for example, 100
            // source bytes give 100 + 10 + 25 = 135.
            int srcLen = str.getBytes(CHARSET_NAME).length;
            // 缓冲区：原始长度 + 10 + 原始长度的四分之一
            byte[] buffer = new byte[srcLen + 10 + new Double(Math.ceil(srcLen * 0.25F)).intValue()];

            Deflater zipper = new Deflater(level, nowrap);
            zipper.setInput(str.getBytes(CHARSET_NAME));
            zipper.finish();
            // A single deflate call with finish() set writes as much as fits in the buffer, and
            // the copy is trimmed to the length it returns.
            int len = zipper.deflate(buffer);
            zipper.end();
            return Arrays.copyOf(buffer, len);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从deflate压缩的byte数组还原原始字符串.
     * 该方法不处理GZip头部.
     */
    public static String inflateToString(byte[] bytes, int level, boolean nowrap) {
        if (bytes == null) {
            return null;
        }
        try {
            Inflater unzipper = new Inflater(nowrap);
            unzipper.setInput(bytes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Output is drained in chunks of this size until the stream ends or the Inflater needs
            // more input or a preset dictionary.
            byte[] buffer = new byte[2955];
            while (!unzipper.finished() && !unzipper.needsInput() && !unzipper.needsDictionary()) {
                out.write(buffer, 0, unzipper.inflate(buffer));
            }
            unzipper.end();
            // Input that is not valid deflate data raises DataFormatException, which the catch
            // below turns into null.
            return new String(out.toByteArray(), CHARSET_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 解压 zip 格式的字节数组。
     */
    public static String unzipToString(byte[] bytes) {
        if (bytes == null) return null;

        ByteArrayOutputStream bao = null;
        ByteArrayInputStream bai = null;
        ZipInputStream in = null;
        try {
            bao = new ByteArrayOutputStream();
            bai = new ByteArrayInputStream(bytes);
            in = new ZipInputStream(bai);

            // Only the first entry is read, because read returns -1 at the end of the current
            // entry; an archive with no entry yields an empty string.
            in.getNextEntry();

            byte[] b = new byte[1024];
            int read;
            while ((read = in.read(b)) != -1) {
                bao.write(b, 0, read);
            }

            return bao.toString(CHARSET_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Streams are closed in reverse order of creation; closing the byte-array streams has
            // no effect.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bai != null) {
                try {
                    bai.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bao != null) {
                try {
                    bao.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 压缩String为zip，返回zip的byte数组。
     */
    public static byte[] zipToBytes(String input) {
        if (TextUtils.isEmpty(input)) return null;
        ByteArrayOutputStream bao = null;
        ZipOutputStream out = null;
        try {
            bao = new ByteArrayOutputStream();
            out = new ZipOutputStream(bao);

            // The archive holds one entry whose name comes from a decoded string; unzipToString
            // never reads the entry name.
            ZipEntry entry = new ZipEntry(StringDecoder.decode(new byte[]{}, new byte[]{}));
            out.putNextEntry(entry);
            out.write(input.getBytes(CHARSET_NAME));
            out.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    // close() writes the zip central directory, so the bytes taken after the
                    // finally block include it.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 关闭 ZipOutputStream 后数据才完整
        return bao.toByteArray();
    }
}
