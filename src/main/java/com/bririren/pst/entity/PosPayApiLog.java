/*
 * A mutable record with no constructor, so every field starts as null until a setter is called.
 * The fields use object types, Character and BigDecimal rather than char and double, so that an
 * unset field stays null and can be told apart from a real value. Callers fill it through the
 * setters and read it back through the getters, with no checks between fields.
 */
package com.bririren.pst.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Log record of one payment terminal call, filled by Epblandipos.createPosPayApiLog and handed to
 * the caller under "log". apiVendorType: 'A' Alipay, 'B' WeChat, 'E' other; apiMethod: 'A' pay,
 * 'B' refund, 'E' cancel; status: 'A' success, 'C' fail.
 */
public class PosPayApiLog implements Serializable {
    
    private String docId;
    /**
     * Character rather than char, so that the code can be left unset as null.
     */
    private Character apiVendorType;
    private Character apiMethod;
    private Character status;
    private String requestData;
    private String returnCode;
    private String returnMsg;
    private String returnData;
    /**
     * BigDecimal keeps the amount exact, for example 12.34 stays 12.34 with no binary rounding.
     */
    private BigDecimal transactionAmt;
    private String remark;
    private String createUserId;
    /**
     * Holds the Date object it is given, not a copy, so a later change to that object by the
     * caller also shows up here.
     */
    private Date createDate;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public Character getApiVendorType() {
        return apiVendorType;
    }

    public void setApiVendorType(Character apiVendorType) {
        this.apiVendorType = apiVendorType;
    }

    public Character getApiMethod() {
        return apiMethod;
    }

    public void setApiMethod(Character apiMethod) {
        this.apiMethod = apiMethod;
    }

    public Character getStatus() {
        return status;
    }

    public void setStatus(Character status) {
        this.status = status;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }

    public BigDecimal getTransactionAmt() {
        return transactionAmt;
    }

    public void setTransactionAmt(BigDecimal transactionAmt) {
        this.transactionAmt = transactionAmt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Stores the reference as passed; getCreateDate returns that same object, so changing the
     * returned object changes this record too.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
