package com.jalvanex.zuihuimai.Events;

/**
 * Posted by UserManager when an avatar upload has finished.
 */
public class AvatarChangedEvent {

    private final boolean success;

    public AvatarChangedEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
