/*
 * Drives a loading progress display on its own thread. start launches run, which repaints about
 * every 100 ms until stopAndWait clears running, then sets step to the total and repaints once
 * more. advance increments step, capped at the total and ignored when not running, and draw passes
 * step and the total to the progress bar. start must come before stopAndWait, which polls until
 * the thread ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameLoop extends LoadCallback implements Runnable {
	private Screen screen;

	private int totalSteps;

	/* 当前步骤 */
	private int step;

	private ProgressBar progressBar;

	/*
	 * 动画延迟
	 */
	private int frameDelayMs;

	private Thread thread;
	private volatile boolean running;

	public GameLoop(Screen screen, int totalSteps, ProgressBar progressBar) {
		super(screen, totalSteps);

		this.screen = screen;
		/* 总步骤数 */
		this.totalSteps = totalSteps;

		/* 当前记录步骤为零 */
		this.step = 0;
		
		this.frameDelayMs = 100;
		this.running = false;
		this.progressBar = progressBar;
	}

	/**
	 * 开始读取线程
	 */
	public final void start() {
		try {
			step = 0;

			running = true;

			thread = new Thread(this);
			thread.start();
		} catch (Exception e) {
		}
	}

	/**
	 * 设置退出线程
	 */
	public final void stopAndWait() {
		running = false;
		
		while (thread.isAlive()) {
			Screen.sleep(10);
		}
	}
	
	/**
	 * 运行线程
	 */
	public final void run() {
		while (running) {
			tickFrame();
		}
		
		/* 进度置满 */
		this.step = totalSteps;
		tickFrame();
	}

	private void tickFrame() {
		long start = System.currentTimeMillis();
		
		Screen.repaintScreen();

		long elapsed = System.currentTimeMillis() - start;
		
		// Sleeps only the remainder of the 100 ms frame; e.g. a 30 ms repaint leaves 70 ms.
		if (frameDelayMs - elapsed <= 0) {
			return;
		}

		try {
			Thread.sleep(frameDelayMs - elapsed);
		} catch (Exception e) {
		}
	}

	public final void draw(Graphics g) {
		if (progressBar != null) {
			progressBar.drawProgress(g, totalSteps, step);
		}
	}

	/**
	 * 计算总进度
	 */
	public final void advance() {
		if (!running) {
			return;
		}

		step++;
		if (step > totalSteps) {
			step = totalSteps;
		}
	}
}
