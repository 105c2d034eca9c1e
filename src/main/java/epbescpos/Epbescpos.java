package epbescpos;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

public class Epbescpos {

    /**
     * Prints the image file as an ESC/POS raster bit image (GS v 0, normal size): dark pixels are
     * printed, each row packed eight dots a byte. iLeftMargin blank dots are put before each row.
     */
    public static void printImage(OutputStream out, int iLeftMargin, String sImagePath) throws IOException {
        BufferedImage image = ImageIO.read(new File(sImagePath));
        int width = iLeftMargin + image.getWidth();
        int widthBytes = (width + 7) / 8;
        int height = image.getHeight();
        byte[] data = new byte[widthBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int luminance = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                if (luminance < 128) {
                    int dot = iLeftMargin + x;
                    data[y * widthBytes + dot / 8] |= (byte) (0x80 >> (dot % 8));
                }
            }
        }
        out.write(new byte[] {0x1d, 'v', '0', 0,
                (byte) widthBytes, (byte) (widthBytes >> 8), (byte) height, (byte) (height >> 8)});
        out.write(data);
        out.write('\n');
    }
}
