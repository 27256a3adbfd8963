/*
 * A profile record with the user's id, name, phone, referral code and balance, and an array of
 * saved delivery addresses. Each private field is exposed through a getter, and nothing in the
 * class assigns a field. The nested Address type holds one address per entry.
 */
package com.ralnovia;

/**
 * The signed-in user's profile with the saved delivery addresses.
 */
public class UserData {
    private String _id;
    private String name;
    private String phone_no;
    private String referral;
    private int referral_balance;
    private Address[] addresses;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getReferral() {
        return referral;
    }

    public int getReferral_balance() {
        return referral_balance;
    }

    public Address[] getAddresses() {
        return addresses;
    }

    /**
     * A delivery address; getId reads the "_id" key.
     */
    static class Address {
        private String _id;
        private String street;
        private String landmark;
        private String city;
        private String zipcode;

        /**
         * Named getId, unlike the outer class's get_id, although both read a field called _id.
         */
        public String getId() {
            return _id;
        }

        public String getStreet() {
            return street;
        }

        public String getLandmark() {
            return landmark;
        }

        public String getCity() {
            return city;
        }

        public String getZipcode() {
            return zipcode;
        }
    }
}
