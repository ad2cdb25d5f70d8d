package portal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Messages to a business ("Talk to CEO"), businesses entered by customers, and notifications. */
final class MessageActions extends Area {

    MessageActions(PortalService s) {
        super(s);
    }

    @Override
    void register(Map<String, PortalService.Action> m) {
        m.put("addbusinessbycustomer", this::addBusinessByCustomer);
        m.put("postmessage", this::postMessage);
        m.put("getprofilenotification", this::getProfileNotification);
        m.put("setnotificationasread", this::setNotificationAsRead);
        m.put("getmymessagedetailsbypostmessageid", this::getMyMessageDetailsByPostMessageId);
        m.put("getmymessagedetailsbymessageserialnumber", this::getMyMessageDetailsByMessageSerialNumber);
        m.put("getpostmessagereplies", this::getPostMessageReplies);
        m.put("postmessagereply", this::postMessageReply);
    }

    /** A business a customer names before writing to it; nobody owns it yet. */
    Map<String, Object> addBusinessByCustomer(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        String name = r.get("BusinessName").trim();
        if (name.isEmpty()) return fail("BusinessName is required");
        Map<String, String> b = newBusiness(name, me);
        b.put("CountryId", r.id("BusinessCountryId"));
        b.put("StateId", r.id("BusinessStateId"));
        b.put("CityId", r.id("BusinessCityId"));
        Map<String, String> city = db.one("cities", "CityId", b.get("CityId"));
        if (city != null) {
            b.put("TalukaId", city.get("TalukaId"));
            Map<String, String> t = db.one("talukas", "TalukaId", city.get("TalukaId"));
            if (t != null) b.put("DistrictId", t.get("DistrictId"));
            if (b.get("StateId").equals("0")) b.put("StateId", city.get("StateId"));
        }
        b.put("CityName", r.opt("BusinessCityName", ""));
        b.put("AreaName", r.opt("BusinessAreaName", ""));
        for (Map<String, String> a : db.all("areas", "CityId", b.get("CityId"))) {
            if (a.get("AreaName").equalsIgnoreCase(b.get("AreaName"))) b.put("AreaId", a.get("AreaId"));
        }
        b.put("Website", r.opt("BusinessWebsite", ""));
        b.put("BusinessStatus", "0");
        db.insert("businesses", b);
        return obj("status", "true", "BusinessId", b.get("BusinessId"));
    }

    /** Stores a message (and its recording) for a business and notifies its owner and admins. */
    Map<String, Object> postMessage(Request r) throws Exception {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> b = business(r.get("BusinessId").trim());
        if (b == null) return fail("Business not found");
        Request.Upload audio = r.file("AudioData");
        if (r.get("Message").trim().isEmpty() && audio == null) return fail("Message is required");
        String id = db.newId();
        String serial = String.valueOf(100000 + db.table("messages").size() + 1);
        String audioPath = "";
        if (audio != null) {
            audioPath = "Uploaded_Audio/" + id + LoginActions.extension(r.opt("FileName", audio.fileName), ".mp4");
            db.putFile(audioPath, audio.bytes);
        }
        boolean anonymous = isTrue(r.get("isAnonymous"));
        db.insert("messages", Store.row("PostMessageId", id, "BusinessId", b.get("BusinessId"), "ProfileId", me,
                "MessageSerialNumber", serial, "PostMessageDate", now(), "PostMessageText", r.get("Message").trim(),
                "isAnonymous", anonymous ? "1" : "0", "HasAudio", audio == null ? "False" : "True", "AudioFilePath", audioPath,
                "PostMessageStatus", "1", "PostMessageStatusName", "Open", "LastUpdatedDate", now()));
        for (Map<String, String> m : db.all("members", "BusinessId", b.get("BusinessId"))) {
            db.insert("notifications", Store.row("NotificationId", db.newId(), "ProfileId", m.get("ProfileId"),
                    "BusinessId", b.get("BusinessId"), "AddedBy", me, "PostMessageId", id, "PostMessageReplyId", "0",
                    "ReplyProfileType", "1", "NotificationType", "1", "isRead", "False", "NotificationDate", now(),
                    "NotificationText", "New message for " + b.get("BusinessName") + " (Case Number " + serial + "): "
                            + r.get("Message").trim()));
        }
        return obj("status", "true", "MessageSerialNumber", serial);
    }

