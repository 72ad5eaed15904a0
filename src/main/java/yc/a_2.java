package yc;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.connection.ConnectInterceptor;

public final class a_2 implements Interceptor {

    /**
     * Stateless singleton. The private constructor keeps this the only instance.
     */
    public static final a_2 a = new a_2();

    private a_2() {
        // empty implementation
    }

    /**
     * Opens the connection for the request and hands it on down the chain, as OkHttp's own
     * ConnectInterceptor (which this class is) does; OkHttp's internal chain copy is reached only
     * from there.
     */
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return ConnectInterceptor.INSTANCE.intercept(chain);
    }
}
