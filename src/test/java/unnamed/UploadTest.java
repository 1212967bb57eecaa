/*
 * Drives the game's serial-entry keyboard and its uploads, with the game's HTTP calls sent through
 * a local ServiceStub acting as a proxy. Tests run in name order because they share state: the
 * static stub and its growing uploads list, the stub stopped in d, and the game exited at the end
 * of b. Helpers press keys and then poll reflectively read fields or screens until the game has
 * reacted.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import au.Authorize;
import stubs.ServiceStub;

/**
 * Serial entry on the keyboard and its upload, against the servers' stand-in in stubs/.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UploadTest {

    /**
     * One server for tests a to d; c and d index uploads by what b already added.
     */
    static ServiceStub stub;
    static LevelScreen keyboard;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, which proxyTo then reads back through
        // stub.port().
        stub = new ServiceStub(0, "0911222333*");
        proxyTo(stub.port());
        Game.startToMainMenu();
    }

    /**
     * These JVM-wide properties send the game's plain HTTP through the local server, which routes
     * by Host; test e points them at other ports.
     */
    static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    static int field(String name) throws Exception {
        // The cast fails if the named field is not an Integer.
        return ((Integer) Game.get(keyboard, name)).intValue();
    }

    static void openKeyboard() throws Exception {
        // At most eight presses, so the loop ends even if item 21 never comes up.
        for (int i = 0; i < 8 && Game.selectedId() != 21; i++) {
            Game.tap(Game.DOWN);
        }
        Game.tap(Game.FIRE);
        Game.await(5000, () -> Screen.activeScreen instanceof LevelScreen);
        keyboard = (LevelScreen) Screen.activeScreen;
    }

    static void move(int key, String name, int value) throws Exception {
        // Holds the key until the field reaches the value, so a move waits for the game to take it
        // instead of counting presses.
        Game.pressUntil(key, () -> field(name) == value);
    }

    /** Fire, held until the keyboard has taken it once. */
    static void fire() throws Exception {
        Game.pressUntil(Game.FIRE, () -> field("state") == 1);
    }

    static void type(int length) throws Exception {
        fire();
        // type(0) after the '<' key waits for the text to become empty.
        Game.await(2000, () -> keyboard.entered.length() == length);
    }

    /** Runs an upload of the serial to its message, confirms it and returns the message. */
    static String upload(TextScreen upload) throws Exception {
        // nextScreen runs on its own thread so this thread can wait for the dialog, read its text
        // and confirm it; the timed join keeps a stuck upload from hanging the test.
        Thread thread = new Thread(() -> upload.nextScreen());
        thread.start();
        Game.await(20000, () -> Screen.activeScreen instanceof TextDialog);
        String message = (String) Game.get(Screen.activeScreen, "text");
        Game.tap(Game.FIRE);
        thread.join(5000);
        return message;
    }

    @Test
    public void a_keyboardMovesTypesSwitchesCaseDeletesAndCancels() throws Exception {
        final Screen mainMenu = Screen.activeScreen;
        openKeyboard();
        assertNull("the game's sprites are released", Assets2.sprites[0]);
        type(1);
        assertEquals("1", keyboard.entered.toString());

        // '+' with fewer than 8 characters shows the notice for a while.
        move(Game.DOWN, "row", 1);
        move(Game.DOWN, "row", 2);
        move(Game.DOWN, "row", 3);
        move(Game.LEFT, "col", 9);
        fire();
        Game.await(1000, () -> Screen.overlay instanceof MinLengthNotice);
        Game.await(3000, () -> Screen.overlay == null);
        assertEquals("1", keyboard.entered.toString());

        // Left from '+' skips the rest of the wide key onto '<', which deletes.
        move(Game.LEFT, "col", 6);
        type(0);
        move(Game.DOWN, "row", 4);
        fire();
        Game.await(1000, () -> field("mode") == 3);
        move(Game.UP, "row", 3);
        move(Game.UP, "row", 2);
        type(1);
        assertEquals("q", keyboard.entered.toString());

        Game.tap(Game.SOFT_RIGHT);
        Game.await(5000, () -> Screen.activeScreen == mainMenu);
        // The last animations slot being filled is taken as the sign that reloading has ended.
        Game.await(10000, () -> Assets2.animations[Assets2.animations.length - 1] != null);
        assertNotNull("the game's sprites are back", Assets2.sprites[0]);
        // Cancelling must upload nothing.
        assertTrue(stub.uploads.isEmpty());
        Game.awaitIdle();
    }

    @Test
    public void b_anAcceptedSerialIsUploadedAndTheResultShown() throws Exception {
        openKeyboard();
        move(Game.DOWN, "row", 1);
        // Each of the eight presses adds one character, giving the eight-letter serial that the
        // stub accepts.
        for (int i = 1; i <= 8; i++) {
            type(i);
        }
        move(Game.DOWN, "row", 2);
        move(Game.DOWN, "row", 3);
        move(Game.LEFT, "col", 9);
        fire();
        Game.await(5000, () -> Screen.overlay instanceof WaitScreen);
        Game.await(20000, () -> Screen.activeScreen instanceof TextDialog);
        assertEquals("上傳成功 ", Game.get(Screen.activeScreen, "text"));
        // Index 0, because test a sent nothing.
        assertEquals("key=demo&uid=0911222333&sid=900001&serial=AAAAAAAA", stub.uploads.get(0));
        Game.tap(Game.FIRE);
        Game.awaitStage(1);
        Game.awaitIdle();
        // The uploads below run on their own, with the game left.
        Game.exitFromMainMenu();
    }

    @Test
    public void c_fetUploadsTakeTheUidFromAuthValueAndSendNone() throws Exception {
        TextScreen fet = new TextScreen("FET12345");
        Game.set(fet, "carrierName", "FET");
        Game.set(fet, "authToken", "http://auth.example/a?b=c&id=777");
        assertEquals("上傳成功 ", upload(fet));
        assertEquals("777", Game.get(fet, "userId"));
        assertEquals("b=c&id=777&sid=900001&serial=FET12345", stub.uploads.get(1));
    }

    @Test
    public void d_anAnswerOtherThanOneOrNoServerIsAFailure() throws Exception {
        // "short" has five characters, so the stub answers "0"; once the stub stops, there is no
        // server at all, and both cases show the same failure text.
        assertEquals("上傳失敗,請再重新上傳", upload(new TextScreen("short")));
        stub.stop();
        assertEquals("上傳失敗,請再重新上傳", upload(new TextScreen("ABCDEFGH")));
        // Neither failure adds an upload.
        assertEquals(2, stub.uploads.size());
    }

    @Test
    public void e_theSubscriberNumberLosesOneTrailingStar() throws Exception {
        // New servers and proxy ports; "0933444555**" loses only one of its two stars.
        ServiceStub plain = new ServiceStub(0, "0933444555");
        proxyTo(plain.port());
        assertEquals("0933444555", Authorize.getSubscriberNo());
        plain.stop();
        ServiceStub starred = new ServiceStub(0, "0933444555**");
        proxyTo(starred.port());
        assertEquals("0933444555*", Authorize.getSubscriberNo());
        starred.stop();
    }
}
