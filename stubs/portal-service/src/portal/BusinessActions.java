package portal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Finding and viewing businesses: categories, tags, search, details, products, shortlist, likes, call-backs. */
final class BusinessActions extends Area {

    private static final int SUGGESTIONS = 20;

    BusinessActions(PortalService s) {
        super(s);
    }

    @Override
    void register(Map<String, PortalService.Action> m) {
        m.put("getdisplaytagimages", this::getDisplayTagImages);
        m.put("getbusinesscategoriesforsearch", this::getBusinessCategoriesForSearch);
        m.put("gettagsearchcombined", this::getTagSearchCombined);
        m.put("loadmoresearchbusiness", this::loadMoreSearchBusiness);
        m.put("getbusinessdetails", this::getBusinessDetails);
        m.put("getbusinessproducts", this::getBusinessProducts);
        m.put("getbusinessdetailsBySerialNumber", this::getBusinessDetailsBySerialNumberLink);
        m.put("getbusinessdetailsbyserialnumber", this::getBusinessDetailsBySerialNumberScan);
        m.put("getbusinessdatabyidname", this::getBusinessDataByIdName);
        m.put("getbusinessnameautocompletewithaddress", this::getBusinessNameAutocompleteWithAddress);
        m.put("profilebusinesses", this::profileBusinesses);
        m.put("mybusinesses", this::myBusinesses);
        m.put("shortlistbusiness", this::shortlistBusiness);
        m.put("removefromshortlistbusiness", this::removeFromShortlistBusiness);
        m.put("shortlistedbusinesses", this::shortlistedBusinesses);
        m.put("addbusinessthumb", this::addBusinessThumb);
        m.put("insertrequestacall", this::insertRequestACall);
        m.put("requestcalllist", this::requestCallList);
        m.put("markascalldone", this::markAsCallDone);
    }

