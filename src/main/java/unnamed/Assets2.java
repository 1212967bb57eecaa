/*
 * Runs the startup sequence as a Screen. nextScreen shows two splash images, then starts a GameLoop
 * progress thread while it loads music, strings, per-level data tables, the volume icon, sprite
 * sheets and animations, then saved progress. It finally sizes the drawing board and returns the
 * title screen. paint switches from the splash images to the progress bar once both images are
 * cleared. The loaded resources live in static fields that other screens read. syncSaveData reads
 * or writes the fixed save layout, and releaseSprites and reloadSprites free and rebuild the
 * sprite tables without a progress callback.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Assets2 extends Screen {
	/*
	 * 精灵图片表
	 */
	public static SpriteSheet[] sprites;
	
	/*
	 * 精灵动画表
	 */
	public static AnimFrame[] animations;

	/*
	 * 材质动画偏移坐标(x)
	 */
	public static int originX = (screenWidth - 240) / 2;
	
	/*
	 * 材质动画偏移坐标(y)
	 */
	public static int originY = (screenHeight - 240) / 2;

	/*
	 * 绘制面板坐标(x)
	 */
	public static int panelX = (screenWidth - 240) / 2 - 12;
	
	/*
	 * 绘制面板坐标(y)
	 */
	public static int panelY = (screenHeight - 240) / 2 - 12;
	
	/*
	 * 绘制面板左侧坐标(x)
	 */
	public static int boardX;
	
	/*
	 * 绘制面板左侧坐标(y)
	 */
	public static int boardY;
	
	/*
	 * 绘制面板宽度
	 */
	public static int boardWidth;
	
	/*
	 * 绘制面板高度
	 */
	public static int boardHeight;
	
	private static SpriteSheet[] volumeSprites;

	private Image splashImage1;
	private Image splashImage2;
	
	/**
	 * Holds loaded TileMap atlases by name so that loadVolumeSprite reuses one instead of loading
	 * it again.
	 */
	private static Hashtable atlasCache;
	
	static {
		atlasCache = new Hashtable();
		Screen.defaultFont.getHeight();
	}
	
	/**
	 * Number of lit bars in drawVolumePanel, 0 to 5; at 0 the icon's second frame is drawn over
	 * the first.
	 */
	public static int volumeLevel = 0;

	/*
	 * IO加载Flag
	 */
	public static boolean loading;
	
	public static boolean vibrationSupported;

	/*
	 * 音量降为 80
	 */
	public static boolean reducedVolume;

	private static int textFont;
	public static WordDrawer wordDrawer;
	
	private GameLoop loader;

	/*
	 * 是否启用音效
	 */
	public static boolean soundOn = true;
	
	private static boolean saveValid;
	
	static SoundController[] tracks;
	
	static String[] strings;

	/**
	 * Splash counter advanced by nextScreen: paint shows the first image while it is below 11 and
	 * the second from 11 to 19.
	 */
	private int loadStep = 0;

	/*
	 * 各关卡对应的数据表序号
	 */
	public static int[][] slotIds = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}, {12, 13, 14}};

	private static final String[] volumeImageNames = {"gtsn"};

	private static final String[] volumeImageLabels = {"gasn"};

	protected final void paint(Graphics g) {
		if ((splashImage1 != null) || (splashImage2 != null)) {
			if(loadStep < 20){
				setColor(g, 0x000000);
				g.fillRect(0, 0, screenWidth, screenHeight);
				if (loadStep < 11){
					drawImage(g, splashImage1, (screenWidth - splashImage1.getWidth()) / 2,
							(screenHeight - splashImage1.getHeight()) / 2);
				}else{
					drawImage(g, splashImage2, (screenWidth - splashImage2.getWidth()) / 2,
							(screenHeight - splashImage2.getHeight()) / 2);
				}
			}
		} else {
			setColor(g, 0xffffff);
			g.fillRect(0, 0, getScreenWidth(), getScreenHeight());

			if (loader != null) {
				loader.draw(g);
			}
		}
	}

	protected final Screen nextScreen() {
		loading = true;
		setBackgroundColor(0xffffff);
		loader= new GameLoop(this, 14395, new ProgressBar());
	
		Assets.setCacheLimit(450);
		
		splashImage1 = Assets.loadImage("t1");
		splashImage2 = Assets.loadImage("t2");
		
		/* 依次显示两张启动图片 */
		for(loadStep = 0;loadStep<20;loadStep++){
			// Twenty 100 ms steps keep the splash up for about two seconds; once loadStep reaches
			// 20 the images are dropped and paint switches to the progress bar.
			sleep(100L);
		}
		
		if(loadStep == 20){
			splashImage1 = null;
			splashImage2 = null;
		}

		loader.load("lg", "遊戲初始化...");

		loader.start();

		textFont = createFont("", "");
		
		tracks = Assets.loadMidi("mid", loader);
		
		SoundController.enableRestart(true);

		strings = Assets.readStrings("str", loader);

		// 读取所有关卡数据表
		for (int i = 0; i < slotIds.length; i++) {
			for (int j = 0; j < slotIds[i].length; j++) {
				int slot = slotIds[i][j];

				// The file list is read only once, on the first slot, and fileTables is sized to
				// match it.
				if (DataTables.fileNames == null) {
					DataTables.fileNames = Assets.readStrings("FileList", loader);
				}

				if (DataTables.fileTables == null) {
					DataTables.fileTables = new String[DataTables.fileNames.length][][];
				}

				System.gc();
				// Garbage is collected before every file so the memory of the previous table can
				// be reclaimed first.
				String[] entries = Assets.readStrings(DataTables.fileNames[slot], loader);

				// Each data file starts with the row and column counts, then cells in row order,
				// with the marker 斷行 starting the next row; e.g. 2, 3, a, b, 斷行, c gives rows {a,
				// b, null} and {c, null, null}.
				String[][] table = new String[Integer.parseInt(entries[0])][Integer.parseInt(entries[1])];

				int row = 0;
				int column = 0;

				for (int k = 2; k < entries.length; k++) {
					if (entries[k].equals("斷行")) {
						row++;
						column = 0;
					} else {
						table[row][column] = entries[k];
						column++;
					}
				}

				// The table sits in fileTables only while GameState.setContext(i, j) runs and is
				// cleared right after, so at most one table stays referenced at a time.
				DataTables.fileTables[slot] = table;
				GameState.setContext(i, j);

				DataTables.fileTables[slotIds[i][j]] = null;
			}
		}

		// Both shared tables are dropped once every slot is processed, so any later load must read
		// FileList again.
		DataTables.fileNames = null;
		DataTables.fileTables = null;
		
		/* 读取音量图像数据 */
		if (volumeSprites == null) {
			volumeSprites = new SpriteSheet[volumeImageLabels.length];
		}

		for (int i = 0; i < volumeImageLabels.length; i++) {
			loadVolumeSprite(i, loader);
		}

		/* 加载精灵与动画 */
		sprites = new SpriteSheet[16];
		animations = new AnimFrame[31];

		// Sprite sheets must be loaded before animations, because loadAnimation links each animation to
		// entries of sprites.
		for (int i = 0; i < sprites.length; i++) {
			loadSprite(sprites, i, ImageNames.tileImageNames[i], ImageNames.sheetNames[i], loader);
		}

		for (int i = 0; i < animations.length; i++) {
			loadAnimation(animations, i, ImageNames.animationNames[i], loader);
		}

		// Stops the progress thread and waits for it, so its final full-progress frame is drawn
		// before the screen changes.
		loader.stopAndWait();
		loader = null;
		
		show(new LoadingScreen());

		/* 读取游戏保存的数据 */
		syncSaveData(false);

		// Same formulas as the field initializers, rerun with the screen size now in effect; e.g.
		// width 240 gives originX 0 and panelX -12.
		originX = (screenWidth - 240) / 2;
		originY = (screenHeight - 240) / 2;

		panelX = (screenWidth - 240) / 2 - 12;
		panelY = (screenHeight - 240) / 2 - 12;

		vibrationSupported = SoundController.canVibrate();

		/* 设置整个绘制面板尺寸 */
		boardWidth = getScreenWidth() / 24;
		// With the division above, this rounds the width down to a multiple of 24 (250 -> 10 -> 40
		// -> 240), then clamps it to 240..264; height is clamped to 240..312, so 320 becomes 312.
		boardWidth <<= 2;
		boardWidth *= 6;
		
		boardHeight = getScreenHeight() / 24;
		boardHeight <<= 2;
		boardHeight *= 6;

		if (boardWidth > 264) {
			boardWidth = 264;
		} else if (boardWidth < 240) {
			boardWidth = 240;
		}

		if (boardHeight > 312) {
			boardHeight = 312;
		} else if (boardHeight < 240) {
			boardHeight = 240;
		}

		// Centres the board; on screens smaller than the 240 minimum the origin goes negative.
		boardX = (getScreenWidth() - boardWidth) / 2;
		boardY = (getScreenHeight() - boardHeight) / 2;

		// Uses sprites[13], so it must run after the sprite loop.
		wordDrawer = WordDrawer.create(sprites[13], StageScreen.labels, false);

		return new StageScreen(3);
	}
	
	/**
	 * 	保存游戏数据
	 * 
	 * @param save 是否保存或是读取
	 */
	public static void syncSaveData(boolean save) {
		DataInputStream in;
		DataOutputStream out;

		// Record 0 layout, read and written in the same order: a validity flag, soundOn, then for
		// each of 5 by 3 slots one boolean and seven ints; any change must be made on both sides.
		if (!save) {
			in = null;

			try {
				in = Assets.openInput(0);
				saveValid = in.readBoolean();
				soundOn = in.readBoolean();

				for (int i = 0; i < 5; i++) {
					for (int j = 0; j < 3; j++) {
						GameState.unlocked[i][j] = in.readBoolean();
						GameState.bestScore[i][j] = in.readInt();
						GameState.bestRank[i][j] = in.readInt();
						GameState.bestMaxCombo[i][j] = in.readInt();
						GameState.bestPerfectCount[i][j] = in.readInt();
						GameState.bestMissCount[i][j] = in.readInt();
						GameState.bestClearCount[i][j] = in.readInt();
						GameState.bestNoteCount[i][j] = in.readInt();
					}
				}
				
				// The first slot is always unlocked after a read, whatever the stored flag says.
				GameState.unlocked[0][0]=true;

				// A stored false validity flag resets soundOn to true.
				if (!saveValid) {
					soundOn = true;
					saveValid = true;
				}
			} catch (Exception e) {
				// A failed or short read keeps whatever values were read before the error and
				// still marks the data valid.
				saveValid = true;
			}finally {
				try {
					// Close errors, including a stream that was never opened, are ignored.
					in.close();
				} catch (Exception e) {
				}
			}
		} else {
			out = null;

			try {
				out = Assets.openOutput(0);
				// The validity flag is always written as true.
				out.writeBoolean(true);
				out.writeBoolean(soundOn);

				for (int i = 0; i < 5; i++) {
					for (int j = 0; j < 3; j++) {
						out.writeBoolean(GameState.unlocked[i][j]);
						out.writeInt(GameState.bestScore[i][j]);
						out.writeInt(GameState.bestRank[i][j]);
						out.writeInt(GameState.bestMaxCombo[i][j]);
						out.writeInt(GameState.bestPerfectCount[i][j]);
						out.writeInt(GameState.bestMissCount[i][j]);
						out.writeInt(GameState.bestClearCount[i][j]);
						out.writeInt(GameState.bestNoteCount[i][j]);
					}
				}
			} catch (Exception e) {
				// Needs strings, which nextScreen reads before any save can happen.
				Screen.showMessage(strings[1]);
			}finally {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Refills only null entries, because loadSprite and loadAnimation skip filled slots; no progress
	 * callback is passed.
	 */
	public static void reloadSprites() {
		for (int i = 0; i < sprites.length; i++) {
			loadSprite(sprites, i, ImageNames.tileImageNames[i], ImageNames.sheetNames[i], null);
		}
		
		for (int i = 0; i < animations.length; i++) {
			loadAnimation(animations, i, ImageNames.animationNames[i], null);
		}
	}
	
	/**
	 * Keeps the arrays and their lengths, so reloadSprites can refill the same slots.
	 */
	public static void releaseSprites() {
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = null;
		}
		
		for (int i = 0; i < animations.length; i++) {
			animations[i] = null;
		}
	}
	
	private static void loadSprite(SpriteSheet[] out, int index, String imageName, String sheetName, LoadCallback loader) {
		// Up to three attempts, each after a garbage collection; any Throwable, including running
		// out of memory, only triggers another try, and the slot stays null if all fail.
		for (int i = 0; i < 3 && out[index] == null; i++) {
			System.gc();
			try {
				out[index] = SpriteSheet.load(TileMap.load(imageName, loader), sheetName, loader);
			} catch (Throwable e) {
				System.gc();
			}
		}
	}
	
	private static void loadAnimation(AnimFrame[] out, int index, String imageName, LoadCallback loader) {
		for (int i = 0; i < 3 && out[index] == null; i++) {
			System.gc();
			try {
				out[index] = AnimFrame.load(imageName);
				
				// Each animation gets the sheets listed for it in ImageNames.animationSheets, taken
				// from the static sprites array rather than from the out parameter.
				SpriteSheet[] buffer = new SpriteSheet[ImageNames.animationSheets[index].length];
				for (int j = 0; j < buffer.length; j++) {
					buffer[j] = sprites[ImageNames.animationSheets[index][j]];
				}
				
				out[index].sprites = buffer;
			} catch (Throwable e) {
				System.gc();
			}
		}
	}
	
	public static void drawVolumePanel(Graphics g, int x, int y) {
		int gap = 4;
		// Panel width is the icon, a 4 px gap, five bars at a 6 px pitch, then another gap.
		int volumeWidth = volumeSprites[0].getWidth(0) + gap + (5 * 6) + gap;
		int volumeHeight = volumeSprites[0].getHeight(0);
		
		/* 计算出居中的偏移坐标 */
		int moveX = (boardWidth - volumeWidth) / 2;
		int moveY = (boardHeight - volumeHeight) / 2;
		
		String titleText = "音量設定";
		int titleHeight = Screen.fontHeight(true);
		int titleAlignment = (boardWidth - Screen.stringWidth(Screen.getFont(), titleText)) / 2;
		
		/* 绘制标题 */
		Screen.drawText(g, titleText, x + titleAlignment, y + moveY - titleHeight, 0x454545, 0xFFFFFF);
		
		/* 绘制音量图标 */
		volumeSprites[0].drawFrame(g, 0, x + moveX, y + moveY);
		
		if (volumeLevel == 0) {
			volumeSprites[0].drawFrame(g, 1, x + moveX, y + moveY);
		}
		
		for (int i = 0; i < 5; i++) {
			if (i < volumeLevel) {
				Screen.setColor(g, 0xf66f04);
			} else {
				Screen.setColor(g, 0x545351);
			}
			
			// Bar i is 4 px wide and 9 + 2i high, with its top at icon height - 13 - 2i, so every
			// bar ends 4 px above the icon's bottom and they grow rightwards; bar 4 is 17 px high.
			g.fillRect(x + moveX + volumeSprites[0].getWidth(0) + gap + (i * 6),
					y + moveY + volumeSprites[0].getHeight(0) - 13 - (i << 1),
					4, 9 + (i << 1));
		}
	}

	/**
	 * 读取音量图标
	 */
	private static void loadVolumeSprite(int spriteIndex, LoadCallback loader) {
		if (volumeSprites == null) {
			volumeSprites = new SpriteSheet[volumeImageLabels.length];
		}

		// Any exception leaves the slot null, and a filled slot is never reloaded.
		try {
			if (volumeSprites[spriteIndex] != null) {
				return;
			}

			String atlasName = volumeImageNames[spriteIndex];
			// An atlas already in atlasCache is reused; otherwise up to three loads are tried.
			TileMap atlas = (TileMap) atlasCache.get(atlasName);

			for (int i = 0; i < 3 && atlas == null; i++) {
				atlas = TileMap.load(atlasName, loader);
				atlasCache.put(atlasName, atlas);
			}

			volumeSprites[spriteIndex] = SpriteSheet.load(atlas, volumeImageLabels[spriteIndex], loader);
		} catch (Exception e) {
		}
	}
}
