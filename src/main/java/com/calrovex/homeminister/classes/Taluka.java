/*
 * Stores an id and a name as text. With no constructor declared, the default no-argument
 * constructor leaves both null until the setters run, and the fixed serialVersionUID keeps the
 * serialized form's version stable across compatible class changes.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class Taluka implements Serializable{
    private static final long serialVersionUID = 1L;
    String SubDistrictCountyId,
            SubDistrictCountyName;

    public String getSubDistrictCountyId() {
        return SubDistrictCountyId;
    }

    public void setSubDistrictCountyId(String subDistrictCountyId) {
        SubDistrictCountyId = subDistrictCountyId;
    }

    public String getSubDistrictCountyName() {
        return SubDistrictCountyName;
    }

    public void setSubDistrictCountyName(String subDistrictCountyName) {
        SubDistrictCountyName = subDistrictCountyName;
    }
}