    /** Featured tags with an image: {data:{dtTags:[{TagId, TagName, TagImageLink}]}}. */
    Map<String, Object> getDisplayTagImages(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> t : db.table("tags")) {
            if (isTrue(t.get("Featured")) && !t.get("TagImageLink").isEmpty()) {
                rows.add(obj("TagId", t.get("TagId"), "TagName", t.get("TagName"), "TagImageLink", t.get("TagImageLink")));
            }
        }
        return obj("status", "true", "data", obj("dtTags", rows));
    }

    /**
     * The flat category tree, dtData at top level. The app shows NativeCategoryName when its
     * language is "1" (English) and CategoryName otherwise, so NativeCategoryName carries the
     * English name and CategoryName the Marathi one.
     */
    Map<String, Object> getBusinessCategoriesForSearch(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> c : db.table("categories")) {
            StringBuilder tags = new StringBuilder();
            for (Map<String, String> t : db.all("tags", "MasterCategoryId", c.get("MasterCategoryId"))) {
                tags.append(t.get("TagId")).append(':').append(t.get("TagName")).append(',');
            }
            String marathi = c.get("NativeName") == null || c.get("NativeName").isEmpty() ? c.get("CategoryName") : c.get("NativeName");
            rows.add(obj("ParentMasterCategoryId", c.get("ParentMasterCategoryId"), "MasterCategoryId", c.get("MasterCategoryId"),
                    "NativeCategoryName", c.get("CategoryName"), "CategoryName", marathi, "Tags", tags.toString(),
                    "IconFile", c.get("IconFile")));
        }
        return obj("status", "true", "dtData", rows);
    }

    /** Suggestions: tags, categories and business names containing the text. */
    Map<String, Object> getTagSearchCombined(Request r) {
        String t = r.opt("SearchText", "").trim();
        Set<String> names = new LinkedHashSet<String>();
        if (!t.isEmpty()) {
            for (Map<String, String> x : db.table("tags")) if (contains(x.get("TagName"), t)) names.add(x.get("TagName"));
            for (Map<String, String> x : db.table("categories")) if (contains(x.get("CategoryName"), t)) names.add(x.get("CategoryName"));
            for (Map<String, String> x : db.table("businesses")) if (contains(x.get("BusinessName"), t)) names.add(x.get("BusinessName"));
            for (Map<String, String> x : db.table("products")) if (contains(x.get("ProductName"), t)) names.add(x.get("ProductName"));
        }
        List<Object> rows = new ArrayList<Object>();
        for (String n : names) {
            if (rows.size() >= SUGGESTIONS) break;
            rows.add(obj("TagName", n));
        }
        return dataRows(rows);
    }

    /** All the words one can find a business by: name, tags, category, products, place. */
    private String searchText(Map<String, String> b) {
        StringBuilder sb = new StringBuilder();
        sb.append(b.get("BusinessName")).append(' ').append(b.get("BusinessSerialNumber")).append(' ');
        for (Map<String, String> bt : db.all("businessTags", "BusinessId", b.get("BusinessId"))) {
            sb.append(nameOf("tags", "TagId", bt.get("TagId"), "TagName")).append(' ');
        }
        Map<String, String> cat = db.one("categories", "MasterCategoryId", b.get("BusinessCategoryId"));
        while (cat != null) {
            sb.append(cat.get("CategoryName")).append(' ');
            cat = db.one("categories", "MasterCategoryId", cat.get("ParentMasterCategoryId"));
        }
        for (Map<String, String> p : db.all("products", "BusinessId", b.get("BusinessId"))) {
            sb.append(p.get("ProductName")).append(' ').append(p.get("Tags")).append(' ');
        }
        sb.append(b.get("CityName")).append(' ').append(cityName(b.get("CityId"))).append(' ')
                .append(b.get("AreaName")).append(' ').append(areaName(b.get("AreaId")));
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Search by text over name, tags, category, products and place; filter by place ids or by a
     * radius around Latitude/Longitude; sort (Sortby 1 likes, 2 rating, 3 recently added;
     * SortOrder 1 descending, 2 ascending); page.
     */
    Map<String, Object> loadMoreSearchBusiness(Request r) {
        String me = meId(r);
        String text = r.opt("SearchText", "").trim().toLowerCase(Locale.ROOT);
        String state = r.id("StateId"), district = r.id("DistrictId"), taluka = r.id("TalukaId");
        String city = r.id("CityId"), area = r.id("AreaId");
        double lat = r.dbl("Latitude"), lon = r.dbl("Longitude"), radius = r.dbl("Kilometer");
        boolean byDistance = radius > 0 && (lat != 0 || lon != 0);
        final List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, String> b : db.table("businesses")) {
            if (!text.isEmpty()) {
                String hay = searchText(b);
                boolean all = true;
                for (String w : text.split("\\s+")) if (!hay.contains(w)) all = false;
                if (!all) continue;
            }
            if (byDistance) {
                double blat = toDouble(b.get("Latitude")), blon = toDouble(b.get("Longitude"));
                if ((blat == 0 && blon == 0) || km(lat, lon, blat, blon) > radius) continue;
            } else {
                if (!area.equals("0") && !area.equals(b.get("AreaId"))) continue;
                if (!city.equals("0") && !city.equals(b.get("CityId"))) continue;
                if (!taluka.equals("0") && !taluka.equals(b.get("TalukaId"))) continue;
                if (!district.equals("0") && !district.equals(b.get("DistrictId"))) continue;
                if (!state.equals("0") && !state.equals(b.get("StateId"))) continue;
            }
            found.add(businessRow(b, me));
        }
        final int sortBy = r.num("Sortby", 3);
        final boolean asc = r.num("SortOrder", 1) == 2;
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int c;
                if (sortBy == 1) {
                    c = Integer.compare(toInt((String) a.get("ThumbUpCount")), toInt((String) b.get("ThumbUpCount")));
                } else if (sortBy == 2) {
                    c = Double.compare(toDouble((String) a.get("AvgRating")), toDouble((String) b.get("AvgRating")));
                } else {
                    c = ((String) a.get("CreatedDate")).compareTo((String) b.get("CreatedDate"));
                }
                if (c == 0) c = -((String) a.get("BusinessName")).compareToIgnoreCase((String) b.get("BusinessName"));
                return asc ? c : -c;
            }
        });
        Map<String, Object> o = ok();
        o.put("SearchText", r.opt("SearchText", ""));
        o.put("StateId", state);
        o.put("DistrictId", district);
        o.put("TalukaId", taluka);
        o.put("AreaId", area);
        o.put("CityId", city);
        o.put("recordcount", String.valueOf(found.size()));
        o.put("data", obj("dtData", page(found, r.num("ItemPerPage", 10), r.num("PageNo", 1))));
        return o;
    }

    /** One business with its tags and images; counts a visit by anyone not running it. */
    Map<String, Object> getBusinessDetails(Request r) {
        Map<String, String> b = business(r.get("BusinessId").trim());
        if (b == null) return fail("Business not found");
        String me = meId(r);
        if (me.isEmpty() || !canManage(b.get("BusinessId"), me)) b.put("VisitCount", String.valueOf(toInt(b.get("VisitCount")) + 1));
        boolean liked = false;
        for (Map<String, String> l : db.all("likes", "BusinessId", b.get("BusinessId"))) {
            if (l.get("ProfileId").equals(me) && isTrue(l.get("IsThumbUp"))) liked = true;
        }
        List<Object> tags = new ArrayList<Object>();
        for (Map<String, String> bt : db.all("businessTags", "BusinessId", b.get("BusinessId"))) {
            tags.add(obj("TagId", bt.get("TagId"), "TagName", nameOf("tags", "TagId", bt.get("TagId"), "TagName")));
        }
        List<Object> images = new ArrayList<Object>();
        for (Map<String, String> im : db.all("businessImages", "BusinessId", b.get("BusinessId"))) {
            images.add(obj("ImageId", im.get("ImageId"), "OriginalImageName", im.get("FileName")));
        }
        List<Object> rows = new ArrayList<Object>();
        rows.add(businessRow(b, me));
        String owner = String.valueOf(!me.isEmpty() && isOwner(b.get("BusinessId"), me));
        String admin = String.valueOf(!me.isEmpty() && canManage(b.get("BusinessId"), me));
        return obj("status", "true", "data", obj("isOwner", owner, "isAdmin", admin, "isBusinessLiked", String.valueOf(liked),
                "dtBusiness", rows, "dtTags", tags, "dtImages", images, "MaximumProducts", String.valueOf(maximumProducts())));
    }

    Map<String, Object> getBusinessProducts(Request r) {
        List<Map<String, String>> products = db.all("products", "BusinessId", r.get("BusinessId").trim());
        List<Object> rows = new ArrayList<Object>();
        int n = 0;
        for (Map<String, String> p : page(products, r.num("ItemPerPage", 500), r.num("pageNo", r.num("PageNo", 1)))) {
            rows.add(productRow(p, ++n));
        }
        return dataRows(rows);
    }

    Map<String, Object> productRow(Map<String, String> p, int rowNum) {
        List<Map<String, String>> images = db.all("productImages", "BusinessXProductId", p.get("BusinessXProductId"));
        StringBuilder imgs = new StringBuilder();
        for (Map<String, String> im : images) imgs.append(im.get("ImageId")).append(":#:").append(im.get("FileName")).append(',');
        StringBuilder tags = new StringBuilder();
        for (String t : p.get("Tags").split(",")) {
            if (t.trim().isEmpty()) continue;
            Map<String, String> tag = db.one("tags", "TagName", t.trim());
            tags.append(tag == null ? "0" : tag.get("TagId")).append(":#:").append(t.trim()).append(',');
        }
        Map<String, String> def = images.isEmpty() ? null : images.get(0);
        for (Map<String, String> im : images) if (isTrue(im.get("IsDefault"))) def = im;
        String file = def == null ? "" : def.get("FileName");
        return obj("AddedBy", p.get("AddedBy"), "AddedByName", fullName(p.get("AddedBy")), "AddedDate", p.get("AddedDate"),
                "BusinessId", p.get("BusinessId"), "BusinessXProductId", p.get("BusinessXProductId"),
                "DefaultImageId", def == null ? "0" : def.get("ImageId"), "MobileMidImageName", file,
                "OriginalImageName", file, "PhotoCount", String.valueOf(images.size()),
                "ProductDescription", p.get("ProductDescription"), "ProductId", p.get("ProductId"),
                "ProductImages", imgs.toString(), "ProductName", p.get("ProductName"), "ProductTags", tags.toString(),
                "RowNum", String.valueOf(rowNum), "ThumbImageName", file, "WebMidImageName", file);
    }

    /** The deep link shareUrl/B/serial: {data:{dtBusiness:[{BusinessId…}]}}. */
    Map<String, Object> getBusinessDetailsBySerialNumberLink(Request r) {
        Map<String, String> b = db.one("businesses", "BusinessSerialNumber", r.get("BusinessSrNo").trim());
        if (b == null) return fail("Business not found");
        List<Object> rows = new ArrayList<Object>();
        rows.add(businessRow(b, meId(r)));
        return obj("status", "true", "data", obj("dtBusiness", rows));
    }

    /** The scanned QR code: {data:{dtData:[{BusinessId, …, ContactMobiles, ContactEMail, LogoFilePath}]}}. */
    Map<String, Object> getBusinessDetailsBySerialNumberScan(Request r) {
        Map<String, String> b = db.one("businesses", "BusinessSerialNumber", r.get("BusinessSerialNumber").trim());
        if (b == null) return fail("Business not found");
        List<Map<String, String>> images = db.all("businessImages", "BusinessId", b.get("BusinessId"));
        String logo = images.isEmpty() ? "" : "Uploaded_Images/Business_Images/" + b.get("BusinessId") + "/" + images.get(0).get("FileName");
        String mobiles = b.get("ContactNo1") + (b.get("ContactNo2").isEmpty() ? "" : ", " + b.get("ContactNo2"));
        List<Object> rows = new ArrayList<Object>();
        rows.add(obj("BusinessId", b.get("BusinessId"), "BusinessName", b.get("BusinessName"),
                "BusinessSerialNumber", b.get("BusinessSerialNumber"), "ContactMobiles", mobiles,
                "ContactEMail", b.get("Email"), "LogoFilePath", logo, "Website", b.get("Website")));
        return dataRows(rows);
    }

    /** A business by id, or by exact name when no id is given. */
    Map<String, Object> getBusinessDataByIdName(Request r) {
        Map<String, String> b = business(r.id("BusinessId"));
        if (b == null && !r.opt("BusinessName", "").isEmpty()) {
            for (Map<String, String> x : db.table("businesses")) {
                if (x.get("BusinessName").equalsIgnoreCase(r.get("BusinessName").trim())) b = x;
            }
        }
        List<Object> rows = new ArrayList<Object>();
        if (b != null) {
            rows.add(obj("BusinessId", b.get("BusinessId"), "BusinessName", b.get("BusinessName"),
                    "BusinessSerialNumber", b.get("BusinessSerialNumber"), "BusinessTokenSerialNumber", b.get("BusinessSerialNumber"),
                    "CountryId", b.get("CountryId"), "StateId", b.get("StateId"),
                    "StateName", stateName(b.get("StateId")).isEmpty() ? b.get("StateName") : stateName(b.get("StateId")),
                    "CityId", b.get("CityId"), "CityName", cityName(b.get("CityId")).isEmpty() ? b.get("CityName") : cityName(b.get("CityId")),
                    "AreaId", b.get("AreaId"), "AreaName", areaName(b.get("AreaId")).isEmpty() ? b.get("AreaName") : areaName(b.get("AreaId")),
                    "Website", b.get("Website")));
        }
        return dataRows(rows);
    }

    Map<String, Object> getBusinessNameAutocompleteWithAddress(Request r) {
        String t = r.opt("SearchText", "").trim();
        List<Object> rows = new ArrayList<Object>();
        if (t.isEmpty()) return dataRows(rows);
        for (Map<String, String> b : db.table("businesses")) {
            if (rows.size() >= SUGGESTIONS) break;
            if (!contains(b.get("BusinessName"), t)) continue;
            StringBuilder addr = new StringBuilder(b.get("BusinessName"));
            for (String part : new String[]{b.get("BusinessAddress"), areaName(b.get("AreaId")).isEmpty() ? b.get("AreaName") : areaName(b.get("AreaId")),
                    cityName(b.get("CityId")).isEmpty() ? b.get("CityName") : cityName(b.get("CityId"))}) {
                if (part != null && !part.trim().isEmpty() && !contains(addr.toString(), part.trim())) addr.append(", ").append(part.trim());
            }
            rows.add(obj("BusinessAndAddress", addr.toString(), "BusinessId", b.get("BusinessId")));
        }
        return dataRows(rows);
    }

    /** Another user's public profile and the businesses that profile owns. */
    Map<String, Object> profileBusinesses(Request r) {
        String pid = r.get("ProfileId").trim();
        Map<String, String> p = profile(pid);
        String me = meId(r);
        List<Object> prof = new ArrayList<Object>();
        List<Object> rows = new ArrayList<Object>();
        if (p != null) {
            prof.add(obj("ProfileId", pid, "FirstName", p.get("FirstName"), "LastName", p.get("LastName"),
                    "MobileNo", p.get("MobileNo"), "profileImage", p.get("profileImage")));
            for (Map<String, String> m : db.all("members", "ProfileId", pid)) {
                Map<String, String> b = business(m.get("BusinessId"));
                if (b != null && isTrue(m.get("isOwner"))) rows.add(businessRow(b, me));
            }
        }
        return obj("status", "true", "data", obj("dtProfileData", prof, "dtData", rows));
    }

    /** The businesses the current user owns or helps run. */
    Map<String, Object> myBusinesses(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> m : db.all("members", "ProfileId", me)) {
            Map<String, String> b = business(m.get("BusinessId"));
            if (b != null) rows.add(businessRow(b, me));
        }
        return dataRows(rows);
    }

    Map<String, Object> shortlistBusiness(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String bid = r.get("BusinessId").trim();
        if (business(bid) == null) return fail("Business not found");
        for (Map<String, String> s : db.all("shortlist", "BusinessId", bid)) if (s.get("ProfileId").equals(me)) return ok();
        db.insert("shortlist", Store.row("ProfileId", me, "BusinessId", bid, "AddedDate", now()));
        return ok();
    }

    Map<String, Object> removeFromShortlistBusiness(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        db.delete("shortlist", "ProfileId", me, "BusinessId", r.get("BusinessId").trim());
        return ok();
    }

    /** The current user's shortlist, latest first. */
    Map<String, Object> shortlistedBusinesses(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        List<Map<String, String>> mine = db.all("shortlist", "ProfileId", me);
        newestFirst(mine, "AddedDate");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> s : mine) {
            Map<String, String> b = business(s.get("BusinessId"));
            if (b != null) rows.add(businessRow(b, me));
        }
        return dataRows(rows);
    }

    /** A like (or, with IsThumbUp false, a dislike) by the current user, one per user and business. */
    Map<String, Object> addBusinessThumb(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String bid = r.get("BusinessId").trim();
        if (business(bid) == null) return fail("Business not found");
        String up = String.valueOf(!r.opt("IsThumbUp", "true").equalsIgnoreCase("false"));
        for (Map<String, String> l : db.all("likes", "BusinessId", bid)) {
            if (l.get("ProfileId").equals(me)) {
                l.put("IsThumbUp", up);
                return ok();
            }
        }
        db.insert("likes", Store.row("ProfileId", me, "BusinessId", bid, "IsThumbUp", up, "AddedDate", now()));
        return ok();
    }

    /** A call-back request from the current user to the business (one open request at a time). */
    Map<String, Object> insertRequestACall(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String bid = r.get("BusinessId").trim();
        if (business(bid) == null) return obj("status", "true", "CallStatus", "false");
        for (Map<String, String> c : db.all("callRequests", "BusinessId", bid)) {
            if (c.get("RequestByProfileId").equals(me) && !isTrue(c.get("CallBackDone"))) {
                return obj("status", "true", "CallStatus", "true", "RequestACallId", c.get("RequestACallId"));
            }
        }
        String id = db.newId();
        db.insert("callRequests", Store.row("RequestACallId", id, "BusinessId", bid, "RequestByProfileId", me,
                "AddedOn", now(), "AddedIp", "", "CallBackDone", "false", "CallBackOn", "", "CallByProfileId", ""));
        return obj("status", "true", "CallStatus", "true", "RequestACallId", id);
    }

    /** Call-back requests made to the businesses the current user runs, newest first. */
    Map<String, Object> requestCallList(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        List<Map<String, String>> calls = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : db.all("members", "ProfileId", me)) calls.addAll(db.all("callRequests", "BusinessId", m.get("BusinessId")));
        newestFirst(calls, "AddedOn");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> c : calls) {
            Map<String, String> p = profile(c.get("RequestByProfileId"));
            Map<String, String> b = business(c.get("BusinessId"));
            if (p == null || b == null) continue;
            Map<String, Object> o = obj("BusinessId", c.get("BusinessId"), "BusinessName", b.get("BusinessName"),
                    "RequestByProfileId", c.get("RequestByProfileId"), "AddedOn", c.get("AddedOn"), "AddedIp", c.get("AddedIp"),
                    "CallBackDone", String.valueOf(isTrue(c.get("CallBackDone"))), "FirstName", p.get("FirstName"),
                    "LastName", p.get("LastName"), "MobileNo", "+" + p.get("CountryCode") + " " + p.get("MobileNo"),
                    "isMobileVerified", String.valueOf(isTrue(p.get("isMobileVerified"))), "eMailAddress", p.get("eMailAddress"),
                    "isEMailVerified", "false", "profileImage", p.get("profileImage"),
                    "profileImageModifiedOn", p.get("profileImageModifiedOn"), "CallByProfile", fullName(c.get("CallByProfileId")),
                    "RequestACallId", c.get("RequestACallId"));
            if (!c.get("CallBackOn").isEmpty()) o.put("CallBackOn", c.get("CallBackOn"));
            rows.add(o);
        }
        return obj("status", "true", "dtData", obj("dtRequestList", rows));
    }

    Map<String, Object> markAsCallDone(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> c = db.one("callRequests", "RequestACallId", r.get("RequestACallId").trim());
        if (c == null) return fail("Request not found");
        if (!canManage(c.get("BusinessId"), me)) return fail("Not an owner or admin of this business");
        c.put("CallBackDone", "true");
        c.put("CallBackOn", now());
        c.put("CallByProfileId", me);
        return ok();
    }
}
