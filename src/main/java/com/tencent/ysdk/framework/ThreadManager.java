/*
 * Hands out the SDK's worker threads. getLooper lazily starts one named HandlerThread per thread
 * type and returns its Looper. execute submits one-off tasks to a pool that is built on first use.
 * Each HandlerThread, once started, is kept and reused for every later call of the same type. Pool
 * threads are non-daemon, run at minimum priority and carry a fixed name prefix plus a counter.
 */
package com.tencent.ysdk.framework;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** 
 * YSDK线程管理类，管理YSDK各个模块所使用的线程
 * 提供获取线程消息队列Looper功能
 * 提供在线程池提交任务的功能
 */
public class ThreadManager {
    private static volatile ThreadManager instance = null;

    /**  YSDK模块的后台线程 **/
    private HandlerThread bgThread = null;
    
    /**  YSDK模块处理请求的线程 **/
    private HandlerThread requestThread = null;
    
    /** 可以临时使用的线程池**/
    private ExecutorService executor = null;
    
    /** 其他类型共用的临时线程 **/
    private HandlerThread tempThread = null;
    
    /** 单例 **/
    public static ThreadManager getInstance()
    {
        if (instance == null)
        {
            synchronized (ThreadManager.class)
            {
                if (instance == null)
                {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }
    
    private ThreadManager()
    {
        
    }
    
    /**
     * 获取YSDK子线程消息队列Looper
     * @param threadType 0为主线程，1为后台线程，2为请求线程，其他为临时线程
     * @return
     */
    protected Looper getLooper(int threadType)
    {
        Looper looper = null;

        if (threadType == 0)
        {
            looper = Looper.getMainLooper();
        }
        else if (threadType == 1)
        {
            // start() must come before getLooper(), which returns null for a thread that was never
            // started and otherwise waits until the thread has created its Looper.
            if (bgThread == null)
            {
                bgThread = new HandlerThread("YSDK_BG");
                bgThread.start();
            }
            looper = bgThread.getLooper();
        }
        else if (threadType == 2)
        {
            if (requestThread == null)
            {
                requestThread = new HandlerThread("YSDK_REQUEST");
                requestThread.start();
            }
            looper = requestThread.getLooper();
        }
        else
        {
            // Any type other than 0, 1 or 2, for example 3 or -1, shares this one temp thread.
            if (tempThread == null)
            {
                tempThread = new HandlerThread("YSDK_TEMP");
                tempThread.start();
            }   
            looper = tempThread.getLooper();
        }
        return looper;
    }
    
    private class NamedThreadFactory implements ThreadFactory{
        /**
         * poolNumber belongs to each factory instance and starts at 1, so every factory's prefix
         * ends in "pool-1".
         */
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        public NamedThreadFactory(){
            SecurityManager s = System.getSecurityManager();
            // With a security manager installed, its thread group is used; otherwise pool threads
            // join the group of the thread that builds the factory, which is the first caller of
            // execute.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "YSDK_TEMP_THREADS- pool-" + poolNumber.getAndIncrement();
        }
        
        public Thread newThread(Runnable r) {
            // The counter is appended with no separator, so the first thread is named
            // "YSDK_TEMP_THREADS- pool-11" and the second "YSDK_TEMP_THREADS- pool-12". A stack
            // size of 0 leaves the size to the platform default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from the thread creating it, so
            // both are forced here regardless of which caller triggered the pool.
            if(t.isDaemon()){
                t.setDaemon(false);
            }
            if(t.getPriority() != Thread.MIN_PRIORITY){
                t.setPriority(Thread.MIN_PRIORITY);
            }           
            return t;
        }
        
    }
    
    /**
     * 提交一个计算任务到YSDK线程池
     * @param command  
     */
    public synchronized void execute(Runnable command) {
        // The pool is built on first submit under this object's lock, so only one is made; if a
        // fixed pool of 3 cannot be made, a cached pool is used instead.
        if (executor == null){
            try{
                executor = Executors.newFixedThreadPool(3, new NamedThreadFactory());
            }catch(Throwable t){
                executor = Executors.newCachedThreadPool(new NamedThreadFactory());
            }
        }
        try{
            // Submit errors, such as a rejected task, are only printed, and the caller gets no
            // Future back.
            executor.submit(command);
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
