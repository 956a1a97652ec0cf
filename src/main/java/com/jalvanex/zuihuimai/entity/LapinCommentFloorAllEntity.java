package com.jalvanex.zuihuimai.entity;

import java.util.List;

/**
 * The comment server's reply carrying a page of comment floors.
 */
public class LapinCommentFloorAllEntity extends LapinCommentResult {

    private List<CommentFloorAllEntity> result;

    public List<CommentFloorAllEntity> getResult() {
        return result;
    }
}
