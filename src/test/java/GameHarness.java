import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs the game inside the test's JVM on MicroEmulator's headless 240x320 device, without the loop
 * thread: the test steps frames itself and presses keys through the canvas's own key events.
 * The game's state is static, so the game starts once per JVM.
 */
public class GameHarness {
	/** The game canvas, set by start(). */
	public static FontHolder canvas;

	/**
	 * Sets up the emulator (record stores in memory, game classes in the JVM's own class loader),
	 * creates the MIDlet and the canvas as CMidlet does, without its thread, and starts the game.
	 * Later calls return the same canvas.
	 */
	public static synchronized FontHolder start() throws Exception {
		if (canvas != null) {
			return canvas;
		}
		Field emulator = Headless.class.getDeclaredField("emulator");
		emulator.setAccessible(true);
		Common common = (Common) emulator.get(new Headless());
		common.initParams(new ArrayList<String>(Arrays.asList("--appclassloader", "system", "--rms", "memory",
				"--resizableDevice", "240", "320")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
		CMidlet midlet = new CMidlet();
		MIDletBridge.setCurrentMIDlet(midlet);
		canvas = new FontHolder();
		Display.getDisplay(midlet).setCurrent(canvas);
		canvas.start();
		return canvas;
	}

	/** Runs n frames. */
	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			canvas.frame();
		}
	}

	/** Presses a key for one frame: key down, a frame, key up. */
	public static void press(int keyCode) {
		hold(keyCode, 1);
	}

	/** Holds a key down for n frames, then releases it. */
	public static void hold(int keyCode, int n) {
		canvas.keyPressed(keyCode);
		frames(n);
		canvas.keyReleased(keyCode);
	}

	/** Taps the screen at (x, y) for one frame. */
	public static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		frames(1);
		canvas.pointerReleased(x, y);
	}
}
