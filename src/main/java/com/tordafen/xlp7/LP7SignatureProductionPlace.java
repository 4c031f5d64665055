package com.tordafen.xlp7;

import com.tordafen.xades.internal.signature.signedproperties.SignatureProductionPlace;

/**
 * The LP7SignatureProductionPlace encapsulates the place where a XLP7
 * signature was produced: city, state or province, postal code and country.
 */
public class LP7SignatureProductionPlace {

    private String city;
    private String countryName;
    private String postalCode;
    private String stateOrProvince;

    /**
     * Public constructor of an empty <code>LP7SignatureProductionPlace</code>.
     */
    public LP7SignatureProductionPlace() {
    }

    /**
     * Public constructor copying the values of a XAdES signature production place.
     *
     * @param signatureProductionPlace the XAdES signature production place.
     */
    public LP7SignatureProductionPlace(SignatureProductionPlace signatureProductionPlace) {
        this.city = signatureProductionPlace.getCity();
        this.countryName = signatureProductionPlace.getCountryName();
        this.postalCode = signatureProductionPlace.getPostalCode();
        this.stateOrProvince = signatureProductionPlace.getStateOrProvince();
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getStateOrProvince() {
        return stateOrProvince;
    }

    public void setStateOrProvince(String stateOrProvince) {
        this.stateOrProvince = stateOrProvince;
    }
}
