/*
 * Shared cached thread pool for background tasks.
 */
package jalvanex.jssdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {

    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable){
        cachedThreadPool.execute(runnable);
    }

    public static void shutdown() {
        // shutdownNow interrupts running tasks and discards queued ones. A fresh pool is then
        // installed so later execute calls still work.
        cachedThreadPool.shutdownNow();
        cachedThreadPool = Executors.newCachedThreadPool();
    }

}
