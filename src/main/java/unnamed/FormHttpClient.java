/*
 * Sends a map of string pairs as a URL-encoded form POST and logs each line of the reply at debug
 * level. openConnection runs first: for HTTPS it installs a socket factory from a newly
 * initialised SSLContext, and for every URL it sets connect and read timeouts. postForm then
 * builds the body, writes it, and reads the response to end of stream.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class FormHttpClient {
    /**
     * Milliseconds, applied separately to connecting and to each read, so a stalled server fails
     * with a SocketTimeoutException after about 3 s.
     */
    private static final int TIMEOUT_MS = 3000;

    /**
     * Tag shared by every debug line postForm logs.
     */
    private static final String requestTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Keys and values must be Strings, or the casts throw ClassCastException; pair order follows
     * the map's iteration order, e.g. {a=1, b="x y"} becomes "a=1&b=x+y".
     */
    public static void postForm(Map<?, ?> data, URL url) throws UnsupportedEncodingException, IOException, KeyManagementException, NoSuchAlgorithmException {
        URLConnection connection = openConnection(url);
        StringBuilder builder = new StringBuilder();
        Iterator<?> iterator = data.keySet().iterator();
        while (iterator.hasNext()) {
            // The separator goes before every pair but the first, so there is no trailing '&' and
            // an empty map sends an empty body.
            if (builder.length() != 0)
                builder.append('&');

            String key = (String) iterator.next();
            builder.append(URLEncoder.encode(key, StringDecoder.decode(new byte[]{}, new byte[]{})));
            builder.append('=');
            builder.append(URLEncoder.encode((String) data.get(key), StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
        // Must be set before getOutputStream; for HTTP this also turns the default GET into a
        // POST.
        connection.setDoOutput(true);
        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
        Logger3.logDebugMessage(requestTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        writer.write(builder.toString());
        writer.flush();
        writer.close();
        Logger3.logDebugMessage(requestTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Reading the input stream completes the exchange, and on an HttpURLConnection an error
        // status throws IOException here.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        while (true) {
            String line = reader.readLine();
            if (line == null)
                break;
            Logger3.logDebugMessage(requestTag, line);
        }
        reader.close();
    }

    private static URLConnection openConnection(URL url) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        URLConnection openConnection = url.openConnection();
        if (openConnection instanceof HttpsURLConnection) {
            SSLContext instance = SSLContext.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Default trust managers validate the server certificate
            instance.init(new KeyManager[0], null, new SecureRandom());
            // The empty key-manager array above means no client certificate is offered; the
            // factory is set on this connection only.
            SSLSocketFactory socketFactory = instance.getSocketFactory();
            HttpsURLConnection connection = (HttpsURLConnection) openConnection;
            connection.setSSLSocketFactory(socketFactory);
        }

        // Applied to plain HTTP connections as well as HTTPS ones.
        openConnection.setConnectTimeout(TIMEOUT_MS);
        openConnection.setReadTimeout(TIMEOUT_MS);
        return openConnection;
    }
}
