/*
 * Adapts Volley's HttpStack to OkHttp: performRequest copies a Volley request's headers, method,
 * body and timeout onto an OkHttp call, runs it synchronously, and rebuilds the reply as an Apache
 * BasicHttpResponse that Volley's network layer can read. The static helpers each translate one
 * piece: applyMethod and buildRequestBody shape the outgoing request, while toProtocolVersion and
 * toHttpEntity convert the response. The OkHttpClient given to the constructor is only used
 * through newBuilder, as a template for a per-request client.
 */
package unnamed;

import com.android.volley.toolbox.HttpStack;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public class OkHttpStack implements HttpStack {
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Wraps the live body stream without reading it, so the returned entity owns the open response
     * body and whoever consumes the entity must read or close it. OkHttp reports -1 as the length
     * when it is unknown. Only the top-level media type is kept: a body typed text/plain gives the
     * content type text. The content encoding comes from the response header named by the decoded
     * string.
     */
    private static HttpEntity toHttpEntity(Response response) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = response.body();

        entity.setContent(body.byteStream());
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(response.header(StringDecoder.decode(new byte[]{}, new byte[]{})));

        if (body.contentType() != null) {
            entity.setContentType(body.contentType().type());
        }
        return entity;
    }

    /**
     * Maps OkHttp's protocol enum onto an Apache status-line version; each case pairs a decoded
     * protocol name with its own major and minor numbers.
     */
    private static ProtocolVersion toProtocolVersion(Protocol protocol) {
        switch (protocol) {
            case HTTP_1_0:
                return new ProtocolVersion(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, 0);
            case HTTP_1_1:
                return new ProtocolVersion(StringDecoder.decode(new byte[]{}, new byte[]{}), 1, 1);
            case SPDY_3:
                return new ProtocolVersion(StringDecoder.decode(new byte[]{}, new byte[]{}), 3, 1);
            case HTTP_2:
                return new ProtocolVersion(StringDecoder.decode(new byte[]{}, new byte[]{}), 2, 0);
        }
        throw new IllegalAccessError(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Returns null when the Volley request has no body; otherwise the body bytes are sent with the
     * request's own body content type.
     */
    private static RequestBody buildRequestBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            return null;
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }

    /**
     * Switches on Volley's Request.Method constants. Case -1 is the deprecated GET-or-POST mode: a
     * null post body leaves the builder at OkHttp's default GET, otherwise the legacy post body is
     * posted with its own content type. Cases 5 and 6 send a method named by a decoded string with
     * no body, and any value outside -1 to 7 throws.
     */
    private static void applyMethod(okhttp3.Request.Builder builder, Request<?> request) throws IOException, AuthFailureError {
        switch (request.getMethod()) {
            case -1:
                byte[] body = request.getPostBody();
                if (body == null) {
                    return;
                }
                builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), body));
                return;
            case 0:
                builder.get();
                return;
            case 1:
                builder.post(buildRequestBody(request));
                return;
            case 2:
                builder.put(buildRequestBody(request));
                return;
            case 3:
                builder.delete();
                return;
            case 4:
                builder.head();
                return;
            case 5:
                builder.method(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                return;
            case 6:
                builder.method(StringDecoder.decode(new byte[]{}, new byte[]{}), null);
                return;
            case 7:
                builder.patch(buildRequestBody(request));
                return;
            default:
                throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        // newBuilder derives a client that shares the base client's connection pool and dispatcher
        // but carries this request's own timeouts, so the shared client is left unchanged. A
        // request timeout of 2500 ms sets connect, read and write to 2500 ms each.
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient.Builder client = this.client.newBuilder();
        client.readTimeout((long) timeoutMs, TimeUnit.MILLISECONDS);
        client.connectTimeout((long) timeoutMs, TimeUnit.MILLISECONDS);
        client.writeTimeout((long) timeoutMs, TimeUnit.MILLISECONDS);

        okhttp3.Request.Builder okHttpRequestBuilder = new okhttp3.Request.Builder();
        // addHeader appends rather than replaces, so a name present in both the request's headers
        // and additionalHeaders is sent twice, with the request's own value first.
        Iterator<Map.Entry<String, String>> it = request.getHeaders().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            okHttpRequestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        it = additionalHeaders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry2 = it.next();
            okHttpRequestBuilder.addHeader(entry2.getKey(), entry2.getValue());
        }
        // The method and body are set before the URL and build; execute then runs the call on the
        // calling thread and blocks until the response headers arrive.
        applyMethod(okHttpRequestBuilder, request);
        Response response = client.build().newCall(okHttpRequestBuilder.url(request.getUrl()).build()).execute();
        BasicStatusLine basicStatusLine = new BasicStatusLine(toProtocolVersion(response.protocol()), response.code(), response.message());
        BasicHttpResponse result = new BasicHttpResponse(basicStatusLine);
        result.setEntity(toHttpEntity(response));
        Headers responseHeaders = response.headers();
        // Copies every response header by index, keeping repeated names as separate headers in
        // their original order.
        for (int i = 0; i < responseHeaders.size(); i++) {
            String name = responseHeaders.name(i);
            String value = responseHeaders.value(i);
            if (name != null) {
                result.addHeader(new BasicHeader(name, value));
            }
        }
        return result;
    }
}
