package portal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Place lookups over the seed hierarchy country > state > district > taluka > city > area. */
final class LocationActions extends Area {

    /** Rows an autocomplete answers with at most. */
    private static final int SUGGESTIONS = 20;

    LocationActions(PortalService s) {
        super(s);
    }

    @Override
    void register(Map<String, PortalService.Action> m) {
        m.put("getstatelist", this::getStateList);
        m.put("filldistricts", this::fillDistricts);
        m.put("filltalukas", this::fillTalukas);
        m.put("fillcities", this::fillCities);
        m.put("fillareas", this::fillAreas);
        m.put("getcitypinautocompleteforcountry", this::getCityPinAutocompleteForCountry);
        m.put("getareaautocomplete", this::getAreaAutocomplete);
        m.put("getcityautocomplete", this::getCityAutocomplete);
        m.put("getcityautocompleteusa", this::getCityAutocompleteUsa);
        m.put("getcityautocompletelocation", this::getCityAutocompleteLocation);
        m.put("getcityautocompletewithcountry", this::getCityAutocompleteWithCountry);
        m.put("GetAreaListForCity", this::getAreaListForCity);
    }

    /** Children of a parent, sorted by name, with only the id and name columns. */
    private Map<String, Object> children(String table, String parentKey, String parentId, String idKey, String nameKey) {
        List<Map<String, String>> rows = db.all(table, parentKey, parentId);
        sortBy(rows, nameKey);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> x : rows) out.add(obj(idKey, x.get(idKey), nameKey, x.get(nameKey)));
        return dataRows(out);
    }

    private static void sortBy(List<Map<String, String>> rows, final String key) {
        Collections.sort(rows, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                return a.get(key).compareToIgnoreCase(b.get(key));
            }
        });
    }

    Map<String, Object> getStateList(Request r) {
        return children("states", "CountryId", r.id("CountryId"), "StateId", "StateName");
    }

    Map<String, Object> fillDistricts(Request r) {
        return children("districts", "StateId", r.id("StateId"), "DistrictId", "DistrictName");
    }

    Map<String, Object> fillTalukas(Request r) {
        return children("talukas", "DistrictId", r.id("DistrictId"), "TalukaId", "TalukaName");
    }

    Map<String, Object> fillCities(Request r) {
        return children("cities", "TalukaId", r.id("TalukaId"), "CityId", "CityName");
    }

    Map<String, Object> fillAreas(Request r) {
        return children("areas", "CityId", r.id("CityId"), "AreaId", "AreaName");
    }

    // ---- autocompletes ----

    /** Cities whose name contains the text (or whose PIN code starts with it), best matches first. */
    private List<Map<String, String>> matchCities(String text, String countryId, String stateId) {
        final String t = text.trim().toLowerCase(Locale.ROOT);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        if (t.isEmpty()) return out;
        Set<String> pinCities = new LinkedHashSet<String>();
        for (Map<String, String> a : db.table("areas")) {
            if (!a.get("Pincode").isEmpty() && a.get("Pincode").startsWith(t)) pinCities.add(a.get("CityId"));
        }
        for (Map<String, String> c : db.table("cities")) {
            if (!countryId.equals("0") && !countryId.equals(countryOfCity(c))) continue;
            if (!stateId.equals("0") && !stateId.equals(c.get("StateId"))) continue;
            boolean byName = c.get("CityName").toLowerCase(Locale.ROOT).contains(t);
            boolean byPin = c.get("Pincode").startsWith(t) || pinCities.contains(c.get("CityId"));
            if (byName || byPin) out.add(c);
        }
        Collections.sort(out, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                boolean pa = a.get("CityName").toLowerCase(Locale.ROOT).startsWith(t);
                boolean pb = b.get("CityName").toLowerCase(Locale.ROOT).startsWith(t);
                if (pa != pb) return pa ? -1 : 1;
                return a.get("CityName").compareToIgnoreCase(b.get("CityName"));
            }
        });
        return out.size() > SUGGESTIONS ? out.subList(0, SUGGESTIONS) : out;
    }

    private String countryOfCity(Map<String, String> c) {
        Map<String, String> s = db.one("states", "StateId", c.get("StateId"));
        return s == null ? "" : s.get("CountryId");
    }

    private String districtOfTaluka(String talukaId) {
        Map<String, String> t = db.one("talukas", "TalukaId", talukaId);
        return t == null ? "0" : t.get("DistrictId");
    }

    /** City, taluka, district, state: "Pune, Haveli, Pune, Maharashtra" (empty parts left out). */
    private String cityAddress(Map<String, String> c, String separator) {
        StringBuilder sb = new StringBuilder(c.get("CityName"));
        String d = districtOfTaluka(c.get("TalukaId"));
        for (String part : new String[]{talukaName(c.get("TalukaId")), districtName(d), stateName(c.get("StateId"))}) {
            if (!part.isEmpty()) sb.append(separator).append(part);
        }
        return sb.toString();
    }

    /** Rows {AddressValue, CityId, AddressId}; AddressId = city~taluka~district~state ids ~ names. */
    Map<String, Object> getCityPinAutocompleteForCountry(Request r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> c : matchCities(r.get("Value"), "0", "0")) {
            String taluka = c.get("TalukaId"), district = districtOfTaluka(taluka), state = c.get("StateId");
            String addressId = c.get("CityId") + "~" + taluka + "~" + district + "~" + state + "~" + c.get("CityName")
                    + "~" + talukaName(taluka) + "~" + districtName(district) + "~" + stateName(state);
            String value = cityAddress(c, ", ") + (c.get("Pincode").isEmpty() ? "" : " - " + c.get("Pincode"));
            out.add(obj("AddressValue", value, "CityId", c.get("CityId"), "AddressId", addressId));
        }
        return dataRows(out);
    }

    /** Areas whose name contains the text, in the given city ("0" = any). */
    private List<Object> matchAreas(String text, String cityId, String nameKey) {
        String t = text.trim();
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> a : db.table("areas")) {
            if (!cityId.equals("0") && !cityId.equals(a.get("CityId"))) continue;
            if (t.isEmpty() && cityId.equals("0")) continue;
            if (contains(a.get("AreaName"), t) || (!t.isEmpty() && a.get("Pincode").startsWith(t))) found.add(a);
        }
        sortBy(found, "AreaName");
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> a : found) {
            if (out.size() >= SUGGESTIONS) break;
            out.add(obj(nameKey, a.get("AreaName"), "AreaId", a.get("AreaId")));
        }
        return out;
    }

    Map<String, Object> getAreaAutocomplete(Request r) {
        return dataRows(matchAreas(r.get("Value"), r.id("CityId"), "AreaName"));
    }

    Map<String, Object> getCityAutocomplete(Request r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> c : matchCities(r.get("SearchText"), r.id("CountryId"), r.id("StateId"))) {
            out.add(obj("CityName", c.get("CityName"), "CityId", c.get("CityId")));
        }
        return dataRows(out);
    }

    /** Cities of a country without a state pick: {AddressValue "City, State", AddressId = the city id}. */
    Map<String, Object> getCityAutocompleteUsa(Request r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> c : matchCities(r.get("SearchText"), r.id("CountryId"), "0")) {
            String state = stateName(c.get("StateId"));
            out.add(obj("AddressValue", c.get("CityName") + (state.isEmpty() ? "" : ", " + state), "AddressId", c.get("CityId")));
        }
        return dataRows(out);
    }

    Map<String, Object> getCityAutocompleteLocation(Request r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> c : matchCities(r.get("SearchText"), "0", "0")) {
            out.add(obj("CityName", c.get("CityName"), "CityId", c.get("CityId")));
        }
        return dataRows(out);
    }

    /** {AddressValue "City-State", StateId, CityId}; the app keeps the part before the first '-'. */
    Map<String, Object> getCityAutocompleteWithCountry(Request r) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> c : matchCities(r.get("SearchText"), r.id("CountryId"), "0")) {
            out.add(obj("AddressValue", c.get("CityName") + "-" + stateName(c.get("StateId")),
                    "StateId", c.get("StateId"), "CityId", c.get("CityId")));
        }
        return dataRows(out);
    }

    /** The JSON (Volley) area lookup: {status, data:{areadata:[{AreaName, AreaId}]}}. */
    Map<String, Object> getAreaListForCity(Request r) {
        return obj("status", "true", "data", obj("areadata", matchAreas(r.get("AreaName"), r.id("CityId"), "AreaName")));
    }
}
