/*
 * Drives the payment, refund, void, example and printing entry points of Epblandipos and checks
 * what they return. Each call returns a map holding a response code, the response data and a list
 * with one PosPayApiLog. The helper methods read the transaction code and the amount out of that
 * log's request text at fixed character offsets. The refund test feeds the response data of an
 * earlier payment back in as the reference, so it relies on the order of its own calls.
 */
package com.bririren.epblandipos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bririren.pst.entity.PosPayApiLog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Runs the transaction calls against the terminal stand-in (stubs/mispos) with the settings of
 * stubs/mispos/settings.sql, as the build configures them.
 */
class EpblandiposTest {

    /**
     * Template for the reply data: fixed-length digit groups plus a terminal number filled in with
     * String.format, for example TERNO=LANDI001.
     */
    private static final String RES_DATA = "DATE=\\d{14},REFER=\\d{12},TRACE=\\d{6},AUTH=\\d{6},TERNO=%s,MERNO=M\\d{24}";

    /**
     * Holds port COM1, document DOC1, an empty string and user Admin constant, so only the path,
     * pay type, till and amount vary between tests.
     */
    private static Map<String, Object> pay(String path, String payType, String posNo, String amount) {
        return Epblandipos.payMoney(path, "COM1", payType, posNo, "DOC1", new BigDecimal(amount), "", "Admin");
    }

    @SuppressWarnings("unchecked")
    private static PosPayApiLog log(Map<String, Object> result) {
        // Every call must produce exactly one log entry; any other count fails here, before a
        // field is read.
        List<PosPayApiLog> logs = (List<PosPayApiLog>) result.get(Epblandipos.PAYLOG);
        assertEquals(1, logs.size());
        return logs.get(0);
    }

    private static String transCode(Map<String, Object> result) {
        // The two-character transaction code sits at offsets 16 to 18 of the request text.
        return log(result).getRequestData().substring(16, 18);
    }

    @Test
    void cardSale() {
        Map<String, Object> result = pay(EpblandposApi.LANDIMISPOS_PATH, Epblandipos.UNIONPAY, "pos001", "12.34");
        assertEquals("00", result.get(Epblandipos.RESPONSE_CODE));
        assertTrue(((String) result.get(Epblandipos.RESPONSE_DATA)).matches(String.format(RES_DATA, "LANDI001")));
        PosPayApiLog log = log(result);
        assertEquals("00", transCode(result));
        // 12.34 becomes 1234 in the smallest unit, padded with zeros to 12 digits at offsets 18 to
        // 30: "000000001234".
        assertEquals("000000001234", log.getRequestData().substring(18, 30));
        assertEquals('A', log.getApiMethod());
        assertEquals('A', log.getStatus());
        assertEquals('E', log.getApiVendorType());
    }

    @Test
    void walletSaleParsesTheWalletLayout() {
        Map<String, Object> result = pay(EpblandposApi.LANDIMISPOS_PATH, Epblandipos.ALIPAY, "pos001", "5");
        assertEquals("00", result.get(Epblandipos.RESPONSE_CODE));
        assertEquals("81", transCode(result));
        assertTrue(((String) result.get(Epblandipos.RESPONSE_DATA)).matches(String.format(RES_DATA, "LANDI001")));
        assertEquals('A', log(result).getApiVendorType());
    }

    @Test
    void refundOfStoredPaymentVoidsTodaysCardPaymentAndRefundsTheRest() {
        String path = EpblandposApi.LANDIMISPOS_PATH;
        // The reply data of this payment becomes the reference passed to the refunds below.
        String card = (String) pay(path, Epblandipos.UNIONPAY, "pos001", "10").get(Epblandipos.RESPONSE_DATA);
        Map<String, Object> voided = Epblandipos.refund(path, "COM1", Epblandipos.UNIONPAY, "pos001", "DOC2",
                BigDecimal.TEN, "Admin", card);
        assertEquals("00", voided.get(Epblandipos.RESPONSE_CODE));
        // A reference dated today is voided with code 01 and logged as a cancel, E.
        assertEquals("01", transCode(voided));
        assertEquals('E', log(voided).getApiMethod());

        Map<String, Object> old = Epblandipos.refund(path, "COM1", Epblandipos.UNIONPAY, "pos001", "DOC2",
                BigDecimal.TEN, "Admin", card.replaceFirst("DATE=\\d{8}", "DATE=20200101"));
        assertEquals("02", transCode(old));
        assertEquals('B', log(old).getApiMethod());

        String wallet = (String) pay(path, Epblandipos.WECHAT, "pos001", "10").get(Epblandipos.RESPONSE_DATA);
        Map<String, Object> refunded = Epblandipos.refund(path, "COM1", Epblandipos.WECHAT, "pos001", "DOC3",
                BigDecimal.TEN, "Admin", wallet);
        assertEquals("00", refunded.get(Epblandipos.RESPONSE_CODE));
        assertEquals("84", transCode(refunded));
        assertEquals('B', log(refunded).getApiMethod());
        // The 25 characters after "MERNO=" (M followed by 24 digits) are copied into the request
        // at offsets 306 to 331.
        assertEquals(wallet.substring(wallet.indexOf("MERNO=") + 6), log(refunded).getRequestData().substring(306, 331));
    }

