package portal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test-only: the contact-us messages the backend replacement has stored, oldest first. */
public final class ContactMessages {

    private ContactMessages() {
    }

    public static List<String> all(PortalService portal) {
        List<String> out = new ArrayList<String>();
        synchronized (portal.store) {
            for (Map<String, String> row : portal.store.table("contacts")) out.add(row.get("Message"));
        }
        return out;
    }
}
