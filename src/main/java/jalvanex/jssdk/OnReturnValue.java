/*
 * Callback that receives a value returned from JavaScript.
 */
package jalvanex.jssdk;

/**
 * JS中的返回值回调。
 */

public interface OnReturnValue<T> {
    public void onValue(T retValue);
}
