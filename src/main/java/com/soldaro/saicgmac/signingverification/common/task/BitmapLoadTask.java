/*
 * Pulls one still frame from a video file off the main thread and hands it to a listener.
 * doInBackground calls extractFrame with the path given at construction, which feeds the file's
 * descriptor to MediaMetadataRetriever and asks for a frame. onPostExecute then passes the Bitmap,
 * or null on any failure, to the listener on the main thread. Set the listener before the task
 * finishes, since without one the frame is dropped.
 */
package com.soldaro.saicgmac.signingverification.common.task;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoadTask extends AsyncTask<Void, Integer, Bitmap> {

    public interface FrameListener {
        void onFrameLoaded(Bitmap frame);
    }

    private String path;
    private FrameListener listener;

    public BitmapLoadTask(String path) {
        super();
        this.path = path;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadFrameFromPath(params);
    }

    @Override
    protected void onPostExecute(Bitmap frame) {
        deliverResult(frame);
    }

    private static Bitmap extractFrame(String path) {
        Bitmap result = null;
        MediaMetadataRetriever retriever = null;
        FileInputStream inputStream = null;
        try {
            retriever = new MediaMetadataRetriever();
            inputStream = new FileInputStream(path);
            // Any exception while opening or reading the file is caught below and yields a null
            // frame instead of failing the task.
            retriever.setDataSource(inputStream.getFD());
            // With no time argument, the retriever picks a representative frame if it can.
            result = retriever.getFrameAtTime();
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            // Both resources are closed whether or not a frame was obtained; the null checks cover
            // a constructor that threw before assignment.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    protected Bitmap loadFrameFromPath(Void... params) {
        // params are ignored; the path comes from the constructor.
        return extractFrame(path);
    }

    protected void deliverResult(Bitmap frame) {
        if (listener != null) {
            listener.onFrameLoaded(frame);
        }
    }

    /**
     * 设置帧获取监听器，在任务结束后于 onPostExecute 中回调。
     * @param listener 监听器，可为 null
     */
    public void setListener(FrameListener listener) {
        this.listener = listener;
    }
}
