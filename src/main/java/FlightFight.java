/*
 * An arcade shooter MIDlet: the player's plane stays at the bottom of the screen and fires twin
 * bullets at up to four enemy planes that dive in along fixed tracks. One FlightFight instance
 * holds all game state in package or public fields, and the Intro, GameCanvas and Gameover
 * canvases read and write those fields directly. A FieldMover timer task ticks every 80 ms; it
 * calls GameCanvas.scroll while state is 10 and Intro.scroll1 otherwise, and both end in repaint.
 * Key handlers only set flags such as up, fire, leftHeld or shoot, which the next tick or paint
 * consumes. Paint methods advance the frame counters, so animation speed follows the repaint rate.
 * The best score is kept as one byte in record 1 of a record store.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * MIDlet entry point and the shared state holder for the three canvases. startApp loads every
 * image, resets the counters, schedules the timer and shows the intro; End and PlayAgain move
 * between a finished round and a new one.
 */
public class FlightFight extends MIDlet 
{

	Display display;
	Intro intro;
	GameCanvas gameCanvas;	
	Gameover gameover;
	/**
	 * startApp replaces this with a new FieldMover before scheduling it, because a TimerTask
	 * instance can be scheduled only once.
	 */
	FieldMover mover = new FieldMover(this);
	Timer timer = new Timer();
	
	public Image ex1, ex2, ex3, ex4;
	public Image comp11, comp12, comp13, comp14, comp15;
	public Image comp21, comp22, comp23, comp24, comp25;
	public Image bf1, bf2;		// Back fire images
	public Image user1, user2, user3;
	
	/**
	 * level and loop set the spawn interval, which rt counts up to. gamecnt counts GameCanvas
	 * frames. blast1..blast4 count explosion frames, active1..active4 flag which of the four enemy
	 * slots is flying, and plane..plane4 are the per-slot flight frame counters.
	 */
	int vpan, loop, level, gamecnt, suc, blast1, blast2, blast3, blast4, rt, set, gy1, gy2;
	/**
	 * Slot positions: lpx1/lpy1 is slot 1, rpx1/rpy1 slot 2, rpx2/rpy2 slot 3 and lpx2/lpy2 slot
	 * 4. ux/uy is where the player sprite is drawn. user is added to every enemy and bullet x when
	 * drawing. gx1/gx2 and gy1/gy2 are the left and right bullet positions, and goli counts the
	 * frames of the shot in flight.
	 */
	int lpx1, lpy1, rpx1, rpy1, rpx2, rpy2, lpx2, lpy2,ux, uy, leftHeld, rightHeld,bgx, bgx2, plane, plane2, plane3, plane4, shoot, goli, gx1, gx2, user, dh, active1, active2, active3, active4, gone;
	private Random mRandom;

	public Image menu, joy, go, intr, bg, //background
				imgblink;
	
	/**
	 * game is 1 once a round has been painted and goes back to 0 at game over, so the menu can
	 * offer Continue2play. gameend stays 1 from game over until PlayAgain runs.
	 */
	int fsc, game, gameend, introcnt;
	/**
	 * state selects the screen: 0 loading bar, 1 blinking title, 2 menu, 3 game text, 4 controls,
	 * 5 top score, 6 exit, 10 play. selectno runs 1..6, and selecty follows it as 35 + 10 *
	 * (selectno - 1) so the highlight sits under the matching menu row.
	 */
	int width, height, state, score, count, wait, selectx, selecty, selectno, up, down, right, left, fire;
	/**
	 * 0 means sound effects are on; the menu item toggles it between 0 and 1.
	 */
	int sound = 0;
	
	static final String DBNAME = "Flight";
	/**
	 * Lets a game over write the record store at most once; Gameover clears it after writing and
	 * PlayAgain sets it again.
	 */
	public boolean highscorecheck = true;
	public boolean highscoretext = false;

	//SOUND-1 - BLAST
	byte[] sound1Data = toBytes("024A3A5599A5C994C40400132AF22DF924FC8CFE460000");
	/**
	 * Each Sound is built once and reused. Before playing one effect, paint stops sound1 to sound3
	 * so that these effects do not overlap.
	 */
	Sound sound1 = new Sound(sound1Data, 1);
	
	//SOUND-2 - ONE ENEMY DOWN
	byte[] sound2Data = toBytes("024A3A5D99A5C994C0C0C404002328B25059982C9416660B25059982C941666000");
	Sound sound2 = new Sound(sound2Data, 1);
	
	//SOUND-3 - GUN SOUND
	byte[] sound3Data = toBytes("024A3A5199A5C9940400171CB334594A2CE5146A8A334000");
	Sound sound3 = new Sound(sound3Data, 1);
	
	//SOUND-4 - GAME OVER
	byte[] sound4Data = toBytes("024A3A69A5B9D1C9BD7D99B1A59C0400231CB27059482CC4166A0B35059A82CC41E45800");
	Sound sound4 = new Sound(sound4Data, 1);
	
	/**
	 * The Intro and GameCanvas canvases are created once and reused for every round. GameCanvas
	 * reads the canvas size in its constructor and fixes the player's position from it.
	 */
	public FlightFight() {
		intro = new Intro(this);
		gameCanvas = new GameCanvas (this);
		display = Display.getDisplay(this);
	}
	
	/**
	 * A new Gameover is built on every call; its constructor sets gameend, clears game and plays
	 * the game-over sound when sound is on. It is called from inside GameCanvas.paint, so the rest
	 * of that frame is still drawn before the display switches.
	 */
	public void End()
	{
		gameover = new Gameover (this);
		display.setCurrent(gameover);
	}
	
	/**
	 * Returns true only when newScore beats the stored byte and was written. The comparison and
	 * the stored value are single signed bytes, so the cast keeps a score unchanged only within
	 * 0..127. Example: stored 12 and newScore 15 gives 12 < 15, so the store is rebuilt holding 15
	 * and the method returns true; newScore 12 leaves the store as it is.
	 */
	public boolean HighScore(int newScore)
	{
		RecordStore store = null;
		// Pre-sized to one byte so the catch below can record 0 when record 1 does not exist yet.
		byte[] data = new byte[1];
		
		try
		{
			  // Passing true creates the store if it is absent, so the first run reaches the
			  // empty-store branch instead of an exception.
			  store = RecordStore.openRecordStore(DBNAME, true);
			  try
			  {
			    // Try to read the first entry of the store
			    data = store.getRecord(1);
			  }
			  catch(InvalidRecordIDException irex)
			  {
			    // Empty Store i.e Add event
				  data[0] = 0;
			  }
			  // An empty store reads as 0 here, so any positive score becomes the first record.
			  if(data[0] < (byte) newScore)
			  {
			    // set new High Score
				  store.closeRecordStore();
				  // Nulling the reference first means the outer catch will not close this
				  // already-closed store if the delete or reopen fails.
				  store = null;
				  // The whole store is deleted and recreated, rather than updated in place, so
				  // that the single new record is again given ID 1, the ID both readers ask for. A
				  // record store must be closed before it can be deleted.
				  RecordStore.deleteRecordStore(DBNAME);
			    store = RecordStore.openRecordStore(DBNAME, true);
			    byte[] raw = { (byte) newScore };
			    store.addRecord(raw, 0, raw.length);
			    store.closeRecordStore();
			    return true;
			  }					
			  // Close the store on the path where the score is not higher.
			  store.closeRecordStore();
		}
		catch(RecordStoreException rsex)
		{		
			// The closing call can itself throw; that exception is swallowed, so the method still
			// returns false.
			try {
				if(store != null) store.closeRecordStore();
			} catch(RecordStoreException ex) { }
		}
		// Reached when the score is not higher or a RecordStoreException occurred; the store is
		// closed on these paths too.
		return false;
	}
	
	/**
	 * Returns the stored best score, or 0 when record 1 is missing or the store cannot be opened.
	 * Each call opens and closes the store. The Top Score screen and Gameover.paint both call it
	 * on every paint, so the store is read again each time those screens repaint.
	 */
	public byte HighScoreDisplayDB()
	{
		RecordStore store = null;
		byte[] data = new byte[1];
		
		try
		{
			  store = RecordStore.openRecordStore(DBNAME, true);
			  try
			  {
			    // Try to read the first entry of the store
			    data = store.getRecord(1);
			    store.closeRecordStore();
			    store = null;
			    // The byte is returned as stored, signed; callers widen it to int before
			    // comparing.
			    return data[0];
			  }
			  catch(InvalidRecordIDException irex)
			  {
			    // Empty Store i.e Add event
				  data[0] = 0;
				  store.closeRecordStore();
				  store = null;
				  return 0;
			  }			
		}
		catch(RecordStoreException rsex)
		{
		}
		return 0;
	}
	
