package portal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Login by SMS code, the profile, and the app-wide settings, languages and captions. */
final class LoginActions extends Area {

    /** Wrong codes allowed before the code is dropped and a new one must be sent. */
    private static final int MAX_TRIES = 5;

    LoginActions(PortalService s) {
        super(s);
    }

    @Override
    void register(Map<String, PortalService.Action> m) {
        m.put("Check_Mobile", this::checkMobile);
        m.put("Resend_Verification_Code", this::resendVerificationCode);
        m.put("Verify_Mobile", this::verifyMobile);
        m.put("Insert_App_Device_Details", this::insertAppDeviceDetails);
        m.put("AppStartedCombined", this::appStartedCombined);
        m.put("getmybusinesscount", this::getMyBusinessCount);
        m.put("Update_Profile_Details", this::updateProfileDetails);
        m.put("Upload_Profile_Image", this::uploadProfileImage);
        m.put("get_countrylist", this::getCountryList);
        m.put("getsupportedlanguage", this::getSupportedLanguage);
        m.put("getlanguagexcaptionmaster", this::getLanguageCaptionMaster);
        m.put("contactus", this::contactUs);
        m.put("getpagecontent", this::getPageContent);
    }

    /** Finds or makes the profile of the number, hands out a new device token and sends an SMS code. */
    Map<String, Object> checkMobile(Request r) {
        String mobile = r.get("MobileNumber").replaceAll("[^0-9]", "");
        String cc = r.get("CountryCode").replaceAll("[^0-9]", "");
        if (mobile.length() < 4) return fail("MobileNumber is required");
        if (cc.isEmpty()) {
            Map<String, String> c = db.one("countries", "CountryName", r.get("CountryName").trim());
            cc = c == null ? "91" : c.get("ISDCode");
        }
        Map<String, String> p = profileByMobile(cc, mobile, r.opt("CountryName", ""), "");
        if (p.get("CountryName").isEmpty()) p.put("CountryName", r.opt("CountryName", ""));
        String token = UUID.randomUUID().toString().replace("-", "");
        String code = PortalService.sendSmsCode(cc, p.get("MobileNo"));
        db.insert("devices", Store.row("DeviceId", token, "ProfileId", p.get("ProfileId"), "Verified", "false",
                "Code", code, "Tries", "0", "CreatedDate", now()));
        List<Object> profiledata = new ArrayList<Object>();
        profiledata.add(obj("ProfileId", p.get("ProfileId"), "FirstName", p.get("FirstName")));
        return obj("status", "true", "isNew", isTrue(p.get("Registered")) ? "false" : "true", "DeviceId", token,
                "data", obj("profiledata", profiledata));
    }

    /** Sends the device's pending code again (a new one when there is none). */
    Map<String, Object> resendVerificationCode(Request r) {
        Map<String, String> d = device(r);
        if (d == null) return obj("status", "true", "Success", "false");
        Map<String, String> p = profile(d.get("ProfileId"));
        if (d.get("Code").isEmpty()) {
            d.put("Code", PortalService.sendSmsCode(p.get("CountryCode"), p.get("MobileNo")));
            d.put("Tries", "0");
        } else {
            PortalService.resendSmsCode(p.get("CountryCode"), p.get("MobileNo"), d.get("Code"));
        }
        return obj("status", "true", "Success", "true");
    }

    /** Checks the typed code against the device's last code; a match verifies the device. */
    Map<String, Object> verifyMobile(Request r) {
        Map<String, String> d = device(r);
        if (d == null) return fail("Unknown DeviceId");
        String typed = r.get("UserVerificationCode").trim();
        boolean match = !d.get("Code").isEmpty() && d.get("Code").equals(typed);
        if (match) {
            d.put("Verified", "true");
            d.put("Code", "");
            d.put("VerifiedDate", now());
            Map<String, String> p = profile(d.get("ProfileId"));
            if (p != null) p.put("isMobileVerified", "true");
        } else {
            int tries = toInt(d.get("Tries")) + 1;
            d.put("Tries", String.valueOf(tries));
            if (tries >= MAX_TRIES) d.put("Code", "");
        }
        return obj("status", "true", "Success", match ? "True" : "False");
    }

    Map<String, Object> insertAppDeviceDetails(Request r) {
        Map<String, String> d = device(r);
        if (d == null) return fail("Unknown DeviceId");
        for (String k : new String[]{"DeviceName", "OSName", "OSVersion", "ScreenDetails", "DeviceDetails", "AppVersion"}) {
            d.put(k, r.get(k));
        }
        return ok();
    }

