/*
 * Declares three no-argument callbacks that an implementer receives when an exit, main or share
 * thread completes.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds;

public interface ThreadCompleteListener {
     void notifyOfExitThreadComplete();
     void notifyOfMainThreadComplete();
     void notifyOfShareThreadComplete();
}
