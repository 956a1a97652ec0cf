/*
 * Runs tasks on one shared cached thread pool. shutdown interrupts running tasks with shutdownNow
 * and installs a fresh pool so execute keeps working afterwards; both methods lock the class, so
 * neither can see the swap half done.
 */
package com.jalvanex.zuihuimai.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {
  private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

  public static synchronized void execute(@NonNull Runnable runnable) {
    cachedThreadPool.execute(runnable);
  }

  public static synchronized void shutdown() {
    cachedThreadPool.shutdownNow();
    cachedThreadPool = Executors.newCachedThreadPool();
  }

}
