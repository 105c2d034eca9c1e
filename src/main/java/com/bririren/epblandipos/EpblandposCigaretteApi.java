/*
 * Same JNA binding to BankTrans, but the library path comes from the LANDIDLLFILEPATH2 setting.
 */
package com.bririren.epblandipos;

import com.solrolin.epbfrw.EpbSharedObjects;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public class EpblandposCigaretteApi {
    
    /**
     * Example: "/D:/lib%20s/y.dll" becomes "D:/lib s/y.dll"; a null setting makes this line throw
     * during class initialisation.
     */
    public static final String LANDIMISPOS_PATH = CFunction.getAppSetting("POSPAY", EpbSharedObjects.getLocId(), EpbSharedObjects.getOrgId(), "LANDIDLLFILEPATH2").replaceFirst("/","").replaceAll("%20" ," ");
        
    public interface Clibrary extends Library {
       
        Clibrary INSTANCE = Native.loadLibrary(LANDIMISPOS_PATH, Clibrary.class); // native library at the configured path
        int BankTrans(String in, Pointer out); // native function BankTrans(in, out)

    }
}
