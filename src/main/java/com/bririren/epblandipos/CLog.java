package com.bririren.epblandipos;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import javax.imageio.ImageIO;

public class CLog {

    /**
     * The transaction log, appended to in the working directory.
     */
    public static final String LOG_FILE = "epblandipos.log";
    /**
     * Widest image, in dots, that the receipt printer takes (58 mm paper at 203 dpi).
     */
    private static final int RECEIPT_IMAGE_WIDTH = 384;

    /**
     * Appends the message, after a time stamp, to LOG_FILE. A failure to write is ignored.
     */
    public static synchronized void fLogToFile(String sMessage) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(LOG_FILE, true), "UTF-8")) {
            writer.write(CFunction.fGet_Time("yyyy-MM-dd HH:mm:ss.SSS") + " " + sMessage + "\n");
        } catch (Throwable ex) {
            // logging never stops a transaction
        }
    }

    /**
     * Turns comma-separated character codes into their string: "27,105" gives ESC i.
     */
    public static String getSplitString(String sCodes) {
        StringBuilder sb = new StringBuilder();
        for (String code : sCodes.split(",")) {
            sb.append((char) Integer.parseInt(code.trim()));
        }
        return sb.toString();
    }

    /**
     * Fits the string to iWidth characters, filled with sFill (a space when empty) on the right,
     * or on the left when sAlignRight is "Y", and cut to the width when sCut is "Y". A width of 0
     * or less leaves the string as it is.
     */
    public static String setStringAlignment(String sSource, String sFill, int iWidth, String sAlignRight, String sCut) {
        String sResult = CFunction.getString(sSource);
        if (iWidth <= 0) {
            return sResult;
        }
        if ("Y".equals(sCut) && sResult.length() > iWidth) {
            sResult = sResult.substring(0, iWidth);
        }
        String sPad = CFunction.getString(sFill).isEmpty() ? " " : sFill;
        while (sResult.length() < iWidth) {
            sResult = "Y".equals(sAlignRight) ? sPad + sResult : sResult + sPad;
        }
        return sResult;
    }

    /**
     * Writes the source image as a BMP at target, scaled down to the receipt width when wider.
     */
    public static void resizeImage(String sSource, String sTarget) throws IOException {
        BufferedImage source = ImageIO.read(new File(sSource));
        int width = Math.min(source.getWidth(), RECEIPT_IMAGE_WIDTH);
        int height = source.getHeight() * width / source.getWidth();
        BufferedImage target = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = target.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(source, 0, 0, width, height, null);
        graphics.dispose();
        ImageIO.write(target, "bmp", new File(sTarget));
    }
}
