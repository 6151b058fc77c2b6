package app.videocall.camera;

import android.content.Context;

import com.twilio.video.VideoCapturer;

/**
 * Camera source for the local video track. It remembers which camera is in use, front or back,
 * and switchCamera() flips between the two.
 */
public class CameraCapturer implements VideoCapturer {

    public enum Source {
        FRONT_CAMERA,
        BACK_CAMERA
    }

    public Source cameraSource;

    public CameraCapturer(Context context, Source cameraSource) {
        this.cameraSource = cameraSource;
    }

    public Source getCameraSource() {
        return cameraSource;
    }

    public void switchCamera() {
        cameraSource = (cameraSource == Source.FRONT_CAMERA) ? Source.BACK_CAMERA : Source.FRONT_CAMERA;
    }
}
