package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The stage select, its info dialog and the limited version's promotion, in one run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StageSelectTest {

    static void awaitDialog() throws Exception {
        Game.await(10000, new Game.Condition() {
            public boolean holds() {
                return Screen.activeScreen instanceof TextDialog;
            }
        });
    }

    /** Waits for the promotion form and answers it: 1 yes, 0 no. */
    static void answerPromotion(int choice) throws Exception {
        Game.await(10000, new Game.Condition() {
            public boolean holds() {
                return Screen.display.getCurrent() instanceof Form;
            }
        });
        // A person answers after the form has come up and the game waits for the answer.
        Thread.sleep(500);
        Net.choiceGroup.setSelectedIndex(choice, true);
        Screen.activeScreen.commandAction(new Command("確認", Command.OK, 1), Screen.display.getCurrent());
    }

    static void openStageSelect() throws Exception {
        Game.startToMainMenu();
        assertEquals(1, Game.selectedId());
        Game.confirmToStageSelect();
    }

    @Test
    public void a_songsDifficultiesPreviewAndBack() throws Exception {
        openStageSelect();
        assertEquals(6, Game.selectedId());
        assertEquals(0, GameState.group);
        int[] states = (int[]) Game.get(Screen.activeScreen, "itemStates");
        assertArrayEquals(new int[] {6, 0, 0}, states);

        // Left and right clamp the difficulty to 0..2.
        Game.tap(Game.LEFT);
        assertEquals(0, GameState.difficulty);
        Game.tap(Game.RIGHT);
        Game.tap(Game.RIGHT);
        Game.tap(Game.RIGHT);
        assertEquals(2, GameState.difficulty);

        // The group follows the song under the cursor; its track plays after about a second.
        GameState.unlocked[1][2] = true;
        Game.tap(Game.DOWN);
        assertEquals(7, Game.selectedId());
        assertEquals(1, GameState.group);
        assertNull(SoundController.current);
        assertArrayEquals(new int[] {0, 0, 6}, states);
        Thread.sleep(1500);
        assertSame(Assets2.tracks[GameState.trackIndices[1]], SoundController.current);

        // Info on an open slot has two pages.
        Game.tap(Game.SOFT_RIGHT);
        awaitDialog();
        final Screen dialog = Screen.activeScreen;
        assertTrue(((SceneRenderer) Game.get(dialog, "frameRenderer")) instanceof MapPainter);
        Game.pressUntil(Game.DOWN, new Game.Condition() {
            public boolean holds() throws Exception {
                return ((Integer) Game.get(dialog, "previewIndex")).intValue() == 1;
            }
        });
        Game.confirmToStageSelect();
        GameState.unlocked[1][2] = false;

        // Confirm on a closed slot shows the same info.
        Game.tap(Game.FIRE);
        awaitDialog();
        Game.confirmToStageSelect();

        for (int i = 0; i < 4; i++) {
            Game.tap(Game.DOWN);
        }
        assertEquals(18, Game.selectedId());
        Game.tap(Game.FIRE);
        Game.awaitStage(1);
        Game.awaitIdle();
    }

    @Test
    public void b_limitedVersionPromotesOtherOpenSlotsAndNoReturns() throws Exception {
        assertFalse("CHT".equals(au.Authorize.getParam(3)));
        Game.confirmToStageSelect();
        GameState.unlocked[0][1] = true;
        Game.tap(Game.RIGHT);
        Game.tap(Game.FIRE);
        answerPromotion(0);
        Game.awaitStage(6);
        Game.awaitIdle();
        assertTrue(Game.urls.isEmpty());
    }

    @Test
    public void c_firstSongEasyStartsThePlay() throws Exception {
        assertEquals(6, Game.selectedId());
        Game.tap(Game.LEFT);
        Game.tap(Game.FIRE);
        Game.await(10000, new Game.Condition() {
            public boolean holds() {
                return Screen.activeScreen instanceof GameState;
            }
        });
        assertEquals(0, GameState.group);
        assertEquals(0, GameState.difficulty);
    }
}
