/*
 * Registration reply that adds a knum field; BaseEntity is used raw, so data is untyped.
 */
package com.solvonor.bride.entity;

public class RegisterSaveFirstEntityResult extends BaseEntity {
    public String knum;
}
