/*
 * Creates started HandlerThreads at background priority and shuts them down again; each thread
 * from createBackgroundHandlerThread needs a matching releaseHandlerThread.
 */
package com.welronor.utility;

import android.os.HandlerThread;
import android.os.Process;

public class thread {

    public static void releaseHandlerThread(HandlerThread backgroundHandlerThread) {
        if (backgroundHandlerThread != null) {
            // After the interrupt, quit ends the thread's looper and drops any messages still
            // queued; a null thread is ignored.
            backgroundHandlerThread.interrupt();
            backgroundHandlerThread.quit();
        }
    }

    public static HandlerThread createBackgroundHandlerThread(String name) {
        HandlerThread backgroundHandlerThread = new HandlerThread(name,
                Process.THREAD_PRIORITY_BACKGROUND);
        backgroundHandlerThread.start();
        return backgroundHandlerThread;
    }
}
