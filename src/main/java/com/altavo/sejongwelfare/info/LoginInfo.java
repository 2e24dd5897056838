/*
 * Static, process-wide holder for the signed-in member's id, name and three category code lists;
 * every reader shares the same values.
 */
package com.altavo.sejongwelfare.info;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginInfo implements Serializable{
    public static String memberId;
    public static String memberName;
    public static ArrayList<String> memberCategoryFMLCodeList;
    public static ArrayList<String> memberCategoryITSCodeList;
    public static ArrayList<String> memberCategoryLIFECodeList;
}
