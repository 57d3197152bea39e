/*
 * Defers work by wrapping each MessageTask in an Android Message and sending it through a Handler;
 * the Handler runs the task later on the thread whose Looper it was bound to when the dispatcher
 * was created, not inside the caller of post.
 */
package com.quarinex.axis.chartsolution.chart;

import android.os.Handler;
import android.os.Message;

public class MessageDispatcher {
    
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message message) {
            Object object = message.obj;
            // Messages whose obj is not a MessageTask are ignored.
            if(object instanceof MessageTask) {
                MessageTask task = (MessageTask)object;

                task.run();
            }
        }
    };

    public static interface MessageTask {        
        void run();
    }

    public MessageDispatcher() {}

    public void post(MessageTask task) {
        Message message = handler.obtainMessage();
        
        message.obj = task;

        handler.sendMessage(message);
    }
}
