/*
 * String-valued search criteria for programs: area, field and detail field, a date range and a
 * page.
 */
package com.altavo.sejongwelfare.info;

import java.io.Serializable;

public class ProgramParameterInfo implements Serializable {
    public String area;
    public String program_field;
    public String detail_field;
    public String start_date;
    public String end_date;
    public String page;
}
