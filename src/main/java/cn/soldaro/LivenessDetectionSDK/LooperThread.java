package cn.soldaro.LivenessDetectionSDK;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * A Thread does the work of threads with message circulating 
 *
 */
public class LooperThread extends Thread {
	/**
	 * Get Handle of the Thread
	 * @return Handler
	 */
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void run() {
		// The handler is created after Looper.prepare on this thread, so it posts to this thread's
		// queue.
		Looper.prepare();

		if (mHandler == null) {
			mHandler = new Handler();
		}

		mCountDown.countDown();

		Looper.loop();
	}

	@Override
	public synchronized void start() {
		// Waits until run has made the handler, so getHandler right after start returns it.
		super.start();

		try {
			mCountDown.await();
		} catch (InterruptedException e) {
			// nothing to do
		}
	}

	/* member fields */
	protected Handler mHandler = null;

	protected CountDownLatch mCountDown = new CountDownLatch(1);
}
