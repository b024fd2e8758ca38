/*
 * Contract by which a host hands its CameraController to camera fragments.
 */
package cn.soldaro.camera;

public interface CameraHolder {
    CameraController getCameraManager();
}
