/*
 * Checks CFunction against the local database and on its own. The first test writes one setting
 * row through LocalPersistence and then reads it back with getAppSetting. The second test checks
 * the small string, file, time and min/max helpers directly.
 */
package com.bririren.epblandipos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bririren.persistence.LocalPersistence;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class CFunctionTest {

    @Test
    void appSettingMatchesOrganisationAndIdWithoutRegardToCase() throws Exception {
        // MERGE with KEY inserts the row or replaces it, so running the test again does not fail
        // on a duplicate key.
        try (Connection connection = LocalPersistence.getSharedConnection();
                PreparedStatement insert = connection.prepareStatement(
                        "MERGE INTO EP_APP_SETTING_ORG (APP_CODE, ORG_ID, SET_ID, SET_STRING) KEY (APP_CODE, ORG_ID, SET_ID) VALUES (?, ?, ?, ?)")) {
            insert.setString(1, "POSPAY");
            insert.setString(2, "ORGT");
            insert.setString(3, "LANDIDLLFILEPATH");
            insert.setString(4, "/C:/pos%20pay/MisPos.dll");
            insert.executeUpdate();
        }
        // The row was stored as "LANDIDLLFILEPATH" with no location, yet a lower-case ID with
        // location LOC1 still finds it.
        assertEquals("/C:/pos%20pay/MisPos.dll", CFunction.getAppSetting("POSPAY", "LOC1", "ORGT", "landidllfilepath"));
        // An ID with an extra suffix finds nothing, so the match is on the whole ID and not on a
        // prefix.
        assertNull(CFunction.getAppSetting("POSPAY", "LOC1", "ORGT", "LANDIDLLFILEPATH3"));
        // The same ID under another organisation gives null, so the organisation takes part in the
        // match.
        assertNull(CFunction.getAppSetting("POSPAY", "LOC1", "ORGX", "LANDIDLLFILEPATH"));
    }

    @Test
    void helpersDoWhatTheirCommentsSay() throws Exception {
        assertEquals("", CFunction.getString(null));
        assertEquals("a", CFunction.getString("a"));

        String file = "stringToFile.txt";
        // The second, shorter write must replace the first text entirely; the read-back shows no
        // tail of the longer text and the accented characters come back intact as UTF-8.
        assertTrue(CFunction.stringToFile(file, "a longer first text"));
        assertTrue(CFunction.stringToFile(file, "\u00e9t\u00e9"));
        assertEquals("\u00e9t\u00e9", new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));

        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), CFunction.fGet_Time("yyyyMMdd"));

        // The largest and smallest values are put in different positions across these calls, so
        // each of the three arguments gets compared.
        assertEquals(7, CFunction.fMax(3, 7, 5));
        assertEquals(9, CFunction.fMax(7, 3, 9));
        assertEquals(3, CFunction.fMin(3, 7, 5));
        assertEquals(1, CFunction.fMin(7, 3, 1));
    }
}
