package portal;

import java.util.Map;

/**
 * "addupdatebusiness" as FragmentRegisterBusiness posts it, kept to the form's text fields and
 * category (its tags and images are not stored here). Registered before the other areas, so an
 * area that registers the same Action later replaces it.
 */
final class BusinessFormActions extends Area {

    BusinessFormActions(PortalService s) {
        super(s);
    }

    @Override
    void register(Map<String, PortalService.Action> m) {
        m.put("addupdatebusiness", this::addUpdateBusiness);
    }

    /** BusinessId "0" registers a new business owned by the current user; another id edits it (owner or admin). */
    Map<String, Object> addUpdateBusiness(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String name = r.get("BusinessName").trim();
        if (name.isEmpty()) return fail("BusinessName is required");
        String id = r.id("BusinessId");
        Map<String, String> b;
        if (id.equals("0")) {
            b = db.insert("businesses", newBusiness(name, me));
            addMember(b.get("BusinessId"), me, true);
        } else {
            b = business(id);
            if (b == null || !canManage(id, me)) return fail("Not an owner or admin of this business");
        }
        b.put("BusinessName", name);
        for (String k : new String[]{"Owner", "ContactNo1", "ContactNo2", "Email", "Website", "OtherLink1", "OtherLink2",
                "BusinessAddress", "Pincode"}) {
            b.put(k, r.get(k).trim());
        }
        for (String k : new String[]{"CountryId", "StateId", "CityId", "AreaId", "BusinessCategoryId"}) {
            b.put(k, r.id(k));
        }
        b.put("DistrictId", r.id("DistrictCountyId"));
        b.put("TalukaId", r.id("SubDistrictCountyId"));
        b.put("Latitude", r.opt("Latitude", "0.0000000"));
        b.put("Longitude", r.opt("Longitude", "0.0000000"));
        b.put("UpdatedBy", me);
        b.put("UpdatedDate", now());
        return obj("status", "true", "BusinessId", b.get("BusinessId"));
    }
}
