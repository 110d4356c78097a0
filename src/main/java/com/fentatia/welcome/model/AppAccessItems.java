/*
 * Holds thirty public String fields and no behaviour. Eleven are named after app sections and
 * nineteen after personal and bank profile details. Every field is null until assigned. ConfigData
 * keeps one instance in its appAccessItems field.
 */
package com.fentatia.welcome.model;

public class AppAccessItems {
    public String loadOrder;
    public String received;
    public String pointHistory;
    public String orderHistory;
    public String schemeDetails;
    public String myProfile;
    public String giftPoints;
    public String likeUSOnFacebook;
    public String newWembleyYouTubeChannel;
    public String newWemblyLatestMagazine;
    public String uploadCheque;

    /**
     * Same nineteen names as the second group in ProfileEditableFields, but the two classes are
     * separate types and cannot be assigned to each other.
     */
    public String name;
    public String home;
    public String address;
    public String pincode;
    public String city;
    public String state;
    public String emailId;
    public String accountNumber;
    public String gender;
    public String dateOfBirth;
    public String anniversary;
    public String education;
    public String licenceNo;
    public String panNo;
    public String aadharNo;
    public String bankName;
    public String bankBranch;
    public String accountType;
    public String iFSCCode;

}