    @Test
    void walletVoidSendsTheMerchantOrderNumber() {
        // Passes the original date, reference, trace, authorisation, terminal and merchant order
        // number as separate arguments instead of one reply string.
        Map<String, Object> result = Epblandipos.cancelPay(EpblandposApi.LANDIMISPOS_PATH, "COM1", Epblandipos.ALIPAY,
                "pos001", "DOC4", BigDecimal.ONE, "Admin", "20261217", "123456789012", "000001", "654321", "LANDI001",
                "M202612171200000000000042");
        assertEquals("00", result.get(Epblandipos.RESPONSE_CODE));
        assertEquals("82", transCode(result));
        assertTrue(log(result).getReturnData().contains("M202612171200000000000042"));
        assertEquals('E', log(result).getApiMethod());
    }

    @Test
    void secondTerminalPathGoesToTheSecondLibrary() {
        // Using the other API class's library path changes which terminal answers, as the terminal
        // number in the reply shows.
        Map<String, Object> result = pay(EpblandposCigaretteApi.LANDIMISPOS_PATH, Epblandipos.UNIONPAY, "pos001", "1");
        assertTrue(((String) result.get(Epblandipos.RESPONSE_DATA)).contains("TERNO=LANDI002"));
    }

    @Test
    void declinedAndFailedCallsAreLoggedAsFailures() {
        // An amount of zero comes back with code 13; any code other than 00 is logged with status
        // C.
        Map<String, Object> declined = pay(EpblandposApi.LANDIMISPOS_PATH, Epblandipos.UNIONPAY, "pos001", "0");
        assertEquals("13", declined.get(Epblandipos.RESPONSE_CODE));
        assertEquals('C', log(declined).getStatus());

        // An empty till number makes the call fail outright, giving code "xx", message "failed"
        // and a log entry with status C.
        Map<String, Object> failed = pay(EpblandposApi.LANDIMISPOS_PATH, Epblandipos.UNIONPAY, "", "1");
        assertEquals("xx", failed.get(Epblandipos.RESPONSE_CODE));
        assertEquals("failed", failed.get(Epblandipos.RESPONSE_MSG));
        assertEquals('C', log(failed).getStatus());
    }

    @Test
    void exampleLogsRequestAndReply() throws Exception {
        File logFile = new File(CLog.LOG_FILE);
        // Only the text appended after this length is searched, so entries from earlier runs
        // cannot satisfy the checks.
        long before = logFile.length();
        Epblandipos.main(new String[0]);
        String logged = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8).substring((int) before);
        // The till number and the user are each padded to eight characters in the logged input.
        assertTrue(logged.contains("--input:\n:pos001  Admin   00000000010000"));
        assertTrue(logged.contains("Output:\n00"));
        assertTrue(logged.contains("RespCode:\n00"));
    }

    @Test
    void printsReceiptTextQrImageAndCuts() throws Exception {
        // Created as a directory, and the receipt template and QR image are written inside it for
        // printBankTransaction to read.
        File folder = new File("D:\\landiccbmispos-v1.6.5\\MisPos.dll");
        folder.mkdirs();
        Files.write(new File(folder, "P_TackSingle.txt").toPath(),
                "BANK\n\nMERCHANT COPY\n#QRBMP#\nAMOUNT 100.00\n#CUT#\nCUSTOMER COPY\n".getBytes(StandardCharsets.UTF_8));
        // A white 16 by 2 image with a single black pixel at column 1 of row 0, so exactly one bit
        // is set in the raster data.
        BufferedImage qr = new BufferedImage(16, 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = qr.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 16, 2);
        graphics.dispose();
        qr.setRGB(1, 0, Color.BLACK.getRGB());
        ImageIO.write(qr, "bmp", new File(folder, "PublicQR.bmp"));

        Epblandipos.printBankTransaction("printer.bin");
        String printed = new String(Files.readAllBytes(Paths.get("printer.bin")), StandardCharsets.ISO_8859_1);
        assertTrue(printed.startsWith("BANK\n\nMERCHANT COPY\n"));
        assertTrue(printed.contains("AMOUNT 100.00\n"));
        assertTrue(printed.contains("CUSTOMER COPY\n"));
        // GS v 0: (10 + 16) dots = 4 bytes a row, 2 rows; the black pixel is dot 11 of row 0
        int image = printed.indexOf("\u001dv0");
        // The bytes after "GS v 0" are mode 0, a width of 4 bytes (low, high), a height of 2 rows
        // (low, high), then row 0; dot 11 falls in byte 11/8 = 1, as bit 0x80 >> 3 = 0x10.
        assertArrayEquals(new byte[] {0, 4, 0, 2, 0, 0, 0x10, 0, 0},
                Arrays.copyOfRange(printed.getBytes(StandardCharsets.ISO_8859_1), image + 3, image + 12));
        // The limit of -1 keeps a trailing empty piece, so a cut at the very end is still counted;
        // exactly two ESC i cuts must appear.
        assertEquals(2, printed.split("\u001bi", -1).length - 1);

        // When the output folder does not exist, no file is created and no exception reaches the
        // test.
        Epblandipos.printBankTransaction("no-such-folder/printer.bin");
        assertFalse(new File("no-such-folder/printer.bin").exists());
    }
}
