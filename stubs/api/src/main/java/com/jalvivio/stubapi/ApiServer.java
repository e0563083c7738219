// Stands in for the app's API server (REST API over HTTPS + SFTP upload target), which can't be had.
package com.jalvivio.stubapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class ApiServer {
    private static final Pattern ROUTE = Pattern.compile("/api/v1/([A-Za-z0-9._-]+)/(.+)");
    private static final ObjectMapper JSON = new ObjectMapper();

    private final HttpsServer https;
    private final SshServer sftp;
    private final ExecutorService executor;
    private final File trustStore;
    private final String storePassword;
    private final String host;
    private final Replies replies;

    private ApiServer(HttpsServer https, SshServer sftp, ExecutorService executor, File trustStore, String storePassword,
                      String host, Replies replies) {
        this.https = https;
        this.sftp = sftp;
        this.executor = executor;
        this.trustStore = trustStore;
        this.storePassword = storePassword;
        this.host = host;
        this.replies = replies;
    }

    public static ApiServer start(int httpsPort, int sftpPort, File dataDir, File workDir) throws Exception {
        workDir.mkdirs();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        String host = loopback.getHostAddress();
        String password = Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE);
        File keyStore = new File(workDir, "server.p12"), cert = new File(workDir, "server.cer"), trust = new File(workDir, "truststore.p12");
        for (File f : new File[]{keyStore, cert, trust}) Files.deleteIfExists(f.toPath());
        keytool("-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + host,
                "-ext", "SAN=ip:" + host + ",dns:localhost", "-keystore", keyStore.getPath(), "-storetype", "PKCS12",
                "-storepass", password, "-keypass", password);
        keytool("-exportcert", "-alias", "api", "-keystore", keyStore.getPath(), "-storepass", password, "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "api", "-file", cert.getPath(), "-keystore", trust.getPath(),
                "-storetype", "PKCS12", "-storepass", password);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        File sftpRoot = new File(workDir, "sftp");
        sftpRoot.mkdirs();
        SshServer sftp = SshServer.setUpDefaultServer();
        sftp.setHost(host);
        sftp.setPort(sftpPort);
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider(new File(workDir, "sftp-host-key.ser").toPath());
        hostKey.setAlgorithm("EC");
        sftp.setKeyPairProvider(hostKey);
        sftp.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        sftp.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot.toPath()));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        try {
            sftp.start();
            Replies replies = new Replies(dataDir, sftpRoot, host, host + ":" + https.getAddress().getPort(), sftp.getPort());
            Set<String> logins = replies.sftpLogins();
            sftp.setPasswordAuthenticator((user, pass, session) -> logins.contains(user + "\n" + pass));
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.setExecutor(executor);
            ApiServer server = new ApiServer(https, sftp, executor, trust, password, host, replies);
            https.createContext("/", server::handle);
            https.start();
            return server;
        } catch (Exception e) {
            https.stop(0);
            sftp.stop(true);
            executor.shutdownNow();
            throw e;
        }
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }

    public int port() {
        return https.getAddress().getPort();
    }

    public int sftpPort() {
        return sftp.getPort();
    }

    public String baseUrl() {
        return host + ":" + port();
    }

    public File trustStore() {
        return trustStore;
    }

    public String trustStorePassword() {
        return storePassword;
    }

    public void stop() {
        https.stop(0);
        try {
            sftp.stop(true);
        } catch (IOException e) {
            System.err.println("sftp stop: " + e);
        }
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        long start = System.nanoTime();
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Replies.Reply reply;
        try {
            Matcher m = ROUTE.matcher(path);
            JsonNode body = "POST".equals(method) ? readBody(ex) : JSON.createObjectNode();
            reply = m.matches() ? replies.route(method, m.group(1), m.group(2), body, ex.getRequestHeaders())
                    : Replies.error(404, "gen_api_error", "Not an API path: " + path);
        } catch (Exception e) {
            reply = Replies.error(500, "gen_api_error", e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.getResponseHeaders().set("X-Response-Time", String.format(Locale.US, "%.2fms", (System.nanoTime() - start) / 1e6));
        String requestId = ex.getRequestHeaders().getFirst("X-Jalvivio-Request-Id");
        if (requestId != null) ex.getResponseHeaders().set("X-Jalvivio-Request-Id", requestId);
        ex.sendResponseHeaders(reply.status(), reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
        System.out.println(method + " " + path + " " + reply.status());
    }

    private static JsonNode readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        byte[] bytes = in.readAllBytes();
        return bytes.length == 0 ? JSON.createObjectNode() : JSON.readTree(bytes);
    }

    public static void main(String[] args) throws Exception {
        int httpsPort = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        int sftpPort = args.length > 1 ? Integer.parseInt(args[1]) : 2222;
        File dataDir = new File(args.length > 2 ? args[2] : "data");
        File workDir = new File(args.length > 3 ? args[3] : "target/stub-work");
        ApiServer server = start(httpsPort, sftpPort, dataDir, workDir);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("baseUrl " + server.baseUrl());
        System.out.println("trustStore " + server.trustStore().getAbsolutePath() + " password " + server.trustStorePassword());
        System.out.println("sftp " + server.host + ":" + server.sftpPort());
    }
}
