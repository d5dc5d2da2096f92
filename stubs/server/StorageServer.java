// Stand-in for the storage server the app downloads its station list from and streams from
// (https://storage.example/...). A small HTTPS file server on port 443 of the loopback address.
// Run from the repo root: java stubs/server/StorageServer.java [folder], folder default stubs/storage.
// Its key pair and trust store are made in stubs/server/keys/ the first time it starts.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StorageServer {
    static final String PASSWORD = "changeit";
    static final File KEYS = new File("stubs/server/keys");
    static final File KEY_STORE = new File(KEYS, "storage.p12");
    static final File TRUST_STORE = new File(KEYS, "truststore.p12");

    public static void main(String[] args) throws Exception {
        final Path root = Paths.get(args.length > 0 ? args[0] : "stubs/storage").toAbsolutePath().normalize();
        if (!KEY_STORE.isFile() || !TRUST_STORE.isFile()) {
            makeKeys();
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String method = exchange.getRequestMethod();
                Path file = root.resolve(path.substring(1)).normalize();
                int status;
                if (!method.equals("GET")) {
                    status = 405;
                } else if (path.contains("..") || !file.startsWith(root) || !Files.isRegularFile(file)) {
                    // Missing files, folders and paths leaving the folder are all "not found".
                    status = 404;
                } else {
                    status = 200;
                }
                System.out.println(method + " " + path + " " + status);
                if (status != 200) {
                    exchange.sendResponseHeaders(status, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", contentType(file.toString()));
                long length = Files.size(file);
                // -1 tells the server there is no body, for an empty file.
                exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Serving " + root + " on https://storage.example:443/");
    }

    static String contentType(String name) {
        if (name.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (name.endsWith(".ts")) return "video/mp2t";
        return "application/octet-stream";
    }

    // Makes the server's key pair and a trust store holding its certificate, with keytool.
    static void makeKeys() throws Exception {
        KEYS.mkdirs();
        KEY_STORE.delete();
        TRUST_STORE.delete();
        File cert = new File(KEYS, "storage.pem");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        run(keytool, "-genkeypair", "-alias", "storage", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=storage.example",
                "-ext", "SAN=dns:storage.example,dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", KEY_STORE.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD);
        run(keytool, "-exportcert", "-rfc", "-alias", "storage", "-keystore", KEY_STORE.getPath(),
                "-storepass", PASSWORD, "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "storage", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", TRUST_STORE.getPath(), "-storepass", PASSWORD);
    }

    static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("Failed: " + String.join(" ", command));
        }
    }
}
