package portal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** What owners and admins do with a business: products, images, admins, ownership, manual payments. */
final class ManageActions extends Area {

    ManageActions(PortalService s) {
        super(s);
    }

    @Override
    void register(Map<String, PortalService.Action> m) {
        m.put("addupdatebusiness", this::addUpdateBusiness);
        m.put("addproduct", this::addProduct);
        m.put("deleteproduct", this::deleteProduct);
        m.put("importproducts", this::importProducts);
        m.put("deletebusinessimage", this::deleteBusinessImage);
        m.put("deletebusiness", this::deleteBusiness);
        m.put("exitasbusinessadmin", this::exitAsBusinessAdmin);
        m.put("businessmembers", this::businessMembers);
        m.put("addadmins", this::addAdmins);
        m.put("addmember", this::addMemberAction);
        m.put("deletemember", this::deleteMember);
        m.put("transferbusinessownership", this::transferBusinessOwnership);
        m.put("addmanualprepaymentdetails", this::addManualPrepaymentDetails);
        m.put("getmembershippackages", this::getMembershipPackages);
        m.put("checkpromocode", this::checkPromoCode);
    }

    /** The business of the request when the current user runs it, else null. */
    private Map<String, String> managed(Request r, String me) {
        Map<String, String> b = business(r.get("BusinessId").trim());
        return b != null && canManage(b.get("BusinessId"), me) ? b : null;
    }

    /**
     * Registers a business (BusinessId "0": the current user becomes its owner) or changes one the
     * current user runs: the form's fields, its tags by name (a name not known yet becomes a new
     * tag) and the new images ImageData1..PhotoCount.
     */
    Map<String, Object> addUpdateBusiness(Request r) throws Exception {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String name = r.get("BusinessName").trim();
        if (name.isEmpty()) return fail("BusinessName is required");
        Map<String, String> b;
        if (r.id("BusinessId").equals("0")) {
            b = db.insert("businesses", newBusiness(name, me));
            addMember(b.get("BusinessId"), me, true);
        } else {
            b = managed(r, me);
            if (b == null) return fail("Not an owner or admin of this business");
        }
        String bid = b.get("BusinessId");
        b.put("BusinessName", name);
        for (String k : new String[]{"Owner", "ContactNo1", "ContactNo2", "Email", "Website", "OtherLink1", "OtherLink2",
                "BusinessAddress", "Pincode"}) {
            b.put(k, r.get(k).trim());
        }
        // Stored column, then the form's parameter; the place names are looked up from the ids.
        String[][] ids = {{"CountryId", "CountryId"}, {"StateId", "StateId"}, {"DistrictId", "DistrictCountyId"},
                {"TalukaId", "SubDistrictCountyId"}, {"CityId", "CityId"}, {"AreaId", "AreaId"}, {"BusinessCategoryId", "BusinessCategoryId"}};
        for (String[] k : ids) b.put(k[0], r.id(k[1]));
        b.put("StateName", "");
        b.put("CityName", "");
        b.put("AreaName", "");
        b.put("Latitude", r.opt("Latitude", "0.0000000"));
        b.put("Longitude", r.opt("Longitude", "0.0000000"));
        b.put("UpdatedBy", me);
        b.put("UpdatedDate", now());
        db.delete("businessTags", "BusinessId", bid);
        for (String t : r.get("Tags").split(",")) {
            String tagId = tagId(t.trim());
            if (tagId != null && db.where("businessTags", x -> bid.equals(x.get("BusinessId")) && tagId.equals(x.get("TagId"))).isEmpty()) {
                db.insert("businessTags", Store.row("BusinessId", bid, "TagId", tagId));
            }
        }
        for (int n = 1; n <= r.num("PhotoCount", 0); n++) {
            Request.Upload f = r.file("ImageData" + n);
            if (f == null) continue;
            String imageId = db.newId();
            String file = imageId + LoginActions.extension(f.fileName, ".jpg");
            db.putFile("Uploaded_Images/Business_Images/" + bid + "/" + file, f.bytes);
            db.insert("businessImages", Store.row("ImageId", imageId, "BusinessId", bid, "FileName", file, "IsDefault", "false"));
        }
        return obj("status", "true", "BusinessId", bid);
    }

