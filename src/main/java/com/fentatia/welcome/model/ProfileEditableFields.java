/*
 * Holds thirty public String fields and no behaviour, with the same names as AppAccessItems. All
 * are null until assigned, and ConfigData keeps one instance in profileEditableFields.
 */
package com.fentatia.welcome.model;

public class ProfileEditableFields {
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
     * The nineteen profile field names here match the second group in AppAccessItems one for one,
     * but values are never copied between the two types automatically.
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
