/*
 * Provides an OkHttp interceptor that reads one request header, lets the call proceed, and then,
 * unless the header equals the NORMAL cache type's ordinal written as text, returns a rebuilt copy
 * of the response.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import ren.yale.android.cachewebviewlib.CacheType;

public class CacheHeaderInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cacheHeader = request.header(StringDecoder.decode(
                new byte[]{}, new byte[]{}
        ));
        Response response = chain.proceed(request);
        // A missing or empty header takes the rebuild path too; only the exact decimal text of
        // NORMAL.ordinal() keeps the original response.
        if (TextUtils.isEmpty(cacheHeader) || !cacheHeader.equals("" + CacheType.NORMAL.ordinal())) {
            response = response.newBuilder().build();
        }
        return response;
    }
}