    /** The global settings; "{base}" in a value stands for this server's address. */
    Map<String, Object> appStartedCombined(Request r) {
        Map<String, Object> o = ok();
        for (Map.Entry<String, String> e : db.settings.entrySet()) {
            o.put(e.getKey(), e.getValue().replace("{base}", r.baseUrl));
        }
        return o;
    }

    Map<String, Object> getMyBusinessCount(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        return obj("status", "true", "Count", String.valueOf(db.all("members", "ProfileId", me).size()));
    }

    Map<String, Object> updateProfileDetails(Request r) {
        Map<String, String> p = me(r);
        if (p == null) return notSignedIn();
        String first = r.get("FirstName").trim(), last = r.get("LastName").trim();
        if (first.isEmpty()) return fail("FirstName is required");
        p.put("FirstName", first);
        p.put("LastName", last);
        p.put("eMailAddress", r.opt("eMailAddress", ""));
        if (!r.opt("CountryName", "").isEmpty()) p.put("CountryName", r.get("CountryName").trim());
        p.put("Registered", "true");
        return ok();
    }

    /** Keeps the uploaded picture as the user's profile image, served under Uploaded_Images/Profile_Images/. */
    Map<String, Object> uploadProfileImage(Request r) throws Exception {
        Map<String, String> p = me(r);
        if (p == null) return notSignedIn();
        Request.Upload f = r.file("ImageData");
        if (f == null) return fail("ImageData is required");
        String name = p.get("ProfileId") + extension(r.opt("FileName", f.fileName), ".jpg");
        db.putFile("Uploaded_Images/Profile_Images/" + name, f.bytes);
        p.put("profileImage", name);
        p.put("profileImageModifiedOn", String.valueOf(System.currentTimeMillis()));
        return ok();
    }

    static String extension(String fileName, String dflt) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot < 0) return dflt;
        String ext = fileName.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
        return ext.length() > 1 && ext.length() <= 6 ? ext : dflt;
    }

    Map<String, Object> getCountryList(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> c : db.table("countries")) {
            rows.add(obj("CountryId", c.get("CountryId"), "CountryName", c.get("CountryName"),
                    "ISDCode", c.get("ISDCode"), "MobileNumberLength", c.get("MobileNumberLength")));
        }
        return obj("status", "true", "dtData", obj("get_CountryList", rows));
    }

    Map<String, Object> getSupportedLanguage(Request r) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> l : db.table("languages")) {
            rows.add(obj("LanguageId", l.get("LanguageId"), "LanguageName", l.get("LanguageName"),
                    "NativeLanguageName", l.get("NativeLanguageName")));
        }
        return obj("status", "true", "dtData", obj("dtLangCaption", rows));
    }

    /** The captions of the asked language and of English ("1"), which the app falls back on. */
    Map<String, Object> getLanguageCaptionMaster(Request r) {
        String lang = r.opt("LanguageId", "1");
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, String> c : db.table("captions")) {
            if (c.get("LanguageId").equals(lang) || c.get("LanguageId").equals("1")) {
                rows.add(obj("LanguageId", c.get("LanguageId"), "CaptionName", c.get("CaptionName"),
                        "NativeCaptionName", c.get("NativeCaptionName")));
            }
        }
        return obj("status", "true", "dtData", obj("dtLangCaption", rows));
    }

    /** An info page (aboutus, privacy, terms, CANCELLATION, FAQS) as HTML: {data:{PageContent}}. */
    Map<String, Object> getPageContent(Request r) throws Exception {
        String name = r.get("PageName").trim().toLowerCase().replaceAll("[^a-z]", "");
        java.nio.file.Path f = service.dataDir.resolve("pages").resolve(name + ".html");
        if (name.isEmpty() || !java.nio.file.Files.isRegularFile(f)) return fail("Page not found");
        String html = new String(java.nio.file.Files.readAllBytes(f), java.nio.charset.StandardCharsets.UTF_8);
        return obj("status", "true", "data", obj("PageName", r.get("PageName").trim(), "PageContent", html));
    }

    /** Keeps a contact-us message (no e-mail is sent). */
    Map<String, Object> contactUs(Request r) {
        if (r.get("Message").trim().isEmpty()) return fail("Message is required");
        db.insert("contacts", Store.row("ContactUsId", db.newId(), "ProfileId", meId(r), "Name", r.get("Name"),
                "ContactNo", r.get("ContactNo"), "EmailAddress", r.get("EmailAddress"), "Message", r.get("Message"),
                "AddedDate", now()));
        System.out.println("[portal-service] contact-us message from " + r.get("Name") + ": " + r.get("Message"));
        return ok();
    }
}
