// Stand-in for the video service, the app's own back end, which is not part of this build. A JDK-only
// HTTP server over a folder; start: java VideoService.java PORT FOLDER. The folder holds, for a video id:
// ID.json (its details under VideoModel's field names), and any of ID.mp4 (with watermark), ID_nowm.mp4
// (without), ID_hd.mp4 (without, HD), ID.mp3 (its sound), ID.jpg (its cover); new_app.json, when there is
// an app to announce (name, text, package_name).
// GET <api>/info?url=LINK: the video named by the last digits of LINK, with a link for each of its files;
// 404 when the folder has no ID.json. GET <api>/trending: every video of the folder. GET /files/NAME: a file.
package com.brivadex.video.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoService {

    /** A video's files, by the answer's field that links to them. */
    private static final String[][] MEDIA = {{"url_video", ".mp4"}, {"video_without_watermark_url", "_nowm.mp4"},
            {"no_watermark_link_hd", "_hd.mp4"}, {"music_link", ".mp3"}, {"cover_link", ".jpg"}};
    private static final Pattern ID = Pattern.compile("(\\d+)\\D*$");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Video service on http://127.0.0.1:" + args[0] + "/api over " + args[1]);
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                serve(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String answer = null;
        if (path.endsWith("/info")) {
            Matcher id = ID.matcher(parameter(exchange.getRequestURI().getRawQuery(), "url"));
            if (id.find()) answer = info(folder, id.group(1), base);
        } else if (path.endsWith("/trending")) {
            StringBuilder list = new StringBuilder("[");
            File[] files = folder.listFiles((dir, name) -> ID.matcher(name).find() && name.endsWith(".json"));
            Arrays.sort(files);
            for (File file : files) {
                if (list.length() > 1) list.append(',');
                list.append(info(folder, file.getName().replace(".json", ""), base));
            }
            answer = list.append(']').toString();
        } else if (path.startsWith("/files/")) {
            File file = new File(folder, new File(path).getName());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
                return;
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    /** ID.json with a link added for each file of the video, and new_app when the folder has one. */
    private static String info(File folder, String id, String base) throws IOException {
        File details = new File(folder, id + ".json");
        if (!details.isFile()) return null;
        String json = Files.readString(details.toPath()).trim();
        StringBuilder answer = new StringBuilder(json.substring(0, json.length() - 1).trim());
        for (String[] media : MEDIA) {
            if (new File(folder, id + media[1]).isFile()) add(answer, media[0], "\"" + base + "/files/" + id + media[1] + "\"");
        }
        File newApp = new File(folder, "new_app.json");
        if (newApp.isFile()) add(answer, "new_app", Files.readString(newApp.toPath()));
        return answer.append('}').toString();
    }

    private static void add(StringBuilder object, String name, String value) {
        if (object.charAt(object.length() - 1) != '{') object.append(',');
        object.append('"').append(name).append("\":").append(value);
    }

    private static String parameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return "";
    }
}
