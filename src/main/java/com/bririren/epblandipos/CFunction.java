/*
 * Static helpers used by the POS payment classes: turning null into an empty string, writing text
 * to a file as UTF-8, formatting the current time, three-way integer max and min, and reading one
 * organisation-level application setting from the local database. The methods share no state;
 * getAppSetting is the only one that touches a connection.
 */
package com.bririren.epblandipos;

import com.bririren.persistence.LocalPersistence;

import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CFunction {

    /**
     * Returns the same reference when it is non-null, so callers can concatenate or compare
     * without a null check.
     */
    public static String getString(String input) {
        if (null == input) {
            return "";
        } else {
            return input;
        }
        
    }
    
    /**
     * FileOutputStream without an append flag truncates an existing file, so the file ends up
     * holding exactly the UTF-8 bytes of sSource; a null sSource or an I/O failure throws instead
     * of returning false.
     */
    public static boolean stringToFile(String sSaveFile, String sSource) throws Exception
    {
        byte[] ba = sSource.getBytes("UTF-8");
        // try-with-resources closes the stream even when write throws.
        try (FileOutputStream fs = new FileOutputStream(sSaveFile)) {
            fs.write(ba);
        }
        
        return true;
    }
    
    /**
     * A new SimpleDateFormat is built per call, with the JVM's default time zone; an invalid
     * pattern throws IllegalArgumentException.
     */
    public static String fGet_Time(String sFormat)
    {
        Date dCur;
        SimpleDateFormat sd;
        String sDatetime;
        
        dCur = new Date();
        sd = new SimpleDateFormat(sFormat);
        dCur.getTime();
        sDatetime = sd.format(dCur);
        
        return sDatetime;
    }
    
    /**
     * Example fMax(3, 7, 5): a < b gives 7, and 7 is not below 5, so 7 is returned.
     */
    public static int fMax(int a, int b, int c)
    {
        int iMax = 0;
        
        if (a >= b) iMax = a;
        else iMax = b;
        if (iMax < c) iMax = c;
        
        return iMax;
    }
    
    /**
     * Example fMin(3, 7, 5): a < b gives 3, and 3 is not above 5, so 3 is returned.
     */
    public static int fMin(int a, int b, int c)
    {
        int iMin = 0;
        
        if (a >= b) iMin = b;
        else iMin = a;
        if (iMin > c) iMin = c;
        
        return iMin;
    }
    
    /**
     * Synchronized on the class, so concurrent callers run the lookup one at a time. Returns the
     * first matching non-empty value, otherwise null, including when any Throwable occurs.
     */
    public synchronized static String getAppSetting(String appCode, String locId, String orgId, String settingId) {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        String value;
        
        try {
            connection = LocalPersistence.getSharedConnection();
            preparedStatement = connection.prepareStatement(
                    "SELECT SET_STRING FROM EP_APP_SETTING_ORG WHERE APP_CODE = ? AND ORG_ID = ? AND UPPER(SET_ID) = ?",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            preparedStatement.setObject(1, appCode);
            preparedStatement.setObject(2, orgId);
            // Upper-casing here and UPPER(SET_ID) in the query make the setting id match
            // regardless of case; a null settingId throws and ends up as a null result.
            preparedStatement.setObject(3, settingId.toUpperCase());
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                value = resultSet.getString(1);
                if(value != null && !value.isEmpty()){
                    return value;
                } 
            }
            LocalPersistence.closeResultSet(resultSet);
            LocalPersistence.closeStatement(preparedStatement);
            return null;
        } catch (Throwable ex) {           
            return null;
        } finally {            
            LocalPersistence.closeResultSet(resultSet);
            LocalPersistence.closeStatement(preparedStatement);
            LocalPersistence.closeConnection(connection);
        }
    }
}
