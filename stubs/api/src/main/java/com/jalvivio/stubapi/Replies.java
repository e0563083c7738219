// Stands in for the app's API server, which can't be had: computes the replies of its endpoints.
package com.jalvivio.stubapi;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Replies {
    record Reply(int status, String type, byte[] body) {
    }

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final Pattern NAME = Pattern.compile("[a-z0-9_]+(/[a-z0-9_]+)*");
    private static final Pattern ICON = Pattern.compile("[a-z0-9_]+\\.png");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([a-z_]+)(?:\\.([A-Za-z0-9_]+))?}");

    private final File dataDir, sftpRoot;
    private final String host, hostPort;
    private final int sftpPort;
    private final Map<String, String> appIds = new ConcurrentHashMap<>();
    private final Map<String, String> firebaseTokens = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> streams = new ConcurrentHashMap<>();

    Replies(File dataDir, File sftpRoot, String host, String hostPort, int sftpPort) {
        this.dataDir = dataDir;
        this.sftpRoot = sftpRoot;
        this.host = host;
        this.hostPort = hostPort;
        this.sftpPort = sftpPort;
    }

    Reply route(String method, String shop, String path, JsonNode body, Headers headers) throws Exception {
        String base = "https://" + hostPort + "/api/v1/" + shop;
        if (method.equals("POST")) {
            switch (path) {
                case "init": return ok(init(base, body, headers));
                case "form": return ok(form(base, body));
                case "echo": return ok(echo(base, body));
                case "stream": return ok(stream(base, body));
                case "resolve": return ok(resolve(base, body));
                case "token": return token(body, headers);
            }
            if (path.startsWith("screens/")) {
                JsonNode screen = screen(base, path.substring(8), body);
                if (screen != null) return ok(screen);
            }
            return error(200, "gen_api_error", "Unknown endpoint POST " + path);
        }
        if (method.equals("GET")) {
            if (path.equals("assets.zip")) return new Reply(200, "application/zip", zipIcons());
            if (path.equals("page")) return new Reply(200, "text/html; charset=utf-8", page(shop, base));
            File icon = path.startsWith("media/") ? icon(path.substring(6)) : null;
            if (icon != null) return new Reply(200, "image/png", Files.readAllBytes(icon.toPath()));
        }
        return error(404, "gen_api_error", "Unknown endpoint " + method + " " + path);
    }

    static Reply ok(JsonNode data) throws JsonProcessingException {
        ObjectNode envelope = JSON.createObjectNode().put("status", "ok");
        envelope.set("data", data);
        return new Reply(200, JSON_TYPE, JSON.writeValueAsBytes(envelope));
    }

    static Reply error(int status, String code, String message) {
        ObjectNode envelope = JSON.createObjectNode().put("status", "error");
        envelope.putObject("error").put("code", code).put("message", message);
        return new Reply(status, JSON_TYPE, envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private ObjectNode init(String base, JsonNode body, Headers headers) throws IOException {
        JsonNode info = body.path("app_info");
        String device = first(headers.getFirst("X-Jalvivio-Device-Id"), info.path("device_id").asText(null), "unknown-device");
        String appId = appIds.computeIfAbsent(device, d -> "app-" + UUID.randomUUID().toString().substring(0, 8));
        ObjectNode data = (ObjectNode) load(new File(dataDir, "init.json"), base, body);
        data.putObject("application").put("app_id", appId);
        String version = assetsVersion();
        if (!version.equals(info.path("assets_version").asText())) {
            for (JsonNode event : data.path("behavior").path("events")) {
                if (event.path("type").asText().equals("on_load"))
                    ((ArrayNode) event.path("actions")).add(action("assets_update", "home").put("url", base + "/assets.zip").put("version", version));
            }
        }
        return data;
    }

    private Reply token(JsonNode body, Headers headers) throws JsonProcessingException {
        String token = body.path("firebase_device_token").asText("");
        if (token.isEmpty()) return error(200, "gen_api_error", "firebase_device_token missing");
        String appId = first(headers.getFirst("X-Jalvivio-App-Id"), appIds.get(String.valueOf(headers.getFirst("X-Jalvivio-Device-Id"))), "unknown-app");
        firebaseTokens.put(appId, token);
        System.out.println("token resolver: app " + appId + " has FCM token " + token);
        return ok(JSON.createObjectNode().put("status", "ok"));
    }

    private JsonNode screen(String base, String name, JsonNode body) throws IOException {
        File file = new File(dataDir, "screens/" + name + ".json");
        return NAME.matcher(name).matches() && file.isFile() ? load(file, base, body) : null;
    }

    private JsonNode load(File file, String base, JsonNode body) throws IOException {
        Matcher m = PLACEHOLDER.matcher(Files.readString(file.toPath()));
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(placeholder(m.group(1), m.group(2), base, body.path("data"))));
        m.appendTail(out);
        return JSON.readTree(out.toString());
    }

    private String placeholder(String name, String key, String base, JsonNode data) throws IOException {
        String value = switch (name) {
            case "base" -> base;
            case "host" -> host;
            case "host_port" -> hostPort;
            case "sftp_port" -> String.valueOf(sftpPort);
            case "assets_version" -> assetsVersion();
            case "time" -> LocalTime.now().withNano(0).toString();
            case "data" -> key == null ? data.toString() : data.path(key).asText("");
            default -> "";
        };
        String quoted = JSON.writeValueAsString(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    private ObjectNode form(String base, JsonNode body) throws IOException {
        Map<String, String> values = values(body);
        String self = body.path("included").path("@self").asText("form");
        JsonNode screen = screen(base, "form", body);
        String name = values.getOrDefault("name", "").trim(), email = values.getOrDefault("email", "").trim();
        String note = values.getOrDefault("note", "");
        String[][] checks = {
                {"name", name.isEmpty() ? "Please enter your name" : null},
                {"email", email.isEmpty() ? "Please enter your e-mail" : EMAIL.matcher(email).matches() ? null : "\"" + email + "\" is no e-mail address"},
                {"note", note.length() > 200 ? "The note has " + note.length() + " characters, 200 at most" : null}};
        ArrayNode updates = JSON.createArrayNode(), actions = JSON.createArrayNode();
        List<String> problems = new ArrayList<>();
        for (String[] check : checks) {
            JsonNode widget = widget(screen, check[0]);
            if (widget.isMissingNode()) continue;
            ObjectNode copy = ((ObjectNode) widget).deepCopy();
            String field = copy.has("value") ? "value" : "input";
            copy.with(field).put("value", values.getOrDefault(check[0], ""));
            if (check[1] != null) {
                copy.putObject("error").putObject("message").putObject("value").put("value", check[1]);
                problems.add(check[1]);
                if (problems.size() == 1) actions.add(action("scroll_to", self).put("item_id", check[0]));
            }
            updates.add(update("replace", check[0], copy));
        }
        String text = problems.isEmpty() ? "Thank you, " + name + "! A reply goes to " + email + "." : String.join(". ", problems) + ".";
        updates.add(update("replace", "form_title", withText(widget(screen, "form_title"), "form_title", problems.isEmpty() ? text : "Please check the form")));
        ObjectNode flash = JSON.createObjectNode().put("item_id", "flash");
        ObjectNode message = flash.putArray("messages").addObject().put("item_id", "form_flash").put("ttl", 4000);
        message.putArray("widgets").add(withText(widget(screen, "flash_text"), "form_flash_text", text).put("item_id", "form_flash_text"));
        updates.add(update("append", "flash", flash));
        actions.insert(0, action("show_flash_messages", self).set("item_ids", JSON.createArrayNode().add("form_flash")));
        return simple(self, updates, actions);
    }

    private ObjectNode echo(String base, JsonNode body) throws IOException {
        JsonNode data = body.path("data");
        String self = first(body.path("included").path("@self").asText(null), data.path("screen").asText(null), "home");
        String target = data.path("target").asText("result");
        List<String> parts = new ArrayList<>();
        boolean image = false;
        for (String list : List.of("inputs", "widgets", "invalid_widgets")) {
            for (JsonNode w : body.path(list)) {
                parts.add((list.equals("invalid_widgets") ? "invalid " : "") + describe(w));
                image |= w.has("image_metadata");
            }
        }
        if (body.path("unwrapped").size() > 0) parts.add("unwrapped " + body.path("unwrapped"));
        JsonNode location = body.path("included").path("@geolocation");
        if (!location.isMissingNode()) parts.add("location " + location.path("permission_state").asText() + " "
                + location.path("latitude").asText("?") + ", " + location.path("longitude").asText("?"));
        if (image || data.path("list_uploads").asBoolean()) parts.add("files on the SFTP server: " + uploads());
        String text = parts.isEmpty() ? "Nothing was posted" : "Server got: " + String.join("; ", parts);
        JsonNode screen = screen(base, self, body);
        ArrayNode updates = JSON.createArrayNode().add(update("replace", target, withText(widget(screen, target), target, text)));
        return simple(self, updates, JSON.createArrayNode());
    }

    private static String describe(JsonNode w) {
        StringBuilder s = new StringBuilder(w.path("item_id").asText("?"));
        if (w.has("value")) s.append("=").append(w.get("value").asText());
        if (w.has("is_checked")) s.append(w.get("is_checked").asBoolean() ? " checked" : " unchecked");
        if (w.has("min") || w.has("max")) s.append(" ").append(w.path("min").asText("?")).append("..").append(w.path("max").asText("?"));
        for (String list : List.of("items", "product_data")) {
            for (JsonNode item : w.path(list)) s.append(" ").append(item.path("item_id").asText()).append("=").append(item.path("value").asText());
        }
        JsonNode meta = w.path("image_metadata");
        if (!meta.isMissingNode()) s.append(" image ").append(meta.path("filename").asText()).append(" (").append(meta.path("size").asLong()).append(" bytes)");
        if (w.has("error_state")) s.append(" error ").append(w.path("error_state").path("code").asText());
        return s.toString();
    }

    private String uploads() throws IOException {
        try (Stream<Path> files = Files.walk(sftpRoot.toPath())) {
            String list = files.filter(Files::isRegularFile)
                    .map(p -> sftpRoot.toPath().relativize(p) + " (" + p.toFile().length() + " bytes)").sorted().collect(Collectors.joining(", "));
            return list.isEmpty() ? "none yet" : list;
        }
    }

    private ObjectNode stream(String base, JsonNode body) throws Exception {
        JsonNode data = body.path("data");
        String self = first(body.path("included").path("@self").asText(null), data.path("screen").asText(null), "home");
        int tick = streams.computeIfAbsent(data.path("stream").asText("clock"), k -> new AtomicInteger()).incrementAndGet();
        // The app asks again as soon as a reply arrives, so each reply waits a second.
        Thread.sleep(1000);
        String text = "Tick " + tick + " at " + LocalTime.now().withNano(0);
        String target = data.path("target").asText("stream_value"), title = data.path("title").asText("stream_title");
        ArrayNode updates = JSON.createArrayNode().add(update("replace", title, withText(widget(screen(base, self, body), title), title, text)));
        ObjectNode setValue = action("set_value", self).put("value", text);
        setValue.putObject("widget_selection").putArray("item_ids").add(target);
        return simple(self, updates, JSON.createArrayNode().add(setValue));
    }

    private ObjectNode resolve(String base, JsonNode body) throws IOException {
        String type = body.path("type").asText("deeplink"), self = body.path("screen_id").asText("home");
        JsonNode data = body.path("data");
        ArrayNode actions = JSON.createArrayNode();
        switch (type) {
            case "deeplink" -> {
                String url = body.path("url").asText("");
                URI uri = URI.create(url.replace(" ", "%20"));
                ObjectNode params = data.isObject() ? ((ObjectNode) data).deepCopy() : JSON.createObjectNode();
                if (uri.getRawQuery() != null) {
                    for (String pair : uri.getRawQuery().split("&")) {
                        String[] kv = pair.split("=", 2);
                        params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                    }
                }
                String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+|/+$", "").replaceFirst("^screens/", "");
                actions.add(screenExists(path) ? push(base, self, path, params)
                        : alert(self, "Deep link", url + " names no screen (" + (path.isEmpty() ? "empty path" : path) + "); params " + params));
            }
            case "push", "push_foreground" -> {
                String screen = data.path("screen").asText("");
                String text = data.path("message").asText("Push data: " + data);
                if (type.equals("push") && screenExists(screen)) actions.add(push(base, self, screen, data));
                else {
                    ObjectNode alert = alert(self, data.path("title").asText("Push message"), text);
                    if (screenExists(screen)) {
                        ObjectNode open = JSON.createObjectNode().put("action_type", "neutral");
                        open.putObject("label").put("value", "Open");
                        open.putObject("behavior").putArray("events").addObject().put("type", "on_click")
                                .putArray("actions").add(push(base, self, screen, data));
                        ((ArrayNode) alert.path("alert").path("buttons")).add(open);
                    }
                    actions.add(alert);
                }
            }
            case "geofence" -> {
                System.out.println("action resolver: geofence transition with " + data);
                actions.add(alert(self, "Geofence", "Transition reported with " + data));
            }
            case "barcode_result" -> {
                JsonNode r = body.path("barcode_result");
                actions.add(alert(self, "Barcode", "Scanned " + r.path("code_type").asText("unknown type") + ": " + r.path("value").asText()));
            }
            case "nfc_result" -> {
                JsonNode r = body.path("nfc_result"), error = r.path("error");
                actions.add(error.isMissingNode() || error.isNull() ? alert(self, "NFC", "Tag says: " + r.path("value").asText())
                        : alert(self, "NFC error", error.path("code").asText() + ": " + error.path("message").asText("")));
            }
            case "voice_result" -> {
                String text = body.path("voice_result").path("text").asText("");
                String screen = text.trim().toLowerCase().replace(' ', '_');
                actions.add(screenExists(screen) ? push(base, self, screen, data) : alert(self, "Voice", "You said: " + text));
            }
            case "payment_gateway_result" -> {
                JsonNode r = body.path("payment_gateway_result");
                actions.add(alert(self, "Payment", r.path("type").asText() + " payment " + r.path("status").asText()
                        + (r.hasNonNull("error_code") ? " (" + r.get("error_code").asText() + ")" : "")
                        + (r.path("data").hasNonNull("nonce") ? ", nonce " + r.path("data").get("nonce").asText() : "")));
            }
            default -> actions.add(alert(self, "Unknown event", "No handling for event type " + type));
        }
        return simple(self, null, actions);
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private boolean screenExists(String name) {
        return NAME.matcher(name).matches() && new File(dataDir, "screens/" + name + ".json").isFile();
    }

    private static ObjectNode push(String base, String self, String screen, JsonNode data) {
        ObjectNode push = action("push", self);
        ObjectNode destination = push.putObject("destination").put("url", base + "/screens/" + screen).put("target_screen_id", screen);
        if (data.isObject()) destination.set("data", data);
        return push;
    }

    private static ObjectNode alert(String self, String title, String text) {
        ObjectNode action = action("show_alert", self);
        ObjectNode alert = action.putObject("alert").put("title", title).put("description", text);
        ObjectNode ok = alert.putArray("buttons").addObject().put("action_type", "positive");
        ok.putObject("label").put("value", "OK");
        ok.putObject("behavior").putArray("events");
        return action;
    }

    private static ObjectNode action(String type, String screenId) {
        return JSON.createObjectNode().put("type", type).put("screen_id", screenId);
    }

    private static ObjectNode update(String type, String itemId, JsonNode data) {
        ObjectNode update = JSON.createObjectNode().put("type", type).put("item_id", itemId);
        update.set("data", data);
        return update;
    }

    private static ObjectNode simple(String screenId, ArrayNode updates, ArrayNode actions) {
        ObjectNode reply = JSON.createObjectNode().put("screen_id", screenId).put("response_type", "simple");
        if (updates != null) reply.set("updates", updates);
        reply.putObject("behavior").putArray("events").addObject().put("type", "on_load").set("actions", actions);
        return reply;
    }

    // A copy of the title widget (or a plain one, when the screen lacks it) showing text.
    private static ObjectNode withText(JsonNode widget, String itemId, String text) {
        ObjectNode copy = widget.isObject() ? ((ObjectNode) widget).deepCopy() : JSON.createObjectNode().put("type", "title").put("item_id", itemId);
        copy.with("label").put("value", text);
        return copy;
    }

    // The first widget (not an action) in the tree with this item_id, or a missing node.
    private static JsonNode widget(JsonNode node, String itemId) {
        if (node == null) return JSON.missingNode();
        if (node.isObject() && itemId.equals(node.path("item_id").asText(null)) && node.has("type") && !node.has("screen_id")) return node;
        for (JsonNode child : node) {
            JsonNode hit = widget(child, itemId);
            if (!hit.isMissingNode()) return hit;
        }
        return JSON.missingNode();
    }

    private static Map<String, String> values(JsonNode body) {
        Map<String, String> values = new HashMap<>();
        for (String list : List.of("inputs", "widgets")) {
            for (JsonNode w : body.path(list)) {
                if (w.hasNonNull("item_id") && w.hasNonNull("value")) values.put(w.get("item_id").asText(), w.get("value").asText());
            }
        }
        return values;
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    private File[] icons() {
        File[] icons = new File(dataDir, "icons").listFiles(f -> ICON.matcher(f.getName()).matches());
        if (icons == null) return new File[0];
        Arrays.sort(icons);
        return icons;
    }

    private File icon(String name) {
        File file = new File(dataDir, "icons/" + name);
        return ICON.matcher(name).matches() && file.isFile() ? file : null;
    }

    private String assetsVersion() throws IOException {
        CRC32 crc = new CRC32();
        for (File icon : icons()) {
            crc.update(icon.getName().getBytes(StandardCharsets.UTF_8));
            crc.update(Files.readAllBytes(icon.toPath()));
        }
        return Long.toHexString(crc.getValue());
    }

    private byte[] zipIcons() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File icon : icons()) {
                zip.putNextEntry(new ZipEntry(icon.getName()));
                zip.write(Files.readAllBytes(icon.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private byte[] page(String shop, String base) {
        String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>Stub page</title></head><body>"
                + "<h1>Served at " + LocalTime.now().withNano(0) + "</h1>"
                + "<p><a href=\"" + shop + "://app/screens/detail?from=web\">Open the detail screen through a deep link</a></p>"
                + "<p><img src=\"" + base + "/media/star.png\" width=\"48\" height=\"48\" alt=\"star\"></p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    // user + "\n" + password of every sftp block that the screens hand to the image uploader.
    Set<String> sftpLogins() throws IOException {
        Set<String> logins = new HashSet<>();
        File[] screens = new File(dataDir, "screens").listFiles(f -> f.getName().endsWith(".json"));
        for (File file : screens == null ? new File[0] : screens) {
            List<JsonNode> blocks = load(file, "", JSON.createObjectNode()).findValues("sftp");
            for (JsonNode sftp : blocks) {
                logins.add(sftp.path("username").asText() + "\n" + sftp.path("password").asText());
                new File(sftpRoot, sftp.path("path").asText("")).mkdirs();
            }
        }
        return logins;
    }
}
