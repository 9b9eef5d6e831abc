/*
 * Runs FlightFight inside MicroEmulator's headless runner and checks its screens, menu, play,
 * sound flag, pause and stored high score by pressing keys and polling the MIDlet's fields. start
 * launches the emulator and keeps the MIDlet in flight, which every other helper reads. await
 * polls a condition until a deadline, and ticks, menuKey, pick, play, pause and resume build on it
 * so each step waits for the game's own timer. The menu helpers assume toMenu or a pause has
 * already put the intro canvas on screen. text renders a canvas into a Graphics that only records
 * strings, and loops reads the sound's private field by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.nokia.mid.sound.Sound;

/**
 * Each test starts FlightFight in MicroEmulator, headless on the 128 x 128 screen the game is laid
 * out for, and drives it with keys while its own timer runs.
 */
public class FlightFightTest 
{
	/**
	 * Replaced on every start call, so a test that starts twice sees only the second MIDlet here.
	 */
	private FlightFight flight;

	/** Keeps the strings that a screen draws and draws nothing. */
	static class Text extends Graphics 
	{
		/**
		 * Holds one line per drawString call, in draw order, so startsWith checks the first string
		 * a screen draws.
		 */
		final StringBuilder drawn = new StringBuilder();

		public void drawString(String s, int x, int y, int anchor)
		{
			drawn.append(s).append('\n');
		}

		/**
		 * These overrides do nothing, so a screen can paint into this object without a real
		 * surface behind it.
		 */
		public void drawImage(Image img, int x, int y, int anchor) { }
		public void setColor(int rgb) { }
		public void setColor(int red, int green, int blue) { }
		public void setFont(Font font) { }
		public void fillRect(int x, int y, int width, int height) { }
	}

	private void start(String... args) throws Exception
	{
		// The caller's options go first, then the device size and the MIDlet class name last;
		// start("--usesystemclassloader") builds five arguments.
		String[] all = new String[args.length + 4];
		System.arraycopy(args, 0, all, 0, args.length);
		all[args.length] = "--resizableDevice";
		all[args.length + 1] = "128";
		all[args.length + 2] = "128";
		all[args.length + 3] = "FlightFight";
		Headless.main(all);
		// Read as soon as Headless.main returns; the tests then read and write the game's fields
		// directly.
		flight = (FlightFight) MIDletBridge.getCurrentMIDlet();
	}

