/*
 * Callback interface with two completion forms and a progress update.
 */
package jalvanex.jssdk;

/**
 * 完成回调
 */

public interface CompletionHandler<T> {
    public void complete();

    public void complete(T retValue);

    public void setProgressData(T value);
}
