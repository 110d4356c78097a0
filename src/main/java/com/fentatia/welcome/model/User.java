/*
 * A plain mutable holder for one user's profile: identity and role, postal address, personal,
 * licence and bank details, points counts and daily, weekly and monthly targets. Apart from three
 * booleans, every value is a String and is stored and returned exactly as set, with no parsing or
 * format check. The one behaviour beyond get and set is in the nine target getters, which return
 * "0" when their field is null. A caller can therefore read targets from a partly filled User
 * without a null check, but still has to parse the strings itself.
 */
package com.fentatia.welcome.model;

/**
 * Declares no constructor, so every String starts as null and every boolean as false until a
 * setter runs.
 */
public class User {
    /**
     * The three d-prefixed target fields are declared here, while the matching m- and w-prefixed
     * ones come at the end of the class. Declaration order has no effect on the getters.
     */
    private String userTitle,dAchievedTarget,dBalanceTarget,dSalesTarget;

    /**
     * Reads a field that is declared further down. Java allows this, because methods may refer to
     * fields declared anywhere in the class.
     */
    public String getDelete_account_text() {
        return delete_account_text;
    }

    public void setDelete_account_text(String delete_account_text) {
        this.delete_account_text = delete_account_text;
    }

    private String delete_account_text;

    /**
     * These booleans default to false, so isStatus, isReceivedRec and isSentRec report false for a
     * user whose values were never set.
     */
    private boolean status, receivedRec, sentRec;
    private String emailId, displayName, userRole, roleId;
    private String state, country, street, firmName, zipCode, address1, address2, city;
    /**
     * Both values are kept as text, so a caller must parse debugEnabled as a flag and map_range as
     * a number itself.
     */
    private String debugEnabled, map_range;
    /**
     * Points counts are strings, and nothing in this class adds them or checks them. For example,
     * a sentPoints of "10" and receivedPoints of "5" are not combined into points.
     */
    private String points, sentPoints, receivedPoints, earnedPoints,scanned_by_dealer;


