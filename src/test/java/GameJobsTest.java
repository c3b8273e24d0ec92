/*
 * Checks the game's screens and play from end to end. Each test launches afresh with the frame
 * loop stopped, steps the game through the harness's updates and taps, and then compares raw state
 * numbers, fields, the record store or painted pixels.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job of the game, each from a fresh start in the emulator.
 */
public class GameJobsTest extends GameHarness
{
	@Test
	public void startShowsTheSplashesThenTheTitleLine() throws Exception
	{
		start();
		assertEquals(1, game.state);
		// The bound of 11 updates makes a state 1 that never ends fail the assert below.
		for (int i = 0; i < 11 && game.state == 1; i++)
		{
			game.update();
		}
		assertEquals(2, game.state);
		// Rows 160 to 185 hold no yellow in state 2, then hold yellow once state 0 is reached.
		assertFalse(yellowBetween(160, 185));
		toTitle();
		assertTrue(yellowBetween(160, 185));
	}

	@Test
	public void anyKeyOpensTheMenuAndTheLeftSoftKeyGoesBack() throws Exception
	{
		start();
		toTitle();
		press(UP);
		assertEquals(3, game.state);
		press(SOFT_LEFT);
		assertEquals(0, game.state);
	}

	@Test
	public void mainMenuMovesOverSixItemsAndWraps() throws Exception
	{
		start();
		toTitle();
		press(FIRE);
		// The menu index starts at 1; downs pass through 2 to 6 and wrap back to 1, and up from 1
		// wraps to 6.
		for (int i = 2; i <= 6; i++)
		{
			press(DOWN);
			assertEquals(i, game.menuIndex);
		}
		press(DOWN);
		assertEquals(1, game.menuIndex);
		press(UP);
		assertEquals(6, game.menuIndex);
	}

	@Test
	public void startLoadsChapterOneOnTheLeftBankAndChapterFourPagesItsText() throws Exception
	{
		start();
		toTitle();
		press(FIRE);
		press(FIRE);
		// Fire at index 1 opens state 14 with chapter 1, and fire again enters play in state 4;
		// all three roles begin on side 1 with x below 160.
		assertEquals(14, game.state);
		assertEquals(1, game.chapter);
		press(FIRE);
		assertEquals(4, game.state);
		assertEquals(3, roles().length);
		for (int i = 0; i < 3; i++)
		{
			assertEquals(1, roles()[i].side);
			assertTrue(roles()[i].bounds.x < 160);
		}

		// Chapter 4, as chapter select leaves it, has two pages of text.
		press(SOFT_LEFT);
		press(DOWN);
		press(FIRE);
		game.chapter = 4;
		press(FIRE);
		assertEquals(14, game.state);
		assertEquals(8, roles().length);
		// Page 0 draws yellow in rows 170 to 196 and page 1 does not; up returns to page 0.
		assertTrue(yellowBetween(170, 196));
		press(DOWN);
		assertEquals(1, game.infoPage);
		assertFalse(yellowBetween(170, 196));
		press(UP);
		assertTrue(yellowBetween(170, 196));
	}

	@Test
	public void chapterSelectOpensOnlyAfterAWinAndStartLoadsTheChoice() throws Exception
	{
		start();
		toTitle();
		press(FIRE);
		press(DOWN);
		press(FIRE);
		// At index 2, with maxChapter still at its starting value, fire leaves the game in state
		// 3.
		assertEquals(3, game.state);

		// The value a stored win of chapter 3 gives.
		game.maxChapter = 3;
		press(FIRE);
		assertEquals(13, game.state);
		press(DOWN);
		press(DOWN);
		assertEquals(3, game.chapter);
		press(DOWN);
		assertEquals(1, game.chapter);
		press(UP);
		assertEquals(3, game.chapter);
		press(UP);
		// The up before going back leaves chapter 2 chosen, and it is still chosen when start is
		// fired from index 1.
		press(SOFT_LEFT);
		assertEquals(3, game.state);
		press(UP);
		press(FIRE);
		assertEquals(14, game.state);
		assertEquals(2, game.chapter);
		// Chapter 2 loads six roles, where chapter 1 loads three and chapter 4 loads eight.
		assertEquals(6, roles().length);
	}

	@Test
	public void optionsToggleSoundAndVolumeAndSaveOnLeaving() throws Exception
	{
		start();
		toTitle();
		press(FIRE);
		press(DOWN);
		press(DOWN);
		// Two downs reach index 3, which opens state 7.
		press(FIRE);
		assertEquals(7, game.state);
		press(UP);
		assertFalse(game.soundOn);
		press(DOWN);
		assertTrue(game.soundOn);
		press(DOWN);
		press(RIGHT);
		press(RIGHT);
		press(RIGHT);
		assertEquals(10, game.volume);
		// With sound off, the volume keys leave the music off.
		assertNotEquals(Player.STARTED, game.bgmPlayer.getState());
		for (int i = 0; i < 11; i++)
		{
			press(LEFT);
		}
		assertEquals(0, game.volume);
		// As a win of chapter 2 leaves it.
		game.maxChapter = 2;
		press(FIRE);
		assertEquals(3, game.state);

		// Opening the store with false does not create it, so this read throws if leaving the
		// options saved nothing.
		DataInputStream record = new DataInputStream(new ByteArrayInputStream(
				RecordStore.openRecordStore("score", false).getRecord(1)));
		// The record is read as two booleans followed by an int; the int holds the maxChapter set
		// above.
		assertFalse(record.readBoolean());
		record.readBoolean();
		assertEquals(2, record.readInt());
	}

