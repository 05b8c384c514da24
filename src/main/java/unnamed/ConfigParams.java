/*
 * Parses a meta-data map into connection parameters. Three recognized keys give host, data and
 * version; the data string is then split on a decoded separator into items whose prefixes select
 * url, token, sign or nonce. Each item value has its prefix removed and, when isChinese is true,
 * is passed through cleanValue. Any field that is not found stays null, and nothing changes after
 * construction.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

/**
 * 配置参数
 */
public class ConfigParams {

    private String host;

    private String data;

    /**
     * 访问url
     */
    private String url;

    private String token;

    private String version;

    private String sign;

    private String nonce;

    public ConfigParams(final Map<String, String> metaData, boolean isChinese) {
        // A null map leaves every field null.
        if (metaData == null) return;

        // Map keys are unique, so each field is set at most once here; keys that match none of the
        // three are ignored.
        for (String key:metaData.keySet()) {
            if (TextUtils.equals(key, StringDecoder.decode(new byte[]{},
                    new byte[]{}))) {
                host = metaData.get(key);
            } else if (TextUtils.equals(key, StringDecoder.decode(new byte[]{},
                    new byte[]{}))) {
                data = metaData.get(key);
            } else if (TextUtils.equals(key, StringDecoder.decode(new byte[]{},
                    new byte[]{}))) {
                version = metaData.get(key);
            }
        }
        // Without data, url, token, sign and nonce all remain null.
        if (data == null) return;
        byte[] separatorKey = new byte[1];
        separatorKey[0] = 11;
        // The separator is decoded from a one-byte key, and String.split treats it as a regular
        // expression.
        String separator = StringDecoder.decode(separatorKey,
                new byte[]{});
        String[] dataArray = data.split(separator);
        // Each item is tested against the prefixes in order and the first match wins; a later item
        // with the same prefix overwrites the earlier value, and unmatched items are ignored.
        for (String item:dataArray) {
            if (item.startsWith(StringDecoder.decode(new byte[]{},
                    new byte[]{}))) {
                url = cleanValue(removePrefix(StringDecoder.decode(new byte[]{},
                        new byte[]{}), item), isChinese);
            } else if (item.startsWith(StringDecoder.decode(new byte[]{},
                    new byte[]{}))) {
                token = cleanValue(removePrefix(StringDecoder.decode(new byte[]{},
                        new byte[]{}), item), isChinese);
            } else if (item.startsWith(StringDecoder.decode(new byte[]{},
                    new byte[]{}))) {
                sign = cleanValue(removePrefix(StringDecoder.decode(new byte[]{},
                        new byte[]{}), item), isChinese);
            }else if( item.startsWith(StringDecoder.decode(new byte[]{},
                    new byte[]{}))){
                nonce = cleanValue(removePrefix(StringDecoder.decode(new byte[]{},
                        new byte[]{}), item), isChinese);
            }
        }

    }

    /**
     * 移除字符串首部指定word
     * @param word      指定word
     * @param target    目标字符
     * @return          移除后字符
     */
    private String removePrefix(String word, String target) {
        // Drops the first word.length() characters without checking them; callers call this only
        // after startsWith succeeds. Example: a 4-character word and a 10-character target leave
        // the last 6 characters.
        int len = word.length();
        return target.substring(len, target.length());
    }

    /**
     * 清洗key中的多余字符
     * @param value     待清洗的值
     * @param isDebug   是否清洗
     * @return          清洗后的值
     */
    private String cleanValue(String value, boolean isDebug) {
        // Returns the value unchanged when the flag is false or the value is null or empty.
        // Otherwise it removes the first match of the leading marker (replaceFirst uses a regular
        // expression) and then trims the trailing marker.
        String temp = value;
        if (!isDebug || TextUtils.isEmpty(value)) {
            return value;
        }

        if (temp.startsWith(StringDecoder.decode(new byte[]{},
                new byte[]{}))) {
            temp = temp.replaceFirst(StringDecoder.decode(new byte[]{},
                    new byte[]{}), "");
        }

        if (temp.endsWith(StringDecoder.decode(new byte[]{},
                new byte[]{}))) {
            // Removes exactly one final character when the value ends with the trailing marker.
            temp = temp.substring(0, temp.length() - 1);
        }

        return temp;

    }


    /**
     * 获取访问url
     * @return  访问url
     */
    public String getUrl() {
        // Null when the map had no data entry or no item carried the url prefix.
        return url;
    }

    public String getHost() {
        return host;
    }

    public String getToken() {
        return token;
    }

    public String getVersion() {
        return version;
    }

    public String getData() {
        return data;
    }
    public String getSign() {
        return sign;
    }
    public String getNonce() {
        return nonce;
    }

    @Override
    public String toString() {

        // Joins sign, host, version and data between decoded labels; url, token and nonce are not
        // included.
        return StringDecoder.decode(new byte[]{},
                new byte[]{})
                + sign
                +  StringDecoder.decode(new byte[]{},
                new byte[]{})
                + host
                +  StringDecoder.decode(new byte[]{},
                new byte[]{})
                + version
                + StringDecoder.decode(new byte[]{},
                new byte[]{})
                + data
                + StringDecoder.decode(new byte[]{},
                new byte[]{});
    }
}
