package portal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Ratings and reviews of businesses, with replies. Answers to questions are kept the same way
 * (ForType "Q"), since the app reads both through getreviewsbystarcounts.
 */
final class RatingActions extends Area {

    RatingActions(PortalService s) {
        super(s);
    }

    @Override
    void register(Map<String, PortalService.Action> m) {
        m.put("getreviewsbystarcounts", this::getReviewsByStarCounts);
        m.put("addupdateratingandreview", this::addUpdateRatingAndReview);
        m.put("deleteratingandreview", this::deleteRatingAndReview);
    }

    /** Ratings of a business (or answers of a question) as R rows, each thread after its parent. */
    Map<String, Object> getReviewsByStarCounts(Request r) {
        String forId = r.get("RatingForId").trim();
        String type = business(forId) != null ? "B" : "Q";
        int stars = r.num("StarCount", -1);
        List<Map<String, String>> all = new ArrayList<Map<String, String>>();
        for (Map<String, String> x : db.all("ratings", "ForId", forId)) if (type.equals(x.get("ForType"))) all.add(x);
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> x : threadOrder(all)) {
            Map<String, String> top = db.one("ratings", "RatingId", x.get("RootId"));
            if (stars > 0 && top != null && (int) Math.round(toDouble(top.get("StarCount"))) != stars) continue;
            rows.add(ratingRow(x, top));
        }
        return dataRows(rows);
    }

    /** Top-level rows newest first; replies under their parent, oldest first (by path). */
    static List<Map<String, String>> threadOrder(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>(rows);
        Collections.sort(out, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                int c = b.get("RootDate").compareTo(a.get("RootDate"));
                if (c == 0) c = a.get("RootId").compareTo(b.get("RootId"));
                if (c == 0) c = a.get("path").compareTo(b.get("path"));
                return c;
            }
        });
        return out;
    }

    Map<String, Object> ratingRow(Map<String, String> x, Map<String, String> top) {
        Map<String, String> p = profile(x.get("AddedBy"));
        boolean hasImage = !x.get("OriginalImage").isEmpty();
        return obj("PRID", x.get("RootId"), "PRDATE", top == null ? x.get("AddedDate") : top.get("AddedDate"),
                "RatingId", x.get("RatingId"), "ParentRatingId", x.get("ParentRatingId"), "StarCount", x.get("StarCount"),
                "Comment", x.get("Comment"), "AddedDate", x.get("AddedDate"), "AddedBy", x.get("AddedBy"),
                "ImageCount", hasImage ? "1" : "0", "CommentLevel", x.get("CommentLevel"), "level", x.get("CommentLevel"),
                "path", x.get("path"), "FirstName", p == null ? "" : p.get("FirstName"), "LastName", p == null ? "" : p.get("LastName"),
                "NickName", x.get("NickName"), "ImageId", hasImage ? x.get("RatingId") : "0",
                "OriginalImage", x.get("OriginalImage"), "MediumImage", x.get("OriginalImage"), "ThumbImage", x.get("OriginalImage"),
                "FolderName", hasImage ? x.get("RatingId") : "");
    }

    /**
     * Adds a rating, answer or reply (parentId "0" = top level), or, for a top-level business
     * review by the same person, changes that review. An image goes to RatingReview_Images/id/.
     */
    Map<String, String> save(String forType, String forId, String me, String parentId, String stars, String comment,
                             String nickName, Request.Upload image) throws Exception {
        Map<String, String> parent = parentId.equals("0") ? null : db.one("ratings", "RatingId", parentId);
        if (!parentId.equals("0") && (parent == null || !parent.get("ForId").equals(forId))) return null;
        Map<String, String> x = null;
        if (parent == null && forType.equals("B")) {
            for (Map<String, String> old : db.all("ratings", "ForId", forId)) {
                if (old.get("AddedBy").equals(me) && "1".equals(old.get("CommentLevel")) && "B".equals(old.get("ForType"))) x = old;
            }
        }
        if (x == null) {
            String id = db.newId();
            String date = now();
            x = db.insert("ratings", Store.row("RatingId", id, "ForType", forType, "ForId", forId,
                    "ParentRatingId", parent == null ? "0" : parentId, "StarCount", "0", "Comment", "", "AddedDate", date,
                    "AddedBy", me, "CommentLevel", String.valueOf(parent == null ? 1 : toInt(parent.get("CommentLevel")) + 1),
                    "path", (parent == null ? "/" : parent.get("path")) + id + "/",
                    "RootId", parent == null ? id : parent.get("RootId"), "RootDate", parent == null ? date : parent.get("RootDate"),
                    "NickName", nickName, "OriginalImage", ""));
        }
        x.put("StarCount", parent == null && forType.equals("B") ? String.valueOf(Math.max(0, Math.min(5, toDouble(stars)))) : "0");
        x.put("Comment", comment);
        if (image != null) {
            String file = x.get("RatingId") + LoginActions.extension(image.fileName, ".jpg");
            db.putFile("Uploaded_Images/RatingReview_Images/" + x.get("RatingId") + "/" + file, image.bytes);
            x.put("OriginalImage", file);
        }
        return x;
    }

    Map<String, Object> addUpdateRatingAndReview(Request r) throws Exception {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String bid = r.get("BusinessId").trim();
        if (business(bid) == null) return fail("Business not found");
        String parent = r.id("ParentRatingId");
        if (parent.equals("0") && toDouble(r.get("Rating")) <= 0) return fail("Rating is required");
        Request.Upload image = r.file("ImageData");
        if (!parent.equals("0") && r.get("Comment").trim().isEmpty() && image == null) return fail("Comment is required");
        Map<String, String> x = save("B", bid, me, parent, r.get("Rating"), r.get("Comment").trim(), "", image);
        return x == null ? fail("Parent rating not found") : ok();
    }

    /** Deletes a rating and its replies: its author, or an owner/admin of the business. */
    Map<String, Object> deleteRatingAndReview(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> x = db.one("ratings", "RatingId", r.get("RatingId").trim());
        if (x == null) return fail("Rating not found");
        boolean allowed = x.get("AddedBy").equals(me) || ("B".equals(x.get("ForType")) && canManage(x.get("ForId"), me));
        if (!allowed) return fail("Not allowed");
        deleteThread(x);
        return ok();
    }

    /** Deletes a rating and every reply under it. */
    void deleteThread(Map<String, String> x) {
        final String path = x.get("path");
        db.delete("ratings", new Store.Test() {
            public boolean on(Map<String, String> y) {
                return y.get("path").startsWith(path);
            }
        });
    }
}
