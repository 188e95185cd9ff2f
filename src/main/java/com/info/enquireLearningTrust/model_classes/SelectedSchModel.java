/*
 * Filled by Parser.getShoolDetail. Every string comes from optString, so a key missing from the
 * reply gives "" rather than null. The id is not read from the JSON; it is the one the caller
 * passes in.
 */
package com.info.enquireLearningTrust.model_classes;

/**
 * The chosen school's details, as the school detail reply gives them and IWAUtil stores them.
 */
public class SelectedSchModel {
    /**
     * webside and discription carry the same spelling as the JSON keys Parser reads them from.
     */
    public String id, name, address, town, country, postalcode, telephone, fax, email, webside, host, discription;
    public String logo, background_color, background_image;
    public String facebook, twitter, youtube, linkedin, pinterest, googleplus, instagram;
    /**
     * Kept as text, not parsed. MapFragment puts them into its map URL exactly as stored, so an
     * empty value leaves that part of the URL empty.
     */
    public String lat, lng;
    /**
     * Comes from optBoolean, so the value is false when the key is missing or unreadable.
     */
    public boolean absence_reporting;

    /**
     * All 24 strings are passed by position, and the boolean comes last. If two arguments are
     * swapped here or in Parser's call, the code still compiles but the values land in the wrong
     * fields, so both argument orders must change together.
     */
    public SelectedSchModel(String id, String name, String address, String town, String country, String postalcode,
                            String telephone, String fax, String email, String webside, String host, String discription,
                            String logo, String background_color, String background_image, String facebook, String twitter,
                            String youtube, String linkedin, String pinterest, String googleplus, String instagram,
                            String lat, String lng, boolean absence_reporting) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.town = town;
        this.country = country;
        this.postalcode = postalcode;
        this.telephone = telephone;
        this.fax = fax;
        this.email = email;
        this.webside = webside;
        this.host = host;
        this.discription = discription;
        this.logo = logo;
        this.background_color = background_color;
        this.background_image = background_image;
        this.facebook = facebook;
        this.twitter = twitter;
        this.youtube = youtube;
        this.linkedin = linkedin;
        this.pinterest = pinterest;
        this.googleplus = googleplus;
        this.instagram = instagram;
        this.lat = lat;
        this.lng = lng;
        this.absence_reporting = absence_reporting;
    }
}