	@Test
	public void helpHasThreeWrappingPages() throws Exception
	{
		start();
		toTitle();
		press(FIRE);
		for (int i = 0; i < 3; i++)
		{
			// Three downs reach index 4, which opens state 5, whose three pages wrap in both
			// directions.
			press(DOWN);
		}
		press(FIRE);
		assertEquals(5, game.state);
		press(DOWN);
		press(DOWN);
		assertEquals(2, game.helpPage);
		press(DOWN);
		assertEquals(0, game.helpPage);
		press(UP);
		assertEquals(2, game.helpPage);
		press(FIRE);
		assertEquals(3, game.state);
		// Fire from state 3 at index 4 opens state 5 again, and the left soft key also returns to
		// the menu.
		press(FIRE);
		press(SOFT_LEFT);
		assertEquals(3, game.state);
	}

	@Test
	public void aboutHasTwoPagesAndBackReturns() throws Exception
	{
		start();
		toTitle();
		press(FIRE);
		press(UP);
		// Two ups wrap the index from 1 to 5.
		press(UP);
		press(FIRE);
		assertEquals(6, game.state);
		tick(1);
		assertTrue(yellowBetween(170, 186));
		press(DOWN);
		assertEquals(1, game.aboutPage);
		assertFalse(yellowBetween(170, 186));
		press(DOWN);
		assertEquals(0, game.aboutPage);
		press(SOFT_LEFT);
		assertEquals(3, game.state);
	}