	/**
	 * Returns the round's fields to their starting values so the next game begins fresh. It leaves
	 * state, menu selection, the sound setting, game and gameend to its caller. Intro.paint calls
	 * it on entering state 10 only when gameend is 1, so picking Continue2play after the soft key
	 * keeps the round's values.
	 */
	public void PlayAgain()
	{
		// Re-arm the single high-score write for this round's game over and clear the previous
		// result.
		highscorecheck = true;
		highscoretext = false;
		
		bgx = 0;
		// Assigned but never read.
		bgx2 = -530;
		plane = 0;
		plane2 = 0;
		plane3 = 0;
		plane4 = 0;
		shoot = 0;
		goli = 0;
		// Start x of the left and right bullets; together with gy1 and gy2 at 100, these are also
		// the values a shot resets to when it ends.
		gx1 = 48;
		gx2 = 78;
		user = 0;
		dh = 0;
		// The same spawn coordinates GameCanvas.paint assigns when it activates each slot.
		lpx1 = 55;
		rpx1 = 45;
		lpy1 = 50;
		rpy1 = 50;
		gy1 = 100;
		gy2 = 100;
		lpx2 = 0;
		rpx2 = 150;
		rt = 0;
		set = 0;
		leftHeld = 0;
		rightHeld = 0;
		// With gamecnt at 0, the next GameCanvas.paint counts to 1 and sets level 1, loop 25 and
		// rt 0.
		gamecnt = 0;
		suc = 0;
		level = 0;
		loop = 0;
		score = 0;
		vpan = 0;
		// Slot 3 spawn x; the value that stands matches the spawn value used in GameCanvas.paint.
		rpx2 = 120;
		rpy2 = 50;
		lpy2 = 50;
		// Mark all four slots free and clear their explosion counters so nothing is mid-animation
		// when play resumes.
		active1 = 0;
		active2 = 0;
		active3 = 0;
		active4 = 0;
		blast1 = 0;
		blast2 = 0;
		blast3 = 0;
		blast4 = 0;
		// Clear the crash animation counter so the new round does not end straight away.
		gone = 0;
	}
	/**
	 * Converts a hex string into bytes by reading two characters per output byte, high digit
	 * first. Letters are mapped by subtracting 'A', so only uppercase A-F give 10..15. An odd
	 * final character is ignored, because the loop runs s.length()/2 times. Example: "C3" gives 12
	 * * 16 + 3 = 195, stored as the byte -61.
	 */
	public static byte[] toBytes(String s)
	{
		s.toUpperCase();
		// One output byte per pair of input characters, rounded down.
		byte[] out = new byte[s.length()/2];
		int index = 0;
		int count = 0;
		// x only counts the remaining pairs; count is the index of the current pair's first
		// character.
		for(int x = s.length()/2; x>0; x--)
		{
			int total = 0;
			if(s.charAt(count) >= '0' && s.charAt(count) <= '9')
				total = ((s.charAt(count)-'0')) * 16;
			else
				total = ((s.charAt(count)-'A'+10)) * 16;
			if(s.charAt(count+1) >= '0' && s.charAt(count+1) <= '9')
				total += ((s.charAt(count+1)-'0'));
			else
				total += ((s.charAt(count+1)-'A'+10));
			// The cast wraps values above 127 into negative bytes, as in the C3 example.
			out[index] = (byte)total;
			index++;
			count += 2;
		}
		return out;
	}
	/**
	 * Runs at launch and again on every resume after pauseApp. Because it resets state to 0 and
	 * every game counter, a resumed MIDlet starts again from the loading screen.
	 */
	public void startApp() 
	{
		
		//Load image from application jar
		try
		{
			// All images load inside one try block, so the first load that throws skips every load
			// after it.
			intr = Image.createImage ("/intro.png");
			bg = Image.createImage ("/bg.png");
			go = Image.createImage ("/gameover.png");
			menu = Image.createImage ("/bgmenu.png");
			comp11 = Image.createImage ("/comp11.png");
			comp12 = Image.createImage ("/comp12.png");
			comp13 = Image.createImage ("/comp13.png");
			comp14 = Image.createImage ("/comp14.png");
			comp15 = Image.createImage ("/comp15.png");
			imgblink = Image.createImage ("/blink.png");
			ex1 = Image.createImage ("/ex1.png");
			ex2 = Image.createImage ("/ex2.png");
			ex3 = Image.createImage ("/ex3.png");
			ex4 = Image.createImage ("/ex4.png");
			exp1 = Image.createImage ("/exp1.png");
			exp2 = Image.createImage ("/exp2.png");
			exp3 = Image.createImage ("/exp3.png");
			bf1 = Image.createImage ("/backfire1.png");
			bf2 = Image.createImage ("/backfire2.png");
			user1 = Image.createImage ("/user1.png");
			user2 = Image.createImage ("/user2.png");
			user3 = Image.createImage ("/user3.png");
		} 
		catch (Exception e)
		{ 
		}
		
		// state 0 is the loading bar; count drives its width in Intro.paint.
		state = 0;
		count = 0;
		up = 0;
		down = 0;
		right = 0;
		left = 0;
		fire = 0;
		sound = 0;
		selectx = 0;
		// y 35 is the row of the first menu item, which matches selectno 1.
		selecty = 35;
		selectno = 1;
		// Full gain is set once here; play calls later on do not change the gain.
		sound1.setGain(255);
		sound2.setGain(255);
		sound3.setGain(255);
		sound4.setGain(255);
		bgx = 0;
		plane = 0;
		plane2 = 0;
		plane3 = 0;
		plane4 = 0;
		shoot = 0;
		goli = 0;
		gx1 = 48;
		gx2 = 78;
		user = 0;
		dh = 0;
		// The spawn coordinates, matching the values PlayAgain and GameCanvas.paint use.
		lpx1 = 55;
		rpx1 = 45;
		rpx2 = 120;
		rpy2 = 50;
		lpy1 = 50;
		rpy1 = 50;
		lpx2 = 0;
		lpy2 = 50;
		gy1 = 100;
		gy2 = 100;
		rt = 0;
		leftHeld = 0;
		rightHeld = 0;
		gamecnt = 0;
		suc = 0;
		level = 0;
		loop = 0;
		score = 0;
		vpan = 0;
		active1 = 0;
		active2 = 0;
		active3 = 0;
		active4 = 0;
		blast1 = 0;
		blast2 = 0;
		blast3 = 0;
		blast4 = 0;
		gone = 0;

		// The field timer ticks a new task every 80 ms with no initial delay; pauseApp cancels that
		// timer and leaves a fresh one for the next start.
		mover = new FieldMover (this);
		timer.schedule (mover, 0, 80);

		// The intro is shown after the timer starts, so the first ticks already call Intro.scroll1
		// and repaint it.
		display.setCurrent(intro);
	}

	public void pauseApp() { timer.cancel(); timer = new Timer(); }
	
	/**
	 * Cancelling the timer stops any further scroll and repaint ticks. Intro.paint calls this for
	 * Exit just before notifyDestroyed.
	 */
	public void destroyApp(boolean unconditional) { timer.cancel(); }
	
	/**
	 * The menu-side canvas. paint draws whichever screen state selects, and scroll1, called on
	 * each timer tick outside play, turns the key flags into selection moves and state changes.
	 */
	public static class Intro extends FullCanvas 
	{	
		private final FlightFight flight;
		public Intro (final FlightFight fly) 
		{
			flight = fly;
		}
		
