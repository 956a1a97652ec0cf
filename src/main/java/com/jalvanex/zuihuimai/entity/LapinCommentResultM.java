package com.jalvanex.zuihuimai.entity;

/**
 * The comment server's reply carrying one comment floor (e.g. the user's last comment).
 */
public class LapinCommentResultM extends LapinCommentResult {

    private CommentFloorAllEntity result;

    public CommentFloorAllEntity getResult() {
        return result;
    }
}
