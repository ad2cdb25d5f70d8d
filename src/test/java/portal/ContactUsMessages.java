package portal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Test-only: the contact-us messages the backend replacement has kept from one profile (copies). */
public final class ContactUsMessages {

    private ContactUsMessages() {
    }

    public static List<Map<String, String>> from(PortalService portal, String profileId) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        synchronized (portal.store) {
            for (Map<String, String> row : portal.store.all("contacts", "ProfileId", profileId)) {
                out.add(new LinkedHashMap<String, String>(row));
            }
        }
        return out;
    }
}
