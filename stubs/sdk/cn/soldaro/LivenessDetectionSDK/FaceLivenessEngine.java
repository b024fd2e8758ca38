package cn.soldaro.LivenessDetectionSDK;

/**
 * Stand-in for the face-liveness engine: the native libraries gnustl_shared, tbb, ccvl,
 * face-detection, face-tracker, face-liveness and face-liveness-jni, which FaceLiveness reached
 * through its nine native methods. They are not available, so this answers those calls.
 *
 * The engine only runs under a licence for the merchant id and product key given to init. This
 * stand-in holds no licence, so init refuses every key with RET_INVALID_LICENSE and the engine
 * never becomes ready: every other call answers RET_UNINITIALIZED, and no licence expiry is known.
 */
final class FaceLivenessEngine {

    private FaceLivenessEngine() {
    }

    static int init(String modelDir, String merchantId, String productKey) {
        return FaceLiveness.RET_INVALID_LICENSE;
    }

    static long getExpiredTime() {
        return 0L;
    }

    static int allowFails(boolean canPass) {
        return FaceLiveness.RET_UNINITIALIZED;
    }

    static int processFrame(byte[] data, int format, int stride, int width, int height) {
        return FaceLiveness.RET_UNINITIALIZED;
    }

    static void release() {
    }

    static int reset() {
        return FaceLiveness.RET_UNINITIALIZED;
    }

    static int setActions(int actions) {
        return FaceLiveness.RET_UNINITIALIZED;
    }

    static int setFaceRectPositionParam(float left, float top, float right, float bottom) {
        return FaceLiveness.RET_UNINITIALIZED;
    }

    static int setTimeOut(int seconds) {
        return FaceLiveness.RET_UNINITIALIZED;
    }
}
