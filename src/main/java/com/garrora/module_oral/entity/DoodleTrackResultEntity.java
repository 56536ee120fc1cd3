/*
 * Holds one result as a question text, an int dtime and an int result code, each behind a plain
 * getter and setter that apply no checks.
 */
package com.garrora.module_oral.entity;

public class DoodleTrackResultEntity {
    private String qtext;
    private int dtime;

    private int result;

    public int getDtime() {
        return dtime;
    }

    public String getQtext() {
        return qtext;
    }

    public int getResult() {
        return result;
    }

    public void setDtime(int dtime) {
        this.dtime = dtime;
    }

    public void setQtext(String qtext) {
        this.qtext = qtext;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
