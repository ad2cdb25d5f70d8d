package portal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Public questions with a place, their answers and replies (kept as ratings of type "Q"). */
final class QuestionActions extends Area {

    private final RatingActions ratings;

    QuestionActions(PortalService s) {
        super(s);
        ratings = new RatingActions(s);
    }

    @Override
    void register(Map<String, PortalService.Action> m) {
        m.put("questionslist", this::questionsList);
        m.put("questionsbyprofile", this::questionsByProfile);
        m.put("answersbyprofile", this::answersByProfile);
        m.put("questiondetails", this::questionDetails);
        m.put("askquestion", this::askQuestion);
        m.put("postanswer", this::postAnswer);
        m.put("deletequestion", this::deleteQuestion);
        m.put("reportabusequestion", this::reportAbuseQuestion);
    }

    private List<Map<String, String>> answers(String questionId) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> x : db.all("ratings", "ForId", questionId)) if ("Q".equals(x.get("ForType"))) out.add(x);
        return out;
    }

    /** The question row (Q), with RatingCount = AnswerCount = its answers and replies. */
    private Map<String, Object> questionRow(Map<String, String> q) {
        Map<String, String> p = profile(q.get("ProfileId"));
        String count = String.valueOf(answers(q.get("QuestionId")).size());
        return obj("QuestionId", q.get("QuestionId"), "QuestionDate", q.get("QuestionDate"), "QuestionText", q.get("QuestionText"),
                "AnswerCount", count, "RatingCount", count, "FirstName", p == null ? "" : p.get("FirstName"),
                "LastName", p == null ? "" : p.get("LastName"), "ProfileId", q.get("ProfileId"), "NickName", q.get("NickName"),
                "LastActivityDate", q.get("LastActivityDate"));
    }

    /** Filters by text (question or answers) and sorts: SortBy 2 = latest answer first, else latest question. */
    private List<Object> select(List<Map<String, String>> qs, String text, int sortBy, int itemPerPage, int pageNo) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        String t = text.trim().toLowerCase(Locale.ROOT);
        for (Map<String, String> q : qs) {
            if (!t.isEmpty()) {
                StringBuilder hay = new StringBuilder(q.get("QuestionText"));
                for (Map<String, String> a : answers(q.get("QuestionId"))) hay.append(' ').append(a.get("Comment"));
                boolean all = true;
                for (String w : t.split("\\s+")) if (!contains(hay.toString(), w)) all = false;
                if (!all) continue;
            }
            found.add(q);
        }
        if (sortBy == 2) {
            latestAnswerFirst(found);
        } else {
            newestFirst(found, "QuestionDate");
        }
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> q : page(found, itemPerPage, pageNo)) rows.add(questionRow(q));
        return rows;
    }

    /** Answered questions first, the one with the newest answer or reply on top; then the others, newest first. */
    private void latestAnswerFirst(List<Map<String, String>> qs) {
        final Map<String, String> last = new HashMap<String, String>();
        for (Map<String, String> q : qs) {
            String newest = "";
            for (Map<String, String> a : answers(q.get("QuestionId"))) {
                if (a.get("AddedDate").compareTo(newest) > 0) newest = a.get("AddedDate");
            }
            last.put(q.get("QuestionId"), newest);
        }
        Collections.sort(qs, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                int c = last.get(b.get("QuestionId")).compareTo(last.get(a.get("QuestionId")));
                return c != 0 ? c : b.get("QuestionDate").compareTo(a.get("QuestionDate"));
            }
        });
    }

    Map<String, Object> questionsList(Request r) {
        List<Map<String, String>> qs = new ArrayList<Map<String, String>>();
        String[][] place = {{"StateId", "StateId"}, {"DistrictCountyId", "DistrictCountyId"},
                {"SubDistrictCountyId", "SubDistrictCountyId"}, {"CityId", "CityId"}, {"AreaId", "AreaId"}};
        for (Map<String, String> q : db.table("questions")) {
            boolean in = true;
            for (String[] k : place) {
                String want = r.id(k[0]);
                if (!want.equals("0") && !want.equals(q.get(k[1]))) in = false;
            }
            if (in) qs.add(q);
        }
        return dataRows(select(qs, r.opt("TagName", ""), r.num("SortBy", 1), r.num("ItemPerPage", 10), r.num("PageNo", 1)));
    }

    Map<String, Object> questionsByProfile(Request r) {
        List<Map<String, String>> qs = db.all("questions", "ProfileId", r.get("ProfileId").trim());
        return obj("status", "true", "data", obj("dtQuetions",
                select(qs, r.opt("TagName", ""), r.num("SortBy", 1), r.num("ItemPerPage", 10), r.num("PageNo", 1))));
    }

    Map<String, Object> answersByProfile(Request r) {
        String pid = r.get("ProfileId").trim();
        Set<String> ids = new LinkedHashSet<String>();
        for (Map<String, String> a : db.all("ratings", "AddedBy", pid)) if ("Q".equals(a.get("ForType"))) ids.add(a.get("ForId"));
        List<Map<String, String>> qs = new ArrayList<Map<String, String>>();
        for (String id : ids) {
            Map<String, String> q = db.one("questions", "QuestionId", id);
            if (q != null) qs.add(q);
        }
        return obj("status", "true", "data", obj("dtAnswers",
                select(qs, r.opt("TagName", ""), r.num("SortBy", 1), r.num("ItemPerPage", 10), r.num("PageNo", 1))));
    }

    Map<String, Object> questionDetails(Request r) {
        Map<String, String> q = db.one("questions", "QuestionId", r.get("QuestionId").trim());
        if (q == null) return fail("Question not found");
        Map<String, String> p = profile(q.get("ProfileId"));
        List<Map<String, String>> as = RatingActions.threadOrder(answers(q.get("QuestionId")));
        List<Object> question = new ArrayList<Object>();
        question.add(obj("QuestionId", q.get("QuestionId"), "QuestionDate", q.get("QuestionDate"), "QuestionText", q.get("QuestionText"),
                "AnswerCount", as.size(), "ProfileId", q.get("ProfileId"), "ThumbsUpCount", "0",
                "FirstName", p == null ? "" : p.get("FirstName"), "LastName", p == null ? "" : p.get("LastName"),
                "NickName", q.get("NickName"), "UnreadAnswers", "0", "ThumbsDownCount", "0", "AdminTaggingDone", "false",
                "LastActivityDate", q.get("LastActivityDate"), "RatingCount", String.valueOf(as.size())));
        List<Object> answerRows = new ArrayList<Object>();
        for (Map<String, String> a : as) {
            Map<String, String> ap = profile(a.get("AddedBy"));
            answerRows.add(obj("ProfileId", a.get("AddedBy"), "FirstName", ap == null ? "" : ap.get("FirstName"),
                    "LastName", ap == null ? "" : ap.get("LastName"), "AnswerDate", a.get("AddedDate"), "AnswerText", a.get("Comment"),
                    "AnswerId", a.get("RatingId"), "ThumbsUpCount", "0", "ThumbsDownCount", "0", "NickName", a.get("NickName")));
        }
        return obj("status", "true", "data", obj("dtQuestion", question, "dtAnswer", answerRows));
    }

    Map<String, Object> askQuestion(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String text = r.get("Question").trim();
        if (text.isEmpty()) return fail("Question is required");
        String date = now();
        db.insert("questions", Store.row("QuestionId", db.newId(), "ProfileId", me, "QuestionText", text,
                "NickName", r.opt("NickName", ""), "QuestionDate", date, "LastActivityDate", date,
                "CountryId", r.id("CountryId"), "StateId", r.id("StateId"), "DistrictCountyId", r.id("DistrictCountyId"),
                "SubDistrictCountyId", r.id("SubDistrictCountyId"), "CityId", r.id("CityId"), "AreaId", r.id("AreaId")));
        return ok();
    }

    /** An answer (ParentRatingId "0") or a reply, with an optional picture. */
    Map<String, Object> postAnswer(Request r) throws Exception {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> q = db.one("questions", "QuestionId", r.get("QuestionId").trim());
        if (q == null) return fail("Question not found");
        String text = r.opt("Answer", r.get("Comment")).trim();
        Request.Upload image = r.file("ImageData");
        if (text.isEmpty() && image == null) return fail("Answer is required");
        Map<String, String> x = ratings.save("Q", q.get("QuestionId"), me, r.id("ParentRatingId"), "0", text,
                r.opt("NickName", ""), image);
        if (x == null) return fail("Parent answer not found");
        q.put("LastActivityDate", now());
        return ok();
    }

    Map<String, Object> deleteQuestion(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String id = r.get("QuestionId").trim();
        Map<String, String> q = db.one("questions", "QuestionId", id);
        if (q == null) return fail("Question not found");
        if (!q.get("ProfileId").equals(me)) return fail("Only the asker can delete a question");
        db.delete("questions", "QuestionId", id);
        db.delete("ratings", "ForType", "Q", "ForId", id);
        return ok();
    }

    Map<String, Object> reportAbuseQuestion(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String id = r.get("QuestionId").trim();
        if (db.one("questions", "QuestionId", id) == null) return fail("Question not found");
        for (Map<String, String> a : db.all("abuseReports", "QuestionId", id)) if (a.get("ProfileId").equals(me)) return ok();
        db.insert("abuseReports", Store.row("ReportId", db.newId(), "QuestionId", id, "ProfileId", me, "AddedDate", now()));
        return ok();
    }
}
