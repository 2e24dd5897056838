/*
 * Data holder for one service result: identifier, title, link, benefit and content.
 */
package com.altavo.sejongwelfare.info;

public class ServiceResultInfo{
    public String seq_id;
    public String service_title;
    public String url;
    public String benefit;
    public String content;
}
