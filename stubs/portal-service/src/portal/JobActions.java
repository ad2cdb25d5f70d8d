package portal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Job seekers (skills, preferred cities, résumé) and job posts, and searching both. */
final class JobActions extends Area {

    private static final int SUGGESTIONS = 20;

    JobActions(PortalService s) {
        super(s);
    }

    @Override
    void register(Map<String, PortalService.Action> m) {
        m.put("getSkills", this::getSkills);
        m.put("postskills", this::postSkills);
        m.put("getjobtagcommonsearch", this::getJobTagCommonSearch);
        m.put("getjobpostdetails", this::getJobPostDetails);
        m.put("postjobs", this::postJobs);
        m.put("postedjobs", this::postedJobs);
        m.put("deletejobpost", this::deleteJobPost);
        m.put("searchjobs", this::searchJobs);
        m.put("searchcandidate", this::searchCandidate);
    }

    /** "a, b,c," -> [a, b, c] */
    private static List<String> split(String list) {
        List<String> out = new ArrayList<String>();
        for (String s : list.split(",")) if (!s.trim().isEmpty() && !out.contains(s.trim())) out.add(s.trim());
        return out;
    }

    private static String join(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String s : items) sb.append(s).append(',');
        return sb.toString();
    }

    /** Adds new skill names to the list the suggestions come from. */
    private void learnTags(List<String> tags) {
        for (String t : tags) {
            boolean known = false;
            for (Map<String, String> j : db.table("jobTags")) if (j.get("TagName").equalsIgnoreCase(t)) known = true;
            if (!known) db.insert("jobTags", Store.row("TagName", t));
        }
    }

    /** The job search's form of a tag list: "TagId:TagName," pairs; a tag gets its id the first time it is shown. */
    private String tagPairs(String tags) {
        StringBuilder sb = new StringBuilder();
        for (String t : split(tags)) {
            for (Map<String, String> j : db.table("jobTags")) {
                if (!j.get("TagName").equalsIgnoreCase(t)) continue;
                if (j.get("TagId") == null) j.put("TagId", db.newId());
                sb.append(j.get("TagId")).append(':').append(t).append(',');
                break;
            }
        }
        return sb.toString();
    }

    private String url(Request r, String path) {
        return path.isEmpty() ? "" : r.baseUrl + "/" + path;
    }

    /** The current user's job-seeker profile, skills and preferred cities. */
    Map<String, Object> getSkills(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> s = db.one("seekers", "ProfileId", me);
        List<Object> job = new ArrayList<Object>(), skills = new ArrayList<Object>(), cities = new ArrayList<Object>();
        if (s != null) {
            job.add(obj("JobSearchEMailAddress", s.get("JobSearchEMailAddress"), "JobSearchContactNo", s.get("JobSearchContactNo"),
                    "CityName", s.get("CityName"), "JobSearchCurrentState", s.get("StateId"),
                    "LookingForJob", isTrue(s.get("LookingForJob")) ? "True" : "False", "ResumePath", url(r, s.get("ResumePath"))));
            for (String t : split(s.get("Skills"))) skills.add(obj("TagName", t));
            for (Map<String, String> c : db.all("preferredCities", "ProfileId", me)) {
                cities.add(obj("CityName", c.get("CityName"), "CityId", c.get("CityId"), "StateId", c.get("StateId")));
            }
        }
        return obj("status", "true", "data", obj("dtJobData", job, "dtSkills", skills, "dtCities", cities));
    }

    /** Saves the seeker profile; replaces skills and preferred cities ("name~cityId~stateId,…"); keeps a résumé. */
    Map<String, Object> postSkills(Request r) throws Exception {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> s = db.one("seekers", "ProfileId", me);
        if (s == null) {
            s = db.insert("seekers", Store.row("ProfileId", me, "ResumePath", ""));
        }
        s.put("LookingForJob", String.valueOf(isTrue(r.get("LookingForJob"))));
        s.put("CityName", r.opt("CityName", ""));
        s.put("StateId", r.id("StateId"));
        s.put("JobSearchContactNo", r.opt("JobSearchContactNo", ""));
        s.put("JobSearchEMailAddress", r.opt("JobSearchEMailAddress", ""));
        List<String> skills = split(r.get("Tags"));
        s.put("Skills", join(skills));
        s.put("UpdatedDate", now());
        learnTags(skills);
        Request.Upload resume = r.file("ImageData");
        if (resume != null) {
            String path = "Uploaded_Images/Resumes/" + me + "/" + db.newId() + LoginActions.extension(r.opt("FileName", resume.fileName), ".pdf");
            db.putFile(path, resume.bytes);
            s.put("ResumePath", path);
        } else if (r.opt("ResumePath", "").isEmpty()) {
            s.put("ResumePath", "");
        }
        db.delete("preferredCities", "ProfileId", me);
        for (String loc : r.get("PreferredJobLocations").split(",")) {
            String[] f = loc.split("~");
            if (f.length == 0 || f[0].trim().isEmpty()) continue;
            db.insert("preferredCities", Store.row("ProfileId", me, "CityName", f[0].trim(),
                    "CityId", f.length > 1 ? f[1].trim() : "0", "StateId", f.length > 2 ? f[2].trim() : "0"));
        }
        return ok();
    }

    /** Skill and job-tag suggestions. */
    Map<String, Object> getJobTagCommonSearch(Request r) {
        String t = r.opt("SearchText", "").trim();
        Set<String> names = new LinkedHashSet<String>();
        if (!t.isEmpty()) {
            for (Map<String, String> j : db.table("jobTags")) if (contains(j.get("TagName"), t)) names.add(j.get("TagName"));
            for (Map<String, String> j : db.table("tags")) if (contains(j.get("TagName"), t)) names.add(j.get("TagName"));
        }
        List<Object> rows = new ArrayList<Object>();
        for (String n : names) {
            if (rows.size() >= SUGGESTIONS) break;
            rows.add(obj("TagName", n));
        }
        return dataRows(rows);
    }

    private Map<String, Object> jobRow(Map<String, String> j) {
        Map<String, Object> o = new java.util.LinkedHashMap<String, Object>();
        for (String k : new String[]{"JobPostId", "JobDescription", "JobTitle", "CompanyName", "ContactNo", "eMailAddress", "Website",
                "CountryId", "CountryName", "StateId", "StateName", "CityId", "CityName", "PinZip", "Address1", "Address2",
                "AreaId", "AreaName", "PostedDate"}) {
            o.put(k, j.get(k) == null ? "" : j.get(k));
        }
        return o;
    }

    /** For a new post (JobId "0"): prefill from the user's first business; else the post and its tags. */
    Map<String, Object> getJobPostDetails(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String jobId = r.id("JobId");
        List<Object> tags = new ArrayList<Object>(), company = new ArrayList<Object>(), jobs = new ArrayList<Object>();
        if (jobId.equals("0")) {
            for (Map<String, String> m : db.all("members", "ProfileId", me)) {
                Map<String, String> b = business(m.get("BusinessId"));
                if (b == null || !company.isEmpty()) continue;
                company.add(obj("BusinessName", b.get("BusinessName"), "ContactNo1", b.get("ContactNo1"), "Email", b.get("Email"),
                        "CityId", b.get("CityId"), "CityName", cityName(b.get("CityId")).isEmpty() ? b.get("CityName") : cityName(b.get("CityId")),
                        "StateId", b.get("StateId")));
            }
        } else {
            Map<String, String> j = db.one("jobs", "JobPostId", jobId);
            if (j == null) return fail("Job not found");
            jobs.add(jobRow(j));
            for (String t : split(j.get("Tags"))) tags.add(obj("TagName", t));
        }
        return obj("status", "true", "data", obj("dtTags", tags, "dtCompanyData", company, "dtJobs", jobs));
    }

    /** Adds (JobId "0") or changes a job post of the current user. */
    Map<String, Object> postJobs(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String id = r.id("JobId").equals("0") ? r.id("JobPostId") : r.id("JobId");
        Map<String, String> j;
        if (id.equals("0")) {
            j = db.insert("jobs", Store.row("JobPostId", db.newId(), "ProfileId", me, "PostedDate", now()));
        } else {
            j = db.one("jobs", "JobPostId", id);
            if (j == null) return fail("Job not found");
            if (!j.get("ProfileId").equals(me)) return fail("Not your job post");
        }
        if (r.get("JobTitle").trim().isEmpty()) {
            if (id.equals("0")) db.table("jobs").remove(j);
            return fail("JobTitle is required");
        }
        String[][] fields = {{"JobTitle", "JobTitle"}, {"JobDescription", "JobDescription"}, {"CompanyName", "CompanyName"},
                {"ContactNo", "ContactNo"}, {"eMailAddress", "eMailAddress"}, {"Website", "Website"}, {"CountryName", "CountryName"},
                {"StateName", "StateName"}, {"CityName", "CityName"}, {"AreaName", "AreaName"}, {"PinZip", "PinZip"},
                {"AddressLine1", "Address1"}, {"AddressLine2", "Address2"}};
        for (String[] f : fields) j.put(f[1], r.opt(f[0], ""));
        j.put("StateId", r.id("StateId"));
        j.put("CityId", r.id("CityId"));
        Map<String, String> country = db.one("countries", "CountryName", j.get("CountryName"));
        j.put("CountryId", country == null ? r.id("CountryId") : country.get("CountryId"));
        String areaId = "0";
        for (Map<String, String> a : db.all("areas", "CityId", j.get("CityId"))) {
            if (a.get("AreaName").equalsIgnoreCase(j.get("AreaName"))) areaId = a.get("AreaId");
        }
        j.put("AreaId", areaId);
        List<String> tags = split(r.get("Tags"));
        j.put("Tags", join(tags));
        j.put("UpdatedDate", now());
        learnTags(tags);
        return ok();
    }

    Map<String, Object> postedJobs(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        List<Map<String, String>> mine = db.all("jobs", "ProfileId", me);
        newestFirst(mine, "PostedDate");
        List<Object> rows = new ArrayList<Object>();
        int n = 0;
        for (Map<String, String> j : page(mine, r.num("ItemPerPage", 1000), r.num("PageNo", 1))) {
            Map<String, Object> o = jobRow(j);
            o.put("RowNum", String.valueOf(++n));
            o.put("TagName", j.get("Tags"));
            rows.add(o);
        }
        return dataRows(rows);
    }

    Map<String, Object> deleteJobPost(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> j = db.one("jobs", "JobPostId", r.get("JobPostId").trim());
        if (j == null) return fail("Job not found");
        if (!j.get("ProfileId").equals(me)) return fail("Not your job post");
        db.table("jobs").remove(j);
        return ok();
    }

    /** True when every word of the text occurs in the haystack. */
    private static boolean matches(String hay, String text) {
        String t = text.trim().toLowerCase(Locale.ROOT);
        if (t.isEmpty()) return true;
        for (String w : t.split("\\s+")) if (!contains(hay, w)) return false;
        return true;
    }

    /** Job posts matching the skill text (tags, title, description) and the city/area. */
    Map<String, Object> searchJobs(Request r) {
        String text = r.opt("TagName", ""), cityName = r.opt("CityName", ""), areaName = r.opt("AreaName", "");
        String cityId = r.id("CityId"), areaId = r.id("AreaId"), country = r.id("CountryId"), state = r.id("StateId");
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> j : db.table("jobs")) {
            if (!matches(j.get("Tags") + " " + j.get("JobTitle") + " " + j.get("JobDescription") + " " + j.get("CompanyName"), text)) continue;
            if (!country.equals("0") && !country.equals(j.get("CountryId"))) continue;
            if (!state.equals("0") && !state.equals(j.get("StateId"))) continue;
            if (!cityId.equals("0") ? !cityId.equals(j.get("CityId")) : !cityName.isEmpty() && !j.get("CityName").equalsIgnoreCase(cityName)) continue;
            if (!areaId.equals("0") ? !areaId.equals(j.get("AreaId")) : !areaName.isEmpty() && !contains(j.get("AreaName"), areaName)) continue;
            found.add(j);
        }
        newestFirst(found, "PostedDate");
        List<Object> rows = new ArrayList<Object>();
        int n = 0;
        for (Map<String, String> j : page(found, r.num("ItemPerPage", 1000), r.num("PageNo", 1))) {
            rows.add(obj("RowNo", String.valueOf(++n), "ProviderProfileId", j.get("ProfileId"), "JobPostId", j.get("JobPostId"),
                    "ProviderName", fullName(j.get("ProfileId")), "CompanyName", j.get("CompanyName"), "ContactNo", j.get("ContactNo"),
                    "eMailAddress", j.get("eMailAddress"), "Website", j.get("Website"), "JobDescription", j.get("JobDescription"),
                    "jobTitle", j.get("JobTitle"), "JobPostCompanyNameTagId", "0", "PostedDate", j.get("PostedDate"),
                    "TagName", tagPairs(j.get("Tags"))));
        }
        return dataRows(rows);
    }

    /** People looking for a job whose skills match and who prefer (or live in) the city. */
    Map<String, Object> searchCandidate(Request r) {
        String text = r.opt("TagName", ""), cityName = r.opt("CityName", "");
        String cityId = r.id("CityId");
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> s : db.table("seekers")) {
            if (!isTrue(s.get("LookingForJob")) || !matches(s.get("Skills"), text)) continue;
            if (!cityId.equals("0") || !cityName.isEmpty()) {
                boolean inCity = cityName.equalsIgnoreCase(s.get("CityName"));
                for (Map<String, String> c : db.all("preferredCities", "ProfileId", s.get("ProfileId"))) {
                    if ((!cityId.equals("0") && cityId.equals(c.get("CityId"))) || c.get("CityName").equalsIgnoreCase(cityName)) inCity = true;
                }
                if (!inCity) continue;
            }
            found.add(s);
        }
        newestFirst(found, "UpdatedDate");
        List<Object> rows = new ArrayList<Object>();
        int n = 0;
        for (Map<String, String> s : page(found, r.num("ItemPerPage", 1000), r.num("PageNo", 1))) {
            Map<String, String> p = profile(s.get("ProfileId"));
            if (p == null) continue;
            rows.add(obj("RowNo", String.valueOf(++n), "ProfileId", s.get("ProfileId"), "CandidateName", fullName(s.get("ProfileId")),
                    "MobileNo", p.get("MobileNo"), "eMailAddress", p.get("eMailAddress"), "JobSearchContactNo", s.get("JobSearchContactNo"),
                    "JobSearchEMailAddress", s.get("JobSearchEMailAddress"), "ResumePath", url(r, s.get("ResumePath")),
                    "TagName", s.get("Skills")));
        }
        return dataRows(rows);
    }
}
