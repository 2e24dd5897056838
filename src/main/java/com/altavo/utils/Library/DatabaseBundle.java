/*
 * Singleton holding database settings: a file name, a version starting at 1 and creation query
 * strings. create must run before getInstance returns anything other than null, and settings live
 * only as long as the instance does.
 */
package com.altavo.utils.Library;

public class DatabaseBundle{
    private static DatabaseBundle instance = null;

    private String databaseFilename;
    private int databaseVersion = 1;
    private String[] createQuery;

    public static void create(){
        // Repeated calls keep the existing instance and its settings.
        if(instance == null)instance = new DatabaseBundle();
    }

    public static DatabaseBundle getInstance(){
        return instance;
    }

    public static void remove(){
        // After remove, getInstance returns null, and the next create starts again from the
        // defaults.
        if(instance != null)instance = null;
    }

    public String[] getCreateQuery(){
        return createQuery;
    }

    public String getDatabaseFilename(){
        return databaseFilename;
    }

    public int getDatabaseVersion(){
        return databaseVersion;
    }

    public void setDatabaseFilename(String databaseFilename){
        this.databaseFilename = databaseFilename;
    }

    public void setDatabaseMakeQuery(String... query){
        // Keeps the array it receives; a call with no arguments stores an empty array.
        createQuery = query;
    }

    public void setDatabaseVersion(int version){
        this.databaseVersion = version;
    }
}
