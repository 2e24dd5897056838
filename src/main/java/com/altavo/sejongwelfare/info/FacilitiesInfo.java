/*
 * Plain data holder for one facility record, with every field kept as a string, including the
 * coordinates.
 */
package com.altavo.sejongwelfare.info;

public class FacilitiesInfo{
    public String category;
    public String categoryName;
    public String facilitiesName;
    public String longitude;
    public String latitude;
    public String seq_id;
    public String address;
    public String phoneNumber;
    public String url;
}
