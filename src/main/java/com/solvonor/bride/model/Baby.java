/*
 * Holds one child record as seven plain String fields, each with a getter and setter that do no
 * checking. Any value, including null, is stored and returned exactly as given. The birthday stays
 * as text and is never parsed as a date.
 */
package com.solvonor.bride.model;

import java.io.Serializable;

/**
 * 宝贝信息
 */
public class Baby implements Serializable {

    /**
     * Every field is a String, so Java serialization of a Baby needs no other serializable types.
     */
    private String babyBirthday;
    private String babyname;
    private String babyschool;
    private String babysex;
    private String babyxq;
    private String id;
    private String knum;

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getBabyname() {
        return babyname;
    }

    public void setBabyname(String babyname) {
        this.babyname = babyname;
    }

    public String getBabyschool() {
        return babyschool;
    }

    public void setBabyschool(String babyschool) {
        this.babyschool = babyschool;
    }

    public String getBabysex() {
        return babysex;
    }

    public void setBabysex(String babysex) {
        this.babysex = babysex;
    }

    public String getBabyxq() {
        return babyxq;
    }

    public void setBabyxq(String babyxq) {
        this.babyxq = babyxq;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKnum() {
        return knum;
    }

    public void setKnum(String knum) {
        this.knum = knum;
    }

    @Override
    public String toString() {
        // Prints all seven fields for logging, with unset ones shown as the text null.
        return "Baby [babyBirthday=" + babyBirthday + ", babyname=" + babyname
                + ", babyschool=" + babyschool + ", babysex=" + babysex
                + ", babyxq=" + babyxq + ", id=" + id + ", knum=" + knum + "]";
    }


}
