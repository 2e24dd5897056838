/*
 * Data holder for one program listing, with every field a string: dates, name, address, cost,
 * capacity, organizer, poster and link.
 */
package com.altavo.sejongwelfare.info;

import java.io.Serializable;

public class ProgramInfo implements Serializable {
    public String operaton_period;
    public String address;
    public String seq_id;
    public String program_name;
    public String application_end_date;
    public String url;
    public String poster_image;
    public String number_of_people;
    public String application_start_date;
    public String cost;
    public String organization;
}
