/*
 * Binds the native BankTrans entry point through JNA to a library whose path comes from the
 * LANDIDLLFILEPATH setting.
 */
package com.bririren.epblandipos;

import com.solrolin.epbfrw.EpbSharedObjects;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public class EpblandposApi {
    
    /**
     * Runs at class initialisation; a missing setting makes getAppSetting return null and this
     * line throws. Example: "/C:/a%20b/x.dll" becomes "C:/a b/x.dll".
     */
    public static final String LANDIMISPOS_PATH = CFunction.getAppSetting("POSPAY", EpbSharedObjects.getLocId(), EpbSharedObjects.getOrgId(), "LANDIDLLFILEPATH").replaceFirst("/","").replaceAll("%20" ," ");
        
    public interface Clibrary extends Library {
       
        Clibrary INSTANCE = Native.loadLibrary(LANDIMISPOS_PATH, Clibrary.class); // native library at the configured path
        int BankTrans(String in, Pointer out); // native function BankTrans(in, out)

    }
}
