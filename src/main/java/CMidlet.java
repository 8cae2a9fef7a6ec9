import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts: it shows the game canvas and runs its loop on a thread of its own.
 */
public class CMidlet extends MIDlet {
	/** The running MIDlet (the "more games" item asks it for a platform request). */
	public static CMidlet instance;
	/** The game canvas, created on the first start. */
	private FontHolder canvas;

	public CMidlet() {
		instance = this;
	}

	/**
	 * The first call creates the canvas, makes it current and starts its loop; a resume only makes it
	 * current again.
	 */
	protected void startApp() {
		// startApp runs again on every resume, so only the first call may create the canvas and
		// its thread.
		if (canvas == null) {
			canvas = new FontHolder();
			new Thread(canvas).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	/** The host pauses the application: the game stops its music and pauses the map. */
	protected void pauseApp() {
		GameScene.pauseGame();
	}

	/** Stops the loop and the sound. */
	protected void destroyApp(boolean unconditional) {
		// The loop ends after its current frame and then calls exit, which runs this method once
		// more.
		FontHolder.running = false;
		GameCore.stopSound();
	}

	/** Ends the application: called by the loop once it has stopped. */
	void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
