/*
 * Plain holder for the result of a PDF request: a pdf string, the request_id it belongs to and an
 * int stat, each with a getter and setter.
 */
package com.garrora.module_oralbook.entity;

public class ResultUrlEntity {
    private String pdf;
    private String request_id;
    private int stat;

    public String getPdf() {
        return pdf;
    }

    public String getRequest_id() {
        return request_id;
    }

    public int getStat() {
        return stat;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }
}
