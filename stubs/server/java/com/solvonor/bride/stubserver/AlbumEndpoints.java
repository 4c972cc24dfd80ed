package com.solvonor.bride.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * appAlbum!*: photo albums made from a user's uploaded pictures (photoIds = comma-joined
 * MyPhoto ids, CreatePhotoAlbumActivity). getAlbumH5 hands out "album/<id>.html", a page served
 * by GET that shows the album.
 */
final class AlbumEndpoints extends Endpoints {

    AlbumEndpoints(Store st) {
        super(st);
    }

    @Override
    void routes(StubServer s) {
        s.on("appAlbum!saveAlbum.do", this::saveAlbum);
        s.on("appAlbum!getAlbumInfo.do", this::getAlbumInfo);
        s.on("appAlbum!getAlbumH5.do", this::getAlbumH5);
        s.on("appAlbum!deleteAlbum.do", this::deleteAlbum);
        s.folder("album", this::page);
    }

    /** CompletePhotoAlbumActivity expects reason "success". */
    Object saveAlbum(Req r) {
        Rec u = st.user(r.s("knum"));
        if (u == null || r.s("albumName").isEmpty()) return fail(FAILED, "failure");
        List<String> ids = new ArrayList<>();
        for (String id : r.s("photoIds").split(",")) {
            Rec f = st.files.get(id.trim());
            if (f != null && f.is("knum", u.s("knum")) && !ids.contains(f.s("id"))) ids.add(f.s("id"));
        }
        if (ids.isEmpty()) return fail(FAILED, "failure");
        String albumId = st.next("album", 1);
        Rec a = new Rec("albumId", albumId, "knum", u.s("knum"), "albumName", r.s("albumName"),
                "content", r.s("content"), "photoIds", ids, "createtime", Store.now());
        st.albums.put(albumId, a);
        return ok(list(albumView(a)));
    }

    /** Albums of a user (knum) and/or one album (albumId), newest first; paged only if page is sent. */
    Object getAlbumInfo(Req r) {
        List<Rec> out = new ArrayList<>();
        for (Rec a : st.albums.values()) {
            if (r.has("knum") && !a.is("knum", r.s("knum"))) continue;
            if (r.has("albumId") && !a.is("albumId", r.s("albumId"))) continue;
            out.add(albumView(a));
        }
        Collections.reverse(out);
        return ok(r.has("page") ? page(out, r) : out);
    }

    Object getAlbumH5(Req r) {
        Rec a = st.albums.get(r.s("albumId"));
        if (a == null) return fail(FAILED, "notexsit");
        return ok(list(albumView(a).with("url", "album/" + a.s("albumId") + ".html")));
    }

    Object deleteAlbum(Req r) {
        if (st.albums.remove(r.s("albumId")) == null) return fail(FAILED, "failure");
        return ok();
    }

    private Rec albumView(Rec a) {
        List<Rec> pics = photos(a);
        Rec owner = st.user(a.s("knum"));
        return a.pick("albumId", "knum", "albumName", "content", "createtime")
                .with("id", a.s("albumId"))
                .with("nickname", owner == null ? null : owner.s("nickname"))
                .with("coverImg", pics.isEmpty() ? null : pics.get(0).s("fileUrl"))
                .with("photoNum", "" + pics.size())
                .with("listPic", pics);
    }

    /** The album's pictures that still exist. */
    private List<Rec> photos(Rec a) {
        List<Rec> pics = new ArrayList<>();
        for (Object id : (List<?>) a.get("photoIds")) {
            Rec f = st.files.get(String.valueOf(id));
            if (f != null) pics.add(photoView(f));
        }
        return pics;
    }

    /** GET album/<id>.html: the album as a small web page. */
    private Blob page(String name) {
        Rec a = name.endsWith(".html") ? st.albums.get(name.substring(0, name.length() - 5)) : null;
        if (a == null) return null;
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(esc(a.s("albumName"))).append("</title></head><body><h1>").append(esc(a.s("albumName")))
                .append("</h1><p>").append(esc(a.s("content"))).append("</p>");
        for (Rec p : photos(a)) {
            h.append("<img style=\"width:100%\" src=\"../").append(esc(p.s("fileUrl"))).append("\">");
        }
        h.append("</body></html>");
        return new Blob("text/html; charset=UTF-8", h.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
