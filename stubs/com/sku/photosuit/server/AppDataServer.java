/*
 * Stand-in for the app-data server, for this machine only. It answers an app's request with the
 * reply kept for the requesting package name in its data folder (<package_name>.json, where
 * ${server} stands for this server's address), {"statuscode":3} for a package it keeps none for,
 * and serves the folder's other files (the more-apps pictures).
 *
 * Run: java -cp target/classes com.sku.photosuit.server.AppDataServer DATA_FOLDER [PORT]
 */
package com.sku.photosuit.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppDataServer {
    private final File folder;
    private HttpServer server;
    private String address;

    public AppDataServer(File folder) {
        this.folder = folder;
    }

    /** Listens on 127.0.0.1 at the port (0: a free one); gives the app-data url. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/appdata", this::reply);
        server.createContext("/", this::file);
        server.start();
        return address + "/appdata";
    }

    public void stop() {
        server.stop(0);
    }

    private void reply(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String packageName = param((query == null ? "" : query) + "&" + form, "package_name");
        File kept = new File(folder, packageName + ".json");
        String body = "{\"statuscode\":3}";
        if (packageName.matches("[A-Za-z0-9_.]+") && kept.isFile()) {
            body = new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8).replace("${server}", address);
        }
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
        if (!file.isFile() || !file.getParentFile().equals(folder) || file.getName().endsWith(".json")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
    }

    private static String param(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AppDataServer server = new AppDataServer(new File(args[0]).getAbsoluteFile());
        System.out.println("App-data server: " + server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }
}
