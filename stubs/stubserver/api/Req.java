/*
 * Parses the query string first, then either a multipart body or, unless the content type mentions
 * json, a form body, into params. Query and form values share one list per name, with query values
 * first, and path variables in vars take precedence over both. The typed getters throw BadRequest
 * on a malformed number or a blank required value.
 */
package stubserver.api;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request to the API server stand-in: method, path (without the leading slash), the values
 * of the path variables, query and form (application/x-www-form-urlencoded, the bodies the app's
 * HttpService builds, encoded or not), multipart parts, headers, and the user its accessToken
 * belongs to.
 */
final class Req {

    final String method;
    final String path;
    final Map<String, String> headers;
    final byte[] body;
    final Map<String, String> vars = new LinkedHashMap<>();
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final List<Part> parts = new ArrayList<>();
    /** Address of the server, ending in "/". */
    final String base;
    State.User user;

    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] bytes;
    }

    Req(String method, String path, String rawQuery, Map<String, String> headers, byte[] body, String base) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        this.base = base;
        parseForm(rawQuery);
        String type = header("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type);
        } else if (body.length > 0 && (type == null || !type.contains("json"))) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** A path variable, else the first query or form value; null when absent. */
    String param(String name) {
        if (vars.containsKey(name)) {
            return vars.get(name);
        }
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The first of the names that is present. */
    String param(String... names) {
        for (String name : names) {
            String value = param(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    List<String> all(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    boolean has(String name) {
        String value = param(name);
        return value != null && !value.trim().isEmpty();
    }

    /** A number parameter; def when absent or empty. Throws {@link BadRequest} when it is not a number. */
    long longParam(String name, long def) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("参数 " + name + " 不正确");
        }
    }

    int intParam(String name, int def) {
        return (int) longParam(name, def);
    }

    double doubleParam(String name, double def) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest("参数 " + name + " 不正确");
        }
    }

    /** A text parameter that must be present and not blank. */
    String required(String name, String message) {
        String value = param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new BadRequest(message);
        }
        return value.trim();
    }

    /** A long list given as repeated name=1&name=2 or as one "1,2" value. */
    List<Long> longs(String name) {
        List<Long> list = new ArrayList<>();
        for (String value : all(name)) {
            for (String piece : value.split(",")) {
                if (!piece.trim().isEmpty()) {
                    try {
                        list.add(Long.parseLong(piece.trim()));
                    } catch (NumberFormatException e) {
                        throw new BadRequest("参数 " + name + " 不正确");
                    }
                }
            }
        }
        return list;
    }

    Part part(String name) {
        for (Part p : parts) {
            if (name == null || name.equals(p.name)) {
                return p;
            }
        }
        return null;
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = params.get(key);
            if (values == null) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            values.add(value);
        }
    }

    /** URL-decodes; text that was sent unencoded (a stray '%') is kept as it came. */
    private static String decode(String s) {
        if (s.indexOf('%') < 0 && s.indexOf('+') < 0) {
            return s;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private void parseMultipart(String contentType) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            Part part = new Part();
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int dataEnd = next - 2; // CRLF before the delimiter
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(body, headerEnd + 4, Math.max(0, dataEnd - headerEnd - 4));
            part.bytes = out.toByteArray();
            if (part.filename == null && part.name != null) {
                List<String> values = params.get(part.name);
                if (values == null) {
                    values = new ArrayList<>();
                    params.put(part.name, values);
                }
                values.add(new String(part.bytes, StandardCharsets.UTF_8));
            }
            parts.add(part);
            pos = next;
        }
    }

    private static String attribute(String line, String name) {
        String key = " " + name + "=\"";
        int at = line.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = line.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int end = line.indexOf('"', at + key.length());
        return end < 0 ? null : line.substring(at + key.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A request the server refuses with code 1 and this message. */
    static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }
}