    /** The current user's notifications, newest first; count = unread ones. */
    Map<String, Object> getProfileNotification(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        List<Map<String, String>> mine = db.all("notifications", "ProfileId", me);
        newestFirst(mine, "NotificationDate");
        List<Object> rows = new ArrayList<Object>();
        int unread = 0;
        for (Map<String, String> n : mine) {
            Map<String, String> msg = db.one("messages", "PostMessageId", n.get("PostMessageId"));
            boolean anonymous = msg != null && isTrue(msg.get("isAnonymous")) && msg.get("ProfileId").equals(n.get("AddedBy"));
            Map<String, String> from = anonymous ? null : profile(n.get("AddedBy"));
            if (!isTrue(n.get("isRead"))) unread++;
            rows.add(obj("NotificationId", n.get("NotificationId"), "BusinessId", n.get("BusinessId"),
                    "AddedBy", anonymous ? "0" : n.get("AddedBy"), "ProfileId", n.get("ProfileId"),
                    "PostMessageId", n.get("PostMessageId"), "PostMessageReplyId", n.get("PostMessageReplyId"),
                    "ReplyProfileType", n.get("ReplyProfileType"), "NotificationText", n.get("NotificationText"),
                    "NotificationType", n.get("NotificationType"), "isRead", isTrue(n.get("isRead")) ? "True" : "False",
                    "NotificationDate", seconds(n.get("NotificationDate")),
                    "HasAudio", msg == null ? "False" : msg.get("HasAudio"), "AudioFilePath", msg == null ? "" : msg.get("AudioFilePath"),
                    "AddedByName", from == null ? "Anonymous" : fullName(n.get("AddedBy")),
                    "MobileNo", from == null ? "" : from.get("MobileNo"), "profileImage", from == null ? "" : from.get("profileImage"),
                    "profileImageModifiedOn", from == null ? "" : from.get("profileImageModifiedOn"),
                    "BusinessName", nameOf("businesses", "BusinessId", n.get("BusinessId"), "BusinessName"),
                    "MessageSerialNumber", msg == null ? "" : msg.get("MessageSerialNumber"),
                    "TotalReplyCount", String.valueOf(db.all("replies", "PostMessageId", n.get("PostMessageId")).size())));
        }
        return obj("status", "true", "count", String.valueOf(unread), "dtData", obj("dtNotification", rows));
    }

    Map<String, Object> setNotificationAsRead(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> n = db.one("notifications", "NotificationId", r.get("NotificationId").trim());
        if (n == null || !n.get("ProfileId").equals(me)) return fail("Notification not found");
        n.put("isRead", "True");
        return ok();
    }

    /** One message with its business, for its writer or the business's owner and admins. */
    Map<String, Object> getMyMessageDetailsByPostMessageId(Request r) {
        return messageDetails(r, db.one("messages", "PostMessageId", r.get("PostMessageId").trim()));
    }

    /** The same, found by its case number. */
    Map<String, Object> getMyMessageDetailsByMessageSerialNumber(Request r) {
        return messageDetails(r, db.one("messages", "MessageSerialNumber", r.get("MessageSerialNumber").trim()));
    }

