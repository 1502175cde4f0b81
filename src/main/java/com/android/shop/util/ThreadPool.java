/*
 * Shares one fixed pool of 15 threads across the process. executeTask queues a Runnable that waits
 * while all threads are busy, and the returned Future is discarded.
 */
package com.android.shop.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//线程池
public class ThreadPool{
    private static int THREADPOOL_SIZE = 15; //线程池中线程的数量
    private static ThreadPool instance = new ThreadPool();
    private static ExecutorService executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);

    private ThreadPool(){}

    public static ThreadPool getInstance(){
        return instance;
    }

    public void executeTask(Runnable task){
        executorService.submit(task);
    }
}