    private String gender;
    private String dob;
    /**
     * account_type is grouped here with the image and verification fields, but its accessors sit
     * among the bank accessors further down.
     */
    private String account_type,user_image,account_verify_status;



    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }


    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Returns the same field as getStatus. Both accessor styles exist for status, receivedRec and
     * sentRec, and each pair always agrees.
     */
    public boolean isStatus() {
        return status;
    }

    public boolean isReceivedRec() {
        return receivedRec;
    }

    public boolean isSentRec() {
        return sentRec;
    }

    public String getMap_range() {
        return map_range;
    }

    public void setMap_range(String map_range) {
        this.map_range = map_range;
    }

    public String getDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(String debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet() {
        return street;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPoints() {
        return points;
    }

    public void setSentPoints(String sentPoints) {
        this.sentPoints = sentPoints;
    }

    public String getSentPoints() {
        return sentPoints;
    }

    public void setReceivedRec(boolean receivedRec) {
        this.receivedRec = receivedRec;
    }

    public boolean getReceivedRec() {
        return receivedRec;
    }

    public void setSentRec(boolean sentRec) {
        this.sentRec = sentRec;
    }

    public boolean getSentRec() {
        return sentRec;
    }

    public String getEarnedPoints() {
        return earnedPoints;
    }

    public void setEarnedPoints(String earnedPoints) {
        this.earnedPoints = earnedPoints;
    }

    public String getReceivedPoints() {
        return receivedPoints;
    }

    public void setReceivedPoints(String receivedPoints) {
        this.receivedPoints = receivedPoints;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getAccount_verify_status() {
        return account_verify_status;
    }

    public void setAccount_verify_status(String account_verify_status) {
        this.account_verify_status = account_verify_status;
    }

    public String getScanned_by_dealer() {
        return scanned_by_dealer;
    }

    public void setScanned_by_dealer(String scanned_by_dealer) {
        this.scanned_by_dealer = scanned_by_dealer;
    }

    /**
     * A separate customer id string, distinct from roleId and emailId. It is not tied to any other
     * field.
     */
    private String cust_id;

    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    /**
     * These sit alongside street, address1, address2, city, state and zipCode. Nothing keeps
     * full_address in step with the separate parts, and pin_code is independent of zipCode.
     */
    private String full_address,district,pin_code;

    public String getFull_address() {
        return full_address;
    }

    public void setFull_address(String full_address) {
        this.full_address = full_address;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPin_code() {
        return pin_code;
    }

    public void setPin_code(String pin_code) {
        this.pin_code = pin_code;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    /**
     * Declared after their accessors, which the language permits. Like dob, anniversary is a
     * free-form string with no date parsing here.
     */
    private String education,anniversary;
    /**
     * Identity document numbers are held and returned exactly as set. Setting "" keeps "", not
     * null.
     */
    private String licence_no,adhar_no,pan_no;
    /**
     * Bank details, with no cross-check between ifsc_code and bank_name or bank_branch.
     */
    private String bank_account_no,bank_name,ifsc_code,bank_branch;

    public String getLicence_no() {
        return licence_no;
    }

    public void setLicence_no(String licence_no) {
        this.licence_no = licence_no;
    }

    public String getAdhar_no() {
        return adhar_no;
    }

    public void setAdhar_no(String adhar_no) {
        this.adhar_no = adhar_no;
    }

    public String getPan_no() {
        return pan_no;
    }

    public void setPan_no(String pan_no) {
        this.pan_no = pan_no;
    }

    public String getBank_account_no() {
        return bank_account_no;
    }

    public void setBank_account_no(String bank_account_no) {
        this.bank_account_no = bank_account_no;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public void setBank_branch(String bank_branch) {
        this.bank_branch = bank_branch;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    /**
     * user_level is separate from userRole and roleId. Nothing here links the three values.
     */
    private String user_level;

    /**
     * A null field yields "0", while any other value, including "", is returned unchanged. An
     * unset target therefore reads "0", but a target set to "" reads "".
     */
    public String getmSalesTarget() {
        if (mSalesTarget == null)
            return "0";
        return mSalesTarget;
    }

    public void setmSalesTarget(String mSalesTarget) {
        this.mSalesTarget = mSalesTarget;
    }

    /**
     * Follows the same rule as the sales target getter. Balance is stored on its own and is not
     * computed from the sales and achieved values.
     */
    public String getmBalanceTarget() {
        if (mBalanceTarget == null)
            return "0";
        return mBalanceTarget;
    }

    public void setmBalanceTarget(String mBalanceTarget) {
        this.mBalanceTarget = mBalanceTarget;
    }

    public String getmAchievedTarget() {
        if (mAchievedTarget == null)
            return "0";
        return mAchievedTarget;
    }

    public void setmAchievedTarget(String mAchievedTarget) {
        this.mAchievedTarget = mAchievedTarget;
    }

    /**
     * The w-prefixed getters apply the same null-to-"0" rule as the m-prefixed ones.
     */
    public String getwSalesTarget() {
        if (wSalesTarget == null)
            return "0";
        return wSalesTarget;
    }

    public void setwSalesTarget(String wSalesTarget) {
        this.wSalesTarget = wSalesTarget;
    }

    public String getwBalanceTarget() {
        if (wBalanceTarget == null)
            return "0";
        return wBalanceTarget;
    }

    public void setwBalanceTarget(String wBalanceTarget) {
        this.wBalanceTarget = wBalanceTarget;
    }

    public String getwAchievedTarget() {
        if (wAchievedTarget == null)
            return "0";
        return wAchievedTarget;
    }

    public void setwAchievedTarget(String wAchievedTarget) {
        this.wAchievedTarget = wAchievedTarget;
    }

    /**
     * The d-prefixed getters also map null to "0". A value such as "1200" comes back unchanged.
     */
    public String getdSalesTarget() {
        if (dSalesTarget == null)
            return "0";
        return dSalesTarget;
    }

    public void setdSalesTarget(String dSalesTarget) {
        this.dSalesTarget = dSalesTarget;
    }

    public String getdBalanceTarget() {
        if (dBalanceTarget == null)
            return "0";
        return dBalanceTarget;
    }

    public void setdBalanceTarget(String dBalanceTarget) {
        this.dBalanceTarget = dBalanceTarget;
    }

    public String getdAchievedTarget() {
        if (dAchievedTarget==null)
            return "0";
        return dAchievedTarget;
    }

    public void setdAchievedTarget(String dAchievedTarget) {
        this.dAchievedTarget = dAchievedTarget;
    }

    /**
     * Six of the nine target fields are declared last. The getters above read them in the same way
     * as the d-prefixed fields declared at the top.
     */
    private String mSalesTarget,mBalanceTarget,mAchievedTarget,wSalesTarget,wBalanceTarget,wAchievedTarget;
}
