/*
 * Drives a card and QR payment terminal through a native BankTrans call and prints its receipt
 * file. payMoney, the refund entry points and cancelPay each build an InputData, flatten it with
 * getInputData into a fixed-width request, and send it to one of two native libraries chosen by
 * the DLL path. Each then parses the reply with getOutputData. Every transaction method returns a
 * map holding a response code, a message and a one-element PosPayApiLog list, whether the call
 * succeeds or fails. refund(oldRemark) reads back the resData string that payMoney produced and
 * routes to cancelPay or the field-level refund depending on the original transaction's age.
 * printBankTransaction streams the receipt text file to a printer port.
 */
package com.bririren.epblandipos;

import com.bririren.epblandipos.bean.InputData;
import com.bririren.epblandipos.bean.OutputData;
import com.bririren.pst.entity.PosPayApiLog;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;

import epbescpos.Epbescpos;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Epblandipos {

    /**
     * Charges payMoney (in currency units) and returns a map whose resCode is "xx" when the native
     * call fails or returns nothing, and otherwise the terminal's own two-character code. On the
     * parsed path, resData carries the original transaction's DATE, REFER, TRACE, AUTH, TERNO and
     * MERNO, which a caller must keep to refund later.
     */
    public static Map<String, Object> payMoney(String orgLandimisposPath, String orgComPort, String payType, String posNo,
            String docId, BigDecimal payMoney, String qrCode, String userId) {
        Map<String, Object> returnMapping = new HashMap<String, Object>();
        String output = "";
        String remark = "";
        List<PosPayApiLog> logList = new ArrayList<>();
        // initLandi only recomputes receipt paths on a throwaway instance, so this call does not
        // touch the library selection made further down.
        new Epblandipos().initLandi(orgLandimisposPath, orgComPort);
        InputData inputData = new InputData();
        // Both branches fill the same fields and differ only in the transaction code: "00" for any
        // pay type other than ALIPAY or WECHAT, "81" for those two.
        if (!ALIPAY.equals(payType) && !WECHAT.equals(payType)) {
            inputData.setPosid(posNo);
            inputData.setOperid(userId);
            inputData.setTrans("00");
            // Amounts are sent in hundredths: 12.34 becomes 1234.00, and longValue gives 1234; any
            // third decimal is dropped, so 12.345 also gives 1234.
            inputData.setAmount(payMoney.multiply(HUNDRED).longValue());
            // Each request gets a fresh three-digit value from getRandom, for example "007".
            inputData.setLrc(new Epblandipos().getRandom());
            inputData.setSzOrderTrace(docId);
            inputData.setSzRsv(qrCode);
        } else {
            inputData.setPosid(posNo);
            inputData.setOperid(userId);
            inputData.setTrans("81");
            inputData.setAmount(payMoney.multiply(HUNDRED).longValue());
            inputData.setLrc(new Epblandipos().getRandom());
            inputData.setSzOrderTrace(docId);
            inputData.setSzRsv(qrCode);
        }
        // The flattened record is always exactly 606 characters, because every field is padded or
        // cut to its fixed width.
        String requestData = new Epblandipos().getInputData(inputData);
        CLog.fLogToFile("--input:\n:" + requestData);
        CLog.fLogToFile("--length:\n:" + requestData.length());

        int ret = 0;
        // The native call writes its reply into this 1024-byte buffer; getString(0) later reads it
        // up to the first NUL byte.
        Pointer outBuffer = new Memory(1024);
        // The path picks the library: an exact match with EpblandposCigaretteApi.LANDIMISPOS_PATH
        // uses that binding, and any other value, including null, uses EpblandposApi.
        if (EpblandposCigaretteApi.LANDIMISPOS_PATH.equals(orgLandimisposPath)) {
            ret = EpblandposCigaretteApi.Clibrary.INSTANCE.BankTrans(requestData, outBuffer);
        } else {
            ret = EpblandposApi.Clibrary.INSTANCE.BankTrans(requestData, outBuffer);
        }
        // A non-zero return means no reply is parsed; the log row is written with method 'A'
        // (pay), status 'C', and an empty output and remark.
        if (ret != 0) {
            CLog.fLogToFile("Failed");
            returnMapping.put(RESPONSE_CODE, "xx");
            returnMapping.put(RESPONSE_MSG, "failed");
            PosPayApiLog posPayApiLog = createPosPayApiLog(payType, docId, 'A', 'C', payMoney,
                    requestData, "xx", "failed", output, remark, userId);
            logList.add(posPayApiLog);
            returnMapping.put(PAYLOG, logList);
            return returnMapping;
        } else {
            output = outBuffer.getString(0);
            CLog.fLogToFile("Output:\n" + output);
            CLog.fLogToFile("length:\n" + output.length());

            // getOutputData returns null only for a null or empty reply; a malformed reply instead
            // yields a partly filled object.
            OutputData outputData = new Epblandipos().getOutputData(payType, output);
            // This branch covers an empty reply. The caller gets resMsg "unhandle exception",
            // while the log row records the message "failed".
            if (outputData == null) {
                CLog.fLogToFile("unhandle exception");
                returnMapping.put(RESPONSE_CODE, "xx");
                returnMapping.put(RESPONSE_MSG, "unhandle exception");
                PosPayApiLog posPayApiLog = createPosPayApiLog(payType, docId, 'A', 'C', payMoney,
                        requestData, "xx", "failed", output, remark, userId);
                logList.add(posPayApiLog);
                returnMapping.put(PAYLOG, logList);
                return returnMapping;
            }
            String respCode = outputData.getRespCode();
            String respMsg = outputData.getRespChin();
            CLog.fLogToFile("RespCode:\n" + respCode);
            returnMapping.put(RESPONSE_CODE, respCode);
            // On a non-"00" reply only the code is parsed, so respMsg is null and the message
            // reads like "05;null". Pay uses ";" as the separator here, while refund and cancel
            // use ":".
            returnMapping.put(RESPONSE_MSG, respCode + ";" + respMsg);
            // Fields parsed again by refund(...) to refund or cancel this transaction
            returnMapping.put(RESPONSE_DATA, "DATE=" + outputData.getDate()
                    + ",REFER=" + outputData.getRefer()
                    + ",TRACE=" + outputData.getTrace()
                    + ",AUTH=" + outputData.getAuth()
                    + ",TERNO=" + outputData.getTerno()
                    + ",MERNO=" + outputData.getMerchantOrderNo()
            );
            // Builds the log remark as comma-separated label:value pairs, starting with the QR
            // code and the same resData string returned to the caller.
            StringBuilder sb = new StringBuilder();
            sb.append("QrCode:").append(qrCode);
            sb.append(COMMA).append("responseDate:").append(returnMapping.get(RESPONSE_DATA));
            sb.append(COMMA).append("RespCode:").append(respCode);
            sb.append(COMMA).append("BankCode:").append(outputData.getBankCode());
            sb.append(COMMA).append("CardNo:").append(outputData.getCardNo());
            sb.append(COMMA).append("Expr:").append(outputData.getExpr());
            sb.append(COMMA).append("Amount:").append(outputData.getAmount());
            sb.append(COMMA).append("Trace:").append(outputData.getTrace());
            sb.append(COMMA).append("Refer:").append(outputData.getRefer());
            sb.append(COMMA).append("Auth:").append(outputData.getAuth());
            sb.append(COMMA).append("Batch:").append(outputData.getBatch());
            sb.append(COMMA).append("Date:").append(outputData.getDate());
            sb.append(COMMA).append("Userno:").append(outputData.getUserno());
            sb.append(COMMA).append("Terno:").append(outputData.getTerno());
            sb.append(COMMA).append("OldTerno:").append(outputData.getOldTerno());
            sb.append(COMMA).append("RespChin:").append(outputData.getRespChin());
            sb.append(COMMA).append("OrderNo:").append(outputData.getOrderNo());
            sb.append(COMMA).append("MerchantOrderNo:").append(outputData.getMerchantOrderNo());
            sb.append(COMMA).append("Lrc:").append(outputData.getLrc());
            remark = sb.toString();
            // The status is 'A' only for reply code "00"; any other code, including a partial
            // parse, is logged as 'C'.
            PosPayApiLog posPayApiLog = createPosPayApiLog(payType, docId, 'A', (RESPONSE_SUCCESS.equals(respCode) ? 'A' : 'C'), payMoney,
                    requestData, respCode, respMsg, output, remark, userId);
            logList.add(posPayApiLog);
            returnMapping.put(PAYLOG, logList);
            return returnMapping;
        }
    }

    /**
     * Expects oldRemark in the resData format from payMoney. DATE, REFER, TRACE, AUTH and TERNO
     * must each be followed by a comma, and MERNO must come last because its value runs to the end
     * of the string.
     */
    public static Map<String, Object> refund(String orgLandimisposPath, String orgComPort, String payType, String posNo,
            String docId, BigDecimal refundAmount, String userId, String oldRemark) {
        CLog.fLogToFile("--oldRemark:\n:" + oldRemark);
        new Epblandipos().initLandi(orgLandimisposPath, orgComPort);

        // Each field is cut from just after its "KEY=" prefix up to the next comma. The +5 and +6
        // offsets are the lengths of "DATE="/"AUTH=" and of "REFER="/"TRACE="/"TERNO="/"MERNO=".
        int start = oldRemark.indexOf("DATE=");
        int end = oldRemark.indexOf(COMMA, start);

        String oldDate = oldRemark.substring(start + 5, end);

        start = oldRemark.indexOf("REFER=");
        end = oldRemark.indexOf(COMMA, start);
        String oldReference = oldRemark.substring(start + 6, end);

        start = oldRemark.indexOf("TRACE=");
        end = oldRemark.indexOf(COMMA, start);
        String oldTrace = oldRemark.substring(start + 6, end);

        start = oldRemark.indexOf("AUTH=");
        end = oldRemark.indexOf(COMMA, start);
        String oldAuth = oldRemark.substring(start + 5, end);

        start = oldRemark.indexOf("TERNO=");
        end = oldRemark.indexOf(COMMA, start);
        String oldTerno = oldRemark.substring(start + 6, end);

        // MERNO has no trailing comma in payMoney's format, so its value runs to the end of the
        // string.
        start = oldRemark.indexOf("MERNO=");
        end = oldRemark.length();
        String merNo = oldRemark.substring(start + 6, end);
        System.out.println(
                "oldDate=" + oldDate
                        + ",refer=" + oldReference
                        + ",oldTrace=" + oldTrace
                        + ",oldAuth=" + oldAuth
                        + ",oldTerno=" + oldTerno
                        + ",merNo=" + merNo);
        // The branch is chosen by age. With a cutoff of now minus one day, at 10:00 a transaction
        // from 11:00 yesterday is after the cutoff and is cancelled, while one from 09:00
        // yesterday is refunded.
        boolean cancel = false;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            Date date = calendar.getTime();
            // DATE is parsed with the yyyyMMddHHmmss pattern, which fits the 14-character date
            // field of a reply. An unparsable date leaves cancel false and falls through to
            // refund.
            cancel = bankDateTimeFormat.parse(oldDate).after(date);
            System.out.println("--date:" + date);
        } catch (Throwable ex) {
            cancel = false;
        }
        // Only UNIONPAY transactions are ever cancelled; ALIPAY, WECHAT and other types always
        // take the refund path, whatever their age.
        if (cancel && UNIONPAY.equals(payType)) {
            return cancelPay(orgLandimisposPath, orgComPort, payType, posNo, docId, refundAmount, userId,
                    oldDate, oldReference, oldTrace, oldAuth, oldTerno, merNo);
        } else {
            return refund(orgLandimisposPath, orgComPort, payType, posNo, docId, refundAmount, userId,
                    oldDate, oldReference, oldTrace, oldAuth, oldTerno, merNo);
        }
    }

    /**
     * Sends a refund against an earlier transaction identified by its date, reference, trace, auth
     * code and terminal number. It logs with method 'B', and its resMsg uses ":" between code and
     * message. Unlike the other two transaction methods, it does not call initLandi.
     */
    public static Map<String, Object> refund(String orgLandimisposPath, String orgComPort, String payType, String posNo,
            String docId, BigDecimal refundAmount, String userId,
            String oldDate, String oldReference, String oldTrace, String oldAuth, String oldTerno, String merchantOrderNo) {
        Map<String, Object> returnMapping = new HashMap<String, Object>();
        String output = "";
        String remark = "";
        List<PosPayApiLog> logList = new ArrayList<>();
        InputData inputData = new InputData();
        CLog.fLogToFile("--merchantOrderNo:\n:" + merchantOrderNo);
        // Uses transaction code "02" for card types and "84" for ALIPAY and WECHAT. Only the QR
        // branch sends the merchant order number, in the szRsv field.
        if (!ALIPAY.equals(payType) && !WECHAT.equals(payType)) {
            inputData.setPosid(posNo);
            inputData.setOperid(userId);
            inputData.setTrans("02");
            inputData.setAmount(refundAmount.multiply(HUNDRED).longValue());
            inputData.setLrc(new Epblandipos().getRandom());

            inputData.setOldDate(oldDate);
            inputData.setOldReference(oldReference);
            inputData.setOldTrace(oldTrace);
            inputData.setOldAuth(oldAuth);
            inputData.setOldTerno(oldTerno);
        } else {
            inputData.setPosid(posNo);
            inputData.setOperid(userId);
            inputData.setTrans("84");
            inputData.setAmount(refundAmount.multiply(HUNDRED).longValue());
            inputData.setLrc(new Epblandipos().getRandom());

            inputData.setOldDate(oldDate);
            inputData.setOldReference(oldReference);
            inputData.setOldTrace(oldTrace);
            inputData.setOldAuth(oldAuth);
            inputData.setOldTerno(oldTerno);

            // For QR payments the 25-character merchant order number that payMoney cut from the
            // reply goes back in szRsv; card refunds leave szRsv empty, so it is padded with
            // spaces.
            inputData.setSzRsv(merchantOrderNo);
        }
        String requestData = new Epblandipos().getInputData(inputData);
        CLog.fLogToFile("--input:\n:" + requestData);
        int ret = 0;
        Pointer outBuffer = new Memory(1024);
        if (EpblandposCigaretteApi.LANDIMISPOS_PATH.equals(orgLandimisposPath)) {
            ret = EpblandposCigaretteApi.Clibrary.INSTANCE.BankTrans(requestData, outBuffer);
        } else {
            ret = EpblandposApi.Clibrary.INSTANCE.BankTrans(requestData, outBuffer);
        }
        // Return-code handling matches payMoney: a non-zero result gives "xx"/"failed", and the
        // log row has an empty output.
        if (ret != 0) {
            CLog.fLogToFile("Failed refund");
            returnMapping.put(RESPONSE_CODE, "xx");
            returnMapping.put(RESPONSE_MSG, "failed");
            PosPayApiLog posPayApiLog = createPosPayApiLog(payType, docId, 'B', 'C', refundAmount,
                    requestData, "xx", "failed", output, remark, userId);
            logList.add(posPayApiLog);
            returnMapping.put(PAYLOG, logList);
            return returnMapping;
        } else {
            output = outBuffer.getString(0);
            CLog.fLogToFile("Output:\n" + output);
            CLog.fLogToFile("length:\n" + output.length());
            OutputData outputData = new Epblandipos().getOutputData(payType, output);
            if (outputData == null) {
                CLog.fLogToFile("refund unhandle exception");
                returnMapping.put(RESPONSE_CODE, "xx");
                returnMapping.put(RESPONSE_MSG, "unhandle exception");
                PosPayApiLog posPayApiLog = createPosPayApiLog(payType, docId, 'B', 'C', refundAmount,
                        requestData, "xx", "failed", output, remark, userId);
                logList.add(posPayApiLog);
                returnMapping.put(PAYLOG, logList);
                return returnMapping;
            }
            String respCode = outputData.getRespCode();
            String respMsg = outputData.getRespChin();
            CLog.fLogToFile("RespCode:\n" + respCode);
            returnMapping.put(RESPONSE_CODE, respCode);
            returnMapping.put(RESPONSE_MSG, respCode + ":" + respMsg);
            // Refund rows use method 'B'; the status is 'A' only when the reply code is "00".
            PosPayApiLog posPayApiLog = createPosPayApiLog(payType, docId, 'B', (RESPONSE_SUCCESS.equals(respCode) ? 'A' : 'C'), refundAmount,
                    requestData, respCode, respMsg, output, remark, userId);
            logList.add(posPayApiLog);
            returnMapping.put(PAYLOG, logList);
            return returnMapping;
        }
    }

    /**
     * Cancels an earlier transaction and logs it with method 'E'. payMoney uses transaction code
     * "01" for card types and "82" for ALIPAY and WECHAT, and the result map has the same shape as
     * the other methods.
     */
    public static Map<String, Object> cancelPay(String orgLandimisposPath, String orgComPort, String payType, String posNo,
            String docId, BigDecimal refundAmount, String userId,
            String oldDate, String oldReference, String oldTrace, String oldAuth, String oldTerno,
            String merchantOrderNo) {
        Map<String, Object> returnMapping = new HashMap<String, Object>();
        String output = "";
        String remark = "";
        List<PosPayApiLog> logList = new ArrayList<>();
        // Called on a fresh instance, like payMoney. This keeps the receipt-path step in place
        // when cancelPay is called directly rather than through refund.
        new Epblandipos().initLandi(orgLandimisposPath, orgComPort);
        CLog.fLogToFile("--merchantOrderNo:\n:" + merchantOrderNo);
        InputData inputData = new InputData();
        if (!ALIPAY.equals(payType) && !WECHAT.equals(payType)) {

            inputData.setPosid(posNo);
            inputData.setOperid(userId);
            inputData.setTrans("01");
            inputData.setAmount(refundAmount.multiply(HUNDRED).longValue());
            inputData.setLrc(new Epblandipos().getRandom());

            inputData.setOldDate(oldDate);
            inputData.setOldReference(oldReference);
            inputData.setOldTrace(oldTrace);
            inputData.setOldAuth(oldAuth);
            inputData.setOldTerno(oldTerno);

        } else {
            inputData.setPosid(posNo);
            inputData.setOperid(userId);
            inputData.setTrans("82");
            inputData.setAmount(refundAmount.multiply(HUNDRED).longValue());
            inputData.setLrc(new Epblandipos().getRandom());

            inputData.setOldDate(oldDate);
            inputData.setOldReference(oldReference);
            inputData.setOldTrace(oldTrace);
            inputData.setOldAuth(oldAuth);
            inputData.setOldTerno(oldTerno);

            // As in refund, only the QR branch fills szRsv with the merchant order number.
            inputData.setSzRsv(merchantOrderNo);
        }
        String requestData = new Epblandipos().getInputData(inputData);
        CLog.fLogToFile("--input:\n:" + requestData);
        int ret = 0;
        Pointer outBuffer = new Memory(1024);
        if (EpblandposCigaretteApi.LANDIMISPOS_PATH.equals(orgLandimisposPath)) {
            ret = EpblandposCigaretteApi.Clibrary.INSTANCE.BankTrans(requestData, outBuffer);
        } else {
            ret = EpblandposApi.Clibrary.INSTANCE.BankTrans(requestData, outBuffer);
        }
        if (ret != 0) {
            CLog.fLogToFile("Failed");
            returnMapping.put(RESPONSE_CODE, "xx");
            returnMapping.put(RESPONSE_MSG, "failed");
            // A native failure gives the same "xx"/"failed" result as the other methods, logged as
            // method 'E' with status 'C'.
            PosPayApiLog posPayApiLog = createPosPayApiLog(payType, docId, 'E', 'C', refundAmount,
                    requestData, "xx", "failed", output, remark, userId);
            logList.add(posPayApiLog);
            returnMapping.put(PAYLOG, logList);
            return returnMapping;
        } else {
            output = outBuffer.getString(0);
            CLog.fLogToFile("Output:\n" + output);
            OutputData outputData = new Epblandipos().getOutputData(payType, output);
            if (outputData == null) {
                CLog.fLogToFile("unhandle exception");
                returnMapping.put(RESPONSE_CODE, "xx");
                returnMapping.put(RESPONSE_MSG, "unhandle exception");
                PosPayApiLog posPayApiLog = createPosPayApiLog(payType, docId, 'E', 'C', refundAmount,
                        requestData, "xx", "failed", output, remark, userId);
                logList.add(posPayApiLog);
                returnMapping.put(PAYLOG, logList);
                return returnMapping;
            }
            String respCode = outputData.getRespCode();
            String respMsg = outputData.getRespChin();
            CLog.fLogToFile("RespCode:\n" + respCode);
            returnMapping.put(RESPONSE_CODE, respCode);
            returnMapping.put(RESPONSE_MSG, respCode + ":" + respMsg);
            PosPayApiLog posPayApiLog = createPosPayApiLog(payType, docId, 'E', (RESPONSE_SUCCESS.equals(respCode) ? 'A' : 'C'), refundAmount,
                    requestData, respCode, respMsg, output, remark, userId);
            logList.add(posPayApiLog);
            returnMapping.put(PAYLOG, logList);
            return returnMapping;
        }
    }

    /**
     * Static entry point that prints the receipt file on a new instance; see
     * doPrintBankTransaction.
     */
    public static void printBankTransaction(String printPort) {
        new Epblandipos().doPrintBankTransaction(printPort);
    }

    /**
     * Concatenates the fields in a fixed order and width. Text fields are right-padded with
     * spaces; the amount and the old trace are left-padded with zeros, so amount 1234 becomes
     * "000000001234" and trace "42" becomes "000042". Unset fields become all spaces.
     */
    private String getInputData(InputData inputData) {
        // Fixed-width request record passed to BankTrans
        return rPadSpace(inputData.getPosid(), 8, SPACE)
                + rPadSpace(inputData.getOperid(), 8, SPACE)
                + rPadSpace(inputData.getTrans(), 2, SPACE)
                + lPadSpace(inputData.getAmount() + "", 12, CHARACTER_ZERO)
                + rPadSpace(inputData.getOldDate(), 8, SPACE)
                + rPadSpace(inputData.getOldReference(), 12, SPACE)
                + lPadSpace(inputData.getOldTrace(), 6, CHARACTER_ZERO)
                + rPadSpace(inputData.getOldBatch(), 6, SPACE)
                + rPadSpace(inputData.getOldAuth(), 6, SPACE)
                + rPadSpace(inputData.getOldTerno(), 8, SPACE)
                + rPadSpace(inputData.getSzFenqiNum(), 2, SPACE)
                + rPadSpace(inputData.getSzServiceNum(), 2, SPACE)
                + rPadSpace(inputData.getSzGoodsNo(), 12, SPACE)
                + rPadSpace(inputData.getTrk2(), 37, SPACE)
                + rPadSpace(inputData.getTrk3(), 104, SPACE)
                + rPadSpace(inputData.getLrc(), 3, SPACE)
                + rPadSpace(inputData.getSzOrderTrace(), 20, SPACE)
                + rPadSpace(inputData.getSzPrefer(), 50, SPACE)
                + rPadSpace(inputData.getSzRsv(), 300, SPACE);
    }

    /**
     * Splits the reply by fixed character offsets. The shared part runs from offset 0 to 127, and
     * the tail depends on payType.
     */
    private OutputData getOutputData(String payType, String outputDataStr) {
        OutputData outputData = new OutputData();
        try {
            // The only case that returns null, which callers report as "unhandle exception".
            if (outputDataStr == null || outputDataStr.length() == 0) {
                return null;
            }
            // Only a reply beginning "00" is parsed in full; any other reply records just its
            // first two characters as the code.
            if (RESPONSE_SUCCESS.equals(outputDataStr.substring(0, 2))) {
                outputData.setRespCode(outputDataStr.substring(0, 2));
                outputData.setBankCode(outputDataStr.substring(2, 6));
                outputData.setCardNo(outputDataStr.substring(6, 36));
                outputData.setExpr(outputDataStr.substring(36, 40));
                // The 12-digit amount field is in hundredths, as on the request side.
                // longValueExact throws on a non-integer field, and the catch below then returns
                // the object with only the fields set so far.
                outputData.setAmount(new BigDecimal(outputDataStr.substring(40, 52)).longValueExact());
                outputData.setTrace(outputDataStr.substring(52, 58));
                outputData.setRefer(outputDataStr.substring(58, 70));
                outputData.setAuth(outputDataStr.substring(70, 76));
                outputData.setBatch(outputDataStr.substring(76, 82));
                // A 14-character date that refund later parses with bankDateTimeFormat.
                outputData.setDate(outputDataStr.substring(82, 96));
                outputData.setUserno(outputDataStr.substring(96, 111));
                outputData.setTerno(outputDataStr.substring(111, 119));
                outputData.setOldTerno(outputDataStr.substring(119, 127));
                // For card types the response text takes 50 characters (127 to 177), so the order
                // number sits at 177 to 227 and the last field at 227 to 230. For ALIPAY and
                // WECHAT the text is 48 characters, which moves each later field two places left.
                if (!ALIPAY.equals(payType) && !WECHAT.equals(payType)) {
                    outputData.setRespChin(outputDataStr.substring(127, 177));
                    outputData.setOrderNo(outputDataStr.substring(177, 227));
                    // The merchant order number is the first 25 characters of the 50-character
                    // order number; payMoney returns it as MERNO, and refund sends it back for QR
                    // types.
                    outputData.setMerchantOrderNo(outputData.getOrderNo().substring(0, 25));
                    outputData.setLrc(outputDataStr.substring(227, 230));
                } else {
                    outputData.setRespChin(outputDataStr.substring(127, 175));
                    outputData.setOrderNo(outputDataStr.substring(175, 225));
                    outputData.setMerchantOrderNo(outputData.getOrderNo().substring(0, 25));

                    outputData.setLrc(outputDataStr.substring(225, 228));
                }
            } else {
                outputData.setRespCode(outputDataStr.substring(0, 2));
            }
        } catch (Throwable ex) {
            // A reply shorter than an offset above throws StringIndexOutOfBoundsException, which
            // is logged here; the partly filled object is still returned, not null.
            CLog.fLogToFile(ex.toString());
        }

        return outputData;
    }

    /**
     * Recomputes the three receipt file paths the same way the field initialisers do, always from
     * the LANDIMISPOS_PATH constant. Neither argument affects the result; the port is only written
     * to the debug log.
     */
    private void initLandi(String orgLandimisposPath, String orgComPort) {
        LOG.debug("----orgComPort:" + orgComPort);
        LANDIMISPOS_PRINT_PATH = LANDIMISPOS_PATH.replace(SYSTEM_PROPERTY_FILE_SEPARATOR + "MisPos.dll", "")
                + SYSTEM_PROPERTY_FILE_SEPARATOR + "P_TackSingle.txt";
        LANDIMISPOS_QR_PRINT_PATH = LANDIMISPOS_PATH.replace(SYSTEM_PROPERTY_FILE_SEPARATOR + "MisPos.dll", "")
                + SYSTEM_PROPERTY_FILE_SEPARATOR + "PublicQR.bmp";
        LANDIMISPOS_QR_PRINT_TMP_PATH = LANDIMISPOS_PATH.replace(SYSTEM_PROPERTY_FILE_SEPARATOR + "MisPos.dll", "")
                + SYSTEM_PROPERTY_FILE_SEPARATOR + "PublicQR_tmp.bmp";
    }

    /**
     * Returns exactly length characters. A longer string keeps its first length characters, a null
     * counts as empty and is filled entirely with chr, and a zero or negative length gives an
     * empty string.
     */
    private String rPadSpace(final String str, final int length, final Character chr) {
        if (length <= 0) {
            return EMPTY;
        }
        final int strLength = str == null ? 0 : str.length();
        // A too-long value is cut at the right, so it keeps its leading characters.
        if (strLength > length) {
            return str.substring(0, length);
        } else if (strLength == length) {
            return str;
        }
        final int gap = length - strLength;
        String additionalStr = EMPTY;
        for (int i = 0; i < gap; i++) {
            additionalStr = additionalStr + chr;
        }
        // Pads on the right, so rPadSpace("pos001", 8, ' ') gives "pos001" followed by two spaces.
        return (str == null ? EMPTY : str) + additionalStr;
    }

    /**
     * Like rPadSpace, but it pads on the left. Truncation still keeps the leading characters:
     * "1234567" cut to 3 gives "123".
     */
    private String lPadSpace(final String str, final int length, final Character chr) {
        if (length <= 0) {
            return EMPTY;
        }
        final int strLength = str == null ? 0 : str.length();
        if (strLength > length) {
            return str.substring(0, length);
        } else if (strLength == length) {
            return str;
        }
        final int gap = length - strLength;
        String additionalStr = EMPTY;
        for (int i = 0; i < gap; i++) {
            additionalStr = additionalStr + chr;
        }
        // Pads on the left, so lPadSpace("7", 3, '0') gives "007".
        return additionalStr + (str == null ? EMPTY : str);
    }

    /**
     * Produces a three-digit string for the request's lrc field.
     */
    private String getRandom() {
        int max = 999;
        int min = 0;
        Random random = new Random();
        // nextInt(999) yields 0 to 998; taking the result modulo 1000 and adding 0 leaves it
        // unchanged, and padding turns 42 into "042".
        int s = random.nextInt(max) % (max - min + 1) + min;
        return lPadSpace(s + "", 3, CHARACTER_ZERO);
    }

    /**
     * Prints the receipt text file to printPort, which is opened as a plain file stream. If the
     * port cannot be opened it logs and returns; other errors are logged and swallowed, and the
     * finally block closes the receipt file, then flushes and closes the stream.
     */
    private void doPrintBankTransaction(String printPort) {
        // Both streams start null so the finally block can tell which of them were opened before a
        // failure.
        FileOutputStream ioPrint = null;
        BufferedReader bufferedReader = null;
        try {
            try {
                try {
                    // A failure to open the port is logged and handled by the null check below,
                    // which returns before the receipt file is read.
                    ioPrint = new FileOutputStream(printPort);
                } catch (Throwable ex) {
                    LOG.debug("Init print port failed-0:" + ex);
                    ioPrint = null;
                }
                if (ioPrint == null) {
                    LOG.debug("Init print port failed-1:" + printPort);
                    return;
                }
                // The path comes from a new instance's field initialiser, which is built from
                // LANDIMISPOS_PATH.
                File txtFile = new File(new Epblandipos().LANDIMISPOS_PRINT_PATH);
                bufferedReader = new BufferedReader(new FileReader(txtFile));
                String lineString;

                boolean isPrint = false;
                while ((lineString = bufferedReader.readLine()) != null) {
                    // Removes any remaining line breaks; a line that is left empty becomes a
                    // single line feed.
                    lineString = lineString.replaceAll("\r\n", "").replaceAll("\n", "");
                    if (lineString == null || lineString.equals("")) {
                        ioPrint.write(CTL_LF);
                        continue;
                    }
                    // A line containing the "#QRBMP#" marker is replaced by the image:
                    // PublicQR.bmp is resized into the temp file, and the temp file is printed
                    // with the value 10 passed to printImage.
                    if (lineString.contains("#QRBMP#")) {
                        CLog.resizeImage(LANDIMISPOS_QR_PRINT_PATH, LANDIMISPOS_QR_PRINT_TMP_PATH);
                        Epbescpos.printImage(ioPrint, 10, LANDIMISPOS_QR_PRINT_TMP_PATH);
                        File tmpFile = new File(LANDIMISPOS_QR_PRINT_TMP_PATH);
                        if (tmpFile.exists()) {
                            // deleteOnExit only removes the temp image when the JVM exits, so it
                            // is reused and overwritten on each print while the process runs.
                            tmpFile.deleteOnExit();
                        }
                        continue;
                    } else if (lineString.contains("#CUT#")) {
                        String cutPaper = CLog.getSplitString("27,105");
                        ioPrint.write(CTL_LF);
                        ioPrint.write(CTL_LF);
                        ioPrint.write(CTL_LF);
                        ioPrint.write(CTL_LF);
                        ioPrint.write(CTL_LF);
                        ioPrint.write(CTL_LF);
                        ioPrint.write(cutPaper.getBytes());
                        continue;
                    } else {
                        String output = CLog.setStringAlignment(lineString, "", 0, "N", "Y");
                        ioPrint.write(output.getBytes());
                        ioPrint.write(CTL_LF);
                        isPrint = true;
                    }
                }
                // The same six feeds and sequence are appended at the end only if at least one
                // ordinary text line was printed; markers and blank lines alone do not set
                // isPrint.
                if (isPrint) {
                    String cutPaper = CLog.getSplitString("27,105");
                    ioPrint.write(CTL_LF);
                    ioPrint.write(CTL_LF);
                    ioPrint.write(CTL_LF);
                    ioPrint.write(CTL_LF);
                    ioPrint.write(CTL_LF);
                    ioPrint.write(CTL_LF);
                    ioPrint.write(cutPaper.getBytes());
                }
            } catch (Throwable ex) {
                CLog.fLogToFile("Init print port failed2-" + ex);
            }
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable ex) {
                    CLog.fLogToFile("Init print port failed3-" + ex);
                }
            }
            if (ioPrint != null) {
                try {
                    ioPrint.flush();
                    ioPrint.close();
                } catch (Throwable ex) {
                    CLog.fLogToFile("Init print port failed3-" + ex);
                }
            }
        }
    }

    /**
     * Builds one audit row per transaction call. method is 'A' for pay, 'B' for refund and 'E' for
     * cancel, and the creation time is taken when the row is built.
     */
    private static PosPayApiLog createPosPayApiLog(String payType, String docId, Character method, Character status,
            BigDecimal payMoney, String requestData, String returnCode, String returnMessage, String returnData,
            String remark, String userId) {
        PosPayApiLog posPayApiLog = new PosPayApiLog();
        posPayApiLog.setDocId(docId);
        // The vendor type is derived from payType: ALIPAY maps to 'A', WECHAT to 'B', and any
        // other value, including UNIONPAY, to 'E'.
        posPayApiLog.setApiVendorType(ALIPAY.equals(payType) ? 'A' : (WECHAT.equals(payType) ? 'B' : 'E'));
        posPayApiLog.setApiMethod(method);
        posPayApiLog.setStatus(status);// 'A' success, 'C' fail
        posPayApiLog.setRequestData(requestData);
        posPayApiLog.setReturnCode(returnCode);
        posPayApiLog.setReturnMsg(returnMessage);
        posPayApiLog.setReturnData(returnData);
        posPayApiLog.setTransactionAmt(payMoney);
        posPayApiLog.setRemark(remark);
        posPayApiLog.setCreateUserId(userId);
        posPayApiLog.setCreateDate(new Date());
        return posPayApiLog;
    }

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Matches the 14-character date field at reply offsets 82 to 96; refund uses it to decide
     * between cancel and refund.
     */
    public static final SimpleDateFormat bankDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Pay-type codes that callers pass as payType. ALIPAY and WECHAT choose the QR transaction
     * codes and reply layout, and every other value takes the card path.
     */
    public static final String UNIONPAY = "A";
    public static final String ALIPAY = "B";
    public static final String WECHAT = "C";
    /**
     * The only reply code that counts as success, for both full parsing and log status.
     */
    public static final String RESPONSE_SUCCESS = "00";
    public static final String RESPONSE_CODE = "resCode";
    public static final String RESPONSE_MSG = "resMsg";
    public static final String RESPONSE_DATA = "resData";
    public static final String PREFIX_ALIPAY = "28";
    public static final String PREFIX_WECHAT = "13";
    public static final String PAYLOG = "log";
    /**
     * A single line-feed byte, written after each printed line and in runs of six before the
     * sequence at a "#CUT#" marker.
     */
    private static final byte[] CTL_LF = {'\n'};
    private static final Log LOG = LogFactory.getLog(Epblandipos.class);
    private static final String SYSTEM_PROPERTY_FILE_SEPARATOR = System.getProperty("file.separator");
    /**
     * Fixed DLL location from which all three receipt paths are derived, whatever path the callers
     * pass in.
     */
    private static final String LANDIMISPOS_PATH = "D:\\landiccbmispos-v1.6.5\\MisPos.dll";
    /**
     * Removes the separator and "MisPos.dll" from the DLL path and appends the file name. With a
     * backslash separator, the receipt text file ends up in the same folder as the DLL.
     */
    private String LANDIMISPOS_PRINT_PATH = LANDIMISPOS_PATH.replace(SYSTEM_PROPERTY_FILE_SEPARATOR + "MisPos.dll", "")
            + SYSTEM_PROPERTY_FILE_SEPARATOR + "P_TackSingle.txt";
    private String LANDIMISPOS_QR_PRINT_PATH = LANDIMISPOS_PATH.replace(SYSTEM_PROPERTY_FILE_SEPARATOR + "MisPos.dll", "")
            + SYSTEM_PROPERTY_FILE_SEPARATOR + "PublicQR.bmp";
    private String LANDIMISPOS_QR_PRINT_TMP_PATH = LANDIMISPOS_PATH.replace(SYSTEM_PROPERTY_FILE_SEPARATOR + "MisPos.dll", "")
            + SYSTEM_PROPERTY_FILE_SEPARATOR + "PublicQR_tmp.bmp";

    /**
     * Fill characters for rPadSpace and lPadSpace: spaces for text fields and zeros for numeric
     * ones.
     */
    private static final Character SPACE = ' ';
    private static final String EMPTY = "";
    private static final String COMMA = ",";
    private static final Character CHARACTER_ZERO = '0';
    /**
     * Scale factor between currency units and the hundredths used in request and reply amounts.
     */
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /**
     * Sample run: one UNIONPAY payment of 100 with an empty QR code through the given DLL path.
     * The returned map is discarded.
     */
    public static void main(String[] args) {
        Epblandipos.payMoney("D:\\landiccbmispos-v1.6.5\\LAND_AX\\MisPos.dll", "COM1", "A", "pos001", "20171001", HUNDRED, "", "Admin");
    }
}
