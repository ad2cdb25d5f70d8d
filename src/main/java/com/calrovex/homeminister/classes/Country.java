/*
 * Holds a country id and name with an optional dialling code, number length and display order, and
 * defines equality by id alone, so hash-based collections treat two entries with the same cId as
 * one.
 */
package com.calrovex.homeminister.classes;

public class Country {
  String cId,cName,ISDCode,DisplaySequence,MobileNumberLength;

  /**
   * Leaves ISDCode, MobileNumberLength and DisplaySequence null; only the setters can fill them
   * later.
   */
  public Country(String cId, String cName) {
    this.cId = cId;
    this.cName = cName;
  }

  /**
   * DisplaySequence is not taken here and stays null until setDisplaySequence is called.
   */
  public Country(String cId, String cName, String ISDCode, String mobileNumberLength) {
    this.cId = cId;
    this.cName = cName;
    this.ISDCode = ISDCode;
    this.MobileNumberLength = mobileNumberLength;
  }


  public String getMobileNumberLength() {
    return MobileNumberLength;
  }

  public void setMobileNumberLength(String mobileNumberLength) {
    MobileNumberLength = mobileNumberLength;
  }

  public String getDisplaySequence() {
    return DisplaySequence;
  }

  public void setDisplaySequence(String displaySequence) {
    DisplaySequence = displaySequence;
  }

  public String getISDCode() {
    return ISDCode;
  }

  public void setISDCode(String ISDCode) {
    this.ISDCode = ISDCode;
  }

  public String getcId() {
    return cId;
  }

  public void setcId(String cId) {
    this.cId = cId;
  }

  public String getcName() {
    return cName;
  }

  public void setcName(String cName) {
    this.cName = cName;
  }

  /**
   * Compares only cId: two instances with cId "5" but different names are equal, and two with null
   * ids are equal as well.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Country country = (Country) o;

    return (getcId() != null ? getcId().equals(country.getcId()) : country.getcId() == null);
  }

  /**
   * Hashes only cId, matching equals, and a null id hashes to 0.
   */
  @Override public int hashCode() {
    int result = getcId() != null ? getcId().hashCode() : 0;
    return result;
  }
}
