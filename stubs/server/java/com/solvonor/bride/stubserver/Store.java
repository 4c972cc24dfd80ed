package com.solvonor.bride.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All data, in memory. Each table is a list or map of {@link Rec}; a new area adds its tables
 * here (posts, topics, events, notices ...) and its handlers in a new *Endpoints class. Callers
 * hold the lock on the Store (StubServer runs every handler inside synchronized (store)).
 */
final class Store {
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    final Map<String, Rec> users = new LinkedHashMap<>();   // by knum: mobile, pwd, nickname, headImg ...
    final List<Rec> babies = new ArrayList<>();              // id, knum, babyname, babysex, babyxq, babyBirthday, babyschool
    final List<Rec> follows = new ArrayList<>();             // fromknum follows toknum
    final Map<String, Rec> files = new LinkedHashMap<>();   // by id: id, knum, fileUrl, kind, createtime
    final Map<String, Blob> blobs = new HashMap<>();         // uploaded bytes, by name under upload/
    final Map<String, Rec> albums = new LinkedHashMap<>();  // by albumId: knum, albumName, content, photoIds
    final List<Rec> reports = new ArrayList<>();             // toknum, fromknum, content
    final Map<String, Rec> releases = new LinkedHashMap<>(); // posts by releaseid: knum, themeid, content, tag, lat, lng, clickNum ...
    final Map<String, Rec> topics = new LinkedHashMap<>();   // by topicId: knum, topics, subject, content, coverImg, clickNum ...
    final List<Rec> replies = new ArrayList<>();             // to a post (releaseId) or topic (topicId): replyknum, areknum, replycontent
    final List<Rec> praises = new ArrayList<>();             // of a post (releaseId) or topic (topicId) by knum
    final List<Rec> collections = new ArrayList<>();         // collType ("1" event, "2" topic), knum, colledId
    final Map<String, Rec> events = new LinkedHashMap<>();   // activities by activityId (knum = publisher)
    final List<Rec> regs = new ArrayList<>();                // event sign-ups: activityId, knum, name, num, mobile
    final List<Rec> notices = new ArrayList<>();             // to knum: noticetype, content, sendtime
    private final Map<String, Rec> codes = new HashMap<>();  // live SMS codes by mobile: code, purpose, made, verified
    private final Map<String, String> sent = new HashMap<>(); // last code sent to each mobile, kept after use
    private final Map<String, List<String[]>> dict = new HashMap<>();
    private final Map<String, Integer> seqs = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Next number of a sequence: first, first+1, ... */
    String next(String seq, int first) {
        Integer n = seqs.get(seq);
        n = n == null ? first : n + 1;
        seqs.put(seq, n);
        return String.valueOf(n);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    // ---- users ----

    Rec user(String knum) {
        return knum == null ? null : users.get(knum);
    }

    Rec userByMobile(String mobile) {
        for (Rec u : users.values()) if (u.is("mobile", mobile)) return u;
        return null;
    }

    /** A user named by account number or by mobile. */
    Rec userByName(String name) {
        Rec u = user(name);
        return u != null ? u : userByMobile(name);
    }

    Rec userByField(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Rec u : users.values()) if (u.is(field, value)) return u;
        return null;
    }

    /** The nickname of a user, or the knum when unset. */
    String nick(String knum) {
        Rec u = user(knum);
        return u == null || u.s("nickname") == null ? knum : u.s("nickname");
    }

    /** The rows whose key holds value, in stored order. */
    List<Rec> where(Iterable<Rec> rows, String key, String value) {
        List<Rec> out = new ArrayList<>();
        for (Rec row : rows) if (row.is(key, value)) out.add(row);
        return out;
    }

    /** A system notice (noticetype "0") to a user about something another user did. */
    void notice(String toknum, String fromknum, String text) {
        if (user(toknum) == null || toknum.equals(fromknum)) return;
        notices.add(new Rec("id", next("notice", 1), "knum", toknum, "noticetype", "0",
                "content", nick(fromknum) + text, "sendtime", now()));
    }

    List<Rec> babiesOf(String knum) {
        List<Rec> out = new ArrayList<>();
        for (Rec b : babies) if (b.is("knum", knum)) out.add(b);
        return out;
    }