    private Map<String, Object> messageDetails(Request r, Map<String, String> m) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        if (m == null) return fail("Message not found");
        if (!m.get("ProfileId").equals(me) && !canManage(m.get("BusinessId"), me)) return fail("Not allowed");
        Map<String, String> b = business(m.get("BusinessId"));
        List<Map<String, String>> replies = db.all("replies", "PostMessageId", m.get("PostMessageId"));
        int level1 = 0, admin = 0;
        for (Map<String, String> x : replies) {
            if (x.get("ParentPostMessageReplyId").equals("0")) level1++;
            if (isTrue(x.get("ByBusiness"))) admin++;
        }
        List<Object> rows = new ArrayList<Object>();
        rows.add(obj("PostMessageId", m.get("PostMessageId"), "BusinessId", m.get("BusinessId"),
                "MessageSerialNumber", m.get("MessageSerialNumber"), "MessageTokenSerialNumber", m.get("MessageSerialNumber"),
                "ProfileId", isTrue(m.get("isAnonymous")) && !m.get("ProfileId").equals(me) ? "0" : m.get("ProfileId"),
                "PostMessageDate", m.get("PostMessageDate"), "PostMessageText", m.get("PostMessageText"),
                "isAnonymous", m.get("isAnonymous"), "Level1Replycount", String.valueOf(level1),
                "TotalReplyCount", String.valueOf(replies.size()),
                "LastUpdatedDate", m.get("LastUpdatedDate"), "PostMessageStatus", m.get("PostMessageStatus"),
                "AdminReplyCount", String.valueOf(admin), "ProfileReplyCount", String.valueOf(replies.size() - admin),
                "HasAudio", m.get("HasAudio"), "AudioFilePath", m.get("AudioFilePath"),
                "BusinessName", b == null ? "" : b.get("BusinessName"), "BusinessSerialNumber", b == null ? "" : b.get("BusinessSerialNumber"),
                "AreaName", b == null ? "" : (areaName(b.get("AreaId")).isEmpty() ? b.get("AreaName") : areaName(b.get("AreaId"))),
                "CityName", b == null ? "" : (cityName(b.get("CityId")).isEmpty() ? b.get("CityName") : cityName(b.get("CityId"))),
                "StateName", b == null ? "" : stateName(b.get("StateId")), "CountryName", b == null ? "" : countryName(b.get("CountryId")),
                "PostMessageStatusName", m.get("PostMessageStatusName")));
        return dataRows(rows);
    }

    /** The thread of a message: each comment followed by its replies, oldest first, lvl 1 at the top. */
    Map<String, Object> getPostMessageReplies(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> m = db.one("messages", "PostMessageId", r.get("PostMessageId").trim());
        if (m == null) return fail("Message not found");
        if (!m.get("ProfileId").equals(me) && !canManage(m.get("BusinessId"), me)) return fail("Not allowed");
        List<Object> rows = new ArrayList<Object>();
        addReplies(rows, m, "0", 1, me);
        return dataRows(rows);
    }

    private void addReplies(List<Object> rows, Map<String, String> m, String parentId, int lvl, String me) {
        List<Map<String, String>> children = new ArrayList<Map<String, String>>();
        for (Map<String, String> x : db.all("replies", "PostMessageId", m.get("PostMessageId"))) {
            if (x.get("ParentPostMessageReplyId").equals(parentId)) children.add(x);
        }
        Collections.sort(children, new Comparator<Map<String, String>>() {
            public int compare(Map<String, String> a, Map<String, String> b) {
                return a.get("PostMessageReplyDate").compareTo(b.get("PostMessageReplyDate"));
            }
        });
        for (Map<String, String> x : children) {
            boolean hidden = isTrue(m.get("isAnonymous")) && x.get("ProfileId").equals(m.get("ProfileId")) && !me.equals(m.get("ProfileId"));
            rows.add(obj("lvl", String.valueOf(lvl), "PostMessageReplyId", x.get("PostMessageReplyId"),
                    "PostMessageId", x.get("PostMessageId"), "ProfileId", hidden ? "0" : x.get("ProfileId"),
                    "PostMessageReplyText", x.get("PostMessageReplyText"), "PostMessageReplyDate", seconds(x.get("PostMessageReplyDate")),
                    "ParentPostMessageReplyId", x.get("ParentPostMessageReplyId"),
                    "ProfileName", hidden ? "Anonymous" : fullName(x.get("ProfileId"))));
            addReplies(rows, m, x.get("PostMessageReplyId"), lvl + 1, me);
        }
    }

    /**
     * A comment on a message, or a reply to one of its comments, by the writer or by the business's
     * owner or admins; the other side is notified (the business's members, or the writer).
     */
    Map<String, Object> postMessageReply(Request r) {
        String me = meId(r);
        if (me.isEmpty()) return notSignedIn();
        Map<String, String> m = db.one("messages", "PostMessageId", r.get("PostMessageId").trim());
        if (m == null) return fail("Message not found");
        String bid = m.get("BusinessId");
        boolean writer = m.get("ProfileId").equals(me);
        if (!writer && !canManage(bid, me)) return fail("Not allowed");
        String text = r.get("PostMessageReplyText").trim();
        if (text.isEmpty()) return fail("PostMessageReplyText is required");
        String parent = r.opt("ParentPostMessageReplyId", "0");
        if (!parent.equals("0")) {
            Map<String, String> p = db.one("replies", "PostMessageReplyId", parent);
            if (p == null || !p.get("PostMessageId").equals(m.get("PostMessageId"))) return fail("Reply not found");
        }
        String id = db.newId();
        db.insert("replies", Store.row("PostMessageReplyId", id, "PostMessageId", m.get("PostMessageId"),
                "ParentPostMessageReplyId", parent, "ProfileId", me, "PostMessageReplyText", text,
                "PostMessageReplyDate", now(), "ByBusiness", writer ? "0" : "1"));
        m.put("LastUpdatedDate", now());
        List<String> to = new ArrayList<String>();
        if (writer) {
            for (Map<String, String> x : db.all("members", "BusinessId", bid)) to.add(x.get("ProfileId"));
        } else {
            to.add(m.get("ProfileId"));
        }
        String businessName = nameOf("businesses", "BusinessId", bid, "BusinessName");
        for (String p : to) {
            if (p.equals(me)) continue;
            db.insert("notifications", Store.row("NotificationId", db.newId(), "ProfileId", p, "BusinessId", bid,
                    "AddedBy", me, "PostMessageId", m.get("PostMessageId"), "PostMessageReplyId", id,
                    "ReplyProfileType", writer ? "1" : "2", "NotificationType", "2", "isRead", "False", "NotificationDate", now(),
                    "NotificationText", "New reply on Case Number " + m.get("MessageSerialNumber") + " for " + businessName + ": " + text));
        }
        return obj("status", "true", "PostMessageReplyId", id);
    }
}
