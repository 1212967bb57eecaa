/*
 * Wraps MIDP media players for MIDI assets and keeps one shared playback slot in the static field
 * current. create builds a realized player with a listener and a volume control. play stops and
 * deallocates whatever current holds, starts this player and records itself as current. The static
 * pause, resume, setMuted and setVolume methods all act through current, so a controller must have
 * been played before they affect it. pauseDepth counts nested pauses, and only a matching number
 * of resume calls lets looping music restart.
 */
package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * MIDI音乐播放控制类
 */
public final class SoundController implements PlayerListener {
	/**
	 * Level shared by every controller, applied through VolumeControl.setLevel when a player is
	 * created or prefetched, or at once by setVolume.
	 */
	private static int volume= 20;

	 /*
	 * 音乐播放器
	 */
	private volatile Player player;
	
	/*
	 * 播放器指定MIME类型
	 */
	private String mimeType;

	/*
	 * 播放器资源路径
	 */
	private String locator;
	
	/*
	 * 当前播放的音乐实例 
	 */
	public static SoundController current;
	
	private static boolean muted;
	/**
	 * Nesting count of pause calls; resume restarts music only when it returns to zero.
	 */
	private static int pauseDepth;
	private static boolean vibrateEnabled= true;
	
	private static boolean restartAllowed = false;
	
	private VolumeControl volumeControl;
	
	/**
	 * Loop count last passed to play; 0 marks endless music, the only kind resume and setMuted
	 * restart.
	 */
	public int loopCount;
	
	/**
	 * 	还原播放音乐
	 */
	public static void enableRestart(boolean enable) {
		restartAllowed = enable;
	}
	
	/**
	 * 	创建Midi
	 * 
	 * @param locator
	 * @return
	 */
	public static SoundController create(String locator) {
		return createPlayer(locator, null);
	}

	/**
	 * 	创建播放器
	 * 
	 * @param locator
	 * @param contentType
	 * @return
	 */
	private static SoundController createPlayer(String locator, String contentType) {
		SoundController result = new SoundController();

		result.mimeType = "audio/midi";

		// Failures anywhere below are swallowed, so the caller always gets a controller, possibly
		// with a null player, which play and stop check for.
		try {
			try {
				result.locator = locator;
				result.player = Manager.createPlayer(Assets.open(locator), result.mimeType);
			} catch (MediaException e) {
				// mimeType is still audio/midi at this point, so the retry always uses video/3gpp.
				if (result.mimeType.equals("video/3gpp")) {
					result.mimeType = "audio/3gpp";
				} else {
					result.mimeType = "video/3gpp";
				}
				result.locator = locator;
				result.player = Manager.createPlayer(Assets.open(locator), result.mimeType);
			}

			result.player.realize();

			try {
				// A missing control leaves volumeControl null, which turns applyVolume into a
				// no-op.
				result.volumeControl = (VolumeControl) ((Controllable) result.player).getControl("javax.microedition.media.control.VolumeControl");
			} catch (Exception e) {
				result.volumeControl = null;
			}
			result.applyVolume();

			result.player.addPlayerListener(result);
		} catch (Throwable t) {
		}

		return result;
	}
	
	/**
	 * 	开始播放
	 */
	public final void play(int loopCount) {
		try {
			if (!muted) {
				if (current != null && current.player != null) {
					if (current.player.getState() == Player.STARTED) {
						current.player.stop();
					}
	
					// The previous player is deallocated even when it is this one, which drops it
					// back below PREFETCHED so the prefetch below runs and reacquires the volume
					// control.
					current.player.deallocate();
				}
	
				if (player != null) {
					if (player.getState() < Player.PREFETCHED) {
						player.prefetch();
						try {
							this.volumeControl = (VolumeControl) ((Controllable) this.player).getControl("javax.microedition.media.control.VolumeControl");
						} catch (Exception e) {
							this.volumeControl = null;
						}
						applyVolume();
					}
					/*
					 * 0 表示无限循环
					 */
					player.setLoopCount(loopCount == 0 ? -1 : loopCount);
					player.start();
				}
			}
		} catch (Throwable t) {
		}

		// current and loopCount are recorded even when muted or when starting fails, so a later
		// unmute or resume can start this controller.
		current = this;
		this.loopCount = loopCount;
	}
	
	public final void playerUpdate(Player player, String event, Object eventData) {
	}
	
	/**
	 * 停止播放	
	 */
	public static void stop() {
		if (current != null) {
			try {
				if (current.player != null) {
					if (current.player.getState() == Player.STARTED) {
						current.player.stop();
					}

					current.player.deallocate();
				}
			} catch (Throwable t) {
				current.player = null;
			}

			current = null;
		}
	}
	
	/**
	 * 	保存状态，暂停播放
	 */
	public static void pause() {
		pauseDepth++;
		if (current != null) {
			// stop clears current, so it is saved and restored here to let resume know which
			// controller to restart.
			SoundController sm = current;
			stop();
			current = sm;
		}
	}
	
	/**
	 * 	还原状态，继续播放
	 */
	public static void resume() {
		pauseDepth--;
		if (pauseDepth == 0) {
			if (!muted) {
				// Only endless music (loop count 0) is restarted; a one-shot sound paused midway
				// stays stopped.
				if (current != null && current.loopCount == 0) {
					current.play(0);
				}
			}
		}
	}
	
	private void applyVolume() {
		if (this.volumeControl != null) {
			this.volumeControl.setLevel(volume);
		}
	}
	
	public static void setVolume(int volume) {
		SoundController.volume= volume;
		// Otherwise the new level waits until play prefetches the player again.
		if (current != null && current.player != null && current.player.getState() == Player.STARTED) {
			current.applyVolume();
		}
	}

	public static void setMuted(boolean muted){
		if(SoundController.muted != muted){
			SoundController.muted = muted;

			// While paused, muting changes only the flag, and resume checks muted before
			// restarting.
			if(pauseDepth == 0 && current !=null){
				if(muted){
					try{
						if(current.player != null){
							current.player.getState();
							current.player.deallocate();
						}
					}catch(Throwable t){
					}
				}else{
					if(current.loopCount == 0){// forever
						if(restartAllowed){
							current.play(current.loopCount);
						}
					}
				}
			}
			
		}
	}
	
	public static boolean canVibrate() {
		// Display.vibrate returns false when vibration is unsupported, so a 1 ms pulse doubles as
		// the support check.
		return Screen.display.vibrate(1);
	}
	
	public static void setVibrateEnabled(boolean enabled) {
		vibrateEnabled = enabled;
	}
	
	/**
	 * 	振动马达，约1.2秒
	 */
	public static void vibrate(int millis) {
		if (vibrateEnabled) {
			Screen.display.vibrate(1200);
		}
	}
	
	private SoundController() {
	}
}
