/*
 * Declares no fields or methods; an instance carries nothing beyond its type.
 */
package com.jalvanex.zuihuimai.Events;

public class GetMedalDataEvent {
}
