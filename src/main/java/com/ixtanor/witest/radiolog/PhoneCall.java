/*
 * Mutable record of one call state change. CallHelper creates one per change and fills in tower
 * ids, operator data, timestamp, call type, fail type and number. RadioLogListener writes the
 * cause code it finds into the same object, and CallHelper then stores it through the database
 * handler.
 */
package com.ixtanor.witest.radiolog;

/**
 * Объект, которые хранит в себе информацию об инцендентах,
 * связанных со звонками
 */
public class PhoneCall {
    private int id;
    /**
     * Начение по умолчанию равно null
     * 2 - Incoming call
     * 3 - Outgoing call
     */
    private Integer typeCall = null;

    /**
     * Дефолтное значение равно null
     */
    private Integer typeOfFail = null;
    private String number = null;
    /**
     * Stays 0 when the SIM operator string cannot be parsed as an int, since CallHelper sets it
     * last.
     */
    private int operatorId = 0;
    /**
     * Defaults to 0 rather than null and stays 0 when no cause line is found in the radio log,
     * though setCauseCode still accepts null.
     */
    private Integer causeCode = 0;
    private long timeStamp = 0L;
    private String operatorName;
    /**
     * CallHelper sets cellId and lacId to -1 when no GSM cell location is available; before any
     * set they are 0.
     */
    private long cellId;
    private long lacId;

    public PhoneCall(){}

    /**
     * Leaves typeOfFail null and the operator, time and tower fields at their defaults; the int
     * arguments are boxed into the Integer fields.
     */
    public PhoneCall(int id, int typeCall, String number, int causeCode){
        this.id = id;
        this.typeCall = typeCall;
        this.number = number;
        this.causeCode = causeCode;

    }

    public PhoneCall(String number){
        this.number = number;
    }

    public long getLacId() {
        return lacId;
    }

    public void setLacId(long lacId) {
        this.lacId = lacId;
    }

    public long getCellId() {
        return cellId;
    }

    public void setCellId(long cellId) {
        this.cellId = cellId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setCauseCode(Integer causeCode){
        this.causeCode = causeCode;

    }

    public Integer getCauseCode(){
        return causeCode;

    }

    public Integer getTypeCall() {
        return typeCall;
    }

    public void setTypeCall(Integer typeCall) {
        this.typeCall = typeCall;
    }

    public Integer getTypeOfFail() {
        return typeOfFail;
    }

    public void setTypeOfFail(Integer typeOfFail) {
        this.typeOfFail = typeOfFail;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Quotes number and operatorName and prints null fields as null; onPostExecute logs the record
     * through this string.
     */
    @Override
    public String toString() {
        return "PhoneCall{" +
                "id=" + id +
                ", typeCall=" + typeCall +
                ", typeOfFail=" + typeOfFail +
                ", number='" + number + '\'' +
                ", operatorId=" + operatorId +
                ", causeCode=" + causeCode +
                ", timeStamp=" + timeStamp +
                ", operatorName='" + operatorName + '\'' +
                ", cellId=" + cellId +
                ", lacId=" + lacId +
                '}';
    }
}
