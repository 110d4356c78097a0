/*
 * Holds one points transaction as private String fields with setter and getter pairs. Implementing
 * Serializable lets an instance be put in a Bundle or Intent extra, or written with object
 * streams. Every field is a String, which is serializable itself.
 */
package com.fentatia.welcome.model;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding or
 * removing a member changes it, and copies serialized before that change then fail to read.
 */
public class PointHistory implements java.io.Serializable {

    private String senderMobileNo;
    private String receiverMobileNumber;
    private String gratName;
    private String pointStatus;
    private String authDate;
    private String winChannel;
    private String winCode;
    private String codeSerialNumber;
    private String debitCreditStatus;
    private String debitPoint;
    private String creditPoint;
    private String status;
    private String pointID;

    public void setPointID(String pointID) {
        this.pointID = pointID;
    }

    public String getPointID() {
        return this.pointID;
    }

    /**
     * The argument named mobilenumber is stored as the receiver's number. The sender's number is
     * set through setSenderMobileNo.
     */
    public void setReceiverMobileNumber(String mobilenumber) {
        this.receiverMobileNumber = mobilenumber;
    }

    public String getReceiverMobileNumber() {
        return this.receiverMobileNumber;
    }

    public void setSenderMobileNo(String senderMobileNo) {
        this.senderMobileNo = senderMobileNo;
    }

    public String getSenderMobileNo() {
        return this.senderMobileNo;
    }

    /**
     * Writes pointStatus, not status. Each of the two fields has its own setter.
     */
    public void setPointStatus(String status) {
        this.pointStatus = status;
    }

    public String getPointStatus() {
        return this.pointStatus;
    }

    public void setAuthDate(String authDate) {
        this.authDate = authDate;
    }

    public String getAuthDate() {
        return this.authDate;
    }

    public void setGratName(String gratName) {
        this.gratName = gratName;
    }

    public String getGratName() {
        return this.gratName;
    }

    public void setWinChannel(String winChannel) {
        this.winChannel = winChannel;
    }

    public String getWinChannel() {
        return this.winChannel;
    }

    public void setWinCode(String winCode) {
        this.winCode = winCode;
    }

    public String getWinCode() {
        return this.winCode;
    }

    public void setCodeSerialNumber(String codeSerialNumber) {
        this.codeSerialNumber = codeSerialNumber;
    }

    public String getCodeSerialNumber() {
        return this.codeSerialNumber;
    }

    public void setDebitCreditStatus(String debitCreditStatus) {
        this.debitCreditStatus = debitCreditStatus;
    }

    public String getDebitCreditStatus() {
        return this.debitCreditStatus;
    }

    /**
     * The point amounts stay as text, so the reader parses them before doing arithmetic.
     */
    public void setDebitPoint(String debitPoint) {
        this.debitPoint = debitPoint;
    }

    public String getDebitPoint() {
        return this.debitPoint;
    }

    public void setCreditPoint(String creditPoint) {
        this.creditPoint = creditPoint;
    }

    public String getCreditPoint() {
        return this.creditPoint;
    }

    /**
     * Changes only status and leaves pointStatus as it was.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return this.status;
    }

}
