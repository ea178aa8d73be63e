/*
 * Watches a file on a thread started by the constructor. It reads the file's length once a second
 * and calls the subclass's onComplete once two readings in a row are equal, so a file whose size
 * stops changing counts as finished.
 */
package me.DorleTo.UltraCustomizer.base.update;

import java.io.File;

public abstract class UploadCompleteThread implements Runnable{

    private File file;

    private Thread thread;

    public UploadCompleteThread(File file) {
        this.file = file;

        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        int nothingHappened = 1; // 0 false, 1 true
        long oldSize = file.length();

        while (nothingHappened != 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // For example, readings of 4096 and then 8192 keep the loop going, while 8192 and then
            // 8192 ends it.
            if (oldSize == file.length()) { // if file size doesn't change
                nothingHappened = 0;
            }

            oldSize = file.length();
        }

        onComplete();
    }

    public abstract void onComplete();
}
