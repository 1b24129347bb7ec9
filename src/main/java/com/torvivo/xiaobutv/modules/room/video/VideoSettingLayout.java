/*
 * Settings panel for the player covering decoding mode, screen brightness, music volume, and danmu
 * alpha, size and position. initData wires the three position icons and posts a
 * VideoSettingRunnable holding this view 500 ms later; initSettings fills each control from stored
 * preferences and system values and attaches its listener. Changes are reported to the
 * VideoSettingListener given to setOnVideoSettingChangeListener. adjustVolume and adjustBrightness
 * apply deltas against a baseline captured on the first call after resetVolume.
 */
package com.torvivo.xiaobutv.modules.room.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.torvivo.xiaobutv.App;
import com.torvivo.xiaobutv.R;
import com.torvivo.xiaobutv.base.BaseFrameLayout;

/**
 * 视频播放的各项配置查看与设置控件
 */
public class VideoSettingLayout extends BaseFrameLayout implements View.OnClickListener {
	static final String TAG =VideoSettingLayout.class.getSimpleName();
    /**
     * Dereferenced by adjustVolume, adjustBrightness, initSettings and the three select methods,
     * so it must be set before any of them runs.
     */
    VideoSettingListener listener;

	private SeekBar brightnessBar;
	private RadioGroup solutionGroup;
	private SeekBar volumeBar;
	private SeekBar danmuAlphaBar;
	private SeekBar danmuSizeBar;
	private RadioButton topRadio;
	private RadioButton centerRadio;
	private RadioButton bottomRadio;
	private ImageView topIcon;
	private ImageView centerIcon;
	private ImageView bottomIcon;

    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    /**
     * -1 means no volume baseline has been captured since construction or the last resetVolume.
     */
    private int savedVolume = -1;
    /**
     * Below zero means no brightness baseline has been captured; once set, it holds a window
     * brightness between 0.01 and 1.
     */
    private float savedBrightness = -1;

	public VideoSettingLayout(Context c) {
		super(c);
	}

	public VideoSettingLayout(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public VideoSettingLayout(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_setting_layout;
	}

	@Override
	protected void initData() {
		// Tapping a position icon runs the same select method used for the stored position, so the
		// icons, radios, listener and stored code change together.
		topIcon.setOnClickListener(this);
		centerIcon.setOnClickListener(this);
		bottomIcon.setOnClickListener(this);

		// 延迟初始化各设置项
		handler.postDelayed(new VideoSettingRunnable(this), 500);
	}

	@Override
	protected void initViews() {
		brightnessBar =(SeekBar) findViewById(R.id.seekbar_bright);
		solutionGroup=(RadioGroup) findViewById(R.id.room_video_rg);
		volumeBar=(SeekBar)findViewById(R.id.seekbar_volume);
		danmuAlphaBar=(SeekBar)findViewById(R.id.seekbar_danmu_transparent);
		danmuSizeBar=(SeekBar)findViewById(R.id.seekbar_danmu_size);
		topRadio=(RadioButton)findViewById(R.id.rb_danmu_top);
		centerRadio=(RadioButton)findViewById(R.id.rb_danmu_center);
		bottomRadio=(RadioButton)findViewById(R.id.rb_danmu_bottom);
		topIcon=(ImageView)findViewById(R.id.iv_danmu_top);
		centerIcon=(ImageView)findViewById(R.id.iv_danmu_center);
		bottomIcon=(ImageView)findViewById(R.id.iv_danmu_bottom);
	}

	@Override
	public void onClick(View v) {
		if (v==topIcon) {
			selectTopDanmu();
		} else if (v==centerIcon) {
			selectCenterDanmu();
		} else if (v==bottomIcon) {
			selectBottomDanmu();
		}
	}
	
	/**
	 * 修改播放音量
	 * @param relativePercent 相对最大音量的变化比例
	 */
	public void adjustVolume(float relativePercent) {
        // The baseline is read only once until resetVolume, so successive calls each offset from
        // the same starting volume instead of compounding.
        if(savedVolume == -1) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (savedVolume<0) {
                savedVolume=0;
            }
        }

        // The offset is a fraction of the stream maximum, truncated toward zero and then clamped:
        // with a maximum of 15 and a baseline of 6, 0.25 gives 3 and a volume of 9, while -0.5
        // gives -7 and clamps to 0.
        int volumeModify = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*relativePercent);
        int newVolume = savedVolume + volumeModify;

