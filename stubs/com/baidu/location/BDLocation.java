// Stand-in for Baidu location's result: the address parts (all null when the option did not ask for an address).
package com.baidu.location;

public class BDLocation {
    private final String country, province, city, district, street;

    BDLocation(String country, String province, String city, String district, String street) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public String getAddrStr() { return city == null ? null : country + province + city + district + street; }

    public String getCountry() { return country; }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getDistrict() { return district; }

    public String getStreet() { return street; }
}
