/*
 * Plays a timed loading animation on a white background. nextScreen loads the bar sprite sheets
 * and then steps frame from 0 to 50, sleeping between steps, while paint draws whatever phase
 * selects. Phase 0 follows the keyframes table, phase 1 slides the long bar in by the steps
 * offsets, and phase 2 cycles the progress frames. frame, phase and drawing are written by
 * nextScreen and read by paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Screen {

	/**
	 * 長型進度條圖片
	 */
	private SpriteSheet loadingImage;

	/**
	 * 小型進度條圖片
	 */
	private SpriteSheet smallImage;

	/**
	 * 圖片繪出的位置
	 */
	private int offsetX, offsetY;

	/**
	 * 是否正在繪出
	 */
	private boolean drawing;

	// 影格列表 (type, ox, oy)
	private static final int[][] keyframes = { {1, -60, -12}, {1, -42, -6}, {1, -24, 6}, {2, -6, 18}, {1, 0, 12},
			{3, 6, 6}, {1, 12, 12}, {2, 18, 18}, {1, 24, 12}, {3, 30, 6}, {1, 36, 12}, {2, 42, 18}, {1, 48, 12},
			{3, 54, 6}, {1, 60, 12}, {2, 66, 18}, {1, 66, 12}, {3, 66, 6}, {1, 66, 12}, {2, 66, 18}, {4, 60, 12},
			{5, 54, 6}, {6, 48, -6}, {6, 54, 0}, {6, 48, -6}, {6, 54, 0}, {6, 48, -6}, {5, 54, 6}, {4, 60, 12},
			{2, 66, 18}, {1, 48, 12}, {3, 36, 6}, {1, 24, 12}, {2, 12, 18}, {1, 6, 12}, {2, -12, 18}, {1, -12, 12},
			{3, -12, 6}, {1, -12, 12}, {2, -12, 18}, {1, -12, 0}, {1, -6, -18}, {3, 0, -30}, {1, 11, -12},
			{1, 11, 0}};

	// X 軸上的移動步數
	private static final int[][] steps = { {162, 0}, {126, 0}, {84, 0}, {42, 0}, {18, 0}, {6, 0}, {0, 0}};

	/**
	 * phase : 0 - 啟動動畫 1 - 移動畫面 2 - 進度動畫
	 */
	private int phase;

	/**
	 * 影格編號 (從 0 開始)
	 */
	private int frame;

	/**
	 * flags : xxxx (x = false / true) ^ (1<<0) -- 是否為小型進度條
	 */
	private byte flags = 0x01;

	/**
	 * 如果要使用小型進度條的話，請使用此建構式 (預設)
	 */
	public LoadingScreen() {
		// The private constructor ignores this byte, so flags keeps its field value 0x01 and
		// nextScreen also loads the small bar.
		this( (byte) 0x01);
	}

	/**
	 * 指定進度條圖片類型
	 * 
	 * @param flags - 進度條圖片類型 (未使用)
	 */
	private LoadingScreen(byte flags) {

	}

	protected final Screen nextScreen() {
		// 指定背景顏色
		super.setBackgroundColor(0xffffff);

		// 載入進度條圖片(和指定的圖片區塊)
		loadingImage = SpriteSheet.loadSheet("j_loading.png", // 進度條圖片檔名
				new short[][] { {144, 30, 0, 0}, {6, 6, 144, 0}, {6, 6, 150, 0}, {6, 6, 156, 0}, {6, 12, 144, 6},
						{12, 12, 144, 18}, {12, 24, 156, 6}, {18, 6, 0, 36}, {18, 6, 18, 36}, {18, 6, 36, 36},
						{18, 6, 54, 36}, {18, 6, 72, 36}}, null);

		// 計算繪出位置(置中)
		this.offsetX = (Screen.screenWidth - this.loadingImage.getWidth(0)) / 2;
		// Centring uses rect 0; on a 240-wide screen offsetX is (240 - 144) / 2 = 48.
		this.offsetY = (Screen.screenHeight - this.loadingImage.getHeight(0)) / 2;

		// 如果是小型進度條的話
		if ( (this.flags & 0x01) > 0) {
			// 載入小型進度條圖片(和指定的圖片區塊)
			smallImage = SpriteSheet
					.loadSheet( "j_loading_sc.png", // 小型進度條圖片檔名
							new short[][] { {78, 18, 0, 0}, {78, 18, 0, 18}, {78, 18, 0, 36}, {78, 18, 0, 54},
									{78, 18, 0, 72}}, null);
		}

		// 繪出進度條
		drawing = true;

		// 繪出副程序延遲
		int delay = 100;

		int count = 50;

		// Sleeps are 100 ms for frames 0 to 43, 250 ms from frame 44 on, and 2000 ms on the last
		// pass, about 7.65 s in all.
		for (int i = 0; i < count; i++) {
			// 如果有按鍵忽略進度條動畫的話
			if (keyCode != 0) {
				// 則不延遲，直接完成動畫
				Screen.resetInput();
				// A key press jumps to the last pass: frame and i become 49, so the loop runs once
				// more with the 2000 ms hold, and phase 2 makes paint show the end state.
				frame = count - 1;
				i = count - 1;
				phase = 2;
			}

			switch (frame) {
				case 29 : {
					// 開始播放移動動畫
					phase = 1;
					break;
				}
				case 29 + 15 : {
					// 開始播放進度動畫
					phase = 2;
					delay = 250; // 稍微增加延遲
					break;
				}
				default : {
					break;
				}
			}

			// 如果動畫完成的話
			if (i == (count - 1)) {
				delay = 2000; // 增加延遲
			}

			// 進行延遲
			Screen.sleep(delay);

			// 換至下一影格
			frame++;
		}
		// With drawing false, paint returns before it reads loadingImage, which is nulled next.
		drawing = false;

		// 釋放影像
		loadingImage = null;

		return null;
	}

	/**
	 * No case has a break before case 0, so the cases fall through: phase 2 draws progress frame 7
	 * + min(frame - 44, 4), the bar at steps[6] (offset 0) and keyframe 44; phase 1 draws the
	 * sliding bar and the keyframe.
	 */
	protected final void paint(Graphics g) {
		// 如果沒在繪出則返回
		if (drawing == false) {
			return;
		}

		// 進度條進度
		switch (phase) {
			// 畫出進度條動畫
			case 2 : {
				// 目前影格 (階段2的起始位置=44)
				int f = (frame - 44) > 4 ? 4 : (frame - 44);

				// 畫出進度條的動畫 (7 - 11)
				loadingImage.drawFrame(g, 7 + f, this.offsetX + 144, this.offsetY + 18);

				// 如果是小型進度條的話
				if ( (this.flags & 0x01) > 0) {
					// 畫出進度條的動畫
					smallImage.drawFrame(g, 0 + f, this.offsetX + 66, this.offsetY + 30);
				}
			}

			// 畫出進度條移動動畫
			case 1 : {
				// 目前影格(階段1的起始位置 = 29)
				int f = (frame - 29) > (steps.length - 1) ? (steps.length - 1) : (frame - 29);

				// 畫出進度條的移動動畫
				loadingImage.drawFrame(g, 0, this.offsetX + steps[f][0], this.offsetY + steps[f][1]);
			}

			// 畫出影格列表中的動畫
			case 0 : {
				// 目前影格 (階段0為 0 - 44，其後一直為 44)
				int f = frame > 44 ? 44 : frame;

				// 畫出影格列表中的動畫 (0 - 44)
				loadingImage.drawFrame(g, keyframes[f][0], this.offsetX + keyframes[f][1], this.offsetY + keyframes[f][2]);
				break;
			}
		}
	}
}