        if(newVolume > audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            newVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        } else if(newVolume < 0) {
            newVolume = 0;
        }

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        listener.onVolumeChanged(newVolume,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}
	
	public void resetVolume() {
        // Clearing both baselines makes the next adjust call re-read the current volume and window
        // brightness.
        savedVolume = -1;
        savedBrightness = -1;
	}
	
	/**
	 * 初始化各设置项的显示与监听
	 */
	final void initSettings() {
		// 硬件解码
		solutionGroup.check(App.getInstance().getPrefUtil2().isUseHardwareDecode()?R.id.rb_hardware_solutions : R.id.rb_soft_solutions);
		// The radio is checked from the preference before this listener is attached, so that
		// initial check does not reach HardwareDecodeSwitchListener.
		solutionGroup.setOnCheckedChangeListener(new HardwareDecodeSwitchListener(this));
		// 系统亮度
		brightnessBar.setProgress(readBrightness(context));
		// The system level is shown directly as progress on its 0..255 scale, and 0 is shown when
		// it cannot be read.
		brightnessBar
				.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
		// 系统声音
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The volume bar runs from 0 to the music stream maximum and starts at the current level.
		volumeBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		
		// 弹幕透明
		danmuAlphaBar.setMax(100);
		// Alpha runs 0..100 and size 0..200. Both values are also passed to onDanmuInit at the
		// end.
		int alpha = App.getInstance().getPrefUtil2().getDanmakuTextAlpha();
		danmuAlphaBar.setProgress(alpha);
		danmuAlphaBar.setOnSeekBarChangeListener(new DanmuAlphaSeekListener(this));
		// 弹幕尺寸
		danmuSizeBar.setMax(200);
		danmuSizeBar.setProgress(App.getInstance().getPrefUtil2().getDanmakuTextSize());
		danmuSizeBar.setOnSeekBarChangeListener(new DanmuSizeSeekListener(this));
		// 弹幕位置样式
		topRadio.setOnCheckedChangeListener(new TopDanmuCheckListener(this));
		bottomRadio.setOnCheckedChangeListener(new BottomDanmuCheckListener(this));
		centerRadio.setOnCheckedChangeListener(new CenterDanmuCheckListener(this));
		// The radio listeners are attached before the stored position is applied, so the
		// setChecked calls inside the select methods can reach them.
		int locationType= App.getInstance().getPrefUtil2().getDanmakuTextSite();
		// Stored codes map 0 to top, 1 to bottom and 2 to center, the same codes the select
		// methods persist. Any other value leaves the icons and radios unchanged and sends no
		// selection callback.
		switch (locationType) {
		case 0:
			selectTopDanmu();
			break;

		case 1:
			selectBottomDanmu();
			break;

		case 2:
			selectCenterDanmu();
			break;
		default:
			break;
		}
		listener.onDanmuInit(alpha,App.getInstance().getPrefUtil2().getDanmakuTextSize());
		
	}
	
	/**
	 * Each select method shows its own pressed icon and the plain icons for the other two, checks
	 * only its own radio, notifies the listener and stores its code.
	 */
	final void selectTopDanmu() {
		topIcon.setBackgroundResource(R.drawable.room_video_setting_danmu_style_top_press);
		centerIcon.setBackgroundResource(R.drawable.room_video_setting_danmu_style_center);
		bottomIcon.setBackgroundResource(R.drawable.room_video_setting_danmu_style_bottom);
		topRadio.setChecked(true);
		centerRadio.setChecked(false);
		bottomRadio.setChecked(false);
		listener.onTopDanmuSelected();
		App.getInstance().getPrefUtil2().setDanmakuTextSite(0);
	}
	
	final void selectCenterDanmu() {
		centerIcon.setBackgroundResource(R.drawable.room_video_setting_danmu_style_center_press);
		bottomIcon.setBackgroundResource(R.drawable.room_video_setting_danmu_style_bottom);
		topIcon.setBackgroundResource(R.drawable.room_video_setting_danmu_style_top);
		centerRadio.setChecked(true);
		topRadio.setChecked(false);
		bottomRadio.setChecked(false);
		listener.onCenterDanmuSelected();
		App.getInstance().getPrefUtil2().setDanmakuTextSite(2);
	}
	
