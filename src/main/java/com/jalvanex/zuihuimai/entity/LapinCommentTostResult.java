package com.jalvanex.zuihuimai.entity;

import java.util.List;

/**
 * The comment server's reply carrying main comments with their replies (unfold of one floor).
 */
public class LapinCommentTostResult extends LapinCommentResult {

    private List<CommentTostResult> result;

    public List<CommentTostResult> getResult() {
        return result;
    }
}