    boolean isFollowing(String fromknum, String toknum) {
        for (Rec f : follows) if (f.is("fromknum", fromknum) && f.is("toknum", toknum)) return true;
        return false;
    }

    int countFollowing(String knum) {
        int n = 0;
        for (Rec f : follows) if (f.is("fromknum", knum)) n++;
        return n;
    }

    int countFans(String knum) {
        int n = 0;
        for (Rec f : follows) if (f.is("toknum", knum)) n++;
        return n;
    }

    // ---- uploaded files ----

    /** Keeps an upload; its record's fileUrl ("upload/<id>.<ext>") is served back by GET. */
    Rec saveUpload(String knum, String kind, Req.Part part) {
        String id = next("file", 1);
        String ext = extension(part.filename);
        String name = id + "." + ext;
        blobs.put(name, new Blob(contentType(ext, part.type), part.data));
        Rec f = new Rec("id", id, "knum", knum, "fileUrl", "upload/" + name, "kind", kind, "createtime", now());
        files.put(id, f);
        return f;
    }

    void dropFile(Rec f) {
        files.remove(f.s("id"));
        blobs.remove(f.s("fileUrl").substring("upload/".length()));
    }

    /** Files uploaded by a user, newest first. */
    List<Rec> filesOf(String knum) {
        List<Rec> out = new ArrayList<>();
        for (Rec f : files.values()) if (f.is("knum", knum)) out.add(f);
        Collections.reverse(out);
        return out;
    }

    private static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot + 1).toLowerCase(Locale.ROOT);
        return ext.matches("[a-z0-9]{1,5}") ? ext : "jpg";
    }

    private static String contentType(String ext, String sent) {
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "amr": return "audio/amr";
            default: return sent != null && !sent.isEmpty() ? sent : "application/octet-stream";
        }
    }

    // ---- SMS codes ----

    /** Makes a 6-digit code for a mobile and "sends" it by printing it. */
    String makeCode(String mobile, String purpose) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new Rec("code", code, "purpose", purpose, "made", System.currentTimeMillis(), "verified", false));
        sent.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    /** The live code record of a mobile for a purpose, if the given code matches it. */
    Rec matchCode(String mobile, String purpose, String code) {
        Rec c = codes.get(mobile);
        if (c == null || !c.is("purpose", purpose) || !c.is("code", code)) return null;
        if (System.currentTimeMillis() - (Long) c.get("made") > CODE_LIFETIME_MS) return null;
        return c;
    }

    /** True if the mobile's code for this purpose was confirmed (checkIsCode) and is still live. */
    boolean codeVerified(String mobile, String purpose) {
        Rec c = codes.get(mobile);
        return c != null && c.is("purpose", purpose) && Boolean.TRUE.equals(c.get("verified"))
                && System.currentTimeMillis() - (Long) c.get("made") <= CODE_LIFETIME_MS;
    }

    void dropCode(String mobile) {
        codes.remove(mobile);
    }

    String lastCode(String mobile) {
        return sent.get(mobile);
    }

    // ---- dictionary data (data.txt) ----

    /** Reads "section|field|field..." lines; '#' lines are comments, "\n" in a field is a line break. */
    void loadDict(File file) throws IOException {
        if (!file.isFile()) {
            System.out.println("StubServer: no data file at " + file.getAbsolutePath() + " (dictionary endpoints answer empty)");
            return;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|", -1);
            String[] fields = new String[Math.max(parts.length - 1, 4)]; // padded with "" up to 4 fields
            for (int i = 0; i < fields.length; i++) fields[i] = i + 1 < parts.length ? parts[i + 1].trim().replace("\\n", "\n") : "";
            List<String[]> rows = dict.get(parts[0].trim());
            if (rows == null) dict.put(parts[0].trim(), rows = new ArrayList<>());
            rows.add(fields);
        }
    }

    List<String[]> dict(String section) {
        List<String[]> rows = dict.get(section);
        return rows == null ? Collections.<String[]>emptyList() : rows;
    }

    /** Column col of the row of a section whose first field is id, or null. */
    String dictValue(String section, String id, int col) {
        for (String[] row : dict(section)) if (row[0].equals(id) && row.length > col) return row[col];
        return null;
    }
}
