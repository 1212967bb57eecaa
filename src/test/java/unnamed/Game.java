package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts the real MIDlet on MicroEmulator's headless 240x320 device and drives it through the
 * canvas with real key codes.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** URLs handed to platformRequest. */
    static final Vector urls = new Vector();

    interface Condition {
        boolean holds() throws Exception;
    }

    static void start() throws Exception {
        start("Joymaster.jad");
    }

    static void start(String jad) throws Exception {
        urls.removeAllElements();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                int at = text.indexOf("URL: ");
                if (at != -1) {
                    urls.addElement(text.substring(at + 5));
                }
            }
        });
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "--rms", "memory",
                "--appclassloader", "system", "unnamed.Joymaster", "--propertiesjad", jad});
    }

    /** Starts the MIDlet again, after it has ended, on the same record store. */
    static void restart() throws Exception {
        Class common = Class.forName("org.microemu.app.Common");
        Method instance = common.getDeclaredMethod("getInstance");
        instance.setAccessible(true);
        common.getMethod("initMIDlet", boolean.class).invoke(instance.invoke(null), Boolean.TRUE);
    }

    /** Starts the game and waits for the volume question. */
    static void startToVolumeQuestion() throws Exception {
        start();
        awaitVolumeQuestion();
    }

    /** Waits for the loading, skips the logo animation and waits for the volume question. */
    static void awaitVolumeQuestion() throws Exception {
        await(120000, new Condition() {
            public boolean holds() {
                return Screen.activeScreen instanceof LoadingScreen;
            }
        });
        tap(FIRE);
        awaitStage(3);
        // The question clears the keys when its loop starts; a key before that is lost.
        Thread.sleep(300);
    }

    static void startToMainMenu() throws Exception {
        startToVolumeQuestion();
        toMainMenu();
    }

    /** Goes on from the volume question (sound off) through the opening to the main menu. */
    static void toMainMenu() throws Exception {
        tap(FIRE);
        awaitStage(0);
        Thread.sleep(300);
        tap(FIRE);
        awaitStage(1);
        awaitIdle();
    }

    /** Confirms on the main menu or a stage select dialog and waits for the stage select. */
    static void confirmToStageSelect() throws Exception {
        tap(FIRE);
        awaitStage(6);
        awaitIdle();
    }

    /** Ends the MIDlet by the main menu's exit entry. */
    static void exitFromMainMenu() throws Exception {
        for (int i = 0; i < 8 && selectedId() != 5; i++) {
            tap(UP);
        }
        tap(FIRE);
        await(5000, new Condition() {
            public boolean holds() {
                return Screen.getState() == 0;
            }
        });
    }

    static void await(long ms, Condition c) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    static void awaitStage(final int stage) throws Exception {
        await(20000, new Condition() {
            public boolean holds() throws Exception {
                return Screen.activeScreen instanceof StageScreen && get(Screen.activeScreen, "stage").equals(new Integer(stage))
                        && (stage == 3 || get(Screen.activeScreen, "menu") != null);
            }
        });
    }

    /** Waits until the active menu screen takes input again. */
    static void awaitIdle() throws Exception {
        await(20000, new Condition() {
            public boolean holds() throws Exception {
                return Boolean.FALSE.equals(get(Screen.activeScreen, "busy"));
            }
        });
        Thread.sleep(250);
    }

    static void press(int code) {
        Screen.displayable.keyPressed(code);
    }

    static void release(int code) {
        Screen.displayable.keyReleased(code);
    }

    /** A key held long enough for one pass of a 100 ms screen loop. */
    static void tap(int code) throws Exception {
        press(code);
        Thread.sleep(150);
        release(code);
        Thread.sleep(150);
    }

    /** Holds a key until the condition holds, for screens that act on a key as long as it is down. */
    static void pressUntil(int code, Condition c) throws Exception {
        press(code);
        try {
            await(5000, c);
        } finally {
            release(code);
        }
        Thread.sleep(200);
    }

    static int selectedId() throws Exception {
        CoverFlow menu = (CoverFlow) get(Screen.activeScreen, "menu");
        return menu.current().itemId;
    }

    static Object get(Object owner, String name) throws Exception {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner instanceof Class ? null : owner, value);
    }
}
