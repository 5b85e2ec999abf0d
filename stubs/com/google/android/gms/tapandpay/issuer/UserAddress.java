/*
 * Stand-in for Google's TapAndPay SDK, which no registry serves: written from the calls of
 * GooglePayPlugin. Serializable, so that it travels to the wallet as one extra.
 */
package com.google.android.gms.tapandpay.issuer;

import java.io.Serializable;

public final class UserAddress implements Serializable {
    public String name;
    public String address1;
    public String locality;
    public String administrativeArea;
    public String countryCode;
    public String postalCode;
    public String phoneNumber;

    private UserAddress() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final UserAddress address = new UserAddress();

        public Builder setName(String name) {
            address.name = name;
            return this;
        }

        public Builder setAddress1(String address1) {
            address.address1 = address1;
            return this;
        }

        public Builder setLocality(String locality) {
            address.locality = locality;
            return this;
        }

        public Builder setAdministrativeArea(String administrativeArea) {
            address.administrativeArea = administrativeArea;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            address.countryCode = countryCode;
            return this;
        }

        public Builder setPostalCode(String postalCode) {
            address.postalCode = postalCode;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            address.phoneNumber = phoneNumber;
            return this;
        }

        public UserAddress build() {
            return address;
        }
    }
}
