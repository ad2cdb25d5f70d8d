/*
 * Holds everything shown for one map marker: its coordinates, title, snippet text, icon resource
 * id, a set of descriptive string fields and an array of image URLs. One constructor fills every
 * field at once, and plain getters and setters read or replace single values afterwards. The class
 * is Serializable, so a marker can be written out and read back whole, and the String[] field
 * serializes with it. Identity is defined by markerid alone: equals and hashCode ignore every
 * other field, so hash-based collections treat markers with the same id as one entry.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class MarkerData implements Serializable {
    /**
     * These field defaults never survive construction, because the only constructor assigns every
     * field, including these.
     */
    private double latitude = 0;
    private double longitude = 0;
    private String title = "";
    private String snippet = "";
    private int iconResID = 0;
    private String markerid="",agency_name="",pmc_code="", kshetriya_karyalaya="",hoarding_size="",
    facing="",location="",type="",htFromGrnd="",htFromTerrace="",buildnHt="",address=""
            ,contactno="";
    /**
     * The array is stored and returned by reference, with no copy made, so a caller that changes
     * its elements changes this marker too; it is null if null was passed in.
     */
    private String[] imgUrls;

    /**
     * Arguments are assigned in the order declared. markerid must be non-null, since equals and
     * hashCode call methods on it.
     */
    public MarkerData(double latitude, double longitude, String title, String snippet,
                      int iconResID, String markerid, String agency_name, String pmc_code, String kshetriya_karyalaya,
                      String hoarding_size, String facing, String location, String type, String htFromGrnd,
                      String htFromTerrace, String buildnHt, String address, String contactno, String[] imgUrls) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.snippet = snippet;
        this.iconResID = iconResID;
        this.markerid = markerid;
        this.agency_name = agency_name;
        this.pmc_code = pmc_code;
        this.kshetriya_karyalaya = kshetriya_karyalaya;
        this.hoarding_size = hoarding_size;
        this.facing = facing;
        this.location = location;
        this.type = type;
        this.htFromGrnd = htFromGrnd;
        this.htFromTerrace = htFromTerrace;
        this.buildnHt = buildnHt;
        this.address = address;
        this.contactno = contactno;
        this.imgUrls = imgUrls;
    }


    public String getContactno() {
        return contactno;
    }

    public void setContactno(String contactno) {
        this.contactno = contactno;
    }

    public String getMarkerid() {
        return markerid;
    }

    public void setMarkerid(String markerid) {
        this.markerid = markerid;
    }

    public String getAgency_name() {
        return agency_name;
    }

    public void setAgency_name(String agency_name) {
        this.agency_name = agency_name;
    }

    public String getPmc_code() {
        return pmc_code;
    }

    public void setPmc_code(String pmc_code) {
        this.pmc_code = pmc_code;
    }

    public String getKshetriya_karyalaya() {
        return kshetriya_karyalaya;
    }

    public void setKshetriya_karyalaya(String kshetriya_karyalaya) {
        this.kshetriya_karyalaya = kshetriya_karyalaya;
    }

    public String getHoarding_size() {
        return hoarding_size;
    }

    public void setHoarding_size(String hoarding_size) {
        this.hoarding_size = hoarding_size;
    }

    public String getFacing() {
        return facing;
    }

    public void setFacing(String facing) {
        this.facing = facing;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHtFromGrnd() {
        return htFromGrnd;
    }

    public void setHtFromGrnd(String htFromGrnd) {
        this.htFromGrnd = htFromGrnd;
    }

    public String getHtFromTerrace() {
        return htFromTerrace;
    }

    public void setHtFromTerrace(String htFromTerrace) {
        this.htFromTerrace = htFromTerrace;
    }

    public String getBuildnHt() {
        return buildnHt;
    }

    public void setBuildnHt(String buildnHt) {
        this.buildnHt = buildnHt;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String[] getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public int getIconResID() {
        return iconResID;
    }

    public void setIconResID(int iconResID) {
        this.iconResID = iconResID;
    }

    /**
     * Only markerid decides equality: two markers with id "A" but latitudes 18.5 and 19.0 are
     * equal, so adding both to a HashSet keeps only the first.
     */
    @Override
    public boolean equals(final Object o) {
        // If the objects are identical, return true.
        if (this == o) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false; instances of subclasses
        // pass this check.
        if (!(o instanceof MarkerData)) {
            return false;
        }


        final MarkerData markerdata = (MarkerData) o;

        // A null markerid on this object throws NullPointerException here rather than returning
        // false.
        if (!markerid.equals(markerdata.markerid)) {
            return false;
        }


        return true;
    }
    /**
     * Hashes the same single field equals compares, so equal markers always produce equal hash
     * codes.
     */
    @Override
    public int hashCode ()
    {
        return markerid.hashCode ();
    }
}
