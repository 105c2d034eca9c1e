/*
 * Serializable, mutable holder for one request's inputs: eighteen string fields and one long
 * amount, each exposed through a plain getter and setter with no validation or conversion. The
 * no-argument constructor sets every string to the empty string and the amount to zero, so a fresh
 * instance has no null fields. Only a setter given null can bring one in. Callers fill in the
 * fields they need and leave the rest at those defaults.
 */
package com.bririren.epblandipos.bean;

import java.io.Serializable;

public class InputData implements Serializable {
    /**
     * Shared default for every string field, so unset fields read back as "" rather than null.
     */
    private static final String EMPTY = "";
    
    private String posid;
    private String operid;
    private String trans;
    /**
     * The only numeric field; the setter accepts any long, including zero and negative values,
     * unchanged.
     */
    private long amount;
    private String oldDate;
    private String oldReference;
    private String oldTrace;
    private String oldBatch;
    private String oldAuth;
    private String oldTerno;
    private String szFenqiNum;
    private String szServiceNum;
    private String szGoodsNo;
    private String trk2;
    private String trk3;
    private String lrc;
    private String szOrderTrace;
    private String szPrefer;
    private String szRsv;
    
    /** Creates a new instance of InputData */
    public InputData() {
        // Each field is given its default explicitly here; a field added later needs its own line
        // or it starts as null.
        this.posid = EMPTY;
        this.operid = EMPTY;
        this.trans = EMPTY;
        this.amount = 0;
        this.oldDate = EMPTY;
        this.oldReference = EMPTY;
        this.oldTrace = EMPTY;
        this.oldBatch = EMPTY;
        this.oldAuth  = EMPTY;
        this.oldTerno = EMPTY;
        this.szFenqiNum = EMPTY;
        this.szServiceNum = EMPTY;
        this.szGoodsNo    = EMPTY;
        this.trk2     = EMPTY;
        this.trk3     = EMPTY;
        this.lrc      = EMPTY;
        this.szOrderTrace = EMPTY;
        this.szPrefer  = EMPTY;
        this.szRsv = EMPTY;
    }

    public String getPosid() {
        return posid;
    }

    /**
     * Stores the argument as given; passing null replaces the empty default and getPosid then
     * returns null.
     */
    public void setPosid(String posid) {
        this.posid = posid;
    }

    public String getOperid() {
        return operid;
    }

    public void setOperid(String operid) {
        this.operid = operid;
    }

    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * No range or sign check is applied before storing.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getOldDate() {
        return oldDate;
    }

    /**
     * Stores the string as is, with no format check, trimming or length limit.
     */
    public void setOldDate(String oldDate) {
        this.oldDate = oldDate;
    }

    public String getOldReference() {
        return oldReference;
    }

    public void setOldReference(String oldReference) {
        this.oldReference = oldReference;
    }

    public String getOldTrace() {
        return oldTrace;
    }

    public void setOldTrace(String oldTrace) {
        this.oldTrace = oldTrace;
    }

    public String getOldBatch() {
        return oldBatch;
    }

    public void setOldBatch(String oldBatch) {
        this.oldBatch = oldBatch;
    }

    public String getOldAuth() {
        return oldAuth;
    }

    public void setOldAuth(String oldAuth) {
        this.oldAuth = oldAuth;
    }

    public String getOldTerno() {
        return oldTerno;
    }

    public void setOldTerno(String oldTerno) {
        this.oldTerno = oldTerno;
    }

    public String getSzFenqiNum() {
        return szFenqiNum;
    }

    public void setSzFenqiNum(String szFenqiNum) {
        this.szFenqiNum = szFenqiNum;
    }

    public String getSzServiceNum() {
        return szServiceNum;
    }

    public void setSzServiceNum(String szServiceNum) {
        this.szServiceNum = szServiceNum;
    }

    public String getSzGoodsNo() {
        return szGoodsNo;
    }

    public void setSzGoodsNo(String szGoodsNo) {
        this.szGoodsNo = szGoodsNo;
    }

    public String getTrk2() {
        return trk2;
    }

    /**
     * Like the other setters, keeps the reference passed in without copying or checking it.
     */
    public void setTrk2(String trk2) {
        this.trk2 = trk2;
    }

    public String getTrk3() {
        return trk3;
    }

    public void setTrk3(String trk3) {
        this.trk3 = trk3;
    }

    public String getLrc() {
        return lrc;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }

    public String getSzOrderTrace() {
        return szOrderTrace;
    }

    public void setSzOrderTrace(String szOrderTrace) {
        this.szOrderTrace = szOrderTrace;
    }

    public String getSzPrefer() {
        return szPrefer;
    }

    public void setSzPrefer(String szPrefer) {
        this.szPrefer = szPrefer;
    }

    public String getSzRsv() {
        return szRsv;
    }

    /**
     * Last of the setters; like the rest, it overwrites the constructor default with whatever is
     * passed, null included.
     */
    public void setSzRsv(String szRsv) {
        this.szRsv = szRsv;
    }
    

    
}
