/*
 * Mute toggle for the music stream. At construction it registers a content observer on system
 * settings that clears the muted state once the music volume is nonzero again; release is the only
 * place that removes it. Touches toggle mute only when the bound TouchGate refuses them. The
 * volume in place before muting is kept in savedVolume and written back on unmute.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.logging.Logger;
import com.torvivo.xiaobutv.modules.room.video.player.view.QihooVideoView;

public class PlayBtn extends ImageView{
	private static final String TAG = PlayBtn.class.getSimpleName();
	private boolean muted=false;
	private AudioManager audioManager;
	private QihooVideoView videoView;
	private VolumeObserver volumeObserver;
	private int savedVolume=0;
	private TouchGate touchGate;
	private Context context;

	public PlayBtn(Context context) {
		super(context);
		init(context);
	}

	public PlayBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context c) {
		context=c;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		muted=false;
		savedVolume=0;
		setImageResource(R.drawable.room_mule_selector);
		volumeObserver = new VolumeObserver(c,new Handler());
		// Descendants are included, so changes under any system setting path reach the observer.
		App.getInstance().getContentResolver().
		registerContentObserver(
				Settings.System.CONTENT_URI, 
				true, volumeObserver);
	}

	/**
	 * Must be called before the first touch event, since onTouchEvent dereferences touchGate.
	 */
	public void bind(QihooVideoView videoView,TouchGate gate) {
		this.videoView=videoView;
		this.touchGate=gate;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void release() {
		App.getInstance().getContentResolver().
		unregisterContentObserver(volumeObserver);
	}


	/**
	 * VolumeObserver 音量改变观察者
	 */
	private class VolumeObserver extends ContentObserver{
		private AudioManager audioManager;

		public VolumeObserver(Context context, Handler handler) {
			super(handler);
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return false;
		}

		@Override
		public void onChange(boolean selfChange) {
			// Any settings change seen while the music volume is nonzero restores the unmuted icon
			// and clears muted; savedVolume is left unchanged.
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)!=0) {
				if (muted) {
					setImageResource(R.drawable.room_mule_selector);
					muted=!muted;
				}
			}
		}

	}

	public interface TouchGate{
		public boolean allowTouch();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// When the gate allows touch, the event is passed on and mute is untouched; only when it
		// refuses does ACTION_DOWN toggle mute.
		if (touchGate.allowTouch()) {
			return super.onTouchEvent(event);
		}else {
			// 按下时切换静音状态
			if (action==MotionEvent.ACTION_DOWN){
				if (muted) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					setImageResource(R.drawable.room_mule_selector);
				}else {
					// Example: at volume 7 a press stores 7 and sets 0, and the next press writes
					// 7 back. Both writes pass FLAG_REMOVE_SOUND_AND_VIBRATE.
					savedVolume=audioManager.getStreamVolume(audioManager.STREAM_MUSIC);
					Logger.info(TAG, "onTouchEvent:"+savedVolume);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					setImageResource(R.drawable.room_volume_selector);
				}
				muted=!muted;
			}
			return super.onTouchEvent(event);
		}
	}
}