	private static void await(BooleanSupplier done) throws InterruptedException
	{
		// Fails with "timed out" after 15 seconds instead of hanging, checking the condition every
		// 5 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	/** Waits for the timer to run the screen's logic a few more times. */
	private void ticks(int n) throws InterruptedException
	{
		// Both targets come from the current values; with count at 10, ticks(3) waits for 13. The
		// gamecnt clause lets the wait end in state 10, where the test counts ticks by gamecnt.
		final int count = flight.count + n;
		final int gamecnt = flight.gamecnt + n;
		await(() -> flight.count >= count || (flight.state == 10 && flight.gamecnt >= gamecnt));
	}

	private void menuKey(int action) throws InterruptedException
	{
		flight.intro.keyPressed(flight.intro.getKeyCode(action));
		// Returns once up and down are back to zero and fire is zero, with state 6 accepted while
		// fire is still set, so the next key sees an updated selectno.
		await(() -> flight.up == 0 && flight.down == 0 && (flight.fire == 0 || flight.state == 6));
	}

	private void gameKey(int action)
	{
		// Returns at once, unlike menuKey; callers wait on some effect of the key instead.
		flight.gameCanvas.keyPressed(flight.gameCanvas.getKeyCode(action));
	}

	private String text(Canvas screen)
	{
		Text g = new Text();
		// Any canvas other than gameover is painted as intro.
		if (screen == flight.gameover)
			flight.gameover.paint(g);
		else
			flight.intro.paint(g);
		return g.drawn.toString();
	}

	private void toMenu() throws Exception
	{
		start("--usesystemclassloader");
		await(() -> flight.state == 1);
		menuKey(Canvas.FIRE);
		assertEquals(2, flight.state);
	}

	private void pick(int entry) throws InterruptedException
	{
		// One key per step toward the target entry; menuKey's wait lets selectno change before the
		// next comparison.
		while (flight.selectno != entry)
			menuKey(flight.selectno < entry ? Canvas.DOWN : Canvas.UP);
		menuKey(Canvas.FIRE);
	}

	private void play() throws Exception
	{
		toMenu();
		pick(1);
		// Waits on both the screen switch and gamecnt above zero, so at least one game tick has
		// run.
		await(() -> flight.display.getCurrent() == flight.gameCanvas && flight.gamecnt > 0);
	}

	private void pause() throws InterruptedException
	{
		// Sends the raw key code -6 rather than a game action.
		flight.gameCanvas.keyPressed(-6);
		await(() -> flight.display.getCurrent() == flight.intro);
	}

	private void resume() throws InterruptedException
	{
		pick(1);
		await(() -> flight.display.getCurrent() != flight.intro);
	}

	private static int loops(Sound sound)
	{
		try {
			// Gives the argument of the last play call, or 0 if play was never called; a
			// reflection failure becomes a test failure.
			Field loops = Sound.class.getDeclaredField("loops");
			loops.setAccessible(true);
			return loops.getInt(sound);
		}
		catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void startLoadsImagesRunsSplashThenBlinksAndPlaysIntroTune() throws Exception
	{
		start("--usesystemclassloader");
		// Loaded last, in the same try block as the other 21.
		assertNotNull(flight.user3);
		await(() -> flight.display.getCurrent() == flight.intro);
		await(() -> flight.state == 1);
		assertEquals(2, loops(flight.sound4));
		await(() -> flight.introcnt == 5);
		await(() -> flight.introcnt == 6);

		// The splash bar shows over the splash image: red, filled black from the left.
		Image shot = Image.createImage(128, 128);
		// State and count are set from the test thread and paint is called directly on an
		// offscreen image, so the pixels can be read back.
		flight.state = 0;
		flight.count = 0;
		flight.intro.paint(shot.getGraphics());
		int[] row = new int[128];
		shot.getRGB(row, 0, 128, 0, 90, 128, 1);
		// The mask drops the alpha byte, so only the RGB value is compared.
		assertEquals(0x000000, row[16] & 0xFFFFFF);
		assertEquals(0xFF0000, row[100] & 0xFFFFFF);

		// The phone pauses and resumes it twice: no tick while paused, and then one timer, at
		// most one tick per 80 ms.
		MIDletAccess access = MIDletBridge.getMIDletAccess(flight);
		for (int i = 0; i < 2; i++) {
			access.pauseApp();
			Thread.sleep(100);
			// Read after a 100 ms wait, so a tick already under way at the pause cannot change the
			// count during the check.
			int count = flight.count;
			Thread.sleep(400);
			assertEquals(count, flight.count);
			access.startApp();
		}
		await(() -> flight.state == 1);
		long begin = System.currentTimeMillis();
		int count = flight.count;
		Thread.sleep(800);
		// After 800 ms at most 800 / 80 + 2 = 12 ticks may pass; a second timer running alongside
		// would go over that bound.
		assertTrue(flight.count - count <= (System.currentTimeMillis() - begin) / 80 + 2);
	}

	@Test
	public void menuMovesHighlightOverSixEntriesAndStopsAtTheEnds() throws Exception
	{
		toMenu();
		ticks(3);
		// FIRE on the press-key screen opened the menu and picked nothing.
		assertEquals(2, flight.state);
		assertEquals(1, flight.selectno);
		menuKey(Canvas.UP);
		assertEquals(1, flight.selectno);
		menuKey(Canvas.DOWN);
		ticks(2);
		assertEquals(2, flight.selectno);
		for (int i = 0; i < 6; i++)
			menuKey(Canvas.DOWN);
		assertEquals(6, flight.selectno);
		// The highlight moves 10 pixels per entry: 85 at entry 6, 75 at entry 5.
		assertEquals(85, flight.selecty);
		menuKey(Canvas.UP);
		ticks(2);
		assertEquals(5, flight.selectno);
		assertEquals(75, flight.selecty);
	}

	@Test
	public void infoPagesShowTheirTextAndFireGoesBack() throws Exception
	{
		toMenu();
		pick(2);
		assertEquals(3, flight.state);
		assertTrue(text(flight.intro).contains("Enemy fighter-planes"));
		menuKey(Canvas.FIRE);
		assertEquals(2, flight.state);
		pick(3);
		assertEquals(4, flight.state);
		assertTrue(text(flight.intro).contains("Shoot: FIRE or 5"));
		menuKey(Canvas.FIRE);
		assertEquals(2, flight.state);
	}

	@Test
	public void soundEntryFlipsSoundAndEffectsPlayOnlyWhileOn() throws Exception
	{
		toMenu();
		pick(4);
		assertEquals(1, flight.sound);
		assertTrue(text(flight.intro).contains("Sound(off)"));
		pick(1);
		await(() -> flight.gamecnt > 0);
		gameKey(Canvas.FIRE);
		await(() -> flight.goli > 1);
		// Sound is off here, so loops stays at 0 even though the shot was fired.
		assertEquals(0, loops(flight.sound3));
		pause();
		pick(4);
		assertEquals(0, flight.sound);
		assertTrue(text(flight.intro).contains("Sound(on)"));
		resume();
		// FIRE is pressed only once shoot is back to zero, so the key produces a new shot.
		await(() -> flight.shoot == 0);
		gameKey(Canvas.FIRE);
		await(() -> loops(flight.sound3) == 1);
	}

	@Test
	public void topScoreShowsTheStoredBest() throws Exception
	{
		toMenu();
		pick(5);
		assertEquals(5, flight.state);
		assertTrue(text(flight.intro).contains("0 Points"));
		menuKey(Canvas.FIRE);
		assertEquals(2, flight.state);
		// Stores a best score directly, without playing a round.
		flight.HighScore(42);
		pick(5);
		assertTrue(text(flight.intro).contains("42 Points"));
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		toMenu();
		pick(6);
		await(() -> MIDletBridge.getCurrentMIDlet() != flight);
	}

	@Test
	public void playSpawnsEnemiesScrollsAndAHitAddsAKill() throws Exception
	{
		play();
		assertEquals(10, flight.state);
		assertEquals(1, flight.level);
		await(() -> flight.active1 + flight.active2 + flight.active3 + flight.active4 > 0);
		assertTrue(flight.gamecnt <= flight.loop + 1);
		gameKey(Canvas.RIGHT);
		ticks(2);
		// Holding RIGHT scrolls the background to negative bgx; after the release, bgx stays where
		// it is.
		assertTrue(flight.bgx < 0);
		flight.gameCanvas.keyReleased(flight.gameCanvas.getKeyCode(Canvas.RIGHT));
		ticks(1);
		int bgx = flight.bgx;
		ticks(2);
		assertEquals(bgx, flight.bgx);
		// FIRE is pressed again whenever shoot is zero, until a hit raises score.
		await(() -> {
			if (flight.shoot == 0)
				gameKey(Canvas.FIRE);
			return flight.score > 0;
		});
	}

	@Test
	public void levelsRiseByTickAndTheRoundEndsAtTick2700OrAt125Kills() throws Exception
	{
		play();
		pause();
		// Set two ticks short of a boundary while paused, so the game reaches it soon after
		// resume: 900 gives level 2 and loop 16, 1800 gives level 3 and loop 12, 2700 ends the
		// round with suc 1.
		flight.gamecnt = 898;
		resume();
		await(() -> flight.gamecnt > 900);
		assertEquals(2, flight.level);
		assertEquals(16, flight.loop);
		pause();
		flight.gamecnt = 1798;
		resume();
		await(() -> flight.gamecnt > 1800);
		assertEquals(3, flight.level);
		assertEquals(12, flight.loop);
		pause();
		flight.gamecnt = 2698;
		resume();
		await(() -> flight.display.getCurrent() == flight.gameover);
		assertEquals(1, flight.suc);

		play();
		pause();
		flight.score = 125;
		resume();
		await(() -> flight.display.getCurrent() == flight.gameover);
		// Before the first enemy could spawn, so no crash ended it.
		assertTrue(flight.gamecnt < flight.loop);
	}

	@Test
	public void enemyDivingIntoThePlayerEndsTheRound() throws Exception
	{
		play();
		await(() -> flight.gone > 0);
		await(() -> flight.display.getCurrent() == flight.gameover);
		assertEquals(1, flight.gameend);
		assertEquals(0, flight.suc);
	}

	@Test
	public void softKeyPausesAndContinue2playResumesTheSameRound() throws Exception
	{
		play();
		ticks(5);
		pause();
		assertEquals(2, flight.state);
		assertTrue(text(flight.intro).startsWith("Continue2play\n"));
		int gamecnt = flight.gamecnt;
		resume();
		ticks(1);
		// The upper bound shows the round went on from where it stopped rather than starting again
		// from zero.
		assertTrue(flight.gamecnt > gamecnt && flight.gamecnt < gamecnt + 20);
	}

	@Test
	public void gameOverShowsKillsSavesABetterScoreOnceAndPlayAgainStartsFresh() throws Exception
	{
		play();
		pause();
		flight.score = 3;
		resume();
		await(() -> flight.display.getCurrent() == flight.gameover);
		assertTrue(text(flight.gameover).contains("You shot down: 3"));
		assertEquals(3, flight.HighScoreDisplayDB());
		assertTrue(flight.highscoretext);
		flight.score = 4;
		// Painting again with a higher score leaves the stored best at 3, so the score is saved
		// once per round.
		text(flight.gameover);
		assertEquals(3, flight.HighScoreDisplayDB());

		flight.gameover.keyPressed(flight.gameover.getKeyCode(Canvas.FIRE));
		await(() -> flight.display.getCurrent() == flight.intro);
		assertTrue(text(flight.intro).startsWith("Play Again\n"));
		int gamecnt = flight.gamecnt;
		pick(1);
		// A lower gamecnt shows that a new round began.
		await(() -> flight.display.getCurrent() == flight.gameCanvas && flight.gamecnt < gamecnt);
		assertEquals(0, flight.score);
		assertEquals(0, flight.gameend);
		assertTrue(flight.highscorecheck);
	}

	@Test
	public void highScoreSavesOnlyABetterScoreAndKeepsItAcrossRuns() throws Exception
	{
		// A fresh id gives each run an empty file-based record store.
		String id = "test-" + System.nanoTime();
		start("--usesystemclassloader", "--rms", "file", "--id", id);
		assertEquals(0, flight.HighScoreDisplayDB());
		assertTrue(flight.HighScore(5));
		assertFalse(flight.HighScore(5));
		assertFalse(flight.HighScore(3));
		assertEquals(5, flight.HighScoreDisplayDB());
		assertTrue(flight.HighScore(9));
		FlightFight first = flight;
		// The second start reuses the id, so it reads the same store and finds 9.
		start("--usesystemclassloader", "--rms", "file", "--id", id);
		assertNotSame(first, flight);
		assertEquals(9, flight.HighScoreDisplayDB());
	}

	@Test
	public void toBytesReadsTwoHexDigitsAByteAndKeepsTheLowEightBits()
	{
		// Pairs "02", "4A" and "FF" give 2, 74 and -1 as signed bytes; the odd trailing "7" is
		// dropped, so the length is 3.
		byte[] bytes = FlightFight.toBytes("024AFF7");
		assertEquals(3, bytes.length);
		assertEquals(2, bytes[0]);
		assertEquals(74, bytes[1]);
		assertEquals(-1, bytes[2]);
	}
}
