/*
 * A plain data holder: the no-argument constructor sets every field to a default, the setters then
 * replace fields one at a time, and the getters return them unchanged. No setter checks its
 * argument, so a caller that passes null replaces the empty-string default with null. Nothing is
 * derived or checked between fields.
 */
package com.bririren.epblandipos.bean;

import java.io.Serializable;

/**
 * Serializable reply bean of the native transaction call, filled by fixed offsets from the
 * terminal's reply. Every text field starts as the empty string rather than null, and the amount
 * starts at zero.
 */
public class OutputData implements Serializable {
    /**
     * One shared literal used for every text default, so that a fresh instance never returns null
     * from a text getter.
     */
    private static final String EMPTY = "";
    
    private String respCode;
    private String bankCode;
    private String cardNo;
    private String expr;
    /**
     * Held as a whole number, so any fractional part has to be scaled into an integer before
     * setAmount is called.
     */
    private long amount;
    private String trace;
    private String refer;
    private String auth;
    private String batch;
    private String date;
    private String userno;
    private String terno;
    private String oldTerno;
    private String respChin;
    private String orderNo;
    private String merchantOrderNo;
    private String lrc;
    
    /** Creates a new instance of OutputData */
    public OutputData() {
        // Every field is set explicitly, which is why a getter called before any setter returns ""
        // or 0 rather than null.
        this.respCode = EMPTY;
        this.bankCode = EMPTY;
        this.cardNo = EMPTY;
        this.expr = EMPTY;
        this.amount = 0;
        this.trace = EMPTY;
        this.refer = EMPTY;
        this.auth = EMPTY;
        this.batch = EMPTY;
        this.date = EMPTY;
        this.userno = EMPTY;
        this.terno = EMPTY;
        this.oldTerno = EMPTY;
        this.respChin = EMPTY;
        this.orderNo = EMPTY;
        this.merchantOrderNo = EMPTY;
        this.lrc = EMPTY;
    }

    public String getRespCode() {
        return respCode;
    }

    /**
     * Stores the argument as given; null, blanks or an over-long code are kept, so callers trim
     * and check before relying on it.
     */
    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getExpr() {
        return expr;
    }

    public void setExpr(String expr) {
        this.expr = expr;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * Accepts any long, including zero and negatives; no sign or range rule is kept here.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public String getTerno() {
        return terno;
    }

    public void setTerno(String terno) {
        this.terno = terno;
    }

    public String getOldTerno() {
        return oldTerno;
    }

    public void setOldTerno(String oldTerno) {
        this.oldTerno = oldTerno;
    }

    public String getRespChin() {
        return respChin;
    }

    public void setRespChin(String respChin) {
        this.respChin = respChin;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMerchantOrderNo() {
        return merchantOrderNo;
    }

    public void setMerchantOrderNo(String merchantOrderNo) {
        this.merchantOrderNo = merchantOrderNo;
    }

    public String getLrc() {
        return lrc;
    }

    /**
     * Like the other setters, it is a plain assignment, so the last value set wins and there is no
     * trimming or padding.
     */
    public void setLrc(String lrc) {
        this.lrc = lrc;
    }
}
