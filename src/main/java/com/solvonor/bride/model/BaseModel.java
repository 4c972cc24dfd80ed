/*
 * Empty base type with no members; LeyuanItemModel extends it.
 */
package com.solvonor.bride.model;

public class BaseModel {
}
