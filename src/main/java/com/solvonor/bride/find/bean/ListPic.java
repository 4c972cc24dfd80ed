package com.solvonor.bride.find.bean;

import java.io.Serializable;

/**
 * One picture of a diary entry (element of DiaryListContent.listPic); no field of it is read yet.
 */
public class ListPic implements Serializable {
}
