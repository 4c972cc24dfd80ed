package com.solvonor.bride.model;

/**
 * 一条日记评论（DiaryCommentList 的元素）
 */
public class DiaryComment {
}