		/**
		 * count goes up on every paint, whatever the state; only state 0 uses it.
		 */
		public void paint (Graphics g) 
		{
			flight.count++;


			// Loading bar: a red 105-px track with a black fill count * 5 px wide. count passes 5
			// on the sixth paint, when the fill is 30 px; the screen then moves to state 1 and
			// plays sound4 with a loop count of 2, whatever the sound setting.
			if (flight.state == 0) 
			{
				g.drawImage(flight.intr, 0, 0, Graphics.TOP|Graphics.LEFT);
				flight.wait++;
				g.setColor(255,0,0); 
				g.fillRect(15,86, 105, 8);

				g.setColor(0,0,0); 
				g.fillRect(15,86,flight.count*5, 8);
				flight.wait = 0;
				if (flight.count > 5)
				{
					flight.state = 1;
					flight.count = 0;
					flight.wait = 0;
					flight.sound4.play(2);
				}
			}
			else if (flight.state == 1) 
			{
				// Blinking title: introcnt runs from 1 to 11 and then resets, and the blink image
				// is skipped when introcnt % 5 is 0. So it is hidden at 5 and 10 and drawn on the
				// other frames.
				g.drawImage(flight.intr, 0, 0, Graphics.TOP|Graphics.LEFT);
				flight.introcnt++;
				if(flight.introcnt%5 != 0)
					g.drawImage(flight.imgblink, 5, 115, Graphics.TOP|Graphics.LEFT);
				
				if(flight.introcnt > 10) {
					flight.introcnt = 0;					
				}
				// wait is 5 only while the title is showing; scroll1 needs it to accept fire and
				// go to the menu.
				flight.wait = 5;
			}
			else if(flight.state == 2) {
				// Menu rows sit 10 px apart from y 35 to 85, matching selectno 1..6 and the
				// highlight bar at selecty.
				g.drawImage(flight.menu,0, 0, Graphics.TOP|Graphics.LEFT);
				g.setColor(0xFFCC00); 
				g.fillRect(flight.selectx + 3, flight.selecty, 100, 8);
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,
						     Font.SIZE_SMALL));
				
				// The first label depends on two flags. game 1 (round in progress) gives
				// Continue2play; otherwise gameend 1 gives Play Again, and a fresh launch gives
				// Start2play.
				if(flight.gameend == 1) {
					if(flight.game ==1) g.drawString("Continue2play", 20, 35, Graphics.TOP|Graphics.LEFT);
				    else g.drawString("Play Again", 20, 35, Graphics.TOP|Graphics.LEFT);			
				}
				
				if(flight.gameend != 1) {
					if(flight.game ==1) g.drawString("Continue2play", 20, 35, Graphics.TOP|Graphics.LEFT);
				    else g.drawString("Start2play", 20, 35, Graphics.TOP|Graphics.LEFT);			
				}
				
