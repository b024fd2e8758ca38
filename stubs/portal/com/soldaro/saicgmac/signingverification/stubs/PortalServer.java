/*
 * Stand-in for the portal server that app/api/ApiImpl talks to (its two hosts, the portal and its
 * file server, are served here by one server on 127.0.0.1). It keeps users with SHA-256 password
 * hashes, issues tokens at login, serves its password rules and enforces those it can check on
 * hashes (reuse, change interval), and stores submitted forms and the files they announce.
 * Tests start it in-process (start(0) takes a free port); main starts it standalone:
 * PortalServer <port> <account> <password>.
 */
package com.soldaro.saicgmac.signingverification.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class PortalServer {
    public static final int MAX_ATTEMPTS = 5;
    private static final String[] KINDS = {"1", "2", "3", "4"};
    private static final int PWD_TYPE = 3, PWD_LENGTH = 8, REPEAT_NUMBER = 3, UPDATE_DAYS = 1;

    private static class User {
        int id, attemptsLeft = MAX_ATTEMPTS, loginTimes;
        String account, fullname, company;
        boolean initialLogin;
        long pwdUpdateTime;
        final List<String> hashes = new ArrayList<>(); // newest last
    }

    private static class Enclosure {
        String role, name, index; // file_role, fileName, upload_file_index
        byte[] data; // null until received
    }

    private static class Form {
        final Map<String, String> fields;
        final List<Enclosure> expected = new ArrayList<>();

        Form(Map<String, String> fields) {
            this.fields = fields;
        }
    }

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Form> forms = new LinkedHashMap<>();

    private PortalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/phone/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static PortalServer start(int port) throws IOException {
        return new PortalServer(port);
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = start(Integer.parseInt(args[0]));
        portal.addUser(args[1], args[2], args[1], "", false);
        System.out.println("portal stand-in at " + portal.baseUrl());
    }

    public synchronized PortalServer addUser(String account, String password, String fullname, String company, boolean initialLogin) {
        User user = new User();
        user.id = users.size() + 1;
        user.account = account;
        user.fullname = fullname;
        user.company = company;
        user.initialLogin = initialLogin;
        user.hashes.add(sha256(password));
        users.put(account, user);
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Ids of the stored forms, oldest first. */
    public synchronized List<String> formIds() {
        return new ArrayList<>(forms.keySet());
    }

    /** The fields a form was submitted with (JSON values as text). */
    public synchronized Map<String, String> form(String formId) {
        return forms.get(formId).fields;
    }

    /** The files received for a form, by file name. */
    public synchronized Map<String, byte[]> files(String formId) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Enclosure file : forms.get(formId).expected) {
            if (file.data != null) {
                files.put(file.name, file.data);
            }
        }
        return files;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject();
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            User user = tokens.get(ex.getRequestHeaders().getFirst("Authorization"));
            if (path.equals("/phone/login")) {
                login(decodeForm(new String(body, StandardCharsets.UTF_8)), reply);
            } else if (user == null) {
                status = 401;
                reply.put("retCode", 0).put("message", "token required");
            } else if (path.equals("/phone/api/system")) {
                reply.put("retCode", 0).put("containArray", new JSONArray(KINDS)).put("pwdType", PWD_TYPE)
                        .put("pwdLength", PWD_LENGTH).put("repeatNumber", REPEAT_NUMBER)
                        .put("updateTime", UPDATE_DAYS).put("oldUpdateTime", user.pwdUpdateTime);
            } else if (path.equals("/phone/api/ModifyPassword")) {
                modifyPassword(user, new JSONObject(new String(body, StandardCharsets.UTF_8)), reply);
            } else if (path.equals("/phone/api/form")) {
                submitForm(user, decodeForm(new String(body, StandardCharsets.UTF_8)), reply);
            } else if (path.equals("/phone/api/getFormStatus")) {
                formStatus(forms.get(decodeForm(ex.getRequestURI().getRawQuery()).get("id")), reply);
            } else if (path.equals("/phone/api/uploadEnclosure")) {
                upload(ex, body, reply);
            } else {
                status = 404;
            }
        } catch (Exception e) {
            status = 500;
            reply = new JSONObject();
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void login(Map<String, String> params, JSONObject reply) throws Exception {
        User user = users.get(params.get("username"));
        if (user == null) {
            reply.put("retCode", -1);
        } else if (user.attemptsLeft <= 0) {
            reply.put("retCode", -3);
        } else if (!currentHash(user).equals(params.get("password"))) {
            user.attemptsLeft--;
            reply.put("retCode", -2).put("frequency", user.attemptsLeft);
        } else {
            user.attemptsLeft = MAX_ATTEMPTS;
            user.loginTimes++;
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            reply.put("retCode", 1).put("authorization", token).put("data", new JSONObject()
                    .put("id", user.id).put("username", user.account).put("fullname", user.fullname)
                    .put("distributorName", user.company).put("userType", 1).put("userState", 1)
                    .put("loginTimes", String.valueOf(user.loginTimes))
                    .put("initialLogin", user.initialLogin ? "1" : "0")
                    .put("pwdUpdateTime", user.pwdUpdateTime == 0 ? "" : String.valueOf(user.pwdUpdateTime)));
        }
    }

    private void modifyPassword(User user, JSONObject json, JSONObject reply) throws Exception {
        String newHash = json.getString("newpwd");
        List<String> recent = user.hashes.subList(Math.max(0, user.hashes.size() - REPEAT_NUMBER), user.hashes.size());
        if (!currentHash(user).equals(json.getString("pwd"))) {
            reply.put("retCode", -1);
        } else if (recent.contains(newHash)) {
            reply.put("retCode", -4);
        } else if (System.currentTimeMillis() < user.pwdUpdateTime + UPDATE_DAYS * 86400000L) {
            reply.put("retCode", -5);
        } else {
            user.hashes.add(newHash);
            user.pwdUpdateTime = System.currentTimeMillis();
            user.initialLogin = false;
            reply.put("retCode", 1);
        }
    }

    private void submitForm(User user, Map<String, String> fields, JSONObject reply) throws Exception {
        if (!String.valueOf(user.id).equals(fields.get("Uaer_id")) || fields.get("task_number") == null
                || fields.get("identityinformation") == null || fields.get("enclosureForms") == null) {
            reply.put("retCode", 0).put("message", "incomplete form");
            return;
        }
        Form form = new Form(fields);
        JSONArray enclosures = new JSONArray(fields.get("enclosureForms"));
        String[] names = {"id_name", "people_name", "video_name"};
        for (int i = 0; i < enclosures.length(); i++) {
            JSONObject enclosure = enclosures.getJSONObject(i);
            for (int index = 0; index < names.length; index++) {
                Enclosure file = new Enclosure();
                file.role = enclosure.getString("belog");
                file.name = enclosure.getJSONObject("map").getString(names[index]);
                file.index = String.valueOf(index + 1);
                form.expected.add(file);
            }
        }
        String formId = "F" + (forms.size() + 1);
        forms.put(formId, form);
        reply.put("retCode", 1).put("data", formId);
    }

    private void formStatus(Form form, JSONObject reply) throws Exception {
        if (form == null) {
            reply.put("retCode", 0);
            return;
        }
        JSONArray missing = new JSONArray();
        for (Enclosure file : form.expected) {
            if (file.data == null) {
                missing.put(new JSONObject().put("file_role", file.role).put("fileName", file.name).put("upload_file_index", file.index));
            }
        }
        reply.put("retCode", missing.length() == 0 ? -1 : 1);
        if (missing.length() > 0) {
            reply.put("data", missing);
        }
    }

    /** Takes the multipart part "file"; it is kept if its form announced it under the headers' role and index. */
    private void upload(HttpExchange ex, byte[] body, JSONObject reply) throws Exception {
        Form form = forms.get(ex.getRequestHeaders().getFirst("form_id"));
        String role = ex.getRequestHeaders().getFirst("file_role");
        String index = ex.getRequestHeaders().getFirst("upload_file_index");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"file\"")) {
                continue;
            }
            String head = part.substring(0, split);
            int at = head.indexOf("filename=\"") + 10;
            String name = head.substring(at, head.indexOf('"', at));
            byte[] data = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            for (Enclosure file : form == null ? new ArrayList<Enclosure>() : form.expected) {
                if (file.role.equals(role) && file.name.equals(name) && file.index.equals(index)) {
                    file.data = data;
                    reply.put("retCode", 1);
                    return;
                }
            }
        }
        reply.put("retCode", 0);
    }

    private static String currentHash(User user) {
        return user.hashes.get(user.hashes.size() - 1);
    }

    private static Map<String, String> decodeForm(String form) throws Exception {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