    /** The id of the tag with that name (any case), made when there is none; null for "". */
    private String tagId(String name) {
        if (name.isEmpty()) return null;
        for (Map<String, String> t : db.table("tags")) {
            if (t.get("TagName").equalsIgnoreCase(name)) return t.get("TagId");
        }
        // Not under a category, so it is not offered as a category's example.
        return db.insert("tags", Store.row("TagId", db.newId(), "TagName", name, "MasterCategoryId", "0",
                "TagImageLink", "", "Featured", "false")).get("TagId");
    }

    /**
     * Adds a product (BusinessXProductId "0") or changes one. Image slots 1..4: ImgIdn names a kept
     * image, ImageDatan brings a new one; an image of the product in no slot is dropped.
     */
    Map<String, Object> addProduct(Request r) throws Exception {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> b = managed(r, me);
        if (b == null) return fail("Not an owner or admin of this business");
        String name = r.get("ProductName").trim();
        if (name.isEmpty()) return fail("ProductName is required");
        String linkId = r.id("BusinessXProductId");
        Map<String, String> p = linkId.equals("0") ? null : db.one("products", "BusinessXProductId", linkId);
        if (p == null) {
            p = db.insert("products", Store.row("BusinessXProductId", db.newId(), "ProductId", db.newId(),
                    "BusinessId", b.get("BusinessId"), "ProductName", name, "ProductDescription", "", "Tags", "",
                    "AddedBy", me, "AddedDate", now()));
        }
        p.put("ProductName", name);
        p.put("ProductDescription", r.get("ProductDescription").trim());
        p.put("Tags", r.get("Tags").trim());
        final String pid = p.get("BusinessXProductId");
        final List<String> kept = new ArrayList<String>();
        for (int n = 1; n <= 4; n++) {
            if (!r.id("ImgId" + n).equals("0")) kept.add(r.get("ImgId" + n).trim());
        }
        db.delete("productImages", x -> pid.equals(x.get("BusinessXProductId")) && !kept.contains(x.get("ImageId")));
        for (int n = 1; n <= 4; n++) {
            Request.Upload f = r.file("ImageData" + n);
            if (f == null) continue;
            String imageId = db.newId();
            String file = imageId + LoginActions.extension(f.fileName, ".jpg");
            db.putFile("Uploaded_Images/Business_Images/" + b.get("BusinessId") + "/" + pid + "/" + file, f.bytes);
            db.insert("productImages", Store.row("ImageId", imageId, "BusinessXProductId", pid, "BusinessId", b.get("BusinessId"),
                    "FileName", file, "IsDefault", "false"));
        }
        for (Map<String, String> im : db.all("productImages", "BusinessXProductId", pid)) {
            im.put("IsDefault", String.valueOf(im.get("ImageId").equals(r.get("DefaultImageId").trim())));
        }
        b.put("UpdatedBy", me);
        b.put("UpdatedDate", now());
        return ok();
    }

    Map<String, Object> deleteProduct(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> b = managed(r, me);
        if (b == null) return fail("Not an owner or admin of this business");
        String linkId = r.get("BusinessXProductId").trim();
        int n = db.delete("products", "BusinessXProductId", linkId, "BusinessId", b.get("BusinessId"));
        db.delete("productImages", "BusinessXProductId", linkId);
        return n > 0 ? ok() : fail("Product not found");
    }

