/*
 * Carries one int in a public field named hashCode, which is a plain field and does not override
 * hashCode().
 */
package com.jalvanex.zuihuimai.Events;

public class InterruptEvent {
    public int hashCode;

    public InterruptEvent(int hashCode) {
        this.hashCode = hashCode;
    }
}
