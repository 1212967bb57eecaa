package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 動畫撥放控制器
 */

public final class AnimPlayer {
	/** 動畫影格 */
	private AnimFrame[] frames;
	/** 目前影格 */
	int frameIndex;
	/** 目前影格的 tick 數 */
	private int frameTick = 0;
	/** Tick計數器 */
	private int ticks = 0;
	/** 是否暫停著 */
	boolean paused;
	/** 總 Loop 計數 */
	private int loopCount;
	/** 目前的 Loop 計數 */
	private int loopsDone;
	/** 動畫速度 (1=每影格 tick，2=每2 tick 則下一影格...) */
	private int speed = 1;
	/** 撥放影格結束時的通知 */
	private Vector listeners;
	/** 動畫位置 */
	private int[] position;

	public AnimPlayer() {
		this.frameIndex = -1;
		this.paused = false;
		this.loopCount = 1;
		this.loopsDone = 0;
		this.listeners = new Vector();

		this.position = new int[2];
		this.position[0] = 0;
		this.position[1] = 0;
	}

	/**
	 * 建構一個單影格的 AnimPlayer
	 * 
	 * @param frame - 單一影格
	 */
	public AnimPlayer(AnimFrame frame) {
		this();

		this.frames = new AnimFrame[1];
		this.frames[0] = frame;
	}

	/**
	 * 建構一個多影格的 AnimPlayer
	 * 
	 * @param frames - 影格陣列
	 */
	public AnimPlayer(AnimFrame[] frames) {
		this();

		this.frames = frames;
	}

	/**
	 * 加入 ActionListener
	 * <p>
	 * 當撥放影格結束時的通知
	 * 
	 * @param act - 要加入的 ActionListener
	 */
	public final void addListener(ActionListener act) {
		this.listeners.addElement(act);
	}

	/**
	 * 撥放
	 * <p>
	 * 從指定影格(from)開始撥放指定的 Loop 數(loop)
	 * 
	 * @param loop - Loop 數 (小於或等於 0 表示無限循環撥放)
	 * @param from - 開始撥放的影格 (0 為第一格)
	 */
	public final void play(int loop, int from) {
		// 當 paused 為 true 時，直接繼續撥放
		if (this.paused) {
			this.paused = false;
			return;
		}

		// Reset first so that tick counts and loopsDone from an earlier run do not carry into the
		// new one.
		this.reset();

		this.frameIndex = from;
		this.loopCount = loop;
	}

	/**
	 * 在指定位置撥放
	 * <p>
	 * 設定影格的位置，並從第一格撥放一次
	 * 
	 * @param to - 未使用
	 * @param x - 影格傳送目的地的 x 座標
	 * @param y - 影格傳送目的地的 y 座標
	 */
	public final void setPosition(int to, int x, int y) {
		this.position[0] = x;
		this.position[1] = y;
		// Always plays once from frame 0; the to argument is never read.
		play(1, 0);
	}

	/**
	 * 在指定位置撥放
	 * <p>
	 * 設定影格的位置(且喚起撥放)
	 * 
	 * @param loop - Loop 數 (小於或等於 0 表示無限循環撥放)
	 * @param from - 開始撥放的影格 (0 為第一格)
	 * @param x - 影格傳送目的地的 x 座標
	 * @param y - 影格傳送目的地的 y 座標
	 */
	public final void playAt(int loop, int from, int x, int y) {
		this.position[0] = x;
		this.position[1] = y;

		this.play(loop, from);
	}

	/**
	 * 重設
	 */
	public final void reset() {
		this.frameIndex = -1;
		this.frameTick = 0;
		this.ticks = 0;
		this.paused = false;
		this.loopCount = 1;
		this.loopsDone = 0;
	}

	/**
	 * 設定影格撥放的速度
	 * <p>
	 * 預設為 1，而每格 Tick 則撥放一個影格<br>
	 * 當設定為 2 時，則每 2 Tick 則撥放一個影格<br>
	 * 其餘的設定值類推
	 * 
	 * @param speed - 速度 (1 為預設速度)
	 */
	public final void setSpeed(int speed) {
		// Values below 1 are ignored, so the modulo in tick() never divides by zero.
		if (speed >= 1) {
			this.speed = speed;
		}
	}

	/**
	 * 是否正在撥放
	 * 
	 * @return true 表示正在撥放
	 */
	public final boolean isPlaying() {
		if (this.frameIndex != -1) {
			return true;
		}
		return false;
	}

	/**
	 * 換至下一個影格
	 */
	public final void nextFrame() {
		// 不使用時則返回
		if (this.frames == null || this.frameIndex == -1) {
			return;
		}

		AnimFrame aframe = this.frames[this.frameIndex];
		// A frame ends once frameTick passes its groups length; frameIndex itself never
		// advances, so each run plays just this one frame.
		if (this.frameTick >= aframe.groups.length) {
			// 重設動畫撥放影格 Tick
			this.frameTick = 0;

			this.loopsDone++;
			// 已撥放完成 Loop 數
			if ( (this.loopsDone >= this.loopCount) && (this.loopCount > 0)) {
				// 儲存此時影格的位置，以供之後提供給 Listener
				int index = this.frameIndex;

				// 重設動畫播放
				this.reset();

				// 通知 ActionListener 已完成撥放影格
				for (int i = 0; i < this.listeners.size(); i++) {
					ActionListener al = (ActionListener) this.listeners.elementAt(i);
					al.onEnd(index);
				}
			}
		}
	}

	/**
	 * 計數 Tick
	 */
	public final void tick() {
		// 不使用時則返回
		if (this.frames == null || this.frameIndex == -1 || this.paused) {
			return;
		}

		// 若 Tick 計數為速度的倍數則移至下一影格
		if ( (this.ticks % this.speed) == 0) {
			this.frameTick++; // 換至下一影格
		}

		this.ticks++; // 增加 Tick
	}

	/**
	 * 繪出目前的影格
	 */
	public final void draw(Graphics g) {
		// 不使用時則返回
		if ( (this.frames == null) || (this.frameIndex == -1)) {
			return;
		}

		this.frames[this.frameIndex].drawFrame(g, this.frameTick, this.position[0], this.position[1]);
	}
}