    /**
     * Reads the uploaded spreadsheet (.xlsx, or CSV text): one product a row, columns name,
     * description, tags; a first row whose first cell says "name" is a header. Rows beyond the
     * listing's maximum of products are not added.
     */
    Map<String, Object> importProducts(Request r) throws Exception {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> b = managed(r, me);
        if (b == null) return fail("Not an owner or admin of this business");
        Request.Upload f = r.file("ImageData");
        if (f == null) return fail("No file");
        List<List<String>> rows = isZip(f.bytes) ? xlsxRows(f.bytes) : csvRows(Request.text(f.bytes));
        int added = 0;
        int room = maximumProducts() - db.all("products", "BusinessId", b.get("BusinessId")).size();
        for (int i = 0; i < rows.size() && added < room; i++) {
            List<String> row = rows.get(i);
            String name = row.isEmpty() ? "" : row.get(0).trim();
            if (name.isEmpty() || (i == 0 && name.toLowerCase().contains("name"))) continue;
            db.insert("products", Store.row("BusinessXProductId", db.newId(), "ProductId", db.newId(),
                    "BusinessId", b.get("BusinessId"), "ProductName", name,
                    "ProductDescription", row.size() > 1 ? row.get(1).trim() : "", "Tags", row.size() > 2 ? row.get(2).trim() : "",
                    "AddedBy", me, "AddedDate", now()));
            added++;
        }
        return obj("status", "true", "Count", String.valueOf(added));
    }

    private static boolean isZip(byte[] b) {
        return b.length > 4 && b[0] == 'P' && b[1] == 'K';
    }