	final void selectBottomDanmu() {
		bottomIcon.setBackgroundResource(R.drawable.room_video_setting_danmu_style_bottom_press);
		topIcon.setBackgroundResource(R.drawable.room_video_setting_danmu_style_top);
		centerIcon.setBackgroundResource(R.drawable.room_video_setting_danmu_style_center);
		bottomRadio.setChecked(true);
		centerRadio.setChecked(false);
		topRadio.setChecked(false);
		listener.onBottomDanmuSelected();
		App.getInstance().getPrefUtil2().setDanmakuTextSite(1);
	}
	
	/**
	 * 获取系统屏幕亮度
	 * 
	 * @return 取值0-255
	 */
	public static int readBrightness(Context context) {
		// Stays 0 when the setting cannot be read, since the exception is caught and only printed.
		int cur = 0;
		ContentResolver resolver = context.getContentResolver();
		// 读取当前亮度
		try {
			cur = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cur;
	}

	/**
	 * 设置系统屏幕亮度
	 * 
	 * @param val
	 *            取值0-255
	 */
	public static void setBrightness(Activity activity, int val) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The 0..255 value is scaled into the window's 0..1 range, so 128 becomes about 0.502. The
		// raw value is also written to the system setting.
		lp.screenBrightness = val * (1f / 255f);
		activity.getWindow().setAttributes(lp);
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, val);
	}
	
	/**
	 * 修改当前屏幕亮度
	 * @param relativePercent 相对变化值
	 */
	public void adjustBrightness(float relativePercent,Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The baseline is, in order: a window brightness already within 0..1; otherwise the system
        // level in manual mode; otherwise 128 for automatic mode or a failed read. The last two
        // are scaled by 1/255.
        if(savedBrightness < 0) {
            if(lp.screenBrightness >= 0 && lp.screenBrightness <= 1)
                savedBrightness = lp.screenBrightness;
            else {
                // 自动亮度模式下使用默认值128
                int systemBrightness = 128;
                try {
                    boolean automatic = Settings.System.getInt(activity.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE)
                            == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                    if(!automatic)
                        systemBrightness = Settings.System.getInt(
                                activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                }
                catch(Exception e) {                    
                }
                savedBrightness = systemBrightness * (1f / 255f);
            }
            // A zero baseline becomes 0.5 and one between 0 and 0.01 rises to 0.01, so the
            // baseline always lies between 0.01 and 1.
            if (savedBrightness <= 0) {
                savedBrightness = 0.5f;
            }
            // Forcing brightness below 0.01f will result in weird problems where
        // the brightness is brighter than 0% but still looks like 0%. 
        if(savedBrightness < 0.01f)
        	savedBrightness = 0.01f;
        }
        
        // Example: a baseline of 0.4 with a change of 0.3 gives 0.7, written as 178 after
        // truncating 178.5; a change of -0.6 clamps to 0.01, written as 2.
        lp.screenBrightness = savedBrightness + relativePercent;
        // Forcing brightness below 0.01f will result in weird problems where
        // the brightness is brighter than 0% but still looks like 0%. 
        if(lp.screenBrightness > 1)
            lp.screenBrightness = 1;
        else if(lp.screenBrightness < 0.01f)
        	lp.screenBrightness = 0.01f;
        
        activity.getWindow().setAttributes(lp);
    
		// The applied window value is mapped back to 0..255, so the bar and the system setting
		// share the scale used by readBrightness.
		int systemBrightness = (int)(lp.screenBrightness*255);
        brightnessBar.setProgress(systemBrightness);
        Settings.System.putInt(
                activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, systemBrightness);
        listener.onBrightnessChanged(lp.screenBrightness);
	}

	public void setOnVideoSettingChangeListener(VideoSettingListener listener){
		this.listener=listener;
	}

	/**
	 * The brightness callback receives the 0.01..1 window value, and the volume callback receives
	 * the raw level together with the stream maximum.
	 */
	public interface VideoSettingListener{
		public void onDanmuInit(int alpha,int size);
		public void onBrightnessChanged(float brightness);
		public void onVolumeChanged(int volume,int maxValue);
		public void onDanmuAlphaChanged(int alpha);
		public void onDanmuSizeChanged(int size);
		public void onBottomDanmuSelected();
		public void onCenterDanmuSelected();
		public void onTopDanmuSelected();
		public void onDanmuRefresh();
	}
}
