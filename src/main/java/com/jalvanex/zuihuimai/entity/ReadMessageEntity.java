package com.jalvanex.zuihuimai.entity;

/**
 * Reply to marking messages read: how many messages are still unread.
 */
public class ReadMessageEntity {

    private int UnRead;

    public int getUnRead() {
        return UnRead;
    }
}
