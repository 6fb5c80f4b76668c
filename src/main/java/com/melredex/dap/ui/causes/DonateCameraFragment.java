/*
 * Runs a live preview from the legacy android.hardware.Camera API on a CameraPreview surface, with
 * controls to switch cameras and cycle the flash mode. The camera, cameraId, flashMode,
 * previewRunning and surfaceHolder fields are shared state. restartCamera is the single path that
 * releases any open camera, opens cameraId and starts the preview with the current parameters.
 * onStop releases the camera, and onResume or surfaceCreated reopens it. A shutter tap captures
 * the device orientation and then takes the picture. The JPEG is decoded, cropped and scaled away
 * from the main thread before the bitmap goes to the host. An OrientationListener rotates the
 * controls so they stay upright.
 */
package com.melredex.dap.ui.causes;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melredex.dap.R;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.ui.base.BaseFragment;
import com.melredex.dap.ui.views.CameraPreview;
import com.melredex.dap.util.AppUtils;
import com.melredex.dap.util.BitmapUtils;
import com.melredex.dap.util.CameraUtils;
import com.melredex.dap.util.OrientationListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

/**
 * Takes a square photo with the legacy Camera API and gives the bitmap to the host, which must
 * implement DonatePhotoListener.
 */
public class DonateCameraFragment extends BaseFragment implements SurfaceHolder.Callback,
        OrientationListener.OnOrientationChangedListener
{

    private static final String TAG = DonateCameraFragment.class.getSimpleName();
    /**
     * Set in onAttach by casting the host context. A host that does not implement
     * DonatePhotoListener fails there, with a message naming the context.
     */
    private DonatePhotoListener listener;

    @BindView(R.id.camera_preview_view)
    CameraPreview mPreviewView;
    @BindView(R.id.flip_camera_button)
    ImageView flipCameraButton;
    @BindView(R.id.snapshot_button)
    ImageButton snapshotButton;
    @BindView(R.id.toggle_flash_button)
    ImageView toggleFlashButton;
    @BindView(R.id.photo_frame)
    View photoFrameView;

    private Camera camera;

    /**
     * Holds a camera id from CameraUtils. The flip, icon and analytics code treat id 1 as the
     * front camera.
     */
    private int cameraId;
    private OrientationListener orientationListener;
    /**
     * Captured when the shutter is pressed, not when the picture arrives, so the crop uses the
     * orientation at the moment of capture.
     */
    private OrientationListener.Orientation deviceOrientation = OrientationListener.Orientation.PORTRAIT;

    private SurfaceHolder surfaceHolder;

    private String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
    /**
     * True only between a successful startPreview and the next stopPreview or shutter tap. A
     * snapshot is allowed only while it is true.
     */
    private boolean previewRunning = false;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        try
        {
            listener = (DonatePhotoListener) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context.toString() + " must implement DonatePhotoListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_donate_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        cameraId = CameraUtils.getBackCameraId();
        mPreviewView.getHolder().addCallback(this);
        // Runs only on first creation. The layout listener removes itself, so it fires once, after
        // the preview has its measured size.
        if (savedInstanceState == null)
        {
            mPreviewView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            mPreviewView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // Shifts the preview up or down by half the difference between its
                            // width and height. For example, a measured 1080 by 1440 gives a diff
                            // of -360 and a Y of -180. The division is done on ints before the
                            // result is stored as a float.
                            final int diff = mPreviewView.getMeasuredWidth() - mPreviewView.getMeasuredHeight();
                            float y_offset = diff / 2;

                            mPreviewView.setY(y_offset);
                        }
                    });
        }

        updateFlashIcon();
        updateFlipIcon();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The shutter button starts at scale 0 and grows to full size in animateSnapshotIn.
        snapshotButton.setScaleX(0);
        snapshotButton.setScaleY(0);
        orientationListener = new OrientationListener(getContext(),
                SensorManager.SENSOR_DELAY_NORMAL, this);
        orientationListener.enable();

        animateSnapshotIn();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (orientationListener != null)
        {
            // Enabling again here re-arms the listener after onStop has disabled it.
            orientationListener.enable();
        }

        if (AppUtils.hasPermission(getContext(), Manifest.permission.CAMERA))
        {
            // The camera is opened only if none is held. Without the camera permission, the
            // request is made with code 233, which onRequestPermissionsResult checks for.
            if (camera == null)
            {
                restartCamera();
            }
        }
        else
        {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 233);
        }
    }

    @OnClick(R.id.snapshot_button)
    void onSnapshotClicked()
    {
        if (camera != null && previewRunning)
        {
            // Cleared before takePicture so a second tap cannot start another capture. The
            // controls are disabled only after takePicture returns without throwing.
            previewRunning = false;
            deviceOrientation = orientationListener.getOrientation();
            try
            {
                camera.takePicture(null, null, pictureCallback);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // The buttons stay enabled and the camera is restarted, so the user can try again.
                restartCamera();
                return;
            }
            snapshotButton.setEnabled(false);
            toggleFlashButton.setEnabled(false);
            flipCameraButton.setEnabled(false);
        }
    }

    private Camera.PictureCallback pictureCallback = (data, camera) ->
    {
        // Both values are read as the callback starts, using the cameraId at that moment.
        final int cameraOrientation = CameraUtils.getCameraOrientation(deviceOrientation, cameraId);
        final boolean isFrontCamera = CameraUtils.isFrontCamera(cameraId);

        // Decoding the JPEG, cropping to a square and scaling to 640 by 640 run on the background
        // scheduler, and the result is delivered on the main thread.
        Single.fromCallable(() -> BitmapFactory.decodeByteArray(data, 0, data.length))
                .map(bitmap -> BitmapUtils.cropSquare(bitmap, cameraOrientation, isFrontCamera))
                .map(bitmap -> BitmapUtils.scaleBitmap(bitmap, 640, 640))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap ->
                {
                    // The controls are enabled again on both success and failure. A failure also
                    // reopens the camera so the user can shoot again.
                    snapshotButton.setEnabled(true);
                    toggleFlashButton.setEnabled(true);
                    flipCameraButton.setEnabled(true);
                    trackPhotoTaken();
                    listener.accept(bitmap);
                }, throwable ->
                {
                    throwable.printStackTrace();
                    snapshotButton.setEnabled(true);
                    toggleFlashButton.setEnabled(true);
                    flipCameraButton.setEnabled(true);
                    restartCamera();
                });
    };

    /**
     * Adds the orientation, flash and camera-type attributes to the "Photo Taken/Selected" event.
     * Both portrait orientations count as "Portrait". Any flash mode other than on or off is
     * recorded as "Auto".
     */
    private void trackPhotoTaken()
    {
        if (deviceOrientation == OrientationListener.Orientation.PORTRAIT || deviceOrientation ==
                OrientationListener.Orientation.REVERSED_PORTRAIT)
        {
            Analytics.getInstance()
                    .addEventAttribute("Photo Taken/Selected", "Orientation", "Portrait");
        }
        else
        {
            Analytics.getInstance()
                    .addEventAttribute("Photo Taken/Selected", "Orientation", "Landscape");
        }

        if (Camera.Parameters.FLASH_MODE_ON.equalsIgnoreCase(flashMode))
        {
            Analytics.getInstance().addEventAttribute("Photo Taken/Selected", "Flash", "On");
        }
        else if (Camera.Parameters.FLASH_MODE_OFF.equalsIgnoreCase(flashMode))
        {
            Analytics.getInstance().addEventAttribute("Photo Taken/Selected", "Flash", "Off");
        }
        else
        {
            Analytics.getInstance().addEventAttribute("Photo Taken/Selected", "Flash", "Auto");
        }

        if (cameraId == 1)
        {
            Analytics.getInstance().addEventAttribute("Photo Taken/Selected", "Type", "Front-Facing");
        }
        else
        {
            Analytics.getInstance().addEventAttribute("Photo Taken/Selected", "Type", "Rear-Facing");
        }
    }

    @Override
    public void onStop()
    {
        if (orientationListener != null)
        {
            orientationListener.disable();
        }

        // The camera is released and set to null here, so onResume's null check reopens it after
        // the fragment comes back.
        if (camera != null)
        {
            stopPreview();
            camera.release();
            camera = null;
        }

        super.onStop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Storing the holder lets startPreview attach the preview to it. Restarting here also
        // reattaches a camera that onResume opened before the surface existed.
        this.surfaceHolder = holder;

        if (AppUtils.hasPermission(getContext(), Manifest.permission.CAMERA))
        {
            restartCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }

    @OnClick(R.id.flip_camera_button)
    void onFlipCameraClicked()
    {
        // Switches between the back and front ids from CameraUtils, taking id 1 as the front
        // camera. restartCamera then releases the old camera and opens the new one.
        if (cameraId == 1)
        {
            cameraId = CameraUtils.getBackCameraId();
        }
        else
        {
            cameraId = CameraUtils.getFrontCameraId();
        }
        updateFlipIcon();
        restartCamera();
    }

    @OnClick(R.id.toggle_flash_button)
    void onToggleFlashClicked()
    {
        // Cycles auto, then on, then off, then back to auto. A mode outside these three is left
        // unchanged.
        if (Camera.Parameters.FLASH_MODE_AUTO.equalsIgnoreCase(flashMode))
        {
            flashMode = Camera.Parameters.FLASH_MODE_ON;
        }
        else if (Camera.Parameters.FLASH_MODE_ON.equalsIgnoreCase(flashMode))
        {
            flashMode = Camera.Parameters.FLASH_MODE_OFF;
        }
        else if (Camera.Parameters.FLASH_MODE_OFF.equalsIgnoreCase(flashMode))
        {
            flashMode = Camera.Parameters.FLASH_MODE_AUTO;
        }
        updateFlashIcon();
        // With no camera open, startPreview applies the mode once one opens.
        if (camera != null)
        {
            configureParameters();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        // Handles only the 233 request made in onResume. A denial, or an empty result array,
        // finishes the host activity.
        if (requestCode == 233)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED)
            {
                restartCamera();
            }
            else
            {
                getActivity().finish();
            }
        }
    }

    /**
     * The banner string is stored in the fragment arguments under "cause_banner_extra".
     */
    public static DonateCameraFragment newInstance(String causeBanner)
    {
        DonateCameraFragment fragment = new DonateCameraFragment();
        Bundle args = new Bundle();
        args.putString("cause_banner_extra", causeBanner);
        fragment.setArguments(args);
        return fragment;
    }

    private void restartCamera()
    {
        // The held camera is released before it is reopened, because opening a camera that is
        // still held fails.
        if (camera != null)
        {
            stopPreview();
            camera.release();
            camera = null;
        }

        // The preview starts only when the open succeeded.
        if (openCamera(cameraId))
        {
            startPreview();
        }
    }

    private boolean openCamera(int id)
    {
        try
        {
            // If open throws, camera keeps its old value. restartCamera has already set it to
            // null, so in that path the method returns false.
            camera = Camera.open(id);
            mPreviewView.setCamera(camera);
        }
        catch (Exception e)
        {
            Log.d(TAG, "Can't open camera with id " + id);
            e.printStackTrace();
        }
        return camera != null;
    }

    private void startPreview()
    {
        // The display orientation and the parameters are set before the preview is attached and
        // started. previewRunning becomes true only after startPreview returns. After an
        // IOException it stays false, so the shutter does nothing.
        CameraUtils.setCameraDisplayOrientation(getActivity(), cameraId, camera);
        configureParameters();

        try
        {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            previewRunning = true;
            setFocusReady(true);
        }
        catch (IOException e)
        {
            Log.d(TAG, "Can't start camera preview due to IOException " + e);
            e.printStackTrace();
        }
    }

    private void stopPreview()
    {
        // The flags are cleared before the camera stops, so a shutter tap in between does nothing.
        previewRunning = false;
        setFocusReady(false);
        camera.stopPreview();
        mPreviewView.setCamera(null);
    }

    /**
     * Builds all settings on one Parameters object and applies them in a single setParameters
     * call. The flash button is shown only when the device lists the current flash mode as
     * supported. INVISIBLE keeps its place in the layout.
     */
    private void configureParameters()
    {
        Camera.Parameters parameters = camera.getParameters();

        // Set preview and capture sizes
        Camera.Size size = pickPreviewSize(parameters);
        // The preview and picture sizes are chosen the same way: 4:3 with a height nearest 1080.
        Camera.Size real_size = pickPictureSize(parameters);
        parameters.setPreviewSize(size.width, size.height);
        parameters.setPictureSize(real_size.width, real_size.height);

        // Set continuous picture focus
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
        {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // Set flash mode
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes != null && supportedFlashModes.contains(flashMode))
        {
            parameters.setFlashMode(flashMode);
            toggleFlashButton.setVisibility(View.VISIBLE);
        }
        else
        {
            toggleFlashButton.setVisibility(View.INVISIBLE);
        }

        camera.setParameters(parameters);
    }

    private Camera.Size pickPreviewSize(Camera.Parameters parameters)
    {
        List<Camera.Size> preview_sizes = parameters.getSupportedPreviewSizes();

        return findBestSize(preview_sizes, 1080);
    }

    private Camera.Size pickPictureSize(Camera.Parameters parameters)
    {
        List<Camera.Size> real_sizes = parameters.getSupportedPictureSizes();

        return findBestSize(real_sizes, 1080);
    }

    /**
     * A size counts as 4:3 when width/4 equals height/3 in integer division. For example, with
     * 1920x1080 (480 vs 360, rejected), 1440x1080 (360 vs 360, gap 0) and 1280x960 (320 vs 320,
     * gap 120), the result is 1440x1080. Because the comparison is strict, ties keep the earlier
     * size. If no size is 4:3, the last listed size is returned, and an empty list returns null.
     */
    private Camera.Size findBestSize(List<Camera.Size> sizes, int preferred_height)
    {
        Camera.Size best = null;
        for (Camera.Size size : sizes)
        {
            int width_ratio = size.width / 4;
            int height_ratio = size.height / 3;
            boolean best_ratio = width_ratio == height_ratio;
            boolean better_size = best == null ||
                    Math.abs(size.height - preferred_height) < Math.abs(best.height -
                            preferred_height);
            if (best_ratio && better_size)
            {
                best = size;
            }
        }
        // fallback
        if (best == null && !sizes.isEmpty())
        {
            Log.d(TAG, "cannot find the best camera size");
            return sizes.get(sizes.size() - 1);
        }

        return best;
    }

    private void updateFlashIcon()
    {
        if (Camera.Parameters.FLASH_MODE_AUTO.equalsIgnoreCase(flashMode))
        {
            toggleFlashButton.setImageResource(R.drawable.ic_camera_flash_auto);
        }
        else if (Camera.Parameters.FLASH_MODE_ON.equalsIgnoreCase(flashMode))
        {
            toggleFlashButton.setImageResource(R.drawable.ic_camera_flash_on);
        }
        else if (Camera.Parameters.FLASH_MODE_OFF.equalsIgnoreCase(flashMode))
        {
            toggleFlashButton.setImageResource(R.drawable.ic_camera_flash_off);
        }
    }

    private void updateFlipIcon()
    {
        // Camera id 1 shows the front icon. Every other id shows the selfie icon.
        flipCameraButton.setImageResource(
                cameraId == 1 ? R.drawable.ic_camera_rotate_front : R.drawable
                        .ic_camera_rotate_selfie);
    }

    private void animateSnapshotIn()
    {
        snapshotButton.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(500)
                .start();
    }

    private void setFocusReady(boolean isReady)
    {
        // mPreviewView can already be null after the binding's unbind, so this guard is needed.
        if (mPreviewView != null)
        {
            mPreviewView.setIsFocusReady(isReady);
        }
    }

    @Override
    public void onOrientationChanged(OrientationListener.Orientation orientation)
    {
        // Both portrait orientations turn the controls to 0 degrees. Landscape turns them to 90
        // and reversed landscape to -90.
        switch (orientation)
        {
            case PORTRAIT:
                rotateControls(0f);
                break;
            case REVERSED_PORTRAIT:
                rotateControls(0f);
                break;
            case REVERSED_LANDSCAPE:
                rotateControls(-90f);
                break;
            case LANDSCAPE:
                rotateControls(90f);
                break;
        }
    }

    private void rotateControls(float rotation)
    {
        snapshotButton.animate()
                .rotation(rotation)
                .setDuration(500)
                .start();

        toggleFlashButton.animate().rotation(rotation)
                .setDuration(500)
                .start();

        flipCameraButton.animate().rotation(rotation)
                .setDuration(500)
                .start();

        // animate the photo frame
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(photoFrameView, "alpha", 0f);
        fadeOut.setDuration(250);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(photoFrameView, "alpha", 1f);
        fadeIn.setDuration(250);

        ObjectAnimator rotate = ObjectAnimator.ofFloat(photoFrameView, "rotation", rotation);
        rotate.setDuration(0);

        AnimatorSet fadeAndRotate = new AnimatorSet();
        // The frame fades out over 250 ms, jumps to the new angle in 0 ms, then fades back in over
        // 250 ms. Playing these in sequence hides the jump while the frame is invisible.
        fadeAndRotate.playSequentially(fadeOut, rotate, fadeIn);
        fadeAndRotate.start();
    }
}
