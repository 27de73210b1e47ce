/**
 * Stand-in for the game's purchase verification server (not served here): HTTPS on localhost at
 * the port and path of the URL given, with the certificate of verify.p12 (test resources). To the
 * POSTed JSON it answers {"resultCode":1} when userToken, purchaseToken, productId and orderId are
 * all present and not empty, else {"resultCode":0}.
 */
package jp.garvazo.pandaanddog.billing;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class VerifyServer {
    private static HttpsServer server;

    /** The keystore's key and certificate: the server's identity, and what a test may trust. */
    public static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(VerifyServer.class.getResourceAsStream("/verify.p12"), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return c;
    }

    public static synchronized void start(String url) throws Exception {
        if (server != null) {
            return;
        }
        URL u = new URL(url);
        server = HttpsServer.create(new InetSocketAddress("localhost", u.getPort()), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext(u.getPath(), ex -> {
            Map<?, ?> req = new Gson().fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), Map.class);
            boolean ok = true;
            for (String k : new String[]{"userToken", "purchaseToken", "productId", "orderId"}) {
                ok &= req != null && req.get(k) instanceof String v && !v.isEmpty();
            }
            byte[] body = ("{\"resultCode\":" + (ok ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
