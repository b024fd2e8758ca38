/*
 * Holds one captured image as ARGB pixel ints with its width and height, which the
 * liveness-finished callback turns into a bitmap, then JPEG bytes.
 */
package cn.soldaro.LivenessDetectionSDK;

public class FaceLivenessCapture {
	private int[] mImageData = null;
	private int mWidth = 0;
	private int mHeight = 0;
	
	public int getHeight() {
		return mHeight;
	}
	public int[] getImageData() {
		return mImageData;
	}
	public int getWidth() {
		return mWidth;
	}
	public void setHeight(int height) {
		mHeight = height;
	}
	public void setImageData(int[] imgdata) {
		mImageData = imgdata;
	}
	public void setWidth(int width) {
		mWidth = width;
	}
}
