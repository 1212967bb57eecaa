/*
 * Shows a wait box. paint fills the screen with one colour, draws a centred 120 by 120 frame tiled
 * from nine sprite rects, and shows the message only while frame is 0. run toggles frame every 400
 * ms until reset sets index back to 0; run and paint share frame, and run and reset share index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WaitScreen extends Screen {

	/**
	 * 資源檔圖片
	 */
	private Image image;

	/**
	 * 圖片動畫 (自動尺寸調整)
	 */
	private SpriteSheet animation;

	// 圖片區塊
	private static short[][] spriteRects = { {18, 18, 0, 0}, {12, 18, 18, 0}, {18, 18, 30, 0}, {18, 6, 0, 18},
			{12, 6, 18, 18}, {18, 6, 30, 18}, {18, 18, 0, 24}, {12, 18, 18, 24}, {18, 18, 30, 24}};

	/** 執行狀態 (1 = 執行中，初始:0) */
	private int index = 0;

	/** 顯示資源讀取圖片所用的 Tick 計數 */
	private int tick;

	/** 動畫影格 */
	private int frame;

	/** 資源讀取訊息文字 */
	private String message = "傳輸中...";

	public WaitScreen() {
		// 取得資源檔圖片
		this.image = Assets.loadImage("sk");

		// 指定圖片區塊
		this.animation = SpriteSheet.fromImage(image, spriteRects, null);
	}

	/**
	 * The argument is not read. Setting index to 0 makes run leave its loop after its current 400
	 * ms sleep.
	 */
	public final void reset(int index) {
		// 設定為索引 0
		this.index = 0;
	}

	protected final void paint(Graphics g) {
		// 指定背景顏色和填滿螢幕
		Screen.setColor(g, 0xB23C98);
		g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);

		{
			// 取得 SpriteSheet
			SpriteSheet b = animation;

			// 繪出區域
			int w = 120;
			int h = 120;

			// 計算繪出位置 (絕對位置)
			int ax = ( (Screen.screenWidth - w) / 2);
			int ay = ( (Screen.screenHeight - h) / 2);

			int aw = w;
			int ah = h;

			// 計算水平/垂直 區塊循環繪出的次數
			int cols = (aw - b.getWidth(0) - b.getWidth(2)) / b.getWidth(1);
			// Taking each rect's first two values as width and height, the tiles between the
			// corners number (120 - 18 - 18) / 12 = 7 columns and 84 / 6 = 14 rows. A remainder
			// adds one more tile.
			int rows = (ah - b.getHeight(0) - b.getHeight(6)) / b.getHeight(3);

			if (((aw - b.getWidth(0) - b.getWidth(2)) % b.getWidth(1)) > 0) {
				cols++; // 餘數時增加一次
			}

			if (((ah - b.getHeight(0) - b.getHeight(6)) % b.getHeight(3)) > 0) {
				rows++; // 餘數時增加一次
			}

			// 畫出頂端區塊
			b.drawFrame(g, 0, ax, ay); // 畫出左上角區塊

			for (int i = 0; i < cols; i++) {
				b.drawFrame(g, 1, ax + b.getWidth(0) + (b.getWidth(1) * i), ay);
			}

			b.drawFrame(g, 2, ax + aw - b.getWidth(2), ay); // 畫出右上角區塊

			// 畫出中間區塊
			for (int i = 0; i < rows; i++) {
				b.drawFrame(g, 3, ax, ay + b.getHeight(0) + (b.getHeight(3) * i));

				for (int j = 0; j < cols; j++) {
					b.drawFrame(g, 4, ax + b.getWidth(3) + (b.getWidth(4) * j), ay + b.getHeight(0)
							+ (b.getHeight(3) * i));
				}

				b.drawFrame(g, 5, ax + aw - b.getWidth(5), ay + b.getHeight(2) + (b.getHeight(5) * i));
			}

			// 畫出底部區塊
			b.drawFrame(g, 6, ax, ay + ah - b.getHeight(6)); // 畫出左下角區塊

			for (int i = 0; i < cols; i++) {
				b.drawFrame(g, 7, ax + b.getWidth(0) + (b.getWidth(1) * i), ay + ah - b.getHeight(7));
			}

			b.drawFrame(g, 8, ax + aw - b.getWidth(8), ay + ah - b.getHeight(8));
		}

		// 如果處於開始顯示的狀態的話
		if (frame == 0) {
			// 指定文字顏色
			Screen.setColor(g, 0xFFFFFF);

			// 顯示資源讀取狀態
			Screen.drawText(g, message, ( (Screen.screenWidth - Screen.stringWidth(Screen.getFont(), message)) / 2),
					( (Screen.screenHeight - Screen.fontHeight(false)) / 2));
		}
	}

	public final void run() {
		// 指定索引為 1
		index = 1;

		// 重設計數器
		tick = 0;

		try {
			// Each pass sleeps 400 ms. Because tick % 5 < 3 sets frame to 0, the text shows for 3
			// passes out of every 5: 1.2 s shown, then 0.8 s hidden.
			while (true) {
				// 每 5 次中前 3 次顯示文字
				frame = (tick % 5) < 3 ? 0 : 1;

				// 每隔 400ms 暫停一次
				sleep(400);

				//  計數器遞增
				tick++;

				if (index == 1) {
					continue; // 索引仍為 1 時繼續
				}
				break;
			}
		} catch (Throwable t) {
		}
	}
}