				g.drawString("Game2play", 20, 45, Graphics.TOP|Graphics.LEFT);
				g.drawString("How2play", 20, 55, Graphics.TOP|Graphics.LEFT);
				// The label shows the current setting: sound 0 means on.
				if(flight.sound == 0)
					g.drawString("Sound(on)", 20, 65, Graphics.TOP|Graphics.LEFT);
				else
					g.drawString("Sound(off)", 20, 65, Graphics.TOP|Graphics.LEFT);
				g.drawString("Top Score", 20, 75, Graphics.TOP|Graphics.LEFT);
				g.drawString("Exit", 20, 85, Graphics.TOP|Graphics.LEFT);
			}
			else if(flight.state == 3) {					
				g.drawImage(flight.menu,0, 0, Graphics.TOP|Graphics.LEFT);	
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
				g.drawString("Game2play ", 30, 20, Graphics.TOP|Graphics.LEFT);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL));					
				g.drawString("It\u2019s aerial mayhem!!! ", 3, 35, Graphics.TOP|Graphics.LEFT);
				g.drawString("Enemy fighter-planes ", 3, 45, Graphics.TOP|Graphics.LEFT);
				g.drawString("attack your air base and", 3, 55, Graphics.TOP|Graphics.LEFT);
				g.drawString("you alone can save the", 3, 65, Graphics.TOP|Graphics.LEFT);
				g.drawString("day, so dodge & fire your", 3, 75, Graphics.TOP|Graphics.LEFT);
				g.drawString("way through deadly", 3, 85, Graphics.TOP|Graphics.LEFT);
				g.drawString("enemy attack. All the", 3, 95, Graphics.TOP|Graphics.LEFT);
				g.drawString("best mate!", 3, 105, Graphics.TOP|Graphics.LEFT);
			}
			else if(flight.state == 4) {
				g.drawImage(flight.menu,0, 0, Graphics.TOP|Graphics.LEFT);
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
				g.drawString("How2play", 30, 20, Graphics.TOP|Graphics.LEFT);   
				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL));
				g.drawString("Move Left: LEFT or 4", 3, 40, Graphics.TOP|Graphics.LEFT);
				g.drawString("Move Right: RIGHT or 6", 3, 55, Graphics.TOP|Graphics.LEFT);
				g.drawString("Shoot: FIRE or 5", 3, 70, Graphics.TOP|Graphics.LEFT);
			}

			else if(flight.state == 5) {
				g.drawImage(flight.menu,0, 0, Graphics.TOP|Graphics.LEFT);
				g.setColor(0x000000);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM));
				// Text is centred with HCENTER at half the canvas width.
				g.drawString("Top Score",getWidth()/2,20,Graphics.TOP|Graphics.HCENTER);
				g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL));
				g.drawString("You shot down:", getWidth()/2, 40,Graphics.TOP|Graphics.HCENTER);
				// The best score is read from the record store on every repaint of this screen.
				g.drawString(flight.HighScoreDisplayDB() + " Points",getWidth()/2, 60,Graphics.TOP|Graphics.HCENTER);
			}
			else if(flight.state == 6) {
				// Exit: stop the timer, then tell the platform the MIDlet has finished.
				flight.destroyApp(false);
				flight.notifyDestroyed(); 
			}
			else if(flight.state == 10) {
				// Play Game
				if(flight.gameend == 1) {
					flight.PlayAgain();
					flight.gameend = 0;
				}
				// The display switches while state stays 10, so from the next tick FieldMover
				// calls GameCanvas.scroll instead of scroll1.
				flight.display.setCurrent(flight.gameCanvas);
			}
		}
		
		/**
		 * Consumes one tick's worth of flags. Up and down move the selection only in the menu and
		 * stay within 1..6, but their flags are cleared even at the limits. Fire is matched in
		 * order: first the title-to-menu step, then a menu choice, then a return from screens 3, 4
		 * or 5 when selectno still names that screen. Example: fire with selectno 2 in state 2
		 * gives state 3; fire again gives state 2.
		 */
		public void scroll1()
		{
			if (flight.up == 1 && flight.state == 2) {
				if(flight.selectno > 1) {
					flight.selectno--;
					flight.selecty -= 10;
				}
				flight.up = 0;
			}
			
			if (flight.down == 1 && flight.state == 2) {
				if(flight.selectno < 6) {
					flight.selectno++;
					flight.selecty += 10;
				}
				flight.down = 0;
			}
			
			// A fire pressed during the loading bar matches no branch and stays set; once state 1
			// paints and sets wait to 5, that press opens the menu.
			if(flight.fire == 1 && flight.wait==5) {
				flight.state = 2;
				// Clearing wait here keeps this branch from firing again once the menu is shown.
				flight.wait = 0;
				flight.fire = 0;
			}		
			
			else if(flight.fire == 1 && flight.state == 2 && flight.selectno == 1
					) {
				flight.state = 10;
				flight.fire = 0; 
			}
			else if(flight.fire == 1 && flight.state == 2 && flight.selectno == 2) {
				flight.state = 3;
				flight.fire = 0;
			}
			else if(flight.fire == 1 && flight.state == 3 && flight.selectno == 2) {
				flight.state = 2;
				flight.fire = 0;
			}
			else if(flight.fire == 1 && flight.state == 2 && flight.selectno == 3) {
				flight.state = 4;
				flight.fire = 0;
			}
			else if(flight.fire == 1 && flight.state == 4 && flight.selectno == 3) {
				flight.state = 2;
				flight.fire = 0;
			}
			else if(flight.fire == 1 && flight.state == 2 && flight.selectno == 4 && flight.sound == 0) {
				flight.sound = 1;
				flight.fire = 0;
			}
			else if(flight.fire == 1 && flight.state == 2 && flight.selectno == 4 && flight.sound == 1) {
				flight.sound = 0;
				flight.fire = 0;
			}
			else if(flight.fire == 1 && flight.state == 2 && flight.selectno == 5) {
				flight.state = 5;
				flight.fire = 0;
			}
			else if(flight.fire == 1 && flight.state == 5 && flight.selectno == 5) {
				flight.state = 2;
				flight.fire = 0;
			}
			else if(flight.fire == 1 && flight.state == 2 && flight.selectno == 6) {
				flight.state = 6;
			}
			
			repaint();
		}
		
		 /**
		  * Sets a flag only when it is clear, and scroll1 clears it on the next tick. Several
		  * presses within one 80 ms tick therefore count as one.
		  */
		 public void keyPressed(int keyCode) 
		 {
			switch (getGameAction (keyCode)) 
			{
				case UP:
					if(flight.up == 0 ) {
						flight.up = 1;	
					}	            
					break;
				case DOWN:
					if(flight.down == 0) {
						flight.down = 1;
					}
					break;						
				case FIRE:
					if(flight.fire == 0) {
						flight.fire = 1;
					}
					break;							          
				default:
					// Left soft key
					if(keyCode == -6) {
						if(flight.fire == 0) {
							flight.fire = 1;
						}
					}
					break;
			}
		}
	}
	
	// Main Game Canvas..
	
	public static class GameCanvas extends FullCanvas 
	{	
		private final FlightFight flight;
		/**
		 * The canvas size is read once here. ux is fixed at 40 and uy is 35 px above the bottom
		 * edge; the player sprite never moves on screen, and scroll shifts the world around it
		 * instead.
		 */
		public GameCanvas (final FlightFight fly) 
		{
			flight = fly;
			
			flight.highscorecheck = true;
			flight.highscoretext = false;
				
			flight.width = getWidth();
			flight.height = getHeight();
			flight.ux = 40;
			flight.uy = flight.height - 35;
		}
		
		/**
		 * Runs one game step per repaint, in this order: level timing, spawning, background,
		 * approaching enemies, bullets, the player, diving enemies, collisions, the crash
		 * animation and the score bar. Enemies drawn before the player appear behind it and diving
		 * ones in front. The score bar is drawn last, so it covers anything in the top 20 px.
		 */
		public void paint (Graphics g) 
		{
			// Marks a round in progress, so the menu reached through the soft key offers
			// Continue2play.
			flight.game = 1;
			DirectGraphics dg = DirectUtils.getDirectGraphics (g);
			
			// Increase Level For the Game... based on Game Time...
			// Level 1
			flight.gamecnt++;	
			if(flight.gamecnt == 1) {
				flight.level = 1;
				flight.loop = 25;
				flight.rt = 0;
			}
			// Level 2
			else if(flight.gamecnt == 900) {
				flight.level = 2;
				flight.loop = 16;
				flight.rt = 0;
			}
			// Level 3
			else if(flight.gamecnt == 1800) {
				flight.level = 3;
				flight.loop = 12;
				flight.rt = 0;
			}
			// Game completed
			else if(flight.gamecnt == 2700) {
				flight.suc = 1;
				flight.End();
			}
			
			// Reaching 125 kills also ends the game; score goes up by one per hit.
			if(flight.score == 125) {
				flight.End();
			}
			
			flight.rt++;
			// Every loop frames one spawn is attempted. nextInt() % 4 lies in -3..3, the sign flip
			// gives 0..3, and the increment gives slot 1..4.
			if(flight.rt == flight.loop) {
				flight.mRandom = new Random(); 
				flight.set = flight.mRandom.nextInt();
				flight.set = flight.set % 4;
				if(flight.set < 0) {
					flight.set = -1 * flight.set;
				}
				flight.set++;			
		
				if(flight.set == 1 && flight.active1 == 0) {
					flight.active1 = 1;
					flight.lpx1 = 55;
					flight.lpy1 = 50;
				}
				else if(flight.set == 1 && flight.active1 != 0) {
					flight.set++;
				}
				
				if(flight.set == 2 && flight.active2 == 0) {
					flight.active2 = 1;
					flight.rpx1 = 45;
					flight.rpy1 = 50;	
				}
				else if(flight.set == 2 && flight.active2 != 0) {
					flight.set++;
				}
				
				if(flight.set == 3 && flight.active3 == 0) {
					flight.active3 = 1;
					flight.rpx2 = 120;
					flight.rpy2 = 50;
				}
				else if(flight.set == 3 && flight.active3 != 0) {
					flight.set++;
				}
				
				if(flight.set == 4 && flight.active4 == 0) {
					flight.active4 = 1;
					flight.lpx2 = 0;
					flight.lpy2 = 50;
				}
				else if(flight.set == 4 && flight.active4 != 0) {
					flight.set = 1;
				}
				
				// Restart the spawn countdown whether or not a slot was filled.
				flight.rt = 0;

				}
			
			// Display InGame Bg
			if(flight.vpan < 3) {
				flight.vpan++;
				g.drawImage(flight.bg, flight.bgx, 20, Graphics.TOP|Graphics.LEFT);
				g.drawImage(flight.bg, (flight.bgx + 128), 20, Graphics.TOP|Graphics.LEFT);
			}
			else if(flight.vpan >= 3 && flight.vpan < 6) {
				flight.vpan++;
				g.drawImage(flight.bg, flight.bgx, 18, Graphics.TOP|Graphics.LEFT);
				g.drawImage(flight.bg, (flight.bgx + 128), 18, Graphics.TOP|Graphics.LEFT);
			}
			else if(flight.vpan >= 6 && flight.vpan < 10) {
				flight.vpan++;
				g.drawImage(flight.bg, flight.bgx, 16, Graphics.TOP|Graphics.LEFT);
				g.drawImage(flight.bg, (flight.bgx + 128), 16, Graphics.TOP|Graphics.LEFT);
			}
			else if(flight.vpan >= 10 && flight.vpan < 13) {
				flight.vpan++;
				g.drawImage(flight.bg, flight.bgx, 18, Graphics.TOP|Graphics.LEFT);
				g.drawImage(flight.bg, (flight.bgx + 128), 18, Graphics.TOP|Graphics.LEFT);
				if(flight.vpan == 12)
					flight.vpan = 0;
			}
			
			
				// Enemy planes approaching
			if(flight.active1 == 1 && flight.blast1 == 0) {
				flight.plane++;	
				if(flight.plane >= 1 && flight.plane < 4) {
					// user is cleared at each slot's first frame, which also resets the offset
					// applied to every other slot and to the bullets.
					if(flight.plane == 1) {
						flight.user = 0;
						flight.lpx1 = 55;
						flight.blast1 = 0;
					}
					g.drawImage(flight.comp11, flight.user + flight.lpx1, flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane >= 4 && flight.plane < 7) {
					if(flight.plane == 4) {
						flight.lpy1 += 5;
					}
					g.drawImage(flight.comp12, flight.user + (flight.lpx1 - 5), flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane >= 7 && flight.plane < 10) {
					if(flight.plane == 7) {
						flight.lpy1 += 5;	
					}
					g.drawImage(flight.comp13, flight.user + (flight.lpx1 - 10), flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane >= 10 && flight.plane < 13) {
					if(flight.plane == 10) {
						flight.lpy1 += 5;
					}
					g.drawImage(flight.comp14, flight.user + (flight.lpx1 - 15), flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane >= 13 && flight.plane < 16) {
					if(flight.plane == 13) {
						flight.lpy1 += 5;
					}
					g.drawImage(flight.comp15, flight.user + (flight.lpx1 - 20), flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}
			}
			// Slot 2 follows the same timing, moving 5 px right per step and drawn mirrored
			// through DirectGraphics.
			if(flight.active2 == 1 && flight.blast2 == 0) {
				flight.plane2++;	

				if(flight.plane2 >= 1 && flight.plane2 < 4) {
					if(flight.plane2 == 1) {
						flight.user = 0;
						flight.rpx1 = 45;
						flight.blast2 = 0;
					}
					dg.drawImage(flight.comp11, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane2 >= 4 && flight.plane2 < 7) {
					
					if(flight.plane2 == 4) {
						flight.rpy1 += 5;
						flight.rpx1 += 5;
					}
					dg.drawImage(flight.comp12, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane2 >= 7 && flight.plane2 < 10) {
					if(flight.plane2 == 7) {
						flight.rpy1 += 5;
						flight.rpx1 += 5;
					}
					dg.drawImage(flight.comp13, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane2 >= 10 && flight.plane2 < 13) {
					if(flight.plane2 == 10) {
						flight.rpy1 += 5;
						flight.rpx1 += 5;
					}
					dg.drawImage(flight.comp14, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane2 >= 13 && flight.plane2 < 16) {
					if(flight.plane2 == 13) {
						flight.rpy1 += 5;	
						flight.rpx1 += 5;
					}
					dg.drawImage(flight.comp15, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}					
			}
			
			// Slot 3 starts at x 120 and moves 10 px left per step, drawn unmirrored.
			if(flight.active3 == 1 && flight.blast3 == 0) {
				flight.plane3++;			
				
				if(flight.plane3 >= 1 && flight.plane3 < 4) {
					if(flight.plane3 == 1) {
						flight.user = 0;
						flight.rpx2 = 120;
						flight.blast3 = 0;
					}
					g.drawImage(flight.comp11, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane3 >= 4 && flight.plane3 < 7) { 
					if(flight.plane3 == 4) {
						flight.rpy2 += 5;
						flight.rpx2 -= 10;
					}
					g.drawImage(flight.comp12, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane3 >= 7 && flight.plane3 < 10) {
					if(flight.plane3 == 7) {
						flight.rpy2 += 5;
						flight.rpx2 -= 10;
					}
					g.drawImage(flight.comp13, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane3 >= 10 && flight.plane3 < 13) {
					if(flight.plane3 == 10) {
						flight.rpy2 += 5;
						flight.rpx2 -= 10;
					}
					g.drawImage(flight.comp14, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane3 >= 13 && flight.plane3 < 16) {
					if(flight.plane3 == 13) {
						flight.rpy2 += 5;
						flight.rpx2 -= 10;	
					}
					g.drawImage(flight.comp15, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
				}						
			}

			
			// Slot 4 starts at x 0 and moves 5 px right per step, drawn mirrored.
			if(flight.active4 == 1 && flight.blast4 == 0) {
				flight.plane4++;			
				
				if(flight.plane4 >= 1 && flight.plane4 < 4) {
					if(flight.plane4 == 1) {
						flight.user = 0;
						flight.lpx2 = 0;
						flight.blast4 = 0;
					}
					dg.drawImage(flight.comp11, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane4 >= 4 && flight.plane4 < 7) { 
					if(flight.plane4 == 4) {
						flight.lpy2 += 5;
						flight.lpx2 += 5;
					}
					dg.drawImage(flight.comp12, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane4 >= 7 && flight.plane4 < 10) {
					if(flight.plane4 == 7) {
						flight.lpy2 += 5;
						flight.lpx2 += 5;
					}
					dg.drawImage(flight.comp13, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane4 >= 10 && flight.plane4 < 13) {
					if(flight.plane4 == 10) {
						flight.lpy2 += 5;
						flight.lpx2 += 5;
					}
					dg.drawImage(flight.comp14, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane4 >= 13 && flight.plane4 < 16) {
					if(flight.plane4 == 13) {
						flight.lpy2 += 5;
						flight.lpx2 += 5;	
					}
					dg.drawImage(flight.comp15, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}						
			}
			
			// Gun Bullet Movement
			if(flight.shoot == 1) {
				flight.goli++;
				if(flight.goli == 1){
					// The gun sound plays once, on the first frame of the shot, and only when
					// sound is on.
					if(flight.sound == 0) {
					    flight.sound1.stop();
						flight.sound2.stop();
						flight.sound3.stop();
						flight.sound3.play(1);
					}
					flight.user = 0;
					flight.gy1 -=3;
					flight.gy2 -= 3;
					g.setColor(0x000000);	
					g.fillRect(flight.user + flight.gx1, flight.gy1, 5, 5);
					g.fillRect(flight.user + flight.gx2, flight.gy2, 5, 5);
				}		
				if(flight.goli == 2){
					flight.gy1 -=3;
					flight.gy2 -= 3;
					g.setColor(0x000000);
					g.fillRect(flight.user + (flight.gx1+1), flight.gy1, 5, 5);
					g.fillRect(flight.user + (flight.gx2-1), flight.gy2, 5, 5);
				}
				else if(flight.goli == 3){
					flight.gy1 -=3;
					flight.gy2 -= 3;
					g.setColor(0x000000);
					g.fillRect(flight.user + (flight.gx1+2), flight.gy1, 4, 4);
					g.fillRect(flight.user + (flight.gx2-2), flight.gy2, 4, 4);
				}

				// Bullets shrink and converge as they fly
				if(flight.goli == 4){
					flight.gy1 -=3;
					flight.gy2 -= 3;
					g.setColor(0x000000);
					g.fillRect(flight.user + (flight.gx1+3), flight.gy1, 4, 4);
					g.fillRect(flight.user + (flight.gx2-3), flight.gy2, 4, 4);
				}
				else if(flight.goli == 5){
					flight.gy1 -=3;
					flight.gy2 -= 3;
					g.setColor(0x000000);
					g.fillRect(flight.user + (flight.gx1+4), flight.gy1, 3, 3);
					g.fillRect(flight.user + (flight.gx2-4), flight.gy2, 3, 3);
				}
				else if(flight.goli == 6){
					flight.gy1 -=3;
					flight.gy2 -= 3;
					g.setColor(0x000000);
					g.fillRect(flight.user + (flight.gx1+5), flight.gy1, 3, 3);
					g.fillRect(flight.user + (flight.gx2-5), flight.gy2, 3, 3);
				}								
				else if(flight.goli == 7){
					flight.gy1 -=3;
					flight.gy2 -= 3;
					g.setColor(0x000000);
					g.fillRect(flight.user + (flight.gx1+6), flight.gy1, 2, 2);
					g.fillRect(flight.user + (flight.gx2-6), flight.gy2, 2, 2);
				}
				
				else if(flight.goli == 8){
					flight.gy1 -=3;
					flight.gy2 -= 3;
					g.setColor(0x000000);
					g.fillRect(flight.user + (flight.gx1+7), flight.gy1, 2, 2);
					g.fillRect(flight.user + (flight.gx2-7), flight.gy2, 2, 2);
				}
				else if(flight.goli == 9){
					flight.gy1 -=3;
					flight.gy2 -= 3;
					g.setColor(0x000000);
					g.fillRect(flight.user + (flight.gx1+8), flight.gy1, 1, 1);
					g.fillRect(flight.user + (flight.gx2-8), flight.gy2, 1, 1);
				}
				else if(flight.goli == 10){
					flight.gy1 -=3;
					flight.gy2 -= 3;
					g.setColor(0x000000);
					g.fillRect(flight.user + (flight.gx1+9), flight.gy1, 1, 1);
					g.fillRect(flight.user + (flight.gx2-9), flight.gy2, 1, 1);

					// Back to Square One
					flight.shoot = 0;
					flight.goli = 0;
					flight.gx1 = 48;
					flight.gx2 = 78;
					flight.user = 0;
					flight.gy1 = 100;
					flight.gy2 = 100;							
				}

			}
			
			// User Movements Left or Right... 
			if(flight.leftHeld == 1) {
				dg.drawImage(flight.user2, flight.ux, flight.uy, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				flight.dh++;
				if(flight.dh == 1) {
					g.drawImage(flight.bf1, 74, 175, Graphics.TOP|Graphics.LEFT);
					dg.drawImage(flight.bf1, 92, 171, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.dh == 2) {
					g.drawImage(flight.bf2, 74, 174, Graphics.TOP|Graphics.LEFT);
					dg.drawImage(flight.bf2, 92, 170, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					flight.dh = 0;
				}	
			}
			else if(flight.rightHeld == 1) {
				g.drawImage(flight.user2, flight.ux, flight.uy, Graphics.TOP|Graphics.LEFT);
				flight.dh++;
				if(flight.dh == 1) {
					g.drawImage(flight.bf1, 73, 171, Graphics.TOP|Graphics.LEFT);
					dg.drawImage(flight.bf1, 91, 175, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.dh == 2) {
					g.drawImage(flight.bf2, 73, 170, Graphics.TOP|Graphics.LEFT);
					dg.drawImage(flight.bf2, 91, 174, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					flight.dh = 0;
				}	
			}
			else {
				g.drawImage(flight.user1, flight.ux, flight.uy, Graphics.TOP|Graphics.LEFT);
				flight.dh++;
				if(flight.dh == 1) {
					g.drawImage(flight.bf1, 75, 173, Graphics.TOP|Graphics.LEFT);
					dg.drawImage(flight.bf1, 93, 173, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.dh == 2) {
					g.drawImage(flight.bf2, 75, 172, Graphics.TOP|Graphics.LEFT);
					dg.drawImage(flight.bf2, 93, 172, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					flight.dh = 0;
				}	
			}

			
			// Enemy planes diving past the player...
			if(flight.active1 == 1 && flight.blast1 == 0) {			
				if(flight.plane >= 16 && flight.plane < 19) {	
					if(flight.plane == 16) {
						flight.lpy1 += 20;
					}
					g.drawImage(flight.comp15, flight.user + (flight.lpx1 - 25), flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane >= 19 && flight.plane < 22) {	
					if(flight.plane == 19) {
						flight.lpy1 += 20;
					}
					g.drawImage(flight.comp15, flight.user + (flight.lpx1 - 30), flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane >= 22 && flight.plane < 25) {	
					if(flight.plane == 22) {
						flight.lpy1 += 20;
					}
					g.drawImage(flight.comp15, flight.user + (flight.lpx1 - 35), flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}	
				else if(flight.plane >= 30) {
					flight.plane = 0;
					flight.active1 = 0;
				}
			}
			
			// Slot 2 dives with the same timing, also moving 5 px right per step.
			if(flight.active2 == 1 && flight.blast2 == 0) {			
				if(flight.plane2 >= 16 && flight.plane2 < 19) {	
					if(flight.plane2 == 16) {
						flight.rpy1 += 20;
						flight.rpx1 += 5;
					}
					dg.drawImage(flight.comp15, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane2 >= 19 && flight.plane2 < 22) {	
					if(flight.plane2 == 19) {
						flight.rpy1 += 20;
						flight.rpx1 += 5;
					}
					dg.drawImage(flight.comp15, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane2 >= 22 && flight.plane2 < 25) {	
					if(flight.plane2 == 22) {
						flight.rpy1 += 20;
						flight.rpx1 += 5;
					}
					dg.drawImage(flight.comp15, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}	
				else if(flight.plane2 >= 30) {
					flight.plane2 = 0;
					flight.active2 = 0;
				}
			}
			
			// Slot 3 dives 20 px and also moves 10 px left at each step.
			if(flight.active3 == 1 && flight.blast3 == 0) {			
			if(flight.plane3 >= 16 && flight.plane3 < 19) {	
					if(flight.plane3 == 16) {
						flight.rpy2 += 20;
						flight.rpx2 -= 10;
					}
					g.drawImage(flight.comp15, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane3 >= 19 && flight.plane3 < 22) {	
					if(flight.plane3 == 19) {
						flight.rpy2 += 20;	
						flight.rpx2 -= 10;
					}
					g.drawImage(flight.comp15, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.plane3 >= 22 && flight.plane3 < 25) {	
					if(flight.plane3 == 22) {
						flight.rpy2 += 20;
						flight.rpx2 -= 10;
					}
					g.drawImage(flight.comp15, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
				}	
				else if(flight.plane3 >= 30) {
					flight.plane3 = 0;
					flight.active3 = 0;
				}
			}
			
			// Slot 4 dives 20 px and moves 10 px right at each step.
			if(flight.active4 == 1 && flight.blast4 == 0) {			
				if(flight.plane4 >= 16 && flight.plane4 < 19) {	
					if(flight.plane4 == 16) {
						flight.lpy2 += 20;
						flight.lpx2 += 10;
					}
					dg.drawImage(flight.comp15, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane4 >= 19 && flight.plane4 < 22) {	
					if(flight.plane4 == 19) {
						flight.lpy2 += 20;
						flight.lpx2 += 10;
					}
					dg.drawImage(flight.comp15, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}
				else if(flight.plane4 >= 22 && flight.plane4 < 25) {	
					if(flight.plane4 == 22) {
						flight.lpx2 += 10;
						flight.lpy2 += 20;
					}
					dg.drawImage(flight.comp15, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
				}	
				else if(flight.plane4 >= 30) {
					flight.plane4 = 0;
					flight.active4 = 0;
				}
			}
			// Collisions
			// enemy crashes into our plane... 
			if(flight.user + (flight.lpx1 - 15) > flight.ux - 35 && flight.user + (flight.lpx1 - 15) < flight.ux + 45 && flight.lpy1  > flight.uy - 15 
				&& flight.lpy1 < flight.uy + 20 && flight.goli == 0 && flight.plane >= 16 && flight.plane < 19) {
					flight.gone = 1;
			}
			// bullet hits the enemy
			else if(flight.gx1 < flight.lpx1 + 35 && flight.gx1 > flight.lpx1 - 10 && flight.gy1 < flight.lpy1 + 20 &&
					flight.gy1 > flight.lpy1 - 20 && flight.lpy1 < 160 && flight.goli > 0 && flight.plane > 0) {
				// blast runs the explosion over four frames: ex1 with the kill and sound, then
				// ex2, ex3, and ex4 with the reset. Clearing shoot on the first frame stops the
				// bullet where it is. Its position keeps passing the hit test on the next frames,
				// which is what advances blast from 1 to 4.
				flight.blast1++;	
				if(flight.blast1 == 1) {
					g.drawImage(flight.ex1, flight.user + flight.lpx1, flight.lpy1, Graphics.TOP|Graphics.LEFT);
					
					//kill enemy one after gun shooting... 
					flight.shoot = 0;
					flight.score++;
					if(flight.sound == 0) {
					    flight.sound1.stop();
						flight.sound2.stop();
						flight.sound3.stop();						
						flight.sound2.play(1);
					}
				}
				else if(flight.blast1 == 2) {
					g.drawImage(flight.ex2, flight.user + flight.lpx1, flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.blast1 == 3) {
					g.drawImage(flight.ex3, flight.user + flight.lpx1, flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.blast1 == 4) {
					g.drawImage(flight.ex4, flight.user + flight.lpx1, flight.lpy1, Graphics.TOP|Graphics.LEFT);
					// After the last explosion frame the slot is freed and the shot reset, so the
					// slot can spawn again and FIRE starts a new shot.
					flight.active1 = 0;
					flight.shoot = 0;
					flight.goli = 0;
					flight.gx1 = 48;
					flight.gx2 = 78;
					flight.user = 0;
					flight.gy1 = 100;
					flight.gy2 = 100;
					flight.blast1 = 0;
					flight.plane = 0;
				}
			}	
			else if(flight.gx2 < flight.lpx1 + 35 && flight.gx2 > flight.lpx1 - 10 && flight.gy2 < flight.lpy1 + 20 &&
					flight.gy2 > flight.lpy1 - 20 && flight.lpy1 < 160 && flight.goli > 0 && flight.plane > 0) {
				flight.blast1++;	
				if(flight.blast1 == 1) {
					g.drawImage(flight.ex1, flight.user + (flight.lpx1 + 20), flight.lpy1, Graphics.TOP|Graphics.LEFT);
					
					//kill enemy one after gun shooting... 
					flight.shoot = 0;
					flight.score++;
					
					if(flight.sound == 0) {
					    flight.sound1.stop();
						flight.sound2.stop();
						flight.sound3.stop();						
						flight.sound2.play(1);
					}
				}
				else if(flight.blast1 == 2) {
					g.drawImage(flight.ex2, flight.user + (flight.lpx1 + 20), flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.blast1 == 3) {
					g.drawImage(flight.ex3, flight.user + (flight.lpx1 + 20), flight.lpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.blast1 == 4) {
					g.drawImage(flight.ex4, flight.user + (flight.lpx1 + 20), flight.lpy1, Graphics.TOP|Graphics.LEFT);
					flight.active1 = 0;
					flight.shoot = 0;
					flight.goli = 0;
					flight.gx1 = 48;
					flight.gx2 = 78;
					flight.user = 0;
					flight.gy1 = 100;
					flight.gy2 = 100;
					flight.blast1 = 0;
					flight.plane = 0;
				}
			}
			
			// Slot 2 uses its raw x in the crash window, whereas slot 1 subtracts 15 from lpx1
			// first.
			if(flight.user + flight.rpx1 > flight.ux - 35 && flight.user + flight.rpx1 < flight.ux + 45 && flight.rpy1  > flight.uy - 15
				&& flight.rpy1 < flight.uy + 20 && flight.goli == 0 && flight.plane2 >= 16 && flight.plane2 < 19) {
					flight.gone = 1;
			}
			// bullet hits the enemy
			else if(flight.gx2 < flight.rpx1 + 35 && flight.gx2 > flight.rpx1 - 10 && flight.gy2 < flight.rpy1 + 20 &&
					flight.gy2 > flight.rpy1 - 20 && flight.rpy1 < 160 && flight.goli > 0 && flight.plane2 > 0) {
				flight.blast2++;	
				if(flight.blast2 == 1) {
					g.drawImage(flight.ex1, flight.user + (flight.rpx1 + 20), flight.rpy1, Graphics.TOP|Graphics.LEFT);
					//kill enemy one after gun shooting... 
					flight.shoot = 0;
					flight.score++;
					
					if(flight.sound == 0) {
					    flight.sound1.stop();
						flight.sound2.stop();
						flight.sound3.stop();						
						
						flight.sound2.play(1);
					}
				}
				else if(flight.blast2 == 2) {
					g.drawImage(flight.ex2, flight.user + (flight.rpx1 + 20), flight.rpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.blast2 == 3) {
					g.drawImage(flight.ex3, flight.user + (flight.rpx1 + 20), flight.rpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.blast2 == 4) {
					g.drawImage(flight.ex4, flight.user + (flight.rpx1 + 20), flight.rpy1, Graphics.TOP|Graphics.LEFT);
					flight.active2 = 0;
					flight.shoot = 0;
					flight.goli = 0;
					flight.gx1 = 48;
					flight.gx2 = 78;
					flight.user = 0;
					flight.gy1 = 100;
					flight.gy2 = 100;
					flight.blast2 = 0;
					flight.plane2 = 0;
				}
			}	
			else if(flight.gx1 < flight.rpx1 + 35 && flight.gx1 > flight.rpx1 - 10 && flight.gy1 < flight.rpy1 + 20 &&
					flight.gy1 > flight.rpy1 - 20 && flight.rpy1 < 160 && flight.goli > 0 && flight.plane2 > 0) {
				flight.blast2++;	
				if(flight.blast2 == 1) {
					g.drawImage(flight.ex1, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT);
					//kill enemy one after gun shooting... 
					flight.shoot = 0;
					flight.score++;
					
					if(flight.sound == 0) {
					    flight.sound1.stop();
						flight.sound2.stop();
						flight.sound3.stop();						
						
						flight.sound2.play(1);
					}
				}
				else if(flight.blast2 == 2) {
					g.drawImage(flight.ex2, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.blast2 == 3) {
					g.drawImage(flight.ex3, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.blast2 == 4) {
					g.drawImage(flight.ex4, flight.user + flight.rpx1, flight.rpy1, Graphics.TOP|Graphics.LEFT);
					flight.active2 = 0;
					flight.shoot = 0;
					flight.goli = 0;
					flight.gx1 = 48;
					flight.gx2 = 78;
					flight.user = 0;
					flight.gy1 = 100;
					flight.gy2 = 100;
					flight.blast2 = 0;
					flight.plane2 = 0;
				}
			}
			
			// Slots 3 and 4 test a crash without the goli condition, so a shot in flight does not
			// rule out a crash for them.
			if(flight.user + flight.rpx2 > flight.ux - 35 && flight.user + flight.rpx2 < flight.ux + 45
					&& flight.rpy2  > flight.uy - 15 && flight.rpy2 < flight.uy + 20
					&& flight.plane3 >= 16 && flight.plane3 < 19) {
						flight.gone = 1;
				}
			else if(flight.gx2 < flight.rpx2 + 35 && flight.gx2 > flight.rpx2 + 10 && flight.gy2 < flight.rpy2 + 20 &&
					flight.gy2 > flight.rpy2 - 20 && flight.rpy2 < 160 && flight.goli > 0 && flight.plane3 > 0) {
					flight.blast3++;	
					if(flight.blast3 == 1) {
						g.drawImage(flight.ex1, flight.user + (flight.rpx2 + 20), flight.rpy2, Graphics.TOP|Graphics.LEFT);
						//kill enemy one after gun shooting... 
						flight.shoot = 0;
						flight.score++;
						
						if(flight.sound == 0) {
						    flight.sound1.stop();
							flight.sound2.stop();
							flight.sound3.stop();							
							
							flight.sound2.play(1);
						}
					}
					else if(flight.blast3 == 2) {
						g.drawImage(flight.ex2, flight.user + (flight.rpx2 + 20), flight.rpy2, Graphics.TOP|Graphics.LEFT);
					}
					else if(flight.blast3 == 3) {
						g.drawImage(flight.ex3, flight.user + (flight.rpx2 + 20), flight.rpy2, Graphics.TOP|Graphics.LEFT);
					}
					else if(flight.blast3 == 4) {
						g.drawImage(flight.ex4, flight.user + (flight.rpx2 + 20), flight.rpy2, Graphics.TOP|Graphics.LEFT);
						flight.active3 = 0;
						flight.shoot = 0;
						flight.goli = 0;
						flight.gx1 = 48;
						flight.gx2 = 78;
						flight.user = 0;
						flight.gy1 = 100;
						flight.gy2 = 100;
						flight.blast3 = 0;
						flight.plane3 = 0;
					}
				}

				else if(flight.gx1 < flight.rpx2 + 35 && flight.gx1 > flight.rpx2 + 10 && flight.gy1 < flight.rpy2 + 20 &&
						flight.gy1 > flight.rpy2 - 20 && flight.rpy2 < 160 && flight.goli > 0 && flight.plane3 > 0) {
						flight.blast3++;	
						if(flight.blast3 == 1) {
							g.drawImage(flight.ex1, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
							//kill enemy one after gun shooting... 
							flight.shoot = 0;
							flight.score++;
							
							if(flight.sound == 0) {
							    flight.sound1.stop();
								flight.sound2.stop();
								flight.sound3.stop();	
								
								
								flight.sound2.play(1);
							}
						}
						else if(flight.blast3 == 2) {
							g.drawImage(flight.ex2, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
						}
						else if(flight.blast3 == 3) {
							g.drawImage(flight.ex3, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
						}
						else if(flight.blast3 == 4) {
							g.drawImage(flight.ex4, flight.user + flight.rpx2, flight.rpy2, Graphics.TOP|Graphics.LEFT);
							flight.active3 = 0;
							flight.shoot = 0;
							flight.goli = 0;
							flight.gx1 = 48;
							flight.gx2 = 78;
							flight.user = 0;
							flight.gy1 = 100;
							flight.gy2 = 100;
							flight.blast3 = 0;
							flight.plane3 = 0;
						}
					}
			
			
			if(flight.user + flight.lpx2 > flight.ux - 35 && flight.user + flight.lpx2 < flight.ux + 45
					&& flight.lpy2  > flight.uy - 15 && flight.lpy2 < flight.uy + 20 
					&& flight.plane4 >= 16 && flight.plane4 < 19) {
						flight.gone = 1;
				}
			else if(flight.gx1 < flight.lpx2 + 20 && flight.gx1 > flight.lpx2 - 10 && flight.gy1 < flight.lpy2 + 20 &&
					flight.gy1 > flight.lpy2 - 20 && flight.lpy2 < 160 && flight.goli > 0 && flight.plane4 > 0) {
					flight.blast4++;	
					if(flight.blast4 == 1) {
						g.drawImage(flight.ex1, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT);
						//kill enemy one after gun shooting... 
						flight.shoot = 0;
						flight.score++;
						
						if(flight.sound == 0) {
						    flight.sound1.stop();
							flight.sound2.stop();
							flight.sound3.stop();						
							
							flight.sound2.play(1);
						}
					}
					else if(flight.blast4 == 2) {
						g.drawImage(flight.ex2, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT);
					}
					else if(flight.blast4 == 3) {
						g.drawImage(flight.ex3, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT);
					}
					else if(flight.blast4 == 4) {
						g.drawImage(flight.ex4, flight.user + flight.lpx2, flight.lpy2, Graphics.TOP|Graphics.LEFT);
						flight.active4 = 0;
						flight.shoot = 0;
						flight.goli = 0;
						flight.gx1 = 48;
						flight.gx2 = 78;
						flight.user = 0;
						flight.gy1 = 100;
						flight.gy2 = 100;
						flight.blast4 = 0;
						flight.plane4 = 0;
					}
				}
			

				else if(flight.gx2 < flight.lpx2 + 35 && flight.gx2 > flight.lpx2 - 10 && flight.gy2 < flight.lpy2 + 20 &&
						flight.gy2 > flight.lpy2 - 20 && flight.lpy2 < 160 && flight.goli > 0 && flight.plane4 > 0) {
						flight.blast4++;	
						if(flight.blast4 == 1) {
							g.drawImage(flight.ex1, flight.user + (flight.lpx2 + 20), flight.lpy2, Graphics.TOP|Graphics.LEFT);
							//kill enemy one after gun shooting... 
							flight.shoot = 0;
							flight.score++;
							
							if(flight.sound == 0) {
							    flight.sound1.stop();
								flight.sound2.stop();
								flight.sound3.stop();						
								
								flight.sound2.play(1);
							}
						}
						else if(flight.blast4 == 2) {
							g.drawImage(flight.ex2, flight.user + (flight.lpx2 + 20), flight.lpy2, Graphics.TOP|Graphics.LEFT);
						}
						else if(flight.blast4 == 3) {
							g.drawImage(flight.ex3, flight.user + (flight.lpx2 + 20), flight.lpy2, Graphics.TOP|Graphics.LEFT);
						}
						else if(flight.blast4 == 4) {
							g.drawImage(flight.ex4, flight.user + (flight.lpx2 + 20), flight.lpy2, Graphics.TOP|Graphics.LEFT);
							flight.active4 = 0;
							flight.shoot = 0;
							flight.goli = 0;
							flight.gx1 = 48;
							flight.gx2 = 78;
							flight.user = 0;
							flight.gy1 = 100;
							flight.gy2 = 100;
							flight.blast4 = 0;
							flight.plane4 = 0;
						}
					}
		
			// Crash animation. The collision sets gone to 1 and this block raises it to 2 in the
			// same frame, so exp1 and the blast sound appear at once. exp2 follows at 3; at 4 exp2
			// and exp3 are drawn, every slot is cleared and End shows the game-over screen.
			if(flight.gone != 0) {
				flight.gone++;
				if(flight.gone == 2) {
					g.drawImage(flight.exp1, flight.ux + 17, flight.uy + 11, Graphics.TOP|Graphics.LEFT);
					if(flight.sound == 0) {
						flight.sound1.stop();
						flight.sound2.stop();
						flight.sound3.stop();							
						
						flight.sound1.play(1);
					}
				}
				else if(flight.gone == 3) {
					g.drawImage(flight.exp2, flight.ux - 2, flight.uy - 25, Graphics.TOP|Graphics.LEFT);
				}
				else if(flight.gone == 4) {
					g.drawImage(flight.exp2, flight.ux - 2, flight.uy - 25, Graphics.TOP|Graphics.LEFT);
					g.drawImage(flight.exp3, flight.ux + 5, flight.uy - 40, Graphics.TOP|Graphics.LEFT);
					flight.active1 = 0;
					flight.plane = 0;
					flight.blast1 = 0;
					flight.active2 = 0;
					flight.plane2 = 0;
					flight.blast2 = 0;
					flight.active3 = 0;
					flight.plane3 = 0;
					flight.blast3 = 0;
					flight.active4 = 0;
					flight.plane4 = 0;
					flight.blast4 = 0;
					flight.gone = 0;
					flight.End();
				}
			}
			
			// Score bar: a black strip 20 px high, drawn over the top of the frame, with the kill
			// count centred in white.
			g.setColor(0x000000);
			g.fillRect(0,0,flight.width,20);
			g.setColor(255,255,255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, 
							  Font.STYLE_BOLD,  Font.SIZE_SMALL));
			
    		g.drawString("Kills : " + flight.score, flight.width/2, 5, Graphics.TOP|Graphics.HCENTER);		
		}
		
		 /**
		  * LEFT and RIGHT exclude each other, so only one direction is ever held. FIRE only sets
		  * shoot, which the next paint starts moving. The left soft key returns to the menu: state
		  * 2 makes FieldMover switch to Intro.scroll1, and because game is still 1 the menu offers
		  * Continue2play.
		  */
		 public void keyPressed(int keyCode) {
			 switch (getGameAction (keyCode)) 
				{
					case LEFT:
						flight.leftHeld = 1;	
						flight.rightHeld = 0;
						break;
					case RIGHT:
						flight.leftHeld = 0;	
						flight.rightHeld = 1;
						break;													
					case FIRE:
						flight.shoot = 1;
						break;			          
					default:
						// Left soft key
						if(keyCode == -6) {
							flight.state = 2;
							flight.display.setCurrent(flight.intro);
						}
						break;
				} 
		}
		
		/**
		 * Releasing either direction clears both flags, so the player returns to the level sprite
		 * and scroll stops moving the world.
		 */
		public void keyReleased(int keyCode) {
			 switch (getGameAction (keyCode)) 
				{
					case LEFT:
						flight.leftHeld = 0;	
						flight.rightHeld = 0;
						break;
					case RIGHT:
						flight.leftHeld = 0;	
						flight.rightHeld = 0;
						break;												
					default:
						break;
				} 
		}	
		
		/**
		 * Called on each tick during play. It moves the world 5 px in the opposite direction to
		 * the held key: the background, the user offset and every slot's x, but not gx1 or gx2.
		 * bgx stays within -128..0 by wrapping. Moving left from 0 gives 5, which jumps to -128.
		 * Moving right from -125 gives -130, which jumps to 0.
		 */
		public void scroll()
		{			
			// Background Movement 
			
			if (flight.leftHeld == 1) {
				flight.bgx += 5;
				flight.user += 5;
				flight.lpx1 += 5;
				flight.rpx1 += 5;
				flight.lpx2 += 5;
				flight.rpx2 += 5;
				if (flight.bgx >= 0) {
					flight.bgx = -128;
				}
			}
			else if (flight.rightHeld == 1) {
				flight.bgx -= 5;
				flight.user -= 5;
				flight.lpx1 -= 5;
				flight.rpx1 -= 5;
				flight.lpx2 -= 5;
				flight.rpx2 -= 5;
				if (flight.bgx <= -128) {
					flight.bgx = 0;
				}				
			}
			repaint();
		}		
	}
	
	/**
	 * Game-over screen. End creates a new one each time, so the constructor's side effects run
	 * once per game over.
	 */
	public static class Gameover extends FullCanvas 
	{	
		private final FlightFight flight;
		public Gameover (final FlightFight fly) 
		{
			// gameend 1 and game 0 make the menu offer Play Again, and choosing it runs PlayAgain
			// from Intro.paint.
			flight = fly;
			flight.gameend = 1;
			flight.game = 0;
			if(flight.sound == 0)
				flight.sound4.play(1);
		}
		
		public void paint (Graphics g) 
		{
			// The stored best is read on every paint, but the write happens at most once per game
			// because highscorecheck is cleared right after it. Example: stored 10 and score 14
			// writes 14 on the first paint; later paints read 14 and skip the write.
			flight.fsc = flight.HighScoreDisplayDB();
			if(flight.fsc < flight.score && flight.highscorecheck)
			{
				flight.highscoretext = flight.HighScore(flight.score);
				flight.highscorecheck = false;
			}
			
			// The screen is cleared to black first so areas the game-over image does not cover
			// show no leftover frame.
			g.setColor(0,0,0); 
			g.fillRect(0,0, flight.width, flight.height);
			g.drawImage(flight.go, 0, 0, Graphics.TOP|Graphics.LEFT);
			g.setColor(255,255,255);
			g.drawString("You shot down: " + flight.score, getWidth()/2, 106 ,Graphics.TOP|Graphics.HCENTER);
		}	
		
		/**
		 * FIRE or the left soft key returns to the menu. Setting state to 2 makes the timer call
		 * Intro.scroll1, which repaints the intro.
		 */
		public void keyPressed(int keyCode) {
			switch (getGameAction (keyCode)) 
			{					
				case FIRE:
					flight.state = 2;
					flight.display.setCurrent(flight.intro);
					break;							          
				default:
					// Left soft key
					if(keyCode == -6) {
						flight.state = 2;
						flight.display.setCurrent(flight.intro);
					}
					break;
			}
		}
	}
	/**
	 * The three frames of the player's crash explosion, loaded in startApp with the other images.
	 */
	public Image exp1, exp2, exp3;
	/**
	 * The repeating task behind the game loop. It runs on the Timer's own background thread,
	 * separate from the thread that delivers key events and paint calls, and it works on the same
	 * shared fields.
	 */
	static class FieldMover extends TimerTask
	{
		private final FlightFight flight;
		FieldMover(final FlightFight fly)
		{
			flight = fly;
		}
    
		public void run()
		{
			// state picks the canvas to drive: 10 advances play and repaints GameCanvas, and any
			// other state processes menu input and repaints Intro.
			if(flight.state == 10)
			{
				flight.gameCanvas.scroll();
			}
			else {
				flight.intro.scroll1();
			}
		}
	}
}
