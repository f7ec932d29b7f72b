/*
 * Runs a camera barcode-scanning screen: onCreateView inflates the layout by resource name, wires
 * the torch toggle, initialises CameraManager and starts the scan-ray animation. The camera opens
 * only once a preview surface exists. onResume opens it at once when the surface survived a pause;
 * otherwise it registers this fragment as the SurfaceHolder callback, and surfaceCreated opens it.
 * A successful open creates the QRScanActivityHandler that getHandler exposes. handleDecode
 * receives decoded results, beeps or vibrates, and forwards them to the listener set by
 * setInterface. onPause stops the handler and closes the camera driver, so every resume opens them
 * again.
 */
package com.landania.firefly.twodimentioncode.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.landania.firefly.resource.ResourceManager;
import com.landania.firefly.twodimentioncode.encoding.CameraManager;
import com.landania.firefly.twodimentioncode.encoding.InactivityTimer;
import com.landania.firefly.twodimentioncode.encoding.QRScanActivityHandler;
import com.landania.firefly.twodimentioncode.encoding.ViewfinderView;
import com.landania.firefly.utils.CMBCLog;
import com.landania.firefly.utils.MessageTools;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * Initial the camera
 */
public class TwoDimentionCodeFragment extends Fragment implements SurfaceHolder.Callback,
		View.OnClickListener {

	static final int MSG_AUTO_FOCUS = 1;
	static final int MSG_DECODE = 2;
	static final int MSG_DECODE_FAILED = 3;
	static final int MSG_DECODE_SUCCEEDED = 4;
	static final int MSG_ENCODE_FAILED = 5;
	static final int MSG_ENCODE_SUCCEEDED = 6;
	static final int MSG_LAUNCH_PRODUCT_QUERY = 7;
	static final int MSG_QUIT = 8;
	static final int MSG_RESTART_PREVIEW = 9;

	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether the
	 * camera can be opened immediately.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/**
	 * Non-null only after a successful camera open, and cleared in onPause.
	 */
	private QRScanActivityHandler handler;
	private ViewfinderView viewfinderView;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * Static, so its value is shared by every instance of this fragment for the life of the
	 * process.
	 */
	private static boolean isShowedError = true;
	public static final int ACTIVITY_GET_IMAGE = 0;
	public static final String MIME_TYPE_IMAGE_JPEG = "image/*";
	/**
	 * Optional receiver of decode results; when null, a decode only beeps and vibrates.
	 */
	private DoInActInterface mInterface;
	private View view;
	private Activity act;

	/**
	 * {@link ResourceManager} RELEVANT
	 */
	private ResourceManager mResourceManager;

	public TwoDimentionCodeFragment() {
		super();
	}

	ImageView mImgLight;

	/**
	 * Initialize the view
	 */
	private void initView() {
		// Needs view and mResourceManager already set, because the id is resolved by name.
		mImgLight = (ImageView) view.findViewById(mResourceManager
				.getId("imageviewLight"));
		mImgLight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The image's selected state mirrors the torch state, and each click flips both
				// together.
				if (!mImgLight.isSelected()) {
					mImgLight.setSelected(true);
					CameraManager.get().openLight(true);
				} else {
					mImgLight.setSelected(false);
					CameraManager.get().openLight(false);
				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		act = getActivity();

		// Must be created before any getId or getLayoutId lookup below and in initView.
		mResourceManager = ResourceManager.getInstance(act);
		view = inflater.inflate(
				mResourceManager.getLayoutId("fw_capture_activity_main"), null);
		initView();

		// Must run before the CameraManager.get() calls in the torch click handler and in
		// initCamera.
		CameraManager.init(act);
		viewfinderView = (ViewfinderView) view.findViewById(mResourceManager
				.getId("viewfinder_view"));
		// A newly inflated view has no surface yet, so the camera waits for surfaceCreated.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(act);
		showAnimation();
		return view;
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		// Runs even when handler is null, for example after a failed open.
		CameraManager.get().closeDriver();
	}

	@Override
	public void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) view.findViewById(mResourceManager.getId("preview_view"));
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// initCamera reads these when it builds the handler; on the hasSurface path it runs before
		// these assignments and sees the values left from the previous resume.
		decodeFormats = null;
		characterSet = "utf-8";

		playBeep = true;
		AudioManager audioService = (AudioManager) act
				.getSystemService(act.AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; silent or vibrate mode turns it off for this
		// resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Does nothing when playBeep is false or a player already exists, so a successful player
		// is built only once.
		initBeepSound();
		vibrate = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second open when surfaceCreated fires while the flag is still set.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; onPause closes the camera.
		hasSurface = false;
	}

	private final MediaPlayer.OnCompletionListener beepListener = new PlaybackRewindListener(this);

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// The volume keys then adjust the same music stream the beep plays on.
			act.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			// The raw resource is opened as a descriptor with an offset and length, and
			// setDataSource reads only that segment.
			AssetFileDescriptor file = getResources().openRawResourceFd(
					mResourceManager.getRawId("fw_beep"));
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// Dropping the player makes playBeepSoundAndVibrate skip the sound, and the next
				// onResume tries again because mediaPlayer is null.
				mediaPlayer = null;
				e.printStackTrace();
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;

	/**
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// On an IOException or RuntimeException the method returns before creating the
			// handler, so getHandler stays null until a later open succeeds.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			if (!isShowedError) {
				MessageTools.showDialogOk(act,getResources().getString(mResourceManager.getStringId("fw_capture_no_camera_permission")));
				// 提示该某视频权限
				isShowedError = true;
			}
			ioe.printStackTrace();
			return;
		} catch (RuntimeException e) {
			if (!isShowedError) {
				MessageTools.showDialogOk(act, getResources().getString(mResourceManager.getStringId("fw_capture_no_camera_permission")));
				isShowedError = true;
			}
			e.printStackTrace();
			return;
		}
		// An existing handler is kept.
		if (handler == null) {
			handler = new QRScanActivityHandler(TwoDimentionCodeFragment.this,
					decodeFormats, characterSet);
		}
	}

	private void playBeepSoundAndVibrate() {
		// Sound needs both the ringer-mode flag and a prepared player.
		if (playBeep && mediaPlayer != null) {
			CMBCLog.e("1", "1");
			mediaPlayer.start();
			CMBCLog.e("1", "2");
		}

		if (vibrate) {
			Vibrator vibrator = (Vibrator) act
					.getSystemService(act.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * @param result
	 *            The decoded barcode.
	 * @param barcode
	 *            The barcode image
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// The timer is notified before any feedback or forwarding happens.
		inactivityTimer.onActivity();
		// 返回扫描结果
		playBeepSoundAndVibrate();
		if (mInterface != null) {
			mInterface.doinactivity(result, barcode);
		}
	}

	public void setInterface(DoInActInterface mInterface) {
		this.mInterface = mInterface;
	}

	/**
	 * 扫描增加横条
	 */
	private void showAnimation() {
		// The ray covers a centred square three fifths of the shorter side. For a 1080x1920
		// screen, len=1080, width=648, x=(1080-648)/2=216, and y=(1920-648)/3=424.
		Point screenResolution = new Point(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		int len = Math.min(screenResolution.x, screenResolution.y);
		int width =  len * 3 / 5;
		int x = (screenResolution.x - width) / 2;
		int y =  (screenResolution.y - width)/3;

		ImageView scanRay = new ImageView(act);
		scanRay.setBackgroundResource(mResourceManager.getDrawableId("fw_kakalib_scan_ray"));
		RelativeLayout layout = (RelativeLayout) view .findViewById(mResourceManager.getId("capture_rlayout_scan"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
		layoutParams.topMargin = y   ;
		layoutParams.leftMargin = x ;
		layout.addView(scanRay, layoutParams);
		// X stays at full scale while Y grows from 0 to 1 around the default pivot (0,0), so the
		// ray sweeps down from the square's top edge every 2000 ms and restarts without end.
		ScaleAnimation translateAnimation = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f);
		translateAnimation.setRepeatCount(-1);
		translateAnimation.setRepeatMode(Animation.RESTART);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(2000);
		scanRay.startAnimation(translateAnimation);
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public Handler getHandler() {
		return handler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public interface DoInActInterface {
		void doinactivity(Result result, Bitmap barcode);

	}

}
