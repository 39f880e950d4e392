/*
 * Builds one exception whose stack trace joins the traces of a list of throwables and of each
 * one's cause chain. The constructor walks the list in order and passes each throwable to
 * collectStackTrace. That method appends the throwable's frames and then recurses into getCause.
 * It also folds the message of each throwable in a chain into the class name of that throwable's
 * first frame, so the messages survive in the merged trace.
 */
package com.bytedance.sdk.openadsdk.preload.chain.exception;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CombinedException extends Exception {
   private List<Throwable> causes;

   public CombinedException(List<Throwable> causes) {
      this.causes = causes;
      // A null or empty list leaves the stack trace that Exception's own constructor filled in.
      if(causes != null && !causes.isEmpty()) {
         ArrayList traceList = new ArrayList();
         Iterator iterator = causes.iterator();

         while(iterator.hasNext()) {
            this.collectStackTrace((Throwable)iterator.next(), traceList);
         }

         StackTraceElement[] traceArray = new StackTraceElement[traceList.size()];
         this.setStackTrace((StackTraceElement[])traceList.toArray(traceArray));
      }

   }

   /**
    * Null throwables, including the end of a cause chain, add nothing. Example: causes [A, B],
    * where A has 3 frames and a cause C with 4 frames, and B has 2 frames. This gives 3 + 4 + 2 =
    * 9 elements in the order A, C, B.
    */
   private void collectStackTrace(Throwable throwable, List<StackTraceElement> traceList) {
      if(throwable != null) {
         StackTraceElement[] stackTrace = throwable.getStackTrace();
         int length = stackTrace.length;

         for(int i = 0; i < length; ++i) {
            StackTraceElement element = stackTrace[i];
            if(i == 0) {
               // 首帧的类名前附加异常信息
               String message = "";
               String rawMessage = throwable.getMessage();
               // A null message becomes an empty string, so the prefix is still built.
               if(rawMessage != null) {
                  message = rawMessage;
               }

               StringBuilder builder = new StringBuilder();
               String declaringClass = builder.append(StringDecoder.decode("")).append(message).append("\n\t").append(element.getClassName()).toString();
               StackTraceElement firstElement = new StackTraceElement(declaringClass, element.getMethodName(), element.getFileName(), element.getLineNumber());
               traceList.add(firstElement);
            } else {
               traceList.add(element);
            }
         }

         Throwable cause = throwable.getCause();
         this.collectStackTrace(cause, traceList);
      }
   }
}
