package portal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Articles of the recipe and success-story sections, and articles sent in by users. */
final class ArticleActions extends Area {

    ArticleActions(PortalService s) {
        super(s);
    }

    @Override
    void register(Map<String, PortalService.Action> m) {
        m.put("articlelist", this::articleList);
        m.put("postarticle", this::postArticle);
        m.put("getTagsByNeswId", this::getTagsByNewsId);
    }

    /**
     * Published articles of the section older than Timestamp, newest first, ItemCount of them;
     * dtNews at top level. The section "0" (or none) means every section; a TagName keeps only the
     * articles carrying that tag.
     */
    Map<String, Object> articleList(Request r) {
        String section = r.get("NewsSectionId").trim();
        String before = r.opt("Timestamp", "").trim();
        String tag = r.opt("TagName", "").trim();
        boolean anySection = section.isEmpty() || section.equals("0");
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> a : anySection ? db.table("articles") : db.all("articles", "NewsSectionId", section)) {
            if (!"Published".equals(a.get("Status"))) continue;
            if (!tag.isEmpty() && !hasTag(a.get("NewsDataTags"), tag)) continue;
            if (!before.isEmpty() && a.get("NewsDate").compareTo(before) >= 0) continue;
            found.add(a);
        }
        newestFirst(found, "NewsDate");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> a : page(found, r.num("ItemCount", 10), 1)) {
            rows.add(obj("NewsTitle", a.get("NewsTitle"), "NewsDescription", a.get("NewsDescription"), "NewsDate", a.get("NewsDate"),
                    "NewsId", a.get("NewsId"), "Thumb", a.get("Thumb"), "InsertDate", a.get("InsertDate"),
                    "UpdatedDate", a.get("UpdatedDate"), "NewsProvider", a.get("NewsProvider"), "ThumbsUpCount", "0",
                    "ThumbsDownCount", "0", "CommentsCount", "0", "isVideoNews", "false", "ReadMoreLink", a.get("ReadMoreLink"),
                    "NewsDataTags", a.get("NewsDataTags")));
        }
        return obj("status", "true", "dtNews", rows);
    }

    /** True when the comma-separated tags hold the tag, ignoring case and spaces around each tag. */
    static boolean hasTag(String tags, String tag) {
        for (String t : (tags == null ? "" : tags).split(",")) {
            if (t.trim().equalsIgnoreCase(tag)) return true;
        }
        return false;
    }

    /**
     * Keeps an article a user sends in (with its picture). The app sends no section and offers
     * this only from the recipe section, so it goes there, listed at once.
     */
    Map<String, Object> postArticle(Request r) throws Exception {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String title = r.get("NewsTitle").trim();
        if (title.isEmpty()) return fail("NewsTitle is required");
        String id = db.newId();
        String thumb = "";
        Request.Upload image = r.file("ImageData");
        if (image != null) {
            String ext = LoginActions.extension(r.opt("FileName", image.fileName), ".jpg");
            thumb = id + "_Thumb" + ext;
            db.putFile("CMS/NewsImages/" + thumb, image.bytes);
            db.putFile("CMS/NewsImages/" + id + "_Mid" + ext, image.bytes);
        }
        String date = now();
        db.insert("articles", Store.row("NewsId", id, "NewsSectionId", db.settings.get("RecipeArticleId"), "Status", "Published", "AddedBy", me,
                "NewsTitle", title, "NewsDescription", PortalService.esc(r.get("NewsDetails").trim()).replace("\n", "<br>"),
                "NewsDate", date, "InsertDate", date, "UpdatedDate", date, "Thumb", thumb,
                "NewsProvider", fullName(me), "ReadMoreLink", "", "NewsDataTags", ""));
        return ok();
    }

    /** The JSON (Volley) tag lookup of an article: {status, Tags:"a, b"}. */
    Map<String, Object> getTagsByNewsId(Request r) {
        Map<String, String> a = db.one("articles", "NewsId", r.get("NewsId").trim());
        if (a == null) return fail("Article not found");
        return obj("status", "true", "Tags", a.get("NewsDataTags"));
    }
}
