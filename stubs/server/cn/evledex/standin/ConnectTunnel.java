/*
 * Proxy port of the stand-in server (a stand-in for the services' HTTPS, not a real proxy).
 *
 * A plain proxied request is passed on to an HTTP server on 127.0.0.1 as it comes. A CONNECT
 * (an https URL through the proxy) is answered with TLS under the stand-in's own certificate,
 * made once per JVM with the JDK's keytool for the hosts that the app reaches over HTTPS, and the
 * requests inside the tunnel are passed on to the same server, which routes them by their Host.
 * trustingSockets() gives the sockets of a phone that trusts that certificate.
 */
package cn.evledex.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class ConnectTunnel {

    private static final String HOSTS = "dns:mail.10086.cn,dns:mail.sina.cn";
    private static final char[] STORE_PASSWORD = "stand-in".toCharArray();
    private static KeyStore certificate;

    private final int serverPort;
    private final ServerSocket listener;
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "stand-in tunnel");
        thread.setDaemon(true);
        return thread;
    });

    /** Listens on 127.0.0.1 on a free port and passes requests on to the server's port. */
    public ConnectTunnel(int serverPort) throws IOException {
        this.serverPort = serverPort;
        listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(this::acceptAll);
    }

    public int port() {
        return listener.getLocalPort();
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException e) {
            // the port is closed either way
        }
        executor.shutdownNow();
    }

    /** Sockets that trust the stand-in's certificate (and host names checked as usual). */
    public static SSLSocketFactory trustingSockets() throws IOException {
        try {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(certificate());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void acceptAll() {
        while (!listener.isClosed()) {
            try {
                Socket client = listener.accept();
                executor.execute(() -> serve(client));
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    private void serve(Socket client) {
        try (Socket outer = client; Socket server = new Socket(InetAddress.getByName("127.0.0.1"), serverPort)) {
            String firstLine = readLine(outer.getInputStream());
            Socket inner = outer;
            if (firstLine.startsWith("CONNECT ")) {
                while (!readLine(outer.getInputStream()).isEmpty()) {
                    // the CONNECT's headers say nothing the tunnel needs
                }
                outer.getOutputStream().write(
                        "HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                inner = serverSockets().createSocket(outer, null, outer.getPort(), false);
                ((SSLSocket) inner).setUseClientMode(false);
            } else {
                server.getOutputStream().write((firstLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            Socket tunnel = inner;
            executor.execute(() -> copyThenClose(tunnel, server));
            copyThenClose(server, tunnel);
        } catch (IOException e) {
            // the phone or the server went away; the connection ends
        }
    }

    /** Copies what the one socket reads to the other until either closes, then closes both. */
    private static void copyThenClose(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed on the other side
        } finally {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** One line up to CRLF, read byte by byte so that nothing after it is taken. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n';) {
            if (b == -1) {
                throw new IOException("connection closed");
            }
            line.write(b);
        }
        String text = line.toString(StandardCharsets.ISO_8859_1);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    /** Made for each tunnel, with the TLS provider that the host has in place by then. */
    private static SSLSocketFactory serverSockets() throws IOException {
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(certificate(), STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The stand-in's key and self-signed certificate, made by keytool the first time. */
    private static synchronized KeyStore certificate() throws IOException {
        if (certificate != null) {
            return certificate;
        }
        File dir = Files.createTempDirectory("stand-in").toFile();
        File store = new File(dir, "stand-in.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=stand-in", "-ext", "SAN=" + HOSTS,
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD))
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool: " + output);
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(store.toPath())) {
                keyStore.load(in, STORE_PASSWORD);
            }
            certificate = keyStore;
            return keyStore;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            store.delete();
            dir.delete();
        }
    }
}