	@Test
	public void exitDestroysTheMIDlet() throws Exception
	{
		start();
		toTitle();
		press(FIRE);
		// One up from 1 reaches index 6, whose fire ends the MIDlet, so MIDletBridge no longer
		// returns it.
		press(UP);
		press(FIRE);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void playMovesTheSelectionAndTakesRolesIntoTheBoatAndBack() throws Exception
	{
		start();
		toPlay();
		PlayerSprite[] roles = roles();
		// Right moves the selection from role 0 to role 1 and then to role 2.
		press(RIGHT);
		assertSame(roles[1], game.currentRole);
		press(RIGHT);
		assertSame(roles[2], game.currentRole);
		press(FIRE);
		settle();
		assertEquals(0, roles[2].side);
		assertTrue(ship().rightSeatTaken);
		// With role 2 on the right seat, roles 1 and 0 stand in slots 7 and 6; back ashore, role 2
		// lands in slot 5, next to them.
		assertEquals(7, roles[1].slot);
		assertEquals(6, roles[0].slot);

		press(LEFT);
		// Left and right still step over the role that is in the boat.
		assertSame(roles[1], game.currentRole);
		press(RIGHT);
		assertSame(roles[2], game.currentRole);
		press(FIRE);
		settle();
		assertEquals(1, roles[2].side);
		assertEquals(5, roles[2].slot);
		assertFalse(ship().rightSeatTaken);
		assertEquals(4, game.state);
	}

	@Test
	public void starSailsOnlyWithASailorAboard() throws Exception
	{
		start();
		toPlay();
		PlayerSprite[] roles = roles();
		press(RIGHT);
		press(RIGHT);
		press(FIRE);
		settle();
		// Role 2 alone aboard does not sail: after 30 ticks the ship is still on side 1 at x 162.
		// With role 1 added, the ship reaches side 2 at x 250 and carries its riders to x 251 and
		// 269.
		press(STAR);
		tick(30);
		assertEquals(1, ship().side);
		assertEquals(162, ship().bounds.x);

		press(LEFT);
		press(FIRE);
		settle();
		press(STAR);
		tick(30);
		assertEquals(2, ship().side);
		assertEquals(250, ship().bounds.x);
		assertEquals(251, roles[1].bounds.x);
		assertEquals(269, roles[2].bounds.x);

		// Fire on a role on the bank the boat left changes nothing.
		press(LEFT);
		press(FIRE);
		settle();
		assertEquals(2, roles[2].side);
		press(LEFT);
		press(LEFT);
		assertSame(roles[0], game.currentRole);
		int x = roles[0].bounds.x;
		press(FIRE);
		// Role 0 is on side 1 while the ship is on side 2, so fire leaves its side and x
		// unchanged.
		tick(20);
		assertEquals(1, roles[0].side);
		assertEquals(x, roles[0].bounds.x);
		assertEquals(4, game.state);
	}

	@Test
	public void boardingTheStinkBugFirstLosesThenRetryOrMenu() throws Exception
	{
		start();
		toPlay();
		press(RIGHT);
		press(FIRE);
		settle();
		// Boarding role 1 first gives state 15, which becomes state 9 after six ticks; from there
		// the left soft key restarts play with every role on side 1, while fire goes to state 3.
		assertEquals(15, game.state);
		tick(6);
		assertEquals(9, game.state);
		press(SOFT_LEFT);
		assertEquals(4, game.state);
		for (int i = 0; i < 3; i++)
		{
			assertEquals(1, roles()[i].side);
		}

		press(RIGHT);
		press(FIRE);
		settle();
		tick(6);
		assertEquals(9, game.state);
		press(FIRE);
		assertEquals(3, game.state);
	}

	@Test
	public void chapterOnePlayedToTheEndIsWon() throws Exception
	{
		start();
		toPlay();
		PlayerSprite[] roles = roles();
		// 小郎郎 and the stink bug across; 小郎郎 lands first.
		press(FIRE);
		settle();
		press(LEFT);
		press(LEFT);
		press(FIRE);
		settle();
		press(STAR);
		settle();
		press(RIGHT);
		press(FIRE);
		settle();
		assertEquals(2, roles[0].side);
		// maxChapter stays 0 until the last role lands; then the game enters state 8 with
		// maxChapter 1, and fire moves on to chapter 2 in state 14.
		assertEquals(0, game.maxChapter);
		// The bug goes back for the fire ant and lands before it.
		press(LEFT);
		press(STAR);
		settle();
		press(FIRE);
		settle();
		press(RIGHT);
		press(FIRE);
		settle();
		press(LEFT);
		press(FIRE);
		settle();
		press(STAR);
		settle();
		press(FIRE);
		settle();
		assertEquals(4, game.state);
		assertEquals(0, game.maxChapter);
		press(LEFT);
		press(LEFT);
		assertSame(roles[2], game.currentRole);
		press(FIRE);
		settle();

		assertEquals(8, game.state);
		assertEquals(1, game.maxChapter);
		press(FIRE);
		assertEquals(14, game.state);
		assertEquals(2, game.chapter);
	}

	@Test
	public void chapterFourWonEndsOnAScreenWhoseKeyReturnsToTheMenu() throws Exception
	{
		start();
		toTitle();
		press(FIRE);
		game.chapter = 4;
		press(FIRE);
		press(FIRE);
		settle();
		assertEquals(4, game.state);
		for (PlayerSprite role : roles())
		{
			// With every side set to 2, the next settle ends in state 8 without any sailing.
			role.side = 2;
		}
		settle();
		assertEquals(8, game.state);
		press(FIRE);
		assertEquals(10, game.state);
		// After chapter 4, fire opens state 10 and sets chapter back to 1; the right soft key then
		// leaves for state 3.
		assertEquals(1, game.chapter);
		press(SOFT_RIGHT);
		assertEquals(3, game.state);
		press(FIRE);
		assertEquals(14, game.state);
	}

	@Test
	public void pauseMenuResumesReturnsToTheMenuOrShowsTheStartScreen() throws Exception
	{
		start();
		toPlay();
		press(SOFT_LEFT);
		// The left soft key pauses into state 12, and fire resumes play.
		assertEquals(12, game.state);
		press(FIRE);
		assertEquals(4, game.state);
		press(SOFT_LEFT);
		press(UP);
		press(FIRE);
		assertEquals(14, game.state);
		press(FIRE);
		// The same keys as on the first pause now reach state 3 instead of 14, so the pause cursor
		// does not reopen where it first started.
		press(SOFT_LEFT);
		press(UP);
		press(FIRE);
		assertEquals(3, game.state);

		press(FIRE);
		press(FIRE);
		assertEquals(4, game.state);
		// hideNotify during play also moves the game to the pause state.
		midlet.canvas.hideNotify();
		assertEquals(12, game.state);
	}

	@Test
	public void pauseAppStopsTheFramesAndStartAppResumesTheSameGame() throws Exception
	{
		// Calling launch without start leaves the frame loop running, so lastUpdate advances on
		// its own.
		launch();
		Thread thread = midlet.gameThread;
		Thread.sleep(400);
		midlet.pauseApp();
		// The wait lets any frame in flight finish before lastUpdate is sampled.
		Thread.sleep(400);
		long last = game.lastUpdate;
		Thread.sleep(500);
		assertEquals(last, game.lastUpdate);

		midlet.startApp();
		Thread.sleep(500);
		// startApp resumes the same game on the same thread rather than creating new ones.
		assertTrue(game.lastUpdate > last);
		assertSame(game, midlet.game);
		assertSame(thread, midlet.gameThread);
		assertTrue(thread.isAlive());
		// Stops the loop so its thread does not outlive the test.
		game.reset();
		thread.join(2000);
	}
}
