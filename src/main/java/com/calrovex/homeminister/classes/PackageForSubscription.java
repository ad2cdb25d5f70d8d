/*
 * Holds one subscription package as twenty text values, set together by the constructor and read
 * or replaced one at a time through the accessors. No value is parsed, computed or checked here,
 * so amounts, percentages, month counts and flags stay exactly as passed in. Any arithmetic or
 * consistency between them is left to the code that reads them. Being Serializable, an instance
 * can be written to a stream as a whole.
 */
package com.calrovex.homeminister.classes;

import java.io.Serializable;

public class PackageForSubscription implements Serializable{
    /**
     * Each field starts as an empty string, but the only constructor assigns all twenty, so these
     * defaults never survive construction and a null argument leaves its field null. The fields
     * are package-private, so same-package classes can bypass the accessors.
     */
    String MembershipPackageId = "";
    String Title = "";
    String Description = "";
    /**
     * Kept as text, so a caller needing a number must parse it and handle empty or malformed input
     * itself.
     */
    String ValidityInMonths = "";
    String Amount = "";
    String CountryId = "";
    /**
     * A flag stored as a string rather than a boolean; nothing here normalises or restricts its
     * values.
     */
    String IsPromotional = "";
    String Currency = "";
    String IsActive = "";
    String BaseAmount = "";
    /**
     * Percent and amount values are stored separately and neither is derived from the other, so
     * changing a percent leaves its matching amount unchanged.
     */
    String GSTPercent = "";
    String GSTAmount = "";
    String CGSTPercent = "";
    String CGSTAmount = "";
    String SGSTPercent = "";
    String SGSTAmount = "";
    String IGSTPercent = "";
    String IGSTAmount = "";
    String OriginalAmount = "";
    String DiscountPercent = "";

    /**
     * Takes all twenty values positionally, and every one is a String, so two swapped arguments
     * still compile. The order is: id, title, description, validity, amount, country, promotional
     * flag, currency, active flag, base amount, the four percent and amount pairs, original
     * amount, then discount percent.
     */
    public PackageForSubscription(String membershipPackageId, String title, String description, String validityInMonths,
                                  String amount, String countryId, String isPromotional, String currency, String isActive,
                                  String baseAmount, String GSTPercent, String GSTAmount,
                                  String CGSTPercent, String CGSTAmount,
                                  String SGSTPercent, String SGSTAmount,
                                  String IGSTPercent, String IGSTAmount,String originalAmount, String discountPercent) {
        MembershipPackageId = membershipPackageId;
        Title = title;
        Description = description;
        ValidityInMonths = validityInMonths;
        Amount = amount;
        CountryId = countryId;
        IsPromotional = isPromotional;
        Currency = currency;
        IsActive = isActive;
        BaseAmount = baseAmount;
        // These parameters share their fields' exact names, so this. is required. Without it, each
        // line would assign the parameter to itself and leave the field at its empty default. The
        // earlier fields differ from their parameters only in letter case and need no qualifier.
        this.GSTPercent = GSTPercent;
        this.GSTAmount = GSTAmount;
        this.CGSTPercent = CGSTPercent;
        this.CGSTAmount = CGSTAmount;
        this.SGSTPercent = SGSTPercent;
        this.SGSTAmount = SGSTAmount;
        this.IGSTPercent = IGSTPercent;
        this.IGSTAmount = IGSTAmount;
        OriginalAmount = originalAmount;
        DiscountPercent = discountPercent;
    }

    public String getOriginalAmount() {
        return OriginalAmount;
    }

    public void setOriginalAmount(String originalAmount) {
        OriginalAmount = originalAmount;
    }

    public String getDiscountPercent() {
        return DiscountPercent;
    }

    public void setDiscountPercent(String discountPercent) {
        DiscountPercent = discountPercent;
    }

    public String getMembershipPackageId() {
        return MembershipPackageId;
    }

    public void setMembershipPackageId(String membershipPackageId) {
        MembershipPackageId = membershipPackageId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getValidityInMonths() {
        return ValidityInMonths;
    }

    public void setValidityInMonths(String validityInMonths) {
        ValidityInMonths = validityInMonths;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getCountryId() {
        return CountryId;
    }

    public void setCountryId(String countryId) {
        CountryId = countryId;
    }

    public String getIsPromotional() {
        return IsPromotional;
    }

    public void setIsPromotional(String isPromotional) {
        IsPromotional = isPromotional;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getBaseAmount() {
        return BaseAmount;
    }

    public void setBaseAmount(String baseAmount) {
        BaseAmount = baseAmount;
    }

    public String getGSTPercent() {
        return GSTPercent;
    }

    /**
     * The parameter hides the field here just as in the constructor, so dropping this. would turn
     * the setter into a no-op.
     */
    public void setGSTPercent(String GSTPercent) {
        this.GSTPercent = GSTPercent;
    }

    public String getGSTAmount() {
        return GSTAmount;
    }

    public void setGSTAmount(String GSTAmount) {
        this.GSTAmount = GSTAmount;
    }

    public String getCGSTPercent() {
        return CGSTPercent;
    }

    public void setCGSTPercent(String CGSTPercent) {
        this.CGSTPercent = CGSTPercent;
    }

    public String getCGSTAmount() {
        return CGSTAmount;
    }

    public void setCGSTAmount(String CGSTAmount) {
        this.CGSTAmount = CGSTAmount;
    }

    public String getSGSTPercent() {
        return SGSTPercent;
    }

    public void setSGSTPercent(String SGSTPercent) {
        this.SGSTPercent = SGSTPercent;
    }

    public String getSGSTAmount() {
        return SGSTAmount;
    }

    public void setSGSTAmount(String SGSTAmount) {
        this.SGSTAmount = SGSTAmount;
    }

    public String getIGSTPercent() {
        return IGSTPercent;
    }

    public void setIGSTPercent(String IGSTPercent) {
        this.IGSTPercent = IGSTPercent;
    }

    public String getIGSTAmount() {
        return IGSTAmount;
    }

    public void setIGSTAmount(String IGSTAmount) {
        this.IGSTAmount = IGSTAmount;
    }
}
