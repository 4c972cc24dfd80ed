package com.solvonor.bride.find.bean;

import java.io.Serializable;

/**
 * One praise of a diary entry (element of DiaryListContent.listPraise); no field of it is read yet.
 */
public class ListPraise implements Serializable {
}