    private static List<List<String>> csvRows(String text) {
        List<List<String>> rows = new ArrayList<List<String>>();
        for (String line : text.split("\r?\n")) {
            List<String> cells = new ArrayList<String>();
            StringBuilder cell = new StringBuilder();
            boolean quoted = false;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '"') {
                    if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                        cell.append('"');
                        i++;
                    } else {
                        quoted = !quoted;
                    }
                } else if (c == ',' && !quoted) {
                    cells.add(cell.toString());
                    cell.setLength(0);
                } else {
                    cell.append(c);
                }
            }
            cells.add(cell.toString());
            rows.add(cells);
        }
        return rows;
    }

    /** The cells of the first sheet of an .xlsx file, row by row (shared and inline strings, numbers). */
    private static List<List<String>> xlsxRows(byte[] bytes) throws Exception {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            if (e.getName().equals("xl/sharedStrings.xml") || e.getName().startsWith("xl/worksheets/sheet")) {
                parts.put(e.getName(), readAll(zip));
            }
        }
        List<String> shared = new ArrayList<String>();
        if (parts.containsKey("xl/sharedStrings.xml")) {
            NodeList si = xml(parts.get("xl/sharedStrings.xml")).getElementsByTagName("si");
            for (int i = 0; i < si.getLength(); i++) shared.add(si.item(i).getTextContent());
        }
        byte[] sheet = parts.get("xl/worksheets/sheet1.xml");
        if (sheet == null) {
            for (Map.Entry<String, byte[]> e : parts.entrySet()) if (e.getKey().startsWith("xl/worksheets/sheet")) sheet = e.getValue();
        }
        List<List<String>> rows = new ArrayList<List<String>>();
        if (sheet == null) return rows;
        NodeList rowNodes = xml(sheet).getElementsByTagName("row");
        for (int i = 0; i < rowNodes.getLength(); i++) {
            List<String> cells = new ArrayList<String>();
            NodeList cs = ((Element) rowNodes.item(i)).getElementsByTagName("c");
            for (int j = 0; j < cs.getLength(); j++) {
                Element c = (Element) cs.item(j);
                int col = column(c.getAttribute("r"));
                while (col >= 0 && cells.size() < col) cells.add("");
                String type = c.getAttribute("t");
                NodeList v = c.getElementsByTagName("v");
                String value;
                if ("inlineStr".equals(type)) {
                    value = c.getTextContent();
                } else if ("s".equals(type) && v.getLength() > 0) {
                    int idx = Integer.parseInt(v.item(0).getTextContent().trim());
                    value = idx < shared.size() ? shared.get(idx) : "";
                } else {
                    value = v.getLength() > 0 ? v.item(0).getTextContent() : "";
                }
                cells.add(value);
            }
            rows.add(cells);
        }
        return rows;
    }

    /** "C7" -> 2; -1 when there is no reference. */
    private static int column(String ref) {
        int col = 0, i = 0;
        while (i < ref.length() && Character.isLetter(ref.charAt(i))) col = col * 26 + (Character.toUpperCase(ref.charAt(i++)) - 'A' + 1);
        return i == 0 ? -1 : col - 1;
    }

    private static Document xml(byte[] b) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(b));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    Map<String, Object> deleteBusinessImage(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> b = managed(r, me);
        if (b == null) return fail("Not an owner or admin of this business");
        // The image strip of a product hands its images here too.
        int n = db.delete("businessImages", "ImageId", r.get("ImageId").trim(), "BusinessId", b.get("BusinessId"))
                + db.delete("productImages", "ImageId", r.get("ImageId").trim(), "BusinessId", b.get("BusinessId"));
        return n > 0 ? ok() : fail("Image not found");
    }

    /** Deletes the business and everything hanging on it; owner only. */
    Map<String, Object> deleteBusiness(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String bid = r.get("BusinessId").trim();
        if (business(bid) == null) return fail("Business not found");
        if (!isOwner(bid, me)) return fail("Only the owner can delete the business");
        for (String t : new String[]{"businesses", "members", "businessTags", "businessImages", "products", "shortlist",
                "likes", "callRequests", "subscriptions"}) {
            db.delete(t, "BusinessId", bid);
        }
        db.delete("ratings", "ForType", "B", "ForId", bid);
        return ok();
    }

    Map<String, Object> exitAsBusinessAdmin(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String bid = r.get("BusinessId").trim();
        if (!canManage(bid, me)) return fail("Not an admin of this business");
        if (isOwner(bid, me)) return fail("The owner cannot exit; transfer the ownership first");
        db.delete("members", "BusinessId", bid, "ProfileId", me);
        return ok();
    }

    Map<String, Object> businessMembers(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String bid = r.get("BusinessId").trim();
        if (!canManage(bid, me)) return fail("Not an owner or admin of this business");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> m : db.all("members", "BusinessId", bid)) {
            Map<String, String> p = profile(m.get("ProfileId"));
            if (p == null) continue;
            rows.add(obj("BusinessMemberId", m.get("BusinessMemberId"), "ProfileId", m.get("ProfileId"), "BusinessId", bid,
                    "isAdmin", String.valueOf(isTrue(m.get("isAdmin"))), "isOwner", String.valueOf(isTrue(m.get("isOwner"))),
                    "ProfileName", fullName(m.get("ProfileId")), "MobileNo", p.get("MobileNo"), "profileImage", p.get("profileImage")));
        }
        return dataRows(rows);
    }

    /** MobileNumbers = "Name:#:number,Name:#:number"; each found or made, then added as admin. */
    Map<String, Object> addAdmins(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> b = managed(r, me);
        if (b == null) return fail("Not an owner or admin of this business");
        String cc = defaultIsd(r.get("CountryCode"), b);
        int added = 0;
        for (String entry : r.get("MobileNumbers").split(",")) {
            String name = "", number = entry;
            int sep = entry.indexOf(":#:");
            if (sep >= 0) {
                name = entry.substring(0, sep).trim();
                number = entry.substring(sep + 3);
            }
            if (number.replaceAll("[^0-9]", "").length() < 4) continue;
            Map<String, String> p = profileByMobile(cc, number, countryName(b.get("CountryId")), name);
            addMember(b.get("BusinessId"), p.get("ProfileId"), false);
            added++;
        }
        return added > 0 ? ok() : fail("No mobile number given");
    }

    private String defaultIsd(String posted, Map<String, String> b) {
        String cc = posted.replaceAll("[^0-9]", "");
        if (!cc.isEmpty()) return cc;
        Map<String, String> c = db.one("countries", "CountryId", b.get("CountryId"));
        return c == null ? "91" : c.get("ISDCode");
    }

    /** One person (Name, ContactNo) added as admin. */
    Map<String, Object> addMemberAction(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> b = managed(r, me);
        if (b == null) return fail("Not an owner or admin of this business");
        String number = r.get("ContactNo");
        if (number.replaceAll("[^0-9]", "").length() < 4) return fail("ContactNo is required");
        Map<String, String> p = profileByMobile(defaultIsd(r.get("CountryCode"), b), number, countryName(b.get("CountryId")), r.get("Name"));
        addMember(b.get("BusinessId"), p.get("ProfileId"), false);
        return ok();
    }

    /** Removes an admin; the owner does this, or an admin removes himself. The owner stays. */
    Map<String, Object> deleteMember(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        final Map<String, String> m = db.one("members", "BusinessMemberId", r.get("BusinessMemberId").trim());
        if (m == null) return fail("Member not found");
        if (isTrue(m.get("isOwner"))) return fail("The owner cannot be removed");
        if (!isOwner(m.get("BusinessId"), me) && !m.get("ProfileId").equals(me)) return fail("Only the owner can remove admins");
        db.delete("members", new Store.Test() {
            public boolean on(Map<String, String> x) {
                return x == m;
            }
        });
        return ok();
    }

    /** Makes ProfileId the owner; the old owner stays on as admin. Owner only. */
    Map<String, Object> transferBusinessOwnership(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String bid = r.get("BusinessId").trim();
        String to = r.get("ProfileId").trim();
        if (!isOwner(bid, me)) return fail("Only the owner can transfer the ownership");
        if (profile(to) == null) return fail("Profile not found");
        if (to.equals(me)) return ok();
        member(bid, me).put("isOwner", "false");
        addMember(bid, to, true);
        return ok();
    }

    /** The active membership packages of the business's country (India when none is known). */
    Map<String, Object> getMembershipPackages(Request r) {
        String country = r.id("CountryId");
        Map<String, String> b = business(r.get("BusinessId").trim());
        if (country.equals("0") && b != null) country = b.get("CountryId");
        if (country.equals("0") || db.all("packages", "CountryId", country).isEmpty()) country = "5634274459906208317";
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> p : db.all("packages", "CountryId", country)) {
            if (isTrue(p.get("IsActive"))) rows.add(new LinkedHashMap<String, Object>(p));
        }
        return dataRows(rows);
    }

    /** A promo code valid today for the package: {data:{PromoCodeId, Amount (after the discount)}}. */
    Map<String, Object> checkPromoCode(Request r) {
        Map<String, String> p = db.one("packages", "MembershipPackageId", r.get("PackageId").trim());
        if (p == null) return fail("Package not found");
        String code = r.get("PromoCode").trim();
        String today = dateTime(System.currentTimeMillis());
        for (Map<String, String> c : db.table("promoCodes")) {
            if (!c.get("PromoCode").equalsIgnoreCase(code) || !isTrue(c.get("IsActive")) || c.get("ValidTill").compareTo(today) < 0) continue;
            double amount = toDouble(p.get("Amount")) * (100 - toDouble(c.get("DiscountPercent"))) / 100;
            String text = String.format(java.util.Locale.US, "%.2f", amount).replaceAll("\\.00$", "");
            return obj("status", "true", "data", obj("PromoCodeId", c.get("PromoCodeId"), "Amount", text));
        }
        return fail("Invalid promo code");
    }

    /**
     * Records a bank deposit, cheque/DD or Paytm payment as pending. Nothing here makes the
     * listing paid: that waits for a confirmation this stand-in never gives.
     */
    Map<String, Object> addManualPrepaymentDetails(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> b = managed(r, me);
        if (b == null) return fail("Not an owner or admin of this business");
        if (db.one("packages", "MembershipPackageId", r.get("PackageId").trim()) == null) return fail("Package not found");
        Map<String, String> pay = Store.row("PaymentId", db.newId(), "ProfileId", me, "Status", "Pending", "AddedDate", now());
        for (String k : new String[]{"PrePaymentType", "PaymentOption", "BusinessId", "PackageId", "PromoCodeId", "PaymentDate",
                "Name", "Email", "Phone", "Address", "CountryId", "OtherCity", "StateName", "ZipCode", "Bank", "Branch",
                "TransactionCode", "UTRNumber", "DDNumber", "MICRNumber", "Comment"}) {
            pay.put(k, r.opt(k, ""));
        }
        db.insert("payments", pay);
        b.put("PaymentOption", r.opt("PaymentOption", ""));
        return ok();
    }
}
