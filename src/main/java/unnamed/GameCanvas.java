/*
 * Runs a mobile digging game on one full-screen canvas. Each updateGameState call advances
 * whichever screen screenState selects (-2 and -3 splash, 0 title fade, 1 main menu, 2 story, 3
 * world map, 4 dig level, 5 credits, 6 town), and showNotify schedules a timer task every 50 ms.
 * keyPressed only records pendingAction and lastKey, and the next update step reads and clears
 * them. All drawing goes through the Graphics that paint stores once. In a level the player holds
 * row 11 of a 24 × 8 Checkpoint grid while rows shift past, blocks settle and clear in groups, and
 * score counts rows; progress lives in record 1 of a record store.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import app.game.GameMidlet;

public final class GameCanvas extends FullCanvas
{
	/**
	 * Builds every Checkpoint of the 24-row by 8-column board once, so later code only rewrites
	 * their fields. It starts in screenState -2, so the first update loads the splash. The map
	 * cursor starts at mapCol 3, mapRow 6 with a 32 px horizontal scroll, the same values used
	 * when a new game is chosen from the menu.
	 */
	public GameCanvas(GameMidlet gameMidlet)
	{
		midlet = gameMidlet;
		screenWidth = getWidth();
		screenHeight = getHeight();
		random = new Random();
		firstRun = true;
		fillCount = 0;
		levels = new Checkpoint[24][8];
		flags = new boolean[24][8];
		// One slot per board cell (24 × 8 = 192) for the row and column lists that addFillCell
		// fills during group searches.
		fillXs = new int[192];
		fillYs = new int[192];
		for (int i = 0; i < 24; i++)
		{
			for (int j = 0; j < 8; j++)
			{
				levels[i][j] = new Checkpoint();
			}
		}
		player = new Actor();
		lastMove = DOWN;
		score = 0;
		volumeLevel = 3;
		particles = new Vector();
		tileFrames = new Image[5];
		cleared = new boolean[8][16];
		digitImages = new Image[12];
		itemIcons = new Image[24];
		cellSprites = new Image[29];
		sound = new SoundPlayer();
		// Probes the record store now so the main menu can hide its first entry when nothing has
		// been saved.
		isNewGame = isFreshSave();
		screenState = -2;
		mapCol = 3;
		mapRow = 6;
		mapScrollX = 32;
		mapScrollY = 0;
	}

	/**
	 * Returns false only when the store opens and holds at least one record; an empty store or any
	 * exception gives true. The store is opened with create set, so the first call makes an empty
	 * one.
	 */
	public final boolean isFreshSave()
	{
		try
		{
			recordStore = RecordStore.openRecordStore("zdxz3", true);
			int i = recordStore.getNumRecords();
			recordStore.closeRecordStore();
			if (i > 0)
			{
				return false;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Loads the main-menu images. splashLogo is reused here as the source of the button corner
	 * pieces that drawDialogFrame draws. If one createImage call throws, the fields after it keep
	 * their earlier values.
	 */
	public final void loadMenuImages()
	{
		try
		{
			frameImage = loadSprite(26);
			menuBackground = Image.createImage("/res/menu.png");
			splashLogo = loadSprite(25);
			logoImage = loadSprite(38);
			menuWordImage = Image.createImage("/res/menuword.png");
			labelImage = loadSprite(27);
			smallIcons = loadSprite(33);
			return;
		} catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
	}

	/**
	 * Marks the level for a fresh asset load and board build on the next state-4 tick, and clears
	 * the cursors the pause menu uses.
	 */
	public final void resetStage()
	{
		needsSetup = true;
		yesNoSelected = false;
		listCursor = 0;
		pauseCursor = 0;
		player.resetMovement();
	}

	/**
	 * Leaves the game entirely: stops the tick timer, drops all image references and hands control
	 * to midlet.exitGame.
	 */
	public final void exitToMenu()
	{
		gameTimer.cancel();
		releaseAllImages();
		midlet.exitGame();
	}

	/**
	 * Credits screen over the menu background: four labels, the label image and one fixed text
	 * line.
	 */
	public final void drawCredits()
	{
		graphics.drawImage(menuBackground, 0, 0, 20);
		drawCreditLabels();
		drawImageAt(30, 24);
		graphics.setColor(0xffffff);
		graphics.drawString("www.studio.example", 10, 100, 20);
		repaint();
		serviceRepaints();
	}

	/**
	 * Volume screen: its label, the bar for volumeLevel and the label image below.
	 */
	public final void drawVolumeScreen()
	{
		graphics.drawImage(menuBackground, 0, 0, 20);
		drawLabel(19, 42, GameText.volumeLabel);
		drawVolumeBar(61, 37);
		drawImageAt(30, 88);
		repaint();
		serviceRepaints();
	}

	/**
	 * Draws six vertical red lines whose lengths shrink 10, 8, 6, 4, 2, 0 from left to right, a
	 * triangle with its point on the right; drawListPage places it at the right of the title.
	 */
	public final void drawArrowUp(Graphics graphics, int i, int j)
	{
		graphics.setColor(0xff0000);
		for (int k = 0; k < 6; k++)
		{
			graphics.drawLine(i + k, j + k, i + k, (j + k) + (10 - k * 2));
		}
	}

	/**
	 * Draws six vertical red lines spanning 0, 2, 4, 6, 8, 10 px from left to right around j + 5,
	 * a triangle pointing left, placed at the left of the help title.
	 */
	public final void drawArrowDown(Graphics graphics, int i, int j)
	{
		graphics.setColor(0xff0000);
		for (int k = 0; k < 6; k++)
		{
			graphics.drawLine(i + k, j + 5 - k, i + k, j + 5 + k);
		}
	}

	/**
	 * Shows one help page: five lines from index frameCounter, each drawn white and then black one
	 * pixel up and left as a shadow, with the page title from GameText.helpTitles[listCursor].
	 * Page 1 is drawn 10 px further left than the others.
	 */
	public final void drawListPage(Graphics graphics, String as[])
	{
		graphics.drawImage(menuBackground, 0, 0, 20);
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// A scroll marker appears only while lines remain below the window; animTick alternates 0
		// and 1, moving it by one pixel each tick.
		if (frameCounter + 5 < as.length)
		{
			drawSmallIcon(62, 120 + animTick, 1);
		}
		drawArrowUp(graphics, 92, 11);
		drawArrowDown(graphics, 33, 11);
		for (int i = 0; i < 5; i++)
		{
			if (frameCounter + i >= as.length)
			{
				break;
			}
			graphics.setColor(0xffffff);
			graphics.drawString(as[i + frameCounter], listCursor != 1 ? 15 : 5, 32 + i * 18, 20);
			if (i == 0)
			{
				graphics.drawString(GameText.helpTitles[listCursor], (screenWidth / 2) + 3, 10, 17);
			}
			graphics.setColor(0);
			if (i == 0)
			{
				graphics.drawString(GameText.helpTitles[listCursor], (screenWidth / 2) + 2, 9, 17);
			}
			graphics.drawString(as[i + frameCounter], listCursor != 1 ? 14 : 4, 31 + i * 18, 20);
		}

	}

	/**
	 * Handles the main menu and its two overlays. With helpOpen, LEFT and RIGHT change page among
	 * four and UP and DOWN scroll the lines. With volumeOpen, LEFT and RIGHT change the level.
	 * Otherwise UP and DOWN move among five entries and FIRE acts on the selected one. Each
	 * handled key sets pendingAction back to 0 so it acts only once.
	 */
	public final void updateMenuInput()
	{
		if (helpOpen)
		{
			animTick = animTick + 1 & 1;
			// 13 is the back code that keyPressed makes from the 7, 9 and right soft keys.
			if (pendingAction == 13 || pendingAction == FIRE)
			{
				listCursor = 0;
				frameCounter = 0;
				animTick = 0;
				drawMainMenu();
				helpOpen = false;
				pendingAction = 0;
				return;
			} else
			if (pendingAction == LEFT)
			{
				// Paging wraps both ways over four pages; RIGHT wraps with & 3, so page 3 goes to
				// 0.
				listCursor--;
				frameCounter = 0;
				if (listCursor < 0)
				{
					listCursor = 3;
				}
				pendingAction = 0;
			} else
			if (pendingAction == RIGHT)
			{
				listCursor = listCursor + 1 & 3;
				frameCounter = 0;
				pendingAction = 0;
			} else
			if (pendingAction == UP)
			{
				frameCounter--;
				pendingAction = 0;
			} else
			if (pendingAction == DOWN)
			{
				frameCounter++;
				pendingAction = 0;
			}
			String as[] = null;
			switch (listCursor)
			{
			case 0:
				as = GameText.helpPageFirst;
				break;

			case 1:
				as = GameText.helpPageSecond;
				break;

			case 2:
				as = GameText.helpPageThird;
				break;

			case 3:
				as = GameText.helpPageFourth;
				break;
			}
			// Clamps the top line so the window never runs past the end, then keeps it at 0 or
			// above. Example: a 12-line page with frameCounter 9 becomes 7; a page of 4 lines
			// gives -1 and then 0.
			if (frameCounter + 5 > as.length)
			{
				frameCounter = as.length - 5;
			}
			if (frameCounter < 0)
			{
				frameCounter = 0;
			}
			drawListPage(graphics, as);
			repaint();
			serviceRepaints();
		} else
		if (volumeOpen)
		{
			// animTick was set to volumeLevel when the screen opened, so it holds the level to
			// restore on back.
			if (pendingAction == 13 || pendingAction == FIRE)
			{
				drawMainMenu();
				volumeOpen = false;
				if (pendingAction == 13)
				{
					// Back restores the volume level held on entry. Fire keeps the new level.
					volumeLevel = animTick;
					sound.volume = animTick * 35;
				}
				animTick = 0;
				pendingAction = 0;
			}
			if (pendingAction == LEFT)
			{
				pendingAction = 0;
				// Levels run 0 to 7, and each change plays a tone at level × 35, e.g. 245 at level
				// 7.
				if (volumeLevel > 0)
				{
					volumeLevel--;
					sound.playTone(volumeLevel * 35);
					drawVolumeScreen();
				}
			}
			if (pendingAction == RIGHT)
			{
				pendingAction = 0;
				if (volumeLevel < 7)
				{
					volumeLevel++;
					sound.playTone(volumeLevel * 35);
					drawVolumeScreen();
				}
			}
		} else
		if (pendingAction == DOWN)
		{
			pendingAction = 0;
			// Five entries, 0 to 4. When isNewGame, wrapping down from 4 lands on 1 instead of 0,
			// since entry 0 is hidden then; UP makes the same skip.
			mainMenuCursor++;
			if (mainMenuCursor == 5)
			{
				mainMenuCursor = isNewGame ? 1 : 0;
			}
			drawMainMenu();
		} else
		if (pendingAction == UP)
		{
			pendingAction = 0;
			mainMenuCursor--;
			if (mainMenuCursor < 0 || isNewGame && mainMenuCursor == 0)
			{
				mainMenuCursor = 4;
			}
			drawMainMenu();
		} else
		if (pendingAction == FIRE)
		{
			pendingAction = 0;
			// Entries 0 and 1 start play. The story scroll (state 2) plays the first time in a
			// session for entry 0 and every time for entry 1. Entry 1 also resets the map cursor
			// and overwrites the save through loadOrResetSave(true). Entry 0 loads the save and
			// otherwise goes straight to the map.
			if (mainMenuCursor < 2)
			{
				if (firstRun)
				{
					screenState = 2;
					firstRun = false;
					scrollRows = 26;
					scrollPhase = 0;
					animTick = 0;
				} else
				{
					screenState = 3;
				}
				if (mainMenuCursor == 0)
				{
					loadOrResetSave(false);
				} else
				{
					screenState = 2;
					scrollRows = 26;
					scrollPhase = 0;
					animTick = 0;
					mapCol = 3;
					mapRow = 6;
					mapScrollX = 32;
					mapScrollY = 0;
					loadOrResetSave(true);
				}
				// Once any game has started, the hidden-entry rule no longer applies. The menu
				// images are dropped, and needInit makes state 1 reload and redraw them if the
				// player comes back.
				isNewGame = false;
				releaseMenuImages();
				needInit = true;
			}
			if (mainMenuCursor == 2)
			{
				listCursor = 0;
				frameCounter = 0;
				animTick = 0;
				helpOpen = true;
			}
			if (mainMenuCursor == 3)
			{
				drawVolumeScreen();
				animTick = volumeLevel;
				volumeOpen = true;
			}
			if (mainMenuCursor == 4)
			{
				screenState = 5;
				frameCounter = 0;
				drawCredits();
			}
		}
	}

	/**
	 * Draws the five buttons from y 51 at 15 px steps. When isNewGame, entry 0 is skipped and the
	 * rest are spaced from 35 at 17 px, e.g. entry 1 at 52 and entry 4 at 103 instead of 66 and
	 * 111. The selected entry uses frame style 1, and each label is row menuLabelBase + i of
	 * menuWordImage.
	 */
	public final void drawMainMenu()
	{
		graphics.drawImage(menuBackground, 0, 0, 20);
		graphics.drawImage(logoImage, 13, 10, 20);
		int j = 51;
		int k = 15;
		for (int i = 0; i < 5; i++)
		{
			if (isNewGame && i == 0)
			{
				j = 35;
				k = 17;
				continue;
			}
			if (i == mainMenuCursor)
			{
				drawDialogFrame(29, j + k * i, 68, 13, 1);
			} else
			{
				drawDialogFrame(29, j + k * i, 68, 13, 0);
			}
			drawLabel(38, j + i * k, GameText.menuLabelBase + i);
		}

		repaint();
		serviceRepaints();
	}

	/**
	 * Switches to screenState 4, the dig level, and drops the world-map images; needMapInit makes
	 * state 3 reload them on return. prepareLevel must have run first.
	 */
	public final void enterWorldMap()
	{
		screenState = 4;
		clearMapImages();
		needMapInit = true;
	}

	/**
	 * Drops the four world-map images. logoImage here is the price.png marker that loadMapImages
	 * loads into the same field the menu uses for its logo.
	 */
	public final void clearMapImages()
	{
		worldMapImage = null;
		mapSprite = null;
		bottomPanelImage = null;
		logoImage = null;
	}

	public final void loadMapImages()
	{
		try
		{
			bottomPanelImage = loadSprite(30);
			worldMapImage = Image.createImage("/res/worldmap.png");
			mapSprite = loadSprite(28);
			logoImage = Image.createImage("/res/price.png");
			return;
		} catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
	}

	/**
	 * True when each of the seven bossPositions sites is marked cleared; it gates map values 11
	 * and 12.
	 */
	public final boolean allStagesCleared()
	{
		for (int i = 0; i < 7; i++)
		{
			if (!cleared[bossPositions[i][0]][bossPositions[i][1]])
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Sets up one dig from the map site under the cursor. The site value minus 1 selects a
	 * GameText.levelParams row holding the goal, the reward and, from row 12 on, a bonus depth.
	 * score restarts at 0 and energy is refilled to maxEnergy. targetScore, the depth that the
	 * exit rows are keyed to, is goal plus bonus.
	 */
	public final void prepareLevel()
	{
		levelType = levelMap[mapCol][mapRow];
		int i = levelType - 1;
		levelGoal = GameText.levelParams[i][0];
		bonusGoal = 0;
		score = 0;
		rewardAmount = GameText.levelParams[i][1];
		bonusActive = false;
		digPending = false;
		bonusDone = false;
		rewardScreen = false;
		needsSetup = true;
		player.energy = player.maxEnergy;
		if (i == 1)
		{
			// levelType 2 draws a random goal of 100–400, limited to 100–300 below level 4. The
			// reward is goal × 50, e.g. 300 rows pay 15000.
			levelGoal = ((random.nextInt() & 3) + 1) * 100;
			if (player.level < 4 && levelGoal > 100)
			{
				levelGoal = ((random.nextInt() & 3) % 3 + 1) * 100;
			}
			rewardAmount = levelGoal * 50;
		}
		// Site value 11 gets Integer.MAX_VALUE as its goal, so in practice score never reaches the
		// goal-keyed rows of advanceRow, and drawHud leaves its goal figure out.
		if (i == 10)
		{
			levelGoal = 0x7fffffff;
		}
		if (i >= 12)
		{
			bonusGoal = GameText.levelParams[i][2];
		}
		targetScore = bonusGoal + levelGoal;
		displayScore = levelGoal;
		// A placeholder list of tile types 0–4. fillBoard calls setLevelCounts, which replaces it
		// before any row is generated.
		tileTypes = new int[5];
		for (int j = 0; j < 5; j++)
		{
			tileTypes[j] = j;
		}

		typeCount = 5;
		animating = false;
		animTick = 0;
		particles.removeAllElements();
	}

	/**
	 * Store front panel with three choices. The gold marker sits 20 px lower per craftCursor step,
	 * and the bottom box shows that choice's hint text.
	 */
	public final void drawCraftMenu()
	{
		drawPanel(panelImage, 12, 0, 104, 92, 4);
		drawShopTag(43, 17, GameText.shopLabel);
		drawShopTag(43, 37, GameText.researchLabel);
		drawShopTag(43, 57, GameText.exitLabel);
		drawGoldIcon(21, 18 + craftCursor * 20);
		graphics.setColor(0xffffff);
		graphics.fillRect(3, 95, 120, 30);
		graphics.setColor(0);
		graphics.drawString(GameText.storeMenuHints[craftCursor], 5, 102, 20);
		repaint();
		serviceRepaints();
	}

	/**
	 * Returns from the store to the map: needMapInit reloads the map images, and fieldReset makes
	 * the next store visit reload its own.
	 */
	public final void closeShop()
	{
		needMapInit = true;
		storeOpen = false;
		fieldReset = true;
		resetImages(false);
	}

	/**
	 * Lists four of the eight purchasable kinds from equipPage on. Kind k uses cellSprites[9 + k],
	 * the same sprite as its pickup tile. The bottom box shows the price of the kind at equipIndex
	 * and the player's money.
	 */
	public final void drawEquipMenu()
	{
		drawPanel(panelImage, 12, 0, 104, 92, 4);
		for (int i = 0; i < 4; i++)
		{
			drawSprite(36, 10 + 18 * i, 9 + equipPage + i);
			drawPriceTag(82, 12 + 18 * i, 0);
			drawPriceTag(56, 12 + 18 * i, 1 + equipPage + i);
		}

		// Up and down markers show when more kinds lie above or below the four rows.
		if (equipPage > 0)
		{
			drawSmallIcon(41, 3, 0);
		}
		if (equipPage < 3)
		{
			drawSmallIcon(41, 82, 1);
		}
		drawGoldIcon(18, 12 + equipCursorRow * 18);
		graphics.setColor(0xffffff);
		graphics.fillRect(3, 96, 122, 29);
		drawShopTag(6, 97, GameText.priceLabel);
		drawNumber(40, 98, GameText.itemPrices[equipIndex]);
		drawShopTag(6, 111, GameText.moneyLabel);
		drawNumber(40, 112, player.money);
		repaint();
		serviceRepaints();
	}

	/**
	 * Drops the shop's sprite sets and panels and requests garbage collection. The arrays stay
	 * allocated; only their slots are cleared.
	 */
	public final void releaseImages()
	{
		for (int i = 0; i < 29; i++)
		{
			cellSprites[i] = null;
		}

		for (int j = 0; j < 12; j++)
		{
			digitImages[j] = null;
		}

		panelImage = null;
		goldIcon = null;
		shopWordImage = null;
		crystalImage = null;
		cursorImage = null;
		smallIcons = null;
		System.gc();
	}

	/**
	 * Loads what the buy and sell screens draw: 16 × 16 cell sprites, 7 × 10 digits, the cursor,
	 * the gold marker and the price rows. A missing crystal.png is ignored and leaves crystalImage
	 * as it was.
	 */
	public final void loadShopImages()
	{
		panelImage = loadSprite(29);
		cursorImage = loadSprite(34);
		cellSprites = splitSheet(GameText.cellSheetId, 16, 16);
		digitImages = splitSheet(31, 7, 10);
		goldIcon = loadSprite(24);
		try
		{
			crystalImage = Image.createImage("/res/crystal.png");
		} catch (IOException ioexception)
		{
		}
		smallIcons = loadSprite(33);
	}

	/**
	 * Advances the story scroll by 4 px every fourth call: animTick counts 0–3 and only call 0
	 * draws. Each draw bumps scrollPhase, and when it wraps to 0 one 16 px row is used up, so 26
	 * rows take 26 × 4 × 4 = 416 calls. Reaching 0 rows switches to the map.
	 */
	public final void advanceScroll()
	{
		if (animTick == 0)
		{
			if (scrollRows == 0)
			{
				scrollPhase = 0;
				screenState = 3;
				return;
			}
			drawScrollingStory(scrollRows);
			scrollPhase = scrollPhase + 1 & 3;
			if (scrollPhase == 0)
			{
				scrollRows--;
			}
		}
		animTick = animTick + 1 & 3;
	}

	/**
	 * Breaks the story text into lines of ten characters set 16 px apart and scrolls them up. i is
	 * the number of rows still to go, so j = 26 - i rows have passed.
	 */
	public final void drawScrollingStory(int i)
	{
		int j = 26 - i;
		String s = "\u6e38\u620f\u7684\u6545\u4e8b\u53d1\u751f\u5728\u4e8c\u96f6\u4e00\u96f6\u5e74\uff0c\u8ddd\u79bb\u79d1\u5e7b\u5927\u5e08\u51e1\u5c14\u7eb3\u7684\u5c0f\u8bf4\u300a\u5730\u5fc3\u6e38\u8bb0\u300b\u51fa\u7248\u5df2\u7ecf\u6709\u4e24\u767e\u591a\u5e74\u4e86\u3002\u5728\u4f26\u6566\u56fd\u5bb6\u535a\u7269\u9986\u91cc\uff0c\u4e00\u4e2a\u5e74\u8f7b\u7684\u7814\u7a76\u5458\u5728\u4e00\u672c\u63a2\u9669\u65e5\u5fd7\u7684\u5939\u5c42\u91cc\u53d1\u73b0\u4e86\u4e00\u5f20\u7f8a\u76ae\u7eb8\uff0c\u8fd9\u5f20\u7f8a\u76ae\u7eb8\u7adf\u7136\u8be6\u7ec6\u753b\u51fa\u4e86\u300a\u5730\u5fc3\u6e38\u8bb0\u300b\u4e2d\u6240\u63cf\u8ff0\u7684\u63a2\u9669\u8def\u7ebf\u56fe\u3002\u4e09\u4e2a\u6708\u540e\uff0c\u5f53\u8fd9\u4f4d\u5e74\u8f7b\u7684\u7814\u7a76\u5458\u5ba3\u79f0\u5730\u5fc3\u6e38\u8bb0\u6240\u63cf\u7ed8\u7684\u5730\u7406\u53d1\u73b0\u90fd\u662f\u771f\u5b9e\u7684\uff0c\u6574\u4e2a\u4e16\u754c\u4e3a\u4e4b\u9707\u52a8\u3002\u4e8e\u662f\u4eba\u7c7b\u5386\u53f2\u4e0a\u7b2c\u4e09\u6b21\u5730\u7406\u5927\u53d1\u73b0\u5f00\u59cb\u4e86\u3002";
		int k = s.length();
		int start = 0;
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xffffff);
		int line = 0;
		do
		{
			int end = start + 10 > k ? k : start + 10;
			int y;
			if ((y = (line - j) * 16 + screenHeight - (scrollPhase << 2)) > -12 && y < screenHeight)
			{
				graphics.drawString(s.substring(start, end), 4, y, 20);
			}
			start += 10;
			if (start >= k)
			{
				break;
			}
			line++;
		} while (true);
		repaint();
		serviceRepaints();
	}

	/**
	 * Sell confirmation in the shop's item list. LEFT or RIGHT toggles between yes and no. FIRE
	 * with yes sells one item of the entry at listCursor; either way the list is then redrawn and
	 * the prompt closed.
	 */
	public final void drawYesNoPrompt()
	{
		graphics.setColor(0xffffff);
		graphics.fillRect(3, 95, 121, 30);
		switch (pendingAction)
		{
		case LEFT:
		case RIGHT:
			pendingAction = 0;
			yesNoSelected = !yesNoSelected;
			break;

		case FIRE:
			pendingAction = 0;
			if (yesNoSelected)
			{
				removeItem(listCursor);
			}
			drawInventoryGrid(false);
			yesNoSelected = false;
			confirmReset = false;
			return;
		}
		drawShopTag(5, 100, GameText.confirmLabel);
		if (yesNoSelected)
		{
			drawShopTag(50, 100, GameText.yesLabel);
		} else
		{
			drawShopTag(50, 100, GameText.noLabel);
		}
		repaint();
		serviceRepaints();
	}

	/**
	 * Buy confirmation. After FIRE a result message stays until frameCounter, masked with 0xf,
	 * wraps to 0 (16 calls when it starts at 0), and then the equipment list is redrawn. Yes fails
	 * with one message when money is short and with another when itemTotal has reached
	 * bagCapacity. Otherwise one of the selected kind is added and its price deducted.
	 */
	public final void updateBuyConfirm()
	{
		if (popupShowing)
		{
			frameCounter++;
			frameCounter &= 0xf;
			if (frameCounter == 0)
			{
				popupShowing = false;
				confirmMode = false;
				drawEquipMenu();
			}
			return;
		}
		graphics.setColor(0xffffff);
		graphics.fillRect(3, 95, 121, 30);
		switch (pendingAction)
		{
		case LEFT:
		case RIGHT:
			pendingAction = 0;
			yesNoSelected = !yesNoSelected;
			break;

		case FIRE:
			pendingAction = 0;
			if (yesNoSelected)
			{
				if (player.money < GameText.itemPrices[equipIndex])
				{
					drawShopTag(5, 100, GameText.insufficientLabel);
					popupShowing = true;
					repaint();
					serviceRepaints();
				} else
				if (player.itemTotal == player.bagCapacity)
				{
					drawShopTag(5, 100, GameText.bagFullLabel);
					popupShowing = true;
					repaint();
					serviceRepaints();
				} else
				{
					// kindCount rises only when a kind goes from 0 to 1, keeping it equal to the
					// number of kinds held.
					if (player.itemCounts[equipIndex] == 0)
					{
						player.kindCount++;
					}
					player.itemTotal++;
					player.itemCounts[equipIndex]++;
					player.money -= GameText.itemPrices[equipIndex];
					drawCostTag(5, 100);
					popupShowing = true;
					repaint();
					serviceRepaints();
				}
			} else
			{
				confirmMode = false;
				drawEquipMenu();
			}
			yesNoSelected = false;
			return;
		}
		drawShopTag(5, 100, GameText.confirmLabel);
		if (yesNoSelected)
		{
			drawShopTag(50, 100, GameText.yesLabel);
		} else
		{
			drawShopTag(50, 100, GameText.noLabel);
		}
		repaint();
		serviceRepaints();
	}

	/**
	 * Draws the boughtLabel tag, then blanks its right 26 px and draws, clipped there, the
	 * successLabel row of shopWordImage.
	 */
	public final void drawCostTag(int i, int j)
	{
		drawShopTag(i, j, GameText.boughtLabel);
		graphics.setColor(0xffffff);
		graphics.fillRect(i + 26, j, 26, 13);
		graphics.setClip(i + 26, j, 26, 13);
		graphics.drawImage(shopWordImage, i, j - GameText.successLabel * 13, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Buy, sell and exit rows of the store, wrapping over 0–2. Choosing buy or sell frees the
	 * panel and gold images and loads the shop sets, keeping shopWordImage; exit returns to the
	 * store front. shopRow stays set afterwards, and updateMenuRouter uses it to pick the buy or
	 * sell handler.
	 */
	public final void updateSubMenu()
	{
		switch (pendingAction)
		{
		case UP:
			pendingAction = 0;
			if (shopRow == 0)
			{
				shopRow = 2;
			} else
			{
				shopRow--;
			}
			drawUpgradeMenu();
			break;

		case DOWN:
			pendingAction = 0;
			if (shopRow == 2)
			{
				shopRow = 0;
			} else
			{
				shopRow++;
			}
			drawUpgradeMenu();
			break;

		// Back acts as choosing exit.
		case 13:
			shopRow = 2;
			// fall through

		case FIRE:
			pendingAction = 0;
			shopOpen = false;
			if (shopRow < 2)
			{
				resetImages(true);
				loadShopImages();
			}
			if (shopRow == 0)
			{
				drawEquipMenu();
			} else
			if (shopRow == 1)
			{
				drawInventoryGrid(false);
			} else
			{
				upgradeOpen = false;
				menuPending = true;
				drawCraftMenu();
			}
			break;
		}
	}

	/**
	 * equipIndex runs 0–7 over all kinds, equipCursorRow 0–3 is its row on screen, and equipPage
	 * is the first kind shown, so index = page + row holds. Moving past an edge row scrolls
	 * instead: from index 3 on row 3, DOWN gives index 4, row 3, page 1.
	 */
	public final void updateEquipMenu()
	{
		if (confirmMode)
		{
			updateBuyConfirm();
		} else
		{
			switch (pendingAction)
			{
			case UP:
				pendingAction = 0;
				if (equipIndex > 0)
				{
					equipIndex--;
					if (equipCursorRow > 0)
					{
						equipCursorRow--;
					} else
					{
						equipPage--;
					}
					drawEquipMenu();
				}
				break;

			case DOWN:
				pendingAction = 0;
				if (equipIndex < 7)
				{
					equipIndex++;
					if (equipCursorRow < 3)
					{
						equipCursorRow++;
					} else
					{
						equipPage++;
					}
					drawEquipMenu();
				}
				break;

			case FIRE:
				pendingAction = 0;
				confirmMode = true;
				break;

			case 13:
				pendingAction = 0;
				// Leaving resets the list, frees the shop images, returns to the map and saves, so
				// purchases persist.
				resetSelection();
				closeShop();
				saveGame();
				break;
			}
		}
	}

	/**
	 * Sell list. listCursor is a position among held kinds, 0 to kindCount - 1, laid out in
	 * columns of four. UP and DOWN wrap, LEFT moves back four, and RIGHT moves ahead four or to
	 * the last entry. Example: with 6 kinds, RIGHT from 1 gives 5, and from 2 also gives 5. An
	 * empty bag answers only to back.
	 */
	public final void updateItemMenu()
	{
		if (player.kindCount == 0)
		{
			if (pendingAction == 13)
			{
				pendingAction = 0;
				listCursor = 0;
				saveGame();
				resetSelection();
				closeShop();
				saveGame();
			}
		} else
		if (confirmReset)
		{
			drawYesNoPrompt();
		} else
		{
			switch (pendingAction)
			{
			case UP:
				pendingAction = 0;
				if (listCursor > 0)
				{
					listCursor--;
				} else
				{
					listCursor = player.kindCount - 1;
				}
				drawInventoryGrid(false);
				break;

			case LEFT:
				pendingAction = 0;
				if (listCursor > 3)
				{
					listCursor -= 4;
				}
				drawInventoryGrid(false);
				break;

			case RIGHT:
				pendingAction = 0;
				if (listCursor < 4 && player.kindCount > 4)
				{
					if (listCursor + 4 < player.kindCount)
					{
						listCursor += 4;
					} else
					{
						listCursor = player.kindCount - 1;
					}
					drawInventoryGrid(false);
				}
				break;

			case DOWN:
				pendingAction = 0;
				if (listCursor < player.kindCount - 1)
				{
					listCursor++;
				} else
				{
					listCursor = 0;
				}
				drawInventoryGrid(false);
				break;

			case FIRE:
				pendingAction = 0;
				confirmReset = true;
				break;

			case 13:
				confirmMode = false;
				pendingAction = 0;
				listCursor = 0;
				saveGame();
				resetSelection();
				closeShop();
				break;
			}
		}
	}

	/**
	 * i is the position among held kinds as listed on screen, not a kind index, and must be below
	 * kindCount. One item is sold for GameText.itemSellPrices. When that kind runs out and it
	 * was the last entry listed, listCursor steps back so it stays on an entry.
	 */
	public final void removeItem(int i)
	{
		// Walks the eight kinds, counting non-zero ones, until the (i + 1)-th; with counts {0, 2,
		// 0, 1, ...} and i = 1, k stops at 3.
		int j = 0;
		int k;
		for (k = 0; k < 8; k++)
		{
			if (player.itemCounts[k] != 0)
			{
				j++;
			}
			if (j == i + 1)
			{
				break;
			}
		}

		player.itemTotal--;
		player.itemCounts[k]--;
		if (player.itemCounts[k] == 0)
		{
			player.kindCount--;
			if (player.kindCount == i)
			{
				listCursor--;
			}
		}
		player.money += GameText.itemSellPrices[k];
	}

	/**
	 * Read-only bag view for the town menu: held kinds in two columns of four, each with its
	 * sprite, digitImages[10] and its count. An empty bag shows a fixed two-line message instead.
	 */
	public final void drawInventory()
	{
		if (player.kindCount == 0)
		{
			graphics.setColor(0xffffff);
			graphics.fillRect(3, 95, 121, 30);
			graphics.setColor(0);
			graphics.drawString("\u6ca1\u6709\u9053\u5177", 6, 98, 20);
			graphics.drawString("\u63097/9\u952e\u9000\u51fa", 6, 111, 20);
		} else
		{
			int j = 0;
			for (int i = 0; i < 8; i++)
			{
				if (player.itemCounts[i] == 0)
				{
					continue;
				}
				int k = j / 4;
				int l = j % 4;
				drawSprite(k * 49 + 17, l * 18 + 10, i + 9);
				drawDigit(k * 50 + 35, l * 18 + 11, 10);
				drawNumber(k * 50 + 44, l * 18 + 11, player.itemCounts[i]);
				j++;
			}

		}
		repaint();
		serviceRepaints();
	}

	/**
	 * Bag grid with a cursor. flag true is the in-level pause use: it adds the lower panel and
	 * shows the selected kind's description. flag false is the shop sell use and shows that kind's
	 * sell price and the player's money. The selected entry also shows itemTotal over bagCapacity.
	 */
	public final void drawInventoryGrid(boolean flag)
	{
		drawPanel(panelImage, 0, 0, 128, 93, 4);
		if (flag)
		{
			drawPanel(bottomPanelImage, 0, 93, 128, 35, 3);
		}
		if (player.kindCount == 0)
		{
			graphics.setColor(0xffffff);
			graphics.fillRect(3, 95, 121, 30);
			graphics.setColor(0);
			graphics.drawString("\u6ca1\u6709\u9053\u5177", 6, 98, 20);
			graphics.drawString("\u63097/9\u952e\u9000\u51fa", 6, 111, 20);
		} else
		{
			int j = 0;
			for (int i = 0; i < 8; i++)
			{
				if (player.itemCounts[i] == 0)
				{
					continue;
				}
				int k = j / 4;
				int l = j % 4;
				// j is the screen position among held kinds, the same numbering listCursor uses.
				if (j == listCursor)
				{
					drawCursorIcon(k * 57 + 8, l * 18 + 11);
					if (flag)
					{
						drawItemDescription(i);
					} else
					{
						drawItemDetail(i);
					}
					drawNumberRow(48, 78, player.itemTotal, player.bagCapacity);
				}
				drawSprite(k * 57 + 15, l * 18 + 10, i + 9);
				drawDigit(k * 58 + 33, l * 18 + 11, 10);
				drawNumber(k * 58 + 42, l * 18 + 11, player.itemCounts[i]);
				j++;
			}

		}
		repaint();
		serviceRepaints();
	}

	public final void drawItemDetail(int i)
	{
		graphics.setColor(0xffffff);
		graphics.fillRect(3, 95, 121, 30);
		graphics.setColor(0);
		drawShopTag(6, 97, GameText.priceLabel);
		drawNumber(40, 98, GameText.itemSellPrices[i]);
		drawShopTag(6, 111, GameText.moneyLabel);
		drawNumber(40, 112, player.money);
	}

	/**
	 * Dispatches store input: the buy, sell and exit chooser while shopOpen, and after that the
	 * buy list for shopRow 0 or the sell list for shopRow 1.
	 */
	public final void updateMenuRouter()
	{
		if (shopOpen)
		{
			updateSubMenu();
		} else
		if (shopRow == 0)
		{
			updateEquipMenu();
		} else
		if (shopRow == 1)
		{
			updateItemMenu();
		}
	}

	/**
	 * Resets the buy list to its first kind and arms menuPending, so the chooser opens again at
	 * row 0 next time; then frees the shop images.
	 */
	public final void resetSelection()
	{
		equipPage = 0;
		equipIndex = 0;
		equipCursorRow = 0;
		menuPending = true;
		upgradeOpen = false;
		releaseImages();
	}

	/**
	 * Research screen: the current level with its energy and capacity limits from upgradeTable row
	 * level - 1, and the next level's price from row level. It also zeroes frameCounter and
	 * scrollRows for the upgrade sequence.
	 */
	public final void drawResearchScreen()
	{
		drawPanel(panelImage, 8, 0, 112, 125, 4);
		frameCounter = 0;
		drawRobotPortrait(19, 12);
		scrollRows = 0;
		graphics.drawImage(shopBgImage, 46, 100, 20);
		drawShopTag(51, 16, GameText.statusTitleLabel);
		drawShopTag(16, 32, GameText.levelLabel);
		drawShopTag(16, 49, GameText.energyLabel);
		drawShopTag(42, 49, GameText.limitLabel);
		drawShopTag(16, 65, GameText.capacityLabel);
		drawShopTag(68, 65, GameText.limitLabel);
		drawShopTag(16, 82, GameText.priceLabel);
		drawNumber(55, 34, player.level);
		// At level 20 there is no next price to show.
		if (player.level < 20)
		{
			drawNumber(53, 84, GameText.upgradeTable[player.level][2]);
		}
		drawNumber(102, 67, GameText.upgradeTable[player.level - 1][1]);
		drawNumber(76, 51, GameText.upgradeTable[player.level - 1][0]);
		repaint();
	}

	public final void loadResearchImages()
	{
		shopBgImage = loadSprite(39);
		digitImages = splitSheet(31, 7, 10);
		panelImage = loadSprite(29);
		itemIcons[13] = loadSprite(4);
	}

	public final void releaseResearchImages()
	{
		shopBgImage = null;
		panelImage = null;
		for (int i = 0; i < 12; i++)
		{
			digitImages[i] = null;
		}

		shopWordImage = null;
		itemIcons[13] = null;
	}

	/**
	 * An upgrade attempt runs 32 calls on frameCounter. Calls 0–14 grow a red bar 3 px per call
	 * (width 3 at 0, 45 at 14). Call 15 shows success or the lack of funds and applies the
	 * purchase. The wrap to 0 closes the popup and redraws the screen.
	 */
	public final void updateResearch()
	{
		if (popupShowing)
		{
			if (frameCounter == 0)
			{
				drawPanel(panelImage, 10, 55, 108, 35, 4);
				drawShopTag(45, 60, GameText.researchingLabel);
			}
			if (frameCounter < 15)
			{
				graphics.setColor(0xffffff);
				graphics.drawRect(45, 75, 45, 10);
				graphics.setColor(0xff0000);
				graphics.fillRect(45, 75, frameCounter * 3 + 3, 11);
				repaint();
				serviceRepaints();
			}
			frameCounter = frameCounter + 1 & 0x1f;
			if (frameCounter == 15)
			{
				drawPanel(panelImage, 10, 55, 108, 35, 4);
				// Money is checked only here, after the bar fills, so below level 20 FIRE starts
				// the sequence whatever the money.
				if (canAffordStage())
				{
					sound.playHit();
					buyStage();
					saveGame();
					drawShopTag(40, 65, GameText.successLabel);
				} else
				{
					sound.replayClear();
					drawShopTag(12, 65, GameText.insufficientLabel);
					drawShopTag(63, 65, GameText.fundsLabel);
				}
				repaint();
				serviceRepaints();
			}
			if (frameCounter == 0)
			{
				popupShowing = false;
				drawResearchScreen();
			}
		} else
		{
			if (pendingAction == FIRE)
			{
				pendingAction = 0;
				// Level 20 is the last, so no upgrade starts beyond it.
				if (player.level < 20)
				{
					popupShowing = true;
				}
			}
			if (pendingAction == 13)
			{
				pendingAction = 0;
				researchOpen = false;
				researchRedraw = true;
				releaseResearchImages();
				closeShop();
			}
		}
	}

	public final void drawUpgradeMenu()
	{
		drawPanel(panelImage, 12, 0, 104, 92, 4);
		drawShopTag(50, 17, GameText.buyLabel);
		drawShopTag(50, 37, GameText.sellLabel);
		drawShopTag(50, 57, GameText.exitLabel);
		drawGoldIcon(28, 19 + shopRow * 20);
		graphics.setColor(0xffffff);
		graphics.fillRect(3, 95, 120, 30);
		graphics.setColor(0);
		graphics.drawString(GameText.shopMenuHints[shopRow], 5, 102, 20);
		repaint();
		serviceRepaints();
	}

	/**
	 * Store front. While upgradeOpen, menuPending makes the first call open the buy, sell and exit
	 * chooser at row 0. While researchOpen, researchRedraw makes the first call swap to the
	 * research images. Otherwise UP and DOWN wrap craftCursor over 0–2 and FIRE opens the choice.
	 */
	public final void updateUpgradeMenu()
	{
		if (upgradeOpen)
		{
			if (menuPending)
			{
				menuPending = false;
				shopOpen = true;
				shopRow = 0;
				drawUpgradeMenu();
			}
			updateMenuRouter();
		} else
		if (researchOpen)
		{
			if (researchRedraw)
			{
				researchRedraw = false;
				resetImages(true);
				loadResearchImages();
				drawResearchScreen();
			}
			updateResearch();
		} else
		{
			switch (pendingAction)
			{
			case UP:
				pendingAction = 0;
				craftCursor = craftCursor == 0 ? 2 : craftCursor - 1;
				drawCraftMenu();
				break;

			case DOWN:
				pendingAction = 0;
				craftCursor = craftCursor == 2 ? 0 : craftCursor + 1;
				drawCraftMenu();
				break;

			case FIRE:
				pendingAction = 0;
				if (craftCursor == 2)
				{
					closeShop();
				} else
				if (craftCursor == 0)
				{
					upgradeOpen = true;
				} else
				if (craftCursor == 1)
				{
					researchOpen = true;
				}
				break;

			case 13:
				pendingAction = 0;
				closeShop();
				break;
			}
		}
	}

	/**
	 * True when site value i equals the value at the next boss site in order. stageIndex 7 means
	 * all seven are done, so nothing matches.
	 */
	public final boolean matchesBossTile(int i)
	{
		if (stageIndex == 7)
		{
			return false;
		}
		return levelMap[bossPositions[stageIndex][0]][bossPositions[stageIndex][1]] == i;
	}

	/**
	 * One world-map step. The store takes over while storeOpen. Otherwise keys move a cursor over
	 * the 8 × 16 levelMap, whose first index mapCol moves vertically and whose second index mapRow
	 * moves horizontally. The 5 key enters the site and the left soft key opens the town menu;
	 * then the map and the bottom panel are redrawn.
	 */
	public final void updateWorldMap()
	{
		if (storeOpen)
		{
			if (fieldReset)
			{
				fieldReset = false;
				loadShopAssets();
				craftCursor = 0;
				drawCraftMenu();
			}
			updateUpgradeMenu();
			return;
		}
		// needMoney, set on map entry when the next upgrade is affordable, shows its message until
		// any key is pressed.
		if (pendingAction != 0)
		{
			needMoney = false;
		}
		// Only the 5 key enters a site. The left soft key also arrives as FIRE, but opens the town
		// menu further down.
		if (pendingAction == FIRE && lastKey == KEY_NUM5 && !popupShowing)
		{
			pendingAction = 0;
			// Value 1 sites cannot be entered, value 3 opens the store, and cleared sites do
			// nothing. Values 11 and 12 need every boss site cleared. Values 4–10 must match the
			// next boss site in order, or a message shows for 16 calls.
			if (levelMap[mapCol][mapRow] != 1)
			{
				if (levelMap[mapCol][mapRow] == 3)
				{
					storeOpen = true;
					return;
				}
				if (!cleared[mapCol][mapRow])
				{
					if ((levelMap[mapCol][mapRow] != 12 && levelMap[mapCol][mapRow] != 11) || allStagesCleared())
					{
						if (levelMap[mapCol][mapRow] >= 4 && levelMap[mapCol][mapRow] <= 10 && !matchesBossTile(levelMap[mapCol][mapRow]))
						{
							popupShowing = true;
							animFrame = 0;
							return;
						}
						prepareLevel();
						enterWorldMap();
						return;
					}
					return;
				}
			}
		} else
		if (pendingAction == LEFT)
		{
			pendingAction = 0;
			// Horizontal moves wrap at both ends, with the scroll jumping to that end. The view
			// follows in 16 px steps only while the cursor is away from the edges, up to 256 -
			// screenWidth: 128 on a 128 px screen.
			mapRow--;
			if (mapRow < 0)
			{
				mapRow = 15;
				mapScrollX = 128;
			}
			if (mapRow < 12 && mapScrollX > 0)
			{
				mapScrollX -= 16;
			}
		} else
		if (pendingAction == RIGHT)
		{
			pendingAction = 0;
			mapRow++;
			if (mapRow == 16)
			{
				mapRow = 0;
				mapScrollX = 0;
			}
			if (mapRow > 4 && mapScrollX < 256 - screenWidth)
			{
				mapScrollX += 16;
			}
		} else
		if (pendingAction == UP)
		{
			pendingAction = 0;
			// Vertical moves stop at rows 0 and 7, and the view scrolls between 0 and 32 px.
			if (mapCol > 0)
			{
				mapCol--;
			}
			if (mapCol < 2 && mapScrollY > 0)
			{
				mapScrollY -= 16;
			}
		} else
		if (pendingAction == DOWN)
		{
			pendingAction = 0;
			if (mapCol < 7)
			{
				mapCol++;
			}
			if (mapCol > 5 && mapScrollY < 32)
			{
				mapScrollY += 16;
			}
		} else
		if (pendingAction == FIRE && lastKey == -6)
		{
			pendingAction = 0;
			clearMapImages();
			townCursor = 0;
			showingItems = false;
			loadTownImages();
			needMapInit = true;
			screenState = 6;
			return;
		}
		// The map image is drawn shifted by the scroll, and the next-boss marker and the cursor
		// tile use the same offset.
		graphics.drawImage(worldMapImage, -mapScrollX, -mapScrollY, 20);
		if (stageIndex < 7)
		{
			drawNextBossMarker(graphics);
		}
		drawMapTile(mapCol, mapRow);
		drawPanel(bottomPanelImage, 0, 92, 128, 36, 3);
		// Message priority: the level-order warning first, then needMoney, then the site
		// description.
		if (popupShowing)
		{
			animFrame = animFrame + 1 & 0xf;
			if (animFrame == 0)
			{
				popupShowing = false;
			}
			drawNeedLevelMsg();
		} else
		if (needMoney)
		{
			drawNeedMoneyMsg();
		} else
		{
			drawMapStatus(mapCol, mapRow);
		}
		repaint();
		serviceRepaints();
	}

	/**
	 * Fixed two-line message shown while the level-order warning is up.
	 */
	public final void drawNeedLevelMsg()
	{
		graphics.setColor(0);
		graphics.drawString("\u8bf7\u5148\u6311\u6218\u4f4e\u7ea7\u5173\u5361", 6, 111, 20);
		graphics.drawString("\u65f6\u5019\u672a\u5230", 6, 98, 20);
	}

	/**
	 * Fixed two-line message shown while needMoney is set.
	 */
	public final void drawNeedMoneyMsg()
	{
		graphics.setColor(0);
		graphics.drawString("\u4f60\u7684\u91d1\u94b1\u5df2\u8db3\u591f\u5347\u7ea7", 6, 98, 20);
		graphics.drawString("\u53ef\u4ee5\u5230\u7814\u53d1\u4e2d\u5fc3\u5347\u7ea7", 6, 111, 20);
	}

	/**
	 * Loads what the town menu's panels, labels, item grid and portrait draw.
	 */
	public final void loadTownImages()
	{
		try
		{
			panelImage = loadSprite(29);
			goldIcon = loadSprite(24);
			shopWordImage = Image.createImage("/res/shopword.png");
			cellSprites = splitSheet(GameText.cellSheetId, 16, 16);
			digitImages = splitSheet(31, 7, 10);
			itemIcons[13] = loadSprite(4);
			return;
		} catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
	}

	public final void releaseTownImages()
	{
		panelImage = null;
		shopWordImage = null;
		goldIcon = null;
		itemIcons[13] = null;
		for (int i = 0; i < 29; i++)
		{
			cellSprites[i] = null;
		}

		for (int j = 0; j < 12; j++)
		{
			digitImages[j] = null;
		}

	}

	/**
	 * Town menu over the map, with four entries: items, status, the main menu (screenState 1) and
	 * back to the map (3). The item and status views stay open until back or any key. The images
	 * it loaded are released on each exit.
	 */
	public final void updateTownMenu()
	{
		drawPanel(panelImage, 12, 0, 104, 92, 4);
		if (showingItems)
		{
			if (pendingAction == 13)
			{
				pendingAction = 0;
				showingItems = false;
				return;
			}
			drawInventory();
			return;
		}
		if (showingStatus)
		{
			if (pendingAction != 0)
			{
				pendingAction = 0;
				showingStatus = false;
				return;
			}
			drawStatusPanel(32, 3);
			return;
		}
		if (pendingAction == UP)
		{
			pendingAction = 0;
			townCursor--;
			if (townCursor < 0)
			{
				townCursor = 3;
			}
		} else
		if (pendingAction == DOWN)
		{
			pendingAction = 0;
			townCursor++;
			if (townCursor > 3)
			{
				townCursor = 0;
			}
		} else
		{
			if (pendingAction == 13)
			{
				pendingAction = 0;
				screenState = 3;
				releaseTownImages();
				return;
			}
			if (pendingAction == FIRE)
			{
				pendingAction = 0;
				if (townCursor == 2)
				{
					screenState = 1;
					releaseTownImages();
					return;
				}
				if (townCursor == 3)
				{
					screenState = 3;
					releaseTownImages();
					return;
				}
				if (townCursor == 0)
				{
					showingItems = true;
					return;
				}
				// Clears the level score so drawStatusPanel shows only the saved record.
				score = 0;
				showingStatus = true;
				return;
			}
		}
		drawShopTag(49, 12, GameText.itemsLabel);
		drawShopTag(49, 29, GameText.statusLabel);
		drawShopTag(49, 46, GameText.mainMenuLabel);
		drawShopTag(49, 63, GameText.exitLabel);
		drawGoldIcon(27, 13 + 17 * townCursor);
		graphics.setColor(0xffffff);
		graphics.fillRect(3, 95, 120, 30);
		graphics.setColor(0);
		graphics.drawString(GameText.townMenuHints[townCursor], 5, 102, 20);
		repaint();
		serviceRepaints();
	}

	/**
	 * Marks the next boss site with logoImage, which loadMapImages fills from price.png. The pair
	 * in bossPositions is (vertical, horizontal), like mapCol and mapRow.
	 */
	public final void drawNextBossMarker(Graphics graphics)
	{
		graphics.drawImage(logoImage, -mapScrollX + bossPositions[stageIndex][1] * 16, -mapScrollY + bossPositions[stageIndex][0] * 16, 20);
	}

	/**
	 * Item use from the in-level pause menu, with cursor moves much as in the shop's sell list.
	 * FIRE closes the menu, starts the ring animation through animating, and turns listCursor from
	 * a screen position into a kind index; updateFall later consumes that kind.
	 */
	public final void updateItemSelect()
	{
		if (player.kindCount == 0)
		{
			if (pendingAction == 13)
			{
				pendingAction = 0;
				itemMenuOpen = false;
				resetMenuFlags();
			}
		} else
		{
			switch (pendingAction)
			{
			case UP:
				pendingAction = 0;
				if (listCursor > 0)
				{
					listCursor--;
				} else
				{
					listCursor = player.kindCount - 1;
				}
				drawInventoryGrid(true);
				break;

			case LEFT:
				pendingAction = 0;
				if (listCursor > 3)
				{
					listCursor -= 4;
					drawInventoryGrid(true);
				}
				break;

			case RIGHT:
				pendingAction = 0;
				if (listCursor < 4 && player.kindCount > 4)
				{
					if (listCursor + 4 < player.kindCount)
					{
						listCursor += 4;
					} else
					{
						listCursor = player.kindCount - 1;
					}
					drawInventoryGrid(true);
				}
				break;

			case DOWN:
				pendingAction = 0;
				if (listCursor < player.kindCount - 1)
				{
					listCursor++;
				} else
				{
					listCursor = 0;
				}
				drawInventoryGrid(true);
				break;

			case FIRE:
				pendingAction = 0;
				itemMenuOpen = false;
				resetMenuFlags();
				animating = true;
				// countItemSlot counts from 1, hence the + 1.
				listCursor = countItemSlot(listCursor + 1);
				return;

			case 13:
				pendingAction = 0;
				itemMenuOpen = false;
				listCursor = 0;
				resetMenuFlags();
				return;
			}
		}
		repaint();
		serviceRepaints();
	}

	/**
	 * Status overlay in the pause menu; back or FIRE closes it.
	 */
	public final void updateStatusView()
	{
		if (pendingAction == 13 || pendingAction == FIRE)
		{
			pendingAction = 0;
			statusOpen = false;
			resetMenuFlags();
		} else
		{
			drawPanel(panelImage, 10, 4, 111, 119, 4);
			drawStatusPanel(28, 20);
		}
	}

	/**
	 * Yes/no box for leaving a level. flag false returns to the map, reloading the save and
	 * keeping score as the record if it beats the stored one. flag true quits the program. Either
	 * way, and also on no, both confirm flags close.
	 */
	public final void updateLeaveConfirm(boolean flag)
	{
		drawPanel(panelImage, 23, 55, 84, 34, 4);
		drawShopTag(28, 65, GameText.confirmLabel);
		switch (pendingAction)
		{
		case LEFT:
		case RIGHT:
			pendingAction = 0;
			yesNoSelected = !yesNoSelected;
			break;

		case FIRE:
			pendingAction = 0;
			if (yesNoSelected && !flag)
			{
				screenState = 3;
				loadOrResetSave(false);
				// loadOrResetSave has just replaced player.record with the saved record, so this
				// compares score with the stored best.
				if (score > player.record)
				{
					player.record = score;
					saveGame();
				}
				pauseMenuOpen = false;
				menuReset = true;
				popupShowing = false;
				animFrame = 0;
				releaseGameAssets();
				resetStage();
			}
			if (yesNoSelected && flag)
			{
				gameTimer.cancel();
				releaseAllImages();
				midlet.exitGame();
			}
			returnConfirmOpen = false;
			quitConfirmOpen = false;
			yesNoSelected = false;
			return;
		}
		if (yesNoSelected)
		{
			drawShopTag(68, 65, GameText.yesLabel);
		} else
		{
			drawShopTag(68, 65, GameText.noLabel);
		}
		repaint();
		serviceRepaints();
	}

	/**
	 * Closes the pause menu and arms menuReset, so the menu reopens on entry 0.
	 */
	public final void resetMenuFlags()
	{
		pauseMenuOpen = false;
		menuReset = true;
	}

	/**
	 * In-level pause menu. menuReset, set each time the menu closes, puts the cursor back on entry
	 * 0 the next time it opens. Sub-views take input first, then the confirm boxes. Otherwise UP
	 * and DOWN wrap over four entries, and FIRE opens items, status, return to map or quit.
	 */
	public final void updatePauseMenu()
	{
		if (menuReset)
		{
			menuReset = false;
			pauseCursor = 0;
		}
		if (itemMenuOpen)
		{
			updateItemSelect();
			return;
		}
		if (statusOpen)
		{
			updateStatusView();
			return;
		}
		drawPanel(panelImage, 18, 18, 94, 94, 4);
		drawShopTag(48, 29, GameText.itemsLabel);
		drawShopTag(48, 44, GameText.statusLabel);
		drawShopTag(48, 59, GameText.returnToMapLabel);
		drawShopTag(48, 74, GameText.quitGameLabel);
		if (returnConfirmOpen)
		{
			updateLeaveConfirm(false);
			return;
		}
		if (quitConfirmOpen)
		{
			updateLeaveConfirm(true);
			return;
		}
		switch (pendingAction)
		{
		case UP:
			pendingAction = 0;
			pauseCursor--;
			if (pauseCursor < 0)
			{
				pauseCursor = 3;
			}
			break;

		case DOWN:
			pendingAction = 0;
			pauseCursor++;
			pauseCursor &= 3;
			break;

		case FIRE:
			pendingAction = 0;
			if (pauseCursor == 0)
			{
				listCursor = 0;
				drawInventoryGrid(true);
				itemMenuOpen = true;
				return;
			}
			if (pauseCursor == 1)
			{
				statusOpen = true;
				return;
			}
			if (pauseCursor == 2)
			{
				returnConfirmOpen = true;
			}
			if (pauseCursor == 3)
			{
				quitConfirmOpen = true;
			}
			break;

		case 13:
			pendingAction = 0;
			resetMenuFlags();
			return;
		}
		drawGoldIcon(28, 30 + pauseCursor * 15);
		repaint();
		serviceRepaints();
	}

	/**
	 * Names a pickup at the bottom of the board. i is pickedItem, normally type - 9; useItem sets
	 * it to 13 and digAtFacing to 14 for their own messages.
	 */
	public final void drawItemName(int i)
	{
		drawPanel(bottomPanelImage, 14, 105, 100, 23, 3);
		graphics.setColor(0);
		graphics.drawString(GameText.itemNames[i], screenWidth / 2, 110, 17);
	}

	/**
	 * Floor banner for the bonus stretch. The floor is (score - levelGoal) / 100 + 1, e.g. 3 at
	 * score levelGoal + 200. The site name comes from GameText.siteTexts for levelType.
	 */
	public final void drawLevelHeader(int i)
	{
		drawPanel(panelImage, 2, 8, 124, 51, 4);
		graphics.setColor(102);
		graphics.drawString(GameText.siteTexts[i - 1][1], screenWidth / 2, 17, 17);
		int j = (score - levelGoal) / 100 + 1;
		graphics.drawString("\u7b2c    " + j + "    \u5c42", screenWidth / 2, 33, 17);
	}

	public final void releaseMenuImages()
	{
		smallIcons = null;
		menuBackground = null;
		splashLogo = null;
		logoImage = null;
		menuWordImage = null;
		labelImage = null;
		frameImage = null;
	}

	public final void loadSplashImages()
	{
		try
		{
			menuBackground = Image.createImage("/res/menu.png");
			splashLogo = Image.createImage("/sinalogo.png");
			fadeImage = loadSprite(35);
			return;
		} catch (IOException ioexception)
		{
		}
	}

	public final void releaseSplash()
	{
		menuBackground = null;
		fadeImage = null;
		splashLogo = null;
	}

	/**
	 * Replaces several item-icon slots with the five that loadAllSprites skips, so those frames
	 * exist before the power-down and rise sequences that follow its calls. player.frames is this
	 * same array.
	 */
	public final void loadItemImages()
	{
		itemIcons[0] = null;
		itemIcons[1] = null;
		itemIcons[3] = null;
		itemIcons[4] = null;
		itemIcons[5] = null;
		itemIcons[6] = null;
		itemIcons[8] = null;
		itemIcons[9] = null;
		itemIcons[14] = loadSprite(14);
		itemIcons[18] = loadSprite(18);
		itemIcons[20] = loadSprite(20);
		itemIcons[21] = loadSprite(21);
		itemIcons[22] = loadSprite(22);
	}

	/**
	 * One tick of the screen state machine. Each branch returns after its work, so at most one
	 * screen advances per call.
	 */
	public final void updateGameState()
	{
		// The first repaint lets paint store the Graphics before later states draw.
		// loadSplashImages leaves sprite 35 in the shared buffer, which findChunk then scans.
		if (screenState == -2)
		{
			repaint();
			serviceRepaints();
			loadSplashImages();
			findChunk();
			screenState = -3;
			scrollPhase = 0;
			return;
		}
		if (screenState == -3)
		{
			// The logo shows for 64 calls, until scrollPhase wraps to 0.
			scrollPhase = scrollPhase + 1 & 0x3f;
			graphics.drawImage(splashLogo, screenWidth / 2, screenHeight / 2, 3);
			repaint();
			serviceRepaints();
			if (scrollPhase == 0)
			{
				screenState = 0;
				splashLogo = null;
				sound.playMain();
			}
			return;
		}
		if (screenState == 0)
		{
			// fadeLevel climbs by 5 from 10 to 255, then fadeStep turns negative and it falls
			// back; recolorImage writes it into the title's transparency entries each call.
			// Example: 255 + 5 = 260 is capped at 255, and the next calls give 250, 245 and so on.
			// Any key drops it to 0 at once.
			fadeLevel += fadeStep;
			if (fadeLevel > 255)
			{
				fadeStep = -fadeStep;
				fadeLevel = 255;
			}
			fadeImage = recolorImage(fadeLevel);
			graphics.drawImage(menuBackground, 0, 0, 20);
			graphics.drawImage(fadeImage, getWidth() / 2, getHeight() / 2, 3);
			repaint();
			serviceRepaints();
			if (pendingAction != 0)
			{
				pendingAction = 0;
				fadeLevel = 0;
				sound.stopSound();
			}
			if (fadeLevel <= 0)
			{
				releaseSplash();
				// crcRaw rebuilds the table if a CRC is needed again.
				crc_table = null;
				screenState = 1;
			}
			return;
		}
		// Credits end after 32 calls or on any key, leaving the program through exitToMenu.
		if (screenState == 5)
		{
			if (pendingAction != 0)
			{
				exitToMenu();
			}
			frameCounter = frameCounter + 1 & 0x1f;
			if (frameCounter == 0)
			{
				exitToMenu();
			}
			return;
		}
		if (screenState == 6)
		{
			updateTownMenu();
			return;
		}
		if (screenState == 1)
		{
			// The first call after entering the menu preselects entry 1 for a new game and entry 0
			// otherwise, then loads the images.
			if (needInit)
			{
				if (isNewGame)
				{
					mainMenuCursor = 1;
				} else
				{
					mainMenuCursor = 0;
				}
				loadMenuImages();
				drawMainMenu();
				needInit = false;
			}
			updateMenuInput();
			return;
		}
		// FIRE skips the story and goes to the map.
		if (screenState == 2)
		{
			if (pendingAction == FIRE)
			{
				pendingAction = 0;
				screenState = 3;
				scrollRows = 0;
				animTick = 0;
				scrollPhase = 0;
			}
			advanceScroll();
			return;
		}
		if (screenState == 3)
		{
			if (needMapInit)
			{
				needMapInit = false;
				// Flags needMoney when the next level's price from upgradeTable row level is
				// within reach; this is checked below level 20 only.
				if (player.level < 20 && player.money >= GameText.upgradeTable[player.level][2])
				{
					needMoney = true;
				}
				loadMapImages();
			}
			updateWorldMap();
			return;
		}
		if (screenState == 4)
		{
			// The first tick of a level loads its images behind a progress bar and fills the
			// board.
			if (needsSetup)
			{
				needsSetup = false;
				loadGameAssets();
				startLevel();
				sound.playBonus();
				return;
			}
			if (gameWon)
			{
				updateWinScreen();
				return;
			}
			if (pauseMenuOpen)
			{
				updatePauseMenu();
				return;
			}
			if (rewardScreen)
			{
				updateReward();
				return;
			}
			// A crush that leaves energy above 0 shows the dead animation for 8 calls, then
			// clearNearCells removes the blocks over the player.
			if (player.dead)
			{
				player.deadTick++;
				player.deadTick = player.deadTick & 7;
				if (player.deadTick == 0)
				{
					player.dead = false;
					clearNearCells();
				}
				player.nextFrame();
				player.drawActor(graphics);
				repaint();
				serviceRepaints();
				return;
			}
			// A pickup under the player is taken only when crushed, poweringDown and rising are all
			// false. The cell is cleared before useItem, so the pickup is taken once.
			if (levels[player.anchorY][player.anchorX].type > 8 && levels[player.anchorY][player.anchorX].type < 23 && ((player.crushed ? 0 : 1) & (player.poweringDown ? 0 : 1) & (player.rising ? 0 : 1)) != 0)
			{
				int i = levels[player.anchorY][player.anchorX].type;
				levels[player.anchorY][player.anchorX].type = -1;
				useItem(i);
			}
			// Types 27 and 28 are the exit pair that advanceRow places. Stepping on either starts
			// the reward sequence, and spawnBossTile turns the other into the prize.
			if (levels[player.anchorY][player.anchorX].type == 27 || levels[player.anchorY][player.anchorX].type == 28)
			{
				rewardScreen = true;
				scrollRows = 0;
				frameCounter = 0;
				sound.playWarn();
				if (panelImage == null)
				{
					panelImage = loadSprite(29);
				}
				spawnBossTile(player.anchorY, player.anchorX);
			}
			// Shows the low-energy panel on the first call and, after 16 calls, starts the
			// power-down. It uses the left version when the current sequence is the left walk or
			// the left dig.
			if (lowEnergy)
			{
				if (frameCounter == 0)
				{
					drawLowPower(2, 8);
					repaint();
					serviceRepaints();
				}
				frameCounter++;
				frameCounter &= 0xf;
				if (frameCounter == 0)
				{
					player.poweringDown = true;
					loadItemImages();
					if (player.currentFrames != player.leftFrames && player.currentFrames != player.digLeftFrames)
					{
						player.setFrameSequence(player.powerDownRightFrames);
					} else
					{
						player.setFrameSequence(player.powerDownLeftFrames);
					}
					lowEnergy = false;
				}
				return;
			}
			// The bonus floor banner holds the level for 32 calls.
			if (digPending)
			{
				if (frameCounter == 0)
				{
					sound.playDie();
					drawLevelHeader(levelType);
					repaint();
					serviceRepaints();
				}
				frameCounter++;
				frameCounter &= 0x1f;
				if (frameCounter == 0)
				{
					digPending = false;
				}
				return;
			}
			// A block resting in the player's cell at row 11, while no step, bob or rise is under
			// way, crushes the player.
			if (levels[player.anchorY][player.anchorX].type >= 0 && levels[player.anchorY][player.anchorX].type <= 8 && player.drawOffsetX == 0 && player.bobAmount == 0 && !player.rising && player.anchorY == 11)
			{
				player.crushed = true;
				player.stepping = false;
			}
			// Play runs only from row 11. Before that the player drops in: anchorY grows by 1
			// every 4 calls, and on reaching 11 direction is set to 0.
			if (player.rising || player.anchorY >= 11)
			{
				updatePlayerMove();
				// updatePlayerMove may have ended the level by releasing its images and setting
				// screenState 3, so nothing else may run or draw.
				if (screenState == 3)
				{
					return;
				}
				updateParticles();
				updateSlide();
				settleBlocks();
				updateCrystals();
				updateInput();
			} else
			{
				// While the player drops in, only this counter and drawFrame run; blocks,
				// particles and input wait.
				player.bobAmount = player.bobAmount + 1 & 3;
				if (player.bobAmount == 0)
				{
					player.anchorY++;
					if (player.anchorY == 11)
					{
						player.direction = 0;
					}
				}
			}
			drawFrame();
		}
	}

	/**
	 * Decides each tick which blocks are held up. All cells are first flagged true as unsupported.
	 * From each bottom-row block, floodMark clears flags over its matching group and, through the
	 * inner loop, over any non-matching block resting on a reached cell, so support spreads up
	 * stacks. A second pass, from the bottom row up, then handles supported blocks that were
	 * landing or shaking and unsupported ones that must start to shake or fall.
	 */
	public final void settleBlocks()
	{
		if (animating)
		{
			return;
		}
		for (int i = 0; i < 24; i++)
		{
			for (int j = 0; j < 8; j++)
			{
				flags[i][j] = true;
			}

		}

		// mark every cell connected to the bottom row as supported
		for (int l = 0; l < 8; l++)
		{
			// Empty cells and cells already reached from another bottom cell are skipped.
			if (levels[23][l].type < 0 || !flags[23][l])
			{
				continue;
			}
			fillCount = 0;
			floodMark(23, l);
			for (int k1 = 0; k1 < fillCount; k1++)
			{
				// The loop runs up to the growing fillCount, so cells added by these calls are
				// scanned too. fillXs holds rows and fillYs columns. The block directly above a
				// reached cell joins only when it does not match, since floodMark has already
				// reached a matching one.
				if (fillXs[k1] > 0 && flags[fillXs[k1] - 1][fillYs[k1]] && levels[fillXs[k1] - 1][fillYs[k1]].type >= 0 && !canMatch(levels[fillXs[k1] - 1][fillYs[k1]].type, levels[fillXs[k1]][fillYs[k1]].type))
				{
					floodMark(fillXs[k1] - 1, fillYs[k1]);
				}
			}

		}

		for (int j1 = 23; j1 >= 0; j1--)
		{
			for (int l1 = 0; l1 < 8; l1++)
			{
				if (levels[j1][l1].type < 0)
				{
					continue;
				}
				if (!flags[j1][l1])
				{
					// A supported block that was shaking stops. markClearGroup visits its matching
					// group, lowering each type by 50 as a visited mark, and the loop adds the 50
					// back and calls clearFlags.
					if (levels[j1][l1].shaking)
					{
						fillCount = 0;
						markClearGroup(j1, l1);
						for (int j2 = 0; j2 < fillCount; j2++)
						{
							levels[fillXs[j2]][fillYs[j2]].type += 50;
							levels[fillXs[j2]][fillYs[j2]].clearFlags();
						}

					} else
					if (levels[j1][l1].landed)
					{
						// A block that has just landed on support clears with its group when the
						// group has four or more cells; a smaller group only loses landed and any
						// shake.
						fillCount = 0;
						markClearGroup(j1, l1);
						if (fillCount > 3)
						{
							for (int k2 = 0; k2 < fillCount; k2++)
							{
								int i3;
								// Type + 50 undoes the visited mark; the rock stages 4–8 all use
								// particle frame 4.
								if ((i3 = levels[fillXs[k2]][fillYs[k2]].type + 50) > 4)
								{
									i3 = 4;
								}
								spawnParticles(i3, fillYs[k2], fillXs[k2]);
								levels[fillXs[k2]][fillYs[k2]].type = -1;
								levels[fillXs[k2]][fillYs[k2]].reset();
							}

						} else
						{
							for (int l2 = 0; l2 < fillCount; l2++)
							{
								levels[fillXs[l2]][fillYs[l2]].type += 50;
								levels[fillXs[l2]][fillYs[l2]].landed = false;
								if (levels[fillXs[l2]][fillYs[l2]].shaking)
								{
									levels[fillXs[l2]][fillYs[l2]].shakeTimer = 0;
									levels[fillXs[l2]][fillYs[l2]].shaking = false;
								}
							}

						}
					}
				} else
				if (!levels[j1][l1].falling)
				{
					// For an unsupported block, one that has not landed starts shaking. A landed
					// one joins the shake timer of a shaking block below, when the timers differ,
					// or of a shaking matching block beside it, so the group falls together;
					// otherwise it falls at once.
					if (!levels[j1][l1].landed)
					{
						levels[j1][l1].shaking = true;
					} else
					if (j1 < 23 && levels[j1 + 1][l1].type >= 0 && !levels[j1 + 1][l1].falling)
					{
						if (levels[j1 + 1][l1].shaking && levels[j1 + 1][l1].shakeTimer != levels[j1][l1].shakeTimer)
						{
							fillCount = 0;
							markClearGroup(j1, l1);
							int i4 = levels[j1 + 1][l1].shakeTimer;
							for (int i5 = 0; i5 < fillCount; i5++)
							{
								levels[fillXs[i5]][fillYs[i5]].type += 50;
								levels[fillXs[i5]][fillYs[i5]].falling = false;
								levels[fillXs[i5]][fillYs[i5]].shaking = true;
								levels[fillXs[i5]][fillYs[i5]].shakeTimer = i4;
							}

						}
					} else
					if (l1 > 0 && canMatch(levels[j1][l1 - 1].type, levels[j1][l1].type) && levels[j1][l1 - 1].shaking)
					{
						fillCount = 0;
						markClearGroup(j1, l1);
						int j4 = levels[j1][l1 - 1].shakeTimer;
						for (int j5 = 0; j5 < fillCount; j5++)
						{
							levels[fillXs[j5]][fillYs[j5]].falling = false;
							levels[fillXs[j5]][fillYs[j5]].type += 50;
							levels[fillXs[j5]][fillYs[j5]].shaking = true;
							levels[fillXs[j5]][fillYs[j5]].shakeTimer = j4;
						}

					} else
					if (l1 < 7 && canMatch(levels[j1][l1 + 1].type, levels[j1][l1].type) && levels[j1][l1 + 1].shaking)
					{
						fillCount = 0;
						markClearGroup(j1, l1);
						int k4 = levels[j1][l1 + 1].shakeTimer;
						for (int k5 = 0; k5 < fillCount; k5++)
						{
							levels[fillXs[k5]][fillYs[k5]].falling = false;
							levels[fillXs[k5]][fillYs[k5]].type += 50;
							levels[fillXs[k5]][fillYs[k5]].shaking = true;
							levels[fillXs[k5]][fillYs[k5]].shakeTimer = k4;
						}

					} else
					if (!levels[j1][l1].shaking)
					{
						levels[j1][l1].falling = true;
					}
				}
			}

		}

	}

	/**
	 * Collects the four-way group of cells that canMatch the starting type into fillXs and fillYs.
	 * Each visited cell's type drops by 50, which makes canMatch fail against it, so no cell is
	 * visited twice; every caller adds the 50 back.
	 */
	public final void markClearGroup(int i, int j)
	{
		addFillCell(i, j);
		int k = levels[i][j].type;
		levels[i][j].type -= 50;
		if (j > 0 && canMatch(levels[i][j - 1].type, k))
		{
			markClearGroup(i, j - 1);
		}
		if (j < 7 && canMatch(levels[i][j + 1].type, k))
		{
			markClearGroup(i, j + 1);
		}
		if (i > 0 && canMatch(levels[i - 1][j].type, k))
		{
			markClearGroup(i - 1, j);
		}
		if (i < 23 && canMatch(levels[i + 1][j].type, k))
		{
			markClearGroup(i + 1, j);
		}
	}

	/**
	 * Works like markClearGroup, but marks visits by clearing flags instead of changing types, and
	 * only enters cells whose flag is still true.
	 */
	public final void floodMark(int i, int j)
	{
		addFillCell(i, j);
		int k = levels[i][j].type;
		flags[i][j] = false;
		if (j > 0 && canMatch(levels[i][j - 1].type, k) && flags[i][j - 1])
		{
			floodMark(i, j - 1);
		}
		if (j < 7 && canMatch(levels[i][j + 1].type, k) && flags[i][j + 1])
		{
			floodMark(i, j + 1);
		}
		if (i > 0 && canMatch(levels[i - 1][j].type, k) && flags[i - 1][j])
		{
			floodMark(i - 1, j);
		}
		if (i < 23 && canMatch(levels[i + 1][j].type, k) && flags[i + 1][j])
		{
			floodMark(i + 1, j);
		}
	}

	/**
	 * Moves shaking and falling blocks, bottom row first, so a block copied down is not moved
	 * again in the same tick. A shake lasts 16 calls, then the block falls. A fall takes four
	 * calls of 4 px each (drawCells draws fallOffset × 4); then the cell, with landed set, is
	 * copied into the row below and the old cell is emptied.
	 */
	public final void updateCrystals()
	{
		if (animating)
		{
			return;
		}
		for (int i = 23; i >= 0; i--)
		{
			for (int j = 0; j < 8; j++)
			{
				if (levels[i][j].shaking)
				{
					levels[i][j].shakeTimer = levels[i][j].shakeTimer + 1 & 0xf;
					if (levels[i][j].shakeTimer == 0)
					{
						levels[i][j].shaking = false;
						levels[i][j].falling = true;
					}
					continue;
				}
				if (!levels[i][j].falling)
				{
					continue;
				}
				levels[i][j].fallOffset = levels[i][j].fallOffset + 1 & 3;
				if (levels[i][j].fallOffset == 0)
				{
					levels[i][j].falling = false;
					levels[i][j].landed = true;
					levels[i + 1][j].copyFrom(levels[i][j]);
					levels[i][j].type = -1;
					levels[i][j].reset();
				}
			}

		}

	}

	/**
	 * Appends one cell. fillCount must be reset to 0 before each search.
	 */
	public final void addFillCell(int i, int j)
	{
		fillXs[fillCount] = i;
		fillYs[fillCount] = j;
		fillCount++;
	}

	/**
	 * Player animation for one tick, in priority order: the rise back to the surface, the
	 * power-down, the crush, and then falling, digging and stepping. While animating (the item
	 * ring) runs, all of it pauses.
	 */
	public final void updatePlayerMove()
	{
		if (animating)
		{
			return;
		}
		if (player.rising)
		{
			// The rise moves on every fourth call. swayStep flips sign when drawOffsetX reaches -3
			// or +3, and anchorY drops by one row each time bobAmount counts down to 0. Any key
			// jumps it to row 5, where the level ends.
			if (player.riseTick == 0)
			{
				player.bobAmount--;
				if (player.drawOffsetX == -3 || player.drawOffsetX == 3)
				{
					player.swayStep = -1 * player.swayStep;
				}
				player.drawOffsetX = player.drawOffsetX + player.swayStep;
				if (player.bobAmount == 0)
				{
					player.bobAmount = 3;
					player.anchorY--;
				}
				if (pendingAction != 0)
				{
					pendingAction = 0;
					player.anchorY = 5;
				}
				if (player.anchorY == 5)
				{
					releaseGameAssets();
					// The save is reloaded below and replaces player.record, so the record held
					// before loading is kept to compare with score.
					int i = player.record;
					loadOrResetSave(false);
					if (score > i)
					{
						player.record = score;
						saveGame();
					}
					lastMove = DOWN;
					player.resetMovement();
					popupShowing = false;
					screenState = 3;
				}
			}
			player.riseTick = player.riseTick + 1 & 3;
			return;
		}
		// Four frames, one per 4 ticks, then startRise and the power-down ends.
		if (player.poweringDown)
		{
			if (frameCounter == 0)
			{
				player.nextFrame();
				player.powerDownTick = player.powerDownTick + 1 & 3;
				if (player.powerDownTick == 0)
				{
					player.startRise();
					sound.playClear();
					player.poweringDown = false;
					frameCounter = 3;
				}
			}
			frameCounter = frameCounter + 1 & 3;
			return;
		}
		// takeDamage(7) runs once on the first frame and takeDamage(1) on every tick of the
		// 16-tick sequence. If energy is then 0 or less, the startRise path runs; otherwise the
		// dead animation starts.
		if (player.crushed)
		{
			if (frameCounter == 0)
			{
				if (player.crushTick == 0)
				{
					player.takeDamage(7);
					player.setFrameSequence(player.hurtFrames);
				}
				player.nextFrame();
				player.crushTick = player.crushTick + 1 & 3;
				if (player.crushTick == 0)
				{
					player.crushed = false;
					frameCounter = 3;
					if (player.energy <= 0)
					{
						loadItemImages();
						player.energy = 0;
						player.startRise();
						sound.playClear();
						return;
					}
					player.dead = true;
					player.setFrameSequence(player.deadFrames);
				}
			}
			player.takeDamage(1);
			frameCounter = frameCounter + 1 & 3;
		}
		// With no fall in progress, an open or falling cell below starts a one-row drop:
		// descending lasts 4 calls, and slideDir -1 makes updateSlide then advance the board a
		// row.
		if (!player.descending && (isPassable(player.anchorY + 1, player.anchorX) || levels[player.anchorY + 1][player.anchorX].falling))
		{
			player.descending = true;
			sliding = true;
			slideDir = -1;
		}
		if (player.descending)
		{
			player.bobAmount = player.bobAmount + 1 & 3;
			if (player.bobAmount == 0)
			{
				player.descending = false;
			}
		}
		// A dig takes 4 calls, then digAtFacing acts on the cell in the facing direction.
		if (player.digging)
		{
			player.digTick = player.digTick + 1 & 3;
			player.nextFrame();
			if (player.digTick == 0)
			{
				digAtFacing();
				player.digging = false;
			}
		}
		// A step animates drawOffsetX over 4 calls, then moves anchorX by facing. A drop that
		// starts mid-step cancels the step.
		if (player.stepping)
		{
			if (!player.descending)
			{
				player.drawOffsetX = player.drawOffsetX + 1 & 3;
				player.nextFrame();
				if (player.drawOffsetX == 0)
				{
					player.stepping = false;
					if (player.facing > 0)
					{
						player.anchorX++;
					} else
					if (player.facing < 0)
					{
						player.anchorX--;
					}
					player.facing = 0;
				}
			} else
			{
				player.stepping = false;
				player.bobAmount = 0;
				player.drawOffsetX = 0;
			}
		}
		// Energy of exactly 0 outside the crushed sequence shows the low-energy panel for 16
		// ticks.
		if (player.energy == 0 && !player.crushed)
		{
			frameCounter = 0;
			lowEnergy = true;
		}
	}

	/**
	 * pickedItem = i - 9 picks the name shown in the popup. Types 9–16 go into the bag as kind i -
	 * 9 unless it is full, in which case the popup shows entry 13. Type 17 heals 20, 18 and 20 add
	 * 1000, 19 adds 2000 and 21 adds 5000.
	 */
	public final void useItem(int i)
	{
		pickedItem = i - 9;
		popupShowing = true;
		animFrame = 0;
		switch (i)
		{
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			// Bag counters: itemCounts[k] is the count of kind k, kindCount the number of kinds
			// with a non-zero count, and itemTotal the total, with itemTotal == bagCapacity meaning
			// full. Every add and remove keeps all three in step.
			if (player.itemTotal < player.bagCapacity)
			{
				if (player.itemCounts[pickedItem] == 0)
				{
					player.kindCount++;
				}
				player.itemCounts[pickedItem]++;
				player.itemTotal++;
				return;
			}
			pickedItem = 13;
			return;

		case 17:
			player.heal(20);
			return;

		case 18:
			player.money += 1000;
			return;

		case 19:
			player.money += 2000;
			return;

		case 20:
			player.money += 1000;
			return;

		case 21:
			player.money += 5000;
			break;
		}
	}

	/**
	 * A board shift animates over 4 calls, drawCells offsetting rows by slideDir × slideStep × 4
	 * px. It then commits: slideDir -1 means one row deeper, with score + 1 and advanceRow; +1
	 * means one row up, with score - 1 and retreatRow.
	 */
	public final void updateSlide()
	{
		if (sliding)
		{
			slideStep = slideStep + 1 & 3;
			if (slideStep == 0)
			{
				sliding = false;
				if (slideDir < 0)
				{
					score++;
					advanceRow();
				} else
				if (slideDir > 0)
				{
					score--;
					retreatRow();
				}
				slideDir = 0;
			}
		}
	}

	/**
	 * Input is taken only when no movement or animation is running. LEFT, RIGHT and FIRE leave
	 * pendingAction set, so a held key repeats once the current move ends; keyReleased clears it.
	 */
	public final void updateInput()
	{
		if (animating || player.crushed || player.rising || player.poweringDown || player.descending || sliding || player.stepping || player.digging)
		{
			return;
		}
		switch (pendingAction)
		{
		case UP:
			pendingAction = 0;
			player.setFrameSequence(player.upFrames);
			lastMove = UP;
			return;

		case LEFT:
			// The step is tried only when the current sequence starts with frame 2; otherwise the
			// press just sets leftFrames. Because pendingAction stays set, a held key tries again
			// next tick.
			if (player.currentFrames[0] == 2)
			{
				tryMoveLeft();
				player.setFrameSequence(player.leftFrames);
			} else
			{
				player.setFrameSequence(player.leftFrames);
			}
			lastMove = LEFT;
			return;

		case RIGHT:
			// The same rule as LEFT, checking for frame 7.
			if (player.currentFrames[0] == 7)
			{
				tryMoveRight();
				player.setFrameSequence(player.rightFrames);
			} else
			{
				player.setFrameSequence(player.rightFrames);
			}
			lastMove = RIGHT;
			return;

		case DOWN:
			pendingAction = 0;
			player.setFrameSequence(player.downFrames);
			lastMove = DOWN;
			return;

		case FIRE:
			// The left soft key (-6) also arrives as FIRE and opens the pause menu instead of
			// digging.
			if (lastKey != -6)
			{
				player.digging = true;
				setDigFrames(lastMove);
				return;
			}
			pauseMenuOpen = true;
			pendingAction = 0;
			return;

		case 13:
			pendingAction = 0;
			// The 7 and 9 keys open the pause menu here; the right soft key (-7) does nothing.
			if (lastKey != -7)
			{
				pauseMenuOpen = true;
			}
			break;
		}
	}

	/**
	 * Uses one item of kind i, keeping kindCount and itemTotal in step. Kind i acts as tile type i
	 * + 9 through applyItemEffect. Kind 7 has no effect there, since updateFall heals it by 1 per
	 * call over its last 20 calls instead.
	 */
	public final void consumeItem(int i)
	{
		player.itemCounts[i]--;
		if (player.itemCounts[i] == 0)
		{
			player.kindCount--;
		}
		player.itemTotal--;
		if (i != 7)
		{
			applyItemEffect(i + 9);
		}
	}

	// returns the item index of the n-th owned item kind (1-based)
	public final int countItemSlot(int i)
	{
		int found = 0;
		int slot;
		// Stops at the i-th non-zero count: with counts {0, 3, 0, 2, ...} and i = 2 it returns 3.
		// With fewer than i kinds held it returns 8.
		for (slot = 0; slot < 8 && (player.itemCounts[slot] == 0 || ++found != i); slot++) { }
		return slot;
	}

	public final void clearTilesOfType(int i)
	{
		// Clears every block of type i in the eight rows from anchorY - 3 to anchorY + 4, which at
		// row 11 are rows 8–15.
		int end = player.anchorY - 3 + 8;
		for (int row = player.anchorY - 3; row < end; row++)
		{
			for (int col = 0; col < 8; col++)
			{
				if (levels[row][col].type == i)
				{
					spawnParticles(levels[row][col].type, col, row);
					levels[row][col].type = -1;
					levels[row][col].reset();
				}
			}
		}
	}

	/**
	 * Clears every rock stage (4–8) in the same eight rows as clearTilesOfType.
	 */
	public final void clearRocks()
	{
		int end = player.anchorY - 3 + 8;
		for (int row = player.anchorY - 3; row < end; row++)
		{
			for (int col = 0; col < 8; col++)
			{
				if (levels[row][col].type >= 4 && levels[row][col].type <= 8)
				{
					spawnParticles(4, col, row);
					levels[row][col].type = -1;
					levels[row][col].reset();
				}
			}
		}
	}

	public final void drillColumn()
	{
		// Drills down the player's column for up to ten rows from the player's own row, breaking
		// blocks and rocks, and stops at the first row of type 23 or 24.
		int end = player.anchorY + 10;
		for (int row = player.anchorY; row < end && levels[row][player.anchorX].type != 23; row++)
		{
			if (levels[row][player.anchorX].type == 24)
			{
				return;
			}
			if (levels[row][player.anchorX].type >= 0 && levels[row][player.anchorX].type <= 8)
			{
				if (levels[row][player.anchorX].type < 4)
				{
					spawnParticles(levels[row][player.anchorX].type, player.anchorX, row);
				} else
				{
					spawnParticles(4, player.anchorX, row);
				}
				levels[row][player.anchorX].type = -1;
				levels[row][player.anchorX].reset();
			}
		}
	}

	/**
	 * Breaks blocks and rocks in the 5 × 5 square centred on the player, skipping cells off the
	 * board.
	 */
	public final void explodeArea()
	{
		int rowEnd = player.anchorY + 3;
		int colEnd = player.anchorX + 3;
		for (int row = player.anchorY - 2; row < rowEnd; row++)
		{
			for (int col = player.anchorX - 2; col < colEnd; col++)
			{
				if (col >= 0 && col <= 7 && row >= 0 && row <= 23 && levels[row][col].type >= 0 && levels[row][col].type <= 8)
				{
					if (levels[row][col].type < 4)
					{
						spawnParticles(levels[row][col].type, col, row);
					} else
					{
						spawnParticles(4, col, row);
					}
					levels[row][col].type = -1;
					levels[row][col].reset();
				}
			}
		}
	}

	/**
	 * Effects by tile type: 9–12 clear block types 0–3, 13 clears rocks, 14 drills, 15 blasts the
	 * square around the player, and 16 heals 20.
	 */
	public final void applyItemEffect(int i)
	{
		switch (i)
		{
		case 9:
		case 10:
		case 11:
		case 12:
			clearTilesOfType(i - 9);
			return;

		case 13:
			clearRocks();
			return;

		case 14:
			drillColumn();
			return;

		case 15:
			explodeArea();
			return;

		case 16:
			player.heal(20);
			break;
		}
	}

	/**
	 * Each dig advances a rock one stage, and it breaks on passing 8. Example: type 6 goes to 7,
	 * then to 8, then breaks on the third dig.
	 */
	public final void crackRock(int i, int j)
	{
		levels[i][j].type++;
		if (levels[i][j].type > 8)
		{
			levels[i][j].type = -1;
			spawnParticles(4, j, i);
		}
	}

	public final boolean isRock(int i, int j)
	{
		if (levels[i][j].type >= 4 && levels[i][j].type <= 8)
		{
			return true;
		}
		return false;
	}

	/**
	 * Needs positive energy. Each dig on a block or rock, or on a 23 row below, costs 1. Rocks
	 * crack one stage per dig; anything else breaks as a same-type group. lastMove holds the
	 * facing: UP, LEFT, RIGHT or DOWN.
	 */
	public final void digAtFacing()
	{
		if (player.energy <= 0)
		{
			return;
		}
		switch (lastMove)
		{
		case UP:
			if (levels[player.anchorY - 1][player.anchorX].type >= 0 && levels[player.anchorY - 1][player.anchorX].type <= 8)
			{
				player.energy--;
				if (isRock(player.anchorY - 1, player.anchorX))
				{
					crackRock(player.anchorY - 1, player.anchorX);
					return;
				}
				breakGroup(player.anchorY - 1, player.anchorX);
			}
			return;

		case LEFT:
			if (player.anchorX != 0 && levels[player.anchorY][player.anchorX - 1].type >= 0 && levels[player.anchorY][player.anchorX - 1].type <= 8)
			{
				player.energy--;
				if (isRock(player.anchorY, player.anchorX - 1))
				{
					crackRock(player.anchorY, player.anchorX - 1);
					return;
				}
				breakGroup(player.anchorY, player.anchorX - 1);
			}
			return;

		case RIGHT:
			if (player.anchorX != 7 && levels[player.anchorY][player.anchorX + 1].type >= 0 && levels[player.anchorY][player.anchorX + 1].type <= 8)
			{
				player.energy--;
				if (isRock(player.anchorY, player.anchorX + 1))
				{
					crackRock(player.anchorY, player.anchorX + 1);
					return;
				}
				breakGroup(player.anchorY, player.anchorX + 1);
			}
			return;

		case DOWN:
			int below;
			// Down also digs rows of type 23, but never 24.
			if ((below = levels[player.anchorY + 1][player.anchorX].type) >= 0 && below < 24 && (below <= 8 || below >= 23))
			{
				player.energy--;
				if (isRock(player.anchorY + 1, player.anchorX))
				{
					crackRock(player.anchorY + 1, player.anchorX);
					return;
				}
				// Breaking a 23 row adds 5000 money and shows popup 14, but only if energy is
				// still positive after this dig's cost. The whole connected 23 row is then
				// removed.
				if (below == 23 && player.energy > 0)
				{
					popupShowing = true;
					pickedItem = 14;
					player.money += 5000;
				}
				breakGroup(player.anchorY + 1, player.anchorX);
				break;
			}
			return;
		}
	}

	/**
	 * Removes the four-way group of cells equal to the start cell's type. Emptying the cell before
	 * recursing keeps it from being revisited. A 23 cell spawns particles of a random frame 0–4
	 * from (nextInt & 7) % 5.
	 */
	public final void breakGroup(int i, int j)
	{
		if (i >= 0 && i <= 23 && j >= 0 && j <= 7)
		{
			if (levels[i][j].type < 0)
			{
				return;
			}
			int k = levels[i][j].type;
			levels[i][j].type = -1;
			if (k != 23)
			{
				spawnParticles(k, j, i);
			} else
			{
				spawnParticles((random.nextInt() & 7) % 5, j, i);
			}
			if (j > 0 && levels[i][j - 1].type == k)
			{
				breakGroup(i, j - 1);
			}
			if (j < 7 && levels[i][j + 1].type == k)
			{
				breakGroup(i, j + 1);
			}
			if (i > 0 && levels[i - 1][j].type == k)
			{
				breakGroup(i - 1, j);
			}
			if (i < 23 && levels[i + 1][j].type == k)
			{
				breakGroup(i + 1, j);
			}
		}
	}

	/**
	 * Adds four particles on an 8 px grid over the cell at row k, column j, with screen y based on
	 * k - 8 to match drawCells. The size check runs before the four are added, so the vector can
	 * reach 24.
	 */
	public final void spawnParticles(int i, int j, int k)
	{
		if (particles.size() > 20)
		{
			return;
		}
		for (int dx = 0; dx < 2; dx++)
		{
			for (int dy = 0; dy < 2; dy++)
			{
				Particle particle = new Particle(i, j * 16 + 8 * dx, (k - 8) * 16 + dy * 8);
				// The sideways speed is 1–8 and its direction -1 or +1.
				particle.setVelocity((random.nextInt() & 7) + 1, (random.nextInt() & 1) * 2 - 1);
				particles.addElement(particle);
			}
		}
	}

	public final void updateParticles()
	{
		// Walks backwards so removing an element does not skip the next one.
		for (int i = particles.size() - 1; i >= 0; i--)
		{
			Particle particle = (Particle) particles.elementAt(i);
			particle.update();
			if (particle.x < 0 || particle.x > screenWidth || particle.y > screenHeight)
			{
				particles.removeElement(particle);
			}
		}
	}

	/**
	 * Runs every other tick, since scrollRows toggles between 0 and 1. frameCounter stages: 0
	 * shows the reward image, 15 the item line, 30 pays rewardAmount, and 45 marks the site cleared,
	 * then jumps to 63 so the next increment wraps to 0 and the sequence ends.
	 */
	public final void updateReward()
	{
		if (scrollRows == 0)
		{
			if (frameCounter == 0)
			{
				// Item icons are dropped to make room for the reward image, which is loaded,
				// drawn and released at once.
				for (int i = 0; i < 24; i++)
				{
					itemIcons[i] = null;
				}
				loadRewardImage();
				drawRewardImage(32, 20);
				releaseRewardImage();
				repaint();
				serviceRepaints();
			}
			if (frameCounter == 15)
			{
				drawPanel(panelImage, 14, 20, 100, 40, 4);
				graphics.setColor(0);
				// lastItem -1 means the bag was full, 22 is the boss prize, and any other value
				// names a kind.
				if (lastItem < 0)
				{
					graphics.drawString("\u9053\u5177\u680f\u5df2\u6ee1", 64, 32, 17);
				} else
				if (lastItem == 22)
				{
					graphics.drawString("\u83b7\u5f97\u6311\u6218\u91d1\u676f", 64, 32, 17);
				} else
				{
					graphics.drawString("\u83b7\u5f97" + GameText.itemNames[lastItem], 64, 32, 17);
				}
				repaint();
				serviceRepaints();
			}
			if (frameCounter == 30)
			{
				player.money += rewardAmount;
				if (rewardAmount > 0)
				{
					drawPanel(panelImage, 14, 20, 100, 40, 4);
					graphics.setColor(0);
					graphics.drawString("\u83b7\u5f97\u5956\u91d1  " + rewardAmount, 64, 32, 17);
				}
				repaint();
				serviceRepaints();
			}
			if (frameCounter == 45)
			{
				frameCounter = 63;
				cleared[mapCol][mapRow] = true;
				if (allMapCleared())
				{
					gameWon = true;
				}
			}
			frameCounter++;
			frameCounter &= 0x3f;
			if (frameCounter == 0)
			{
				scrollRows = 1;
				rewardScreen = false;
				popupShowing = false;
				releaseGameAssets();
				panelImage = null;
				if (!gameWon)
				{
					// Keeps score - 2 as the record when that beats the stored one, then saves.
					// After the last site the win screen takes over, and it resets and saves
					// progress itself.
					if (score - 2 > player.record)
					{
						player.record = score - 2;
					}
					saveGame();
					screenState = 3;
				}
			}
		}
		scrollRows = scrollRows + 1 & 1;
	}

	public final void drawParticles(Graphics graphics)
	{
		for (int i = particles.size() - 1; i >= 0; i--)
		{
			Particle particle = (Particle) particles.elementAt(i);
			graphics.drawImage(tileFrames[particle.frame], particle.x, particle.y, 20);
		}
	}

	public final void advanceRow()
	{
		// The bonus stretch starts once, when score first reaches levelGoal. floorHeaderShown holds
		// one flag per 100-row floor, e.g. bonusGoal 300 gives 3 floors.
		if (score == levelGoal && bonusGoal > 0 && !bonusDone)
		{
			bonusActive = true;
			bonusDone = true;
			floorHeaderShown = new boolean[bonusGoal / 100];
		}
		int floor;
		// On each 100-row boundary inside the bonus stretch, the floor banner shows once per
		// floor.
		if (bonusActive && scoreEndsIn(0) && (floor = (score - levelGoal) / 100) < floorHeaderShown.length && !floorHeaderShown[floor])
		{
			digPending = true;
			floorHeaderShown[floor] = true;
		}
		// Shifts every row up one; the bottom row 23 is then refilled below.
		for (int row = 0; row < 23; row++)
		{
			for (int col = 0; col < 8; col++)
			{
				levels[row][col].copyFrom(levels[row + 1][col]);
			}
		}
		// At scores ending in 97 the top twelve rows are emptied.
		if (scoreEndsIn(97))
		{
			for (int row = 0; row < 12; row++)
			{
				for (int col = 0; col < 8; col++)
				{
					levels[row][col].type = -1;
					levels[row][col].reset();
				}
			}
		}
		// Scores ending in 85–88 fill the new row with type 23, giving four such rows in a row. At
		// 88 the tile set is redrawn for the next stretch.
		if (isBonusScore())
		{
			newTile = 23;
			for (int col = 0; col < 8; col++)
			{
				levels[23][col].type = newTile;
				levels[23][col].reset();
			}
			return;
		}
		// Near the target, the bottom row is emptied except for a pair in columns 3 and 4. With
		// targetScore 300, score 289 gives 25 and 26, 290 gives the exit pair 27 and 28, and
		// 291–294 give full rows of 24 through isBossScore.
		if (isNearTarget(1))
		{
			for (int col = 0; col < 8; col++)
			{
				levels[23][col].type = -1;
				levels[23][col].reset();
			}
			levels[23][3].type = 25;
			levels[23][4].type = 26;
			return;
		}
		if (isNearTarget(0))
		{
			for (int col = 0; col < 8; col++)
			{
				levels[23][col].type = -1;
				levels[23][col].reset();
			}
			levels[23][3].type = 27;
			levels[23][4].type = 28;
			return;
		}
		if (isBossScore())
		{
			newTile = 24;
			for (int col = 0; col < 8; col++)
			{
				levels[23][col].type = newTile;
				levels[23][col].reset();
			}
			return;
		}
		for (int col = 0; col < 8; col++)
		{
			// For a random row, (nextInt & 0xf) % typeCount picks a slot and slightly favours low
			// slots: with 3 types, slot 0 gets 6 of the 16 values and slots 1 and 2 get 5 each.
			// The rock slot, always last, is rerolled once outside the bonus stretch.
			newTile = (random.nextInt() & 0xf) % typeCount;
			if (tileTypes[newTile] == 4 && !bonusActive)
			{
				newTile = (random.nextInt() & 0xf) % typeCount;
			}
			levels[23][col].type = tileTypes[newTile];
			levels[23][col].reset();
		}
		// rollRandom picks the pickup branch. On the even branch, a roll of 1–32 gives a bag item
		// 9–16 on 1–3 (16 rerolled once), a money tile 18–21 on 5–6, tile 16 or 17 on 7, and
		// nothing otherwise.
		rollRandom = random.nextInt() & 7;
		// Early in the game (level below 6 and money below 100000), the even branch is always
		// taken.
		if (player.level < 6 && player.money < 100000)
		{
			rollRandom = 0;
		}
		if ((rollRandom & 1) == 0)
		{
			int roll;
			if ((roll = (random.nextInt() & 0x1f) + 1) < 4)
			{
				newTile = (random.nextInt() & 7) + 9;
				if (newTile == 16)
				{
					newTile = (random.nextInt() & 7) + 9;
				}
				placeBonusTile(newTile);
				return;
			}
			if (roll == 6 || roll == 5)
			{
				newTile = (random.nextInt() & 3) + 18;
				placeBonusTile(newTile);
				return;
			}
			if (roll == 7)
			{
				newTile = (random.nextInt() & 1) + 16;
				placeBonusTile(newTile);
				return;
			}
		} else
		if (bonusActive)
		{
			// On an odd roll during the bonus stretch, half the time a money tile is placed. Then,
			// one time in four, a further tile 9–21 comes from (nextInt & 0xf) - 3 when that is
			// not negative.
			rollRandom = random.nextInt() & 7;
			if ((rollRandom & 1) == 0)
			{
				newTile = (random.nextInt() & 3) + 18;
				placeBonusTile(newTile);
				newTile = random.nextInt() & 3;
				if (newTile == 0)
				{
					newTile = (random.nextInt() & 0xf) - 3;
					if (newTile >= 0)
					{
						placeBonusTile(newTile + 9);
					}
				}
			}
		}
	}

	/**
	 * Puts tile i in a random bottom column unless that cell already holds 23 or higher, so
	 * special rows stay whole.
	 */
	public final void placeBonusTile(int i)
	{
		int col = random.nextInt() & 7;
		if (levels[23][col].type < 23)
		{
			levels[23][col].type = i;
		}
	}

	/**
	 * The reverse of advanceRow for a step up: rows move down one and row 0 is emptied.
	 */
	public final void retreatRow()
	{
		for (int row = 23; row > 0; row--)
		{
			for (int col = 0; col < 8; col++)
			{
				levels[row][col].copyFrom(levels[row - 1][col]);
			}
		}
		for (int col = 0; col < 8; col++)
		{
			levels[0][col].type = -1;
			levels[0][col].reset();
		}
	}

	public final void startLevel()
	{
		fillBoard();
		player.resetMovement();
	}

	/**
	 * Rows 0–11 start empty and rows 12–23 random from the new tile set. Rock slots get one
	 * reroll, and about one cell in 128 becomes a bag item 9–16.
	 */
	public final void fillBoard()
	{
		for (int row = 0; row < 12; row++)
		{
			for (int col = 0; col < 8; col++)
			{
				levels[row][col].type = -1;
				levels[row][col].reset();
			}
		}
		setLevelCounts();
		for (int row = 12; row < 24; row++)
		{
			for (int col = 0; col < 8; col++)
			{
				int pick = (random.nextInt() & 0xf) % typeCount;
				if (tileTypes[pick] == 4)
				{
					pick = (random.nextInt() & 0xf) % typeCount;
				}
				levels[row][col].type = tileTypes[pick];
				levels[row][col].reset();
				if ((random.nextInt() & 0x7f) == 0)
				{
					levels[row][col].type = (random.nextInt() & 7) + 9;
				}
			}
		}
	}

	/**
	 * Codes used throughout are getGameAction's UP, LEFT, RIGHT, DOWN and FIRE. The
	 * left soft key is forced to FIRE. The 7 and 9 keys and the right soft key become 13, which acts
	 * as back.
	 */
	public final void keyPressed(int i)
	{
		pendingAction = getGameAction(i);
		lastKey = i;
		if (i == -6)
		{
			pendingAction = FIRE;
		} else
		if (i == KEY_NUM7 || i == KEY_NUM9 || i == -7)
		{
			pendingAction = 13;
		}
	}

	/**
	 * Any release clears the pending action, so a press and release between two ticks leaves
	 * nothing to handle.
	 */
	public final void keyReleased(int i)
	{
		pendingAction = 0;
	}

	/**
	 * Moves one cell left. If that cell is open the player walks, and when it is empty with open
	 * space below, slideDir -1 also drops a row. If it is blocked but the cell above it and the
	 * cell above the player are both open, the player climbs, and slideDir +1 shifts the board
	 * down a row.
	 */
	public final void tryMoveLeft()
	{
		if (player.stepping || player.anchorX <= 0)
		{
			return;
		}
		if (isPassable(player.anchorY, player.anchorX - 1))
		{
			player.stepping = true;
			player.setFrameSequence(player.leftFrames);
			player.facing = -1;
			if (isPassable(player.anchorY + 1, player.anchorX - 1) && isEmpty(player.anchorY, player.anchorX - 1))
			{
				slideDir = -1;
				sliding = true;
			}
		} else
		if (isPassable(player.anchorY - 1, player.anchorX - 1) && isPassable(player.anchorY - 1, player.anchorX))
		{
			player.stepping = true;
			player.setFrameSequence(player.leftFrames);
			player.facing = -1;
			sliding = true;
			slideDir = 1;
		}
	}

	public final void tryMoveRight()
	{
		if (player.stepping || player.anchorX >= 7)
		{
			return;
		}
		if (isPassable(player.anchorY, player.anchorX + 1))
		{
			player.stepping = true;
			player.setFrameSequence(player.rightFrames);
			player.facing = 1;
			if (isPassable(player.anchorY + 1, player.anchorX + 1) && isEmpty(player.anchorY, player.anchorX + 1))
			{
				slideDir = -1;
				sliding = true;
			}
		} else
		if (isPassable(player.anchorY - 1, player.anchorX + 1) && isPassable(player.anchorY - 1, player.anchorX))
		{
			player.stepping = true;
			player.setFrameSequence(player.rightFrames);
			player.facing = 1;
			sliding = true;
			slideDir = 1;
		}
	}

	/**
	 * Equal types match when below 9 or when 23 or 24. Different types match only when both are
	 * rock stages 4–8, so a cracked rock still joins an uncracked one.
	 */
	public final boolean canMatch(int i, int j)
	{
		if (i == j)
		{
			if (i < 9 || i == 23 || i == 24)
			{
				return true;
			}
		} else
		if (i >= 4 && i <= 8 && j >= 4 && j <= 8)
		{
			return true;
		}
		return false;
	}

	/**
	 * Walkable cells are empty ones, pickups 9–22 and the marker tiles 25–28.
	 */
	public final boolean isPassable(int i, int j)
	{
		int k;
		return (k = levels[i][j].type) < 0 || (k > 8 && k < 23) || isBlocker(i, j);
	}

	public final boolean isEmpty(int i, int j)
	{
		return levels[i][j].type < 0;
	}

	public final boolean isBlocker(int i, int j)
	{
		int k;
		return (k = levels[i][j].type) >= 25 && k <= 28;
	}

	/**
	 * Draws one level frame: the board, particles, the player, any pickup popup (for 16 calls),
	 * the item ring, a blinking cross while the bag is full, and the HUD.
	 */
	public final void drawFrame()
	{
		clearScreen(graphics);
		drawCells(graphics);
		drawParticles(graphics);
		drawPlayerGlow(graphics);
		if (popupShowing)
		{
			drawItemName(pickedItem);
			animFrame++;
			animFrame &= 0xf;
			if (animFrame == 0)
			{
				popupShowing = false;
			}
		}
		if (animating)
		{
			updateFall();
		}
		if (player.itemTotal == player.bagCapacity)
		{
			cursorBlink = cursorBlink + 1 & 7;
			if (cursorBlink < 4)
			{
				graphics.setColor(0xff0000);
				graphics.drawRect(110, 110, 15, 15);
				graphics.drawLine(110, 110, 125, 125);
				graphics.drawLine(110, 125, 125, 110);
			}
		}
		drawHud(graphics);
		repaint();
		serviceRepaints();
	}

	/**
	 * Runs the item ring for 32 calls. At the wrap, the chosen kind is consumed and listCursor
	 * goes back to 0.
	 */
	public final void updateFall()
	{
		drawLightRing(animTick >> 1);
		if (listCursor == 7 && animTick > 11)
		{
			player.heal(1);
		}
		animTick = animTick + 1 & 0x1f;
		if (animTick == 0)
		{
			animating = false;
			consumeItem(listCursor);
			listCursor = 0;
		}
	}

	/**
	 * Places five tileFrames images on GameText.ringOffsets around the player's cell centre, three
	 * positions apart out of 15. i advances every second call, which turns the ring.
	 */
	public final void drawLightRing(int i)
	{
		int j = i;
		int k = player.anchorX * 16 + 8;
		int l = (player.anchorY - 8) * 16 + 8;
		for (int i1 = 0; i1 < 5; i1++)
		{
			j %= 15;
			graphics.drawImage(tileFrames[i1], k + GameText.ringOffsets[j][0], l + GameText.ringOffsets[j][1], 20);
			j += 3;
		}

	}

	/**
	 * Shows energy, then depth, then a separator and the goal. In the bonus stretch, depth counts
	 * from levelGoal and the goal shown is bonusGoal; depth is capped at targetScore. The goal
	 * starts 7 px per digit after the depth: 250 has 3 digits, so the separator is at 94 and the
	 * goal at 100.
	 */
	public final void drawHud(Graphics graphics)
	{
		drawIcon(13, 2, 0);
		drawNumber(29, 4, player.energy);
		displayScore = bonusActive ? score - levelGoal : score;
		drawIcon(56, 2, 1);
		if (score > targetScore)
		{
			displayScore = targetScore;
		}
		drawNumber(73, 4, displayScore);
		if (levelType != 11)
		{
			int i = 4;
			if (displayScore < 10)
			{
				i = 1;
			} else
			if (displayScore < 100)
			{
				i = 2;
			} else
			if (displayScore < 1000)
			{
				i = 3;
			}
			drawDigit(73 + 7 * i, 4, 12);
			displayScore = bonusActive ? bonusGoal : levelGoal;
			drawNumber(79 + 7 * i, 4, displayScore);
		}
	}

	/**
	 * Clips a 15 × 12 window onto column k of digitSheet.
	 */
	public final void drawIcon(int i, int j, int k)
	{
		graphics.setClip(i, j, 15, 12);
		graphics.drawImage(digitSheet, i - k * 15, j, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * With energy from 2 to 9, a cross over the player blinks for four calls of every eight,
	 * counted with scrollPhase.
	 */
	public final void drawPlayerGlow(Graphics graphics)
	{
		player.drawActor(graphics);
		if (player.energy < 10 && player.energy > 1)
		{
			if (scrollPhase < 4)
			{
				this.graphics.setColor(240, 232, 120);
				this.graphics.drawRect(player.anchorX * 16 + 3, (player.anchorY - 9) * 16 + 3, 10, 4);
				this.graphics.drawRect(player.anchorX * 16 + 6, (player.anchorY - 9) * 16, 4, 10);
				this.graphics.setColor(0xff0000);
				this.graphics.fillRect(player.anchorX * 16 + 4, (player.anchorY - 9) * 16 + 4, 9, 3);
				this.graphics.fillRect(player.anchorX * 16 + 7, (player.anchorY - 9) * 16 + 1, 3, 9);
			}
			scrollPhase = scrollPhase + 1 & 7;
		}
	}

	public final void drawGoldIcon(int i, int j)
	{
		graphics.drawImage(goldIcon, i, j, 20);
	}

	/**
	 * Draws the 16 px cursor cell. mapSprite holds two frames side by side, and value 1 sites use
	 * the second.
	 */
	public final void drawMapTile(int i, int j)
	{
		graphics.setClip(-mapScrollX + j * 16, -mapScrollY + i * 16, 16, 16);
		int k = 0;
		if (levelMap[i][j] == 1)
		{
			k = -16;
		}
		graphics.drawImage(mapSprite, -mapScrollX + j * 16 + k, -mapScrollY + i * 16, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * True for scores ending 85 to 88. At 88 it also re-rolls the tile set, so calling it has a
	 * side effect.
	 */
	public final boolean isBonusScore()
	{
		int i;
		if ((i = score % 100) >= 85 && i <= 88)
		{
			if (i == 88)
			{
				setLevelCounts();
			}
			return true;
		}
		return false;
	}

	/**
	 * Level 1 with no money always gets 3 types. Early levels: nextInt & 3 gives 3 types for 0–1,
	 * 4 for 2 and 5 for 3. Later: k is 1–7, since 0 is rejected; 1–2 give 3 types, 3–5 give 4 and
	 * 6–7 give 5.
	 */
	public final void setLevelCounts()
	{
		if (player.level == 1 && player.money == 0)
		{
			typeCount = 3;
		} else
		{
			if (player.level < 4 && player.money < 80000)
			{
				int j;
				if ((j = random.nextInt() & 3) < 2)
				{
					typeCount = 3;
				} else
				if (j == 2)
				{
					typeCount = 4;
				} else
				{
					typeCount = 5;
				}
			} else
			{
				int k;
				// Rejects 0, so k is 1–7.
				while ((k = random.nextInt() & 7) == 0) { }
				if (k < 3)
				{
					typeCount = 3;
				} else
				if (k < 6)
				{
					typeCount = 4;
				} else
				{
					typeCount = 5;
				}
			}
		}
		// The last slot is always type 4, the rock. The others are distinct types 0–3 found by
		// rejection, so with 5 types all of 0–3 appear in random order.
		tileTypes = new int[typeCount];
		tileTypes[typeCount - 1] = 4;
		int l = 0;
		while (true)
		{
			int j1 = random.nextInt() & 3;
			if (isTypeUsed(j1, l))
			{
				tileTypes[l] = j1;
				l++;
				if (l == typeCount - 1)
				{
					return;
				}
			}
		}
	}

	/**
	 * Returns true when i is not among the first j slots; setLevelCounts then accepts i.
	 */
	public final boolean isTypeUsed(int i, int j)
	{
		for (int k = 0; k < j; k++)
		{
			if (tileTypes[k] == i)
			{
				return false;
			}
		}

		return true;
	}

	public final boolean scoreEndsIn(int i)
	{
		return score % 100 == i;
	}

	/**
	 * Draws rows 7–16 with row 8 at the screen top, so row 7 shows only while the board slides. y
	 * = (row - 8) × 16 + slideDir × slideStep × 4 + fallOffset × 4; row 11 with slideDir -1 and
	 * slideStep 2 sits at 40.
	 */
	public final void drawCells(Graphics graphics)
	{
		for (int j = 7; j < 17; j++)
		{
			for (int k = 0; k < 8; k++)
			{
				if (levels[j][k].type >= 0)
				{
					// A shaking cell jitters 1 px: left on odd timer values and right on even
					// ones.
					switch (levels[j][k].shakeTimer)
					{
					case 0:
					case 15:
						shakeOffset = 0;
						break;

					case 1:
					case 3:
					case 5:
					case 7:
					case 9:
					case 11:
					case 13:
						shakeOffset = -1;
						break;

					case 2:
					case 4:
					case 6:
					case 8:
					case 10:
					case 12:
					case 14:
						shakeOffset = 1;
						break;
					}
					graphics.drawImage(cellSprites[levels[j][k].type], (k << 4) + shakeOffset, (j - 8 << 4) + slideDir * (slideStep << 2) + (levels[j][k].fallOffset << 2), 20);
				}
			}

		}

	}

	public final void clearScreen(Graphics graphics)
	{
		graphics.setColor(0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Nine-part button. The 5 × 5 corners are cut from splashLogo, with style i1 picking a column
	 * 10 px over, and nine colour entries from GameText's button colour arrays draw the edges and
	 * the fill.
	 */
	public final void drawDialogFrame(int i, int j, int k, int l, int i1)
	{
		graphics.setClip(i, j, 5, 5);
		graphics.drawImage(splashLogo, i - i1 * 10, j, 20);
		graphics.setClip(i, j + l - 5, 5, 5);
		graphics.drawImage(splashLogo, i - i1 * 10, (j + l - 5) - 5, 20);
		graphics.setClip(i + k - 5, j, 5, 5);
		graphics.drawImage(splashLogo, (i + k - 10) - i1 * 10, j, 20);
		graphics.setClip(i + k - 5, j + l - 5, 5, 5);
		graphics.drawImage(splashLogo, (i + k - 10) - i1 * 10, j + l - 10, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		int ai[];
		if (i1 == 0)
		{
			ai = GameText.buttonColors;
		} else
		{
			ai = GameText.buttonColorsSelected;
		}
		graphics.setColor(ai[0]);
		graphics.drawLine(i + 5, j, i + k - 5, j);
		graphics.setColor(ai[1]);
		graphics.drawLine(i + 5, j + 1, i + k - 5, j + 1);
		graphics.setColor(ai[2]);
		graphics.drawLine(i + 5, j + l, i + k - 5, j + l);
		graphics.setColor(ai[3]);
		graphics.drawLine(i + 5, (j + l) - 1, i + k - 5, (j + l) - 1);
		graphics.setColor(ai[4]);
		graphics.drawLine(i, j + 5, i, (j + l) - 5);
		graphics.setColor(ai[5]);
		graphics.drawLine(i + 1, j + 5, i + 1, (j + l) - 5);
		graphics.setColor(ai[6]);
		graphics.drawLine(i + k, j + 5, i + k, (j + l) - 5);
		graphics.setColor(ai[7]);
		graphics.drawLine((i + k) - 1, j + 5, (i + k) - 1, (j + l) - 5);
		graphics.setColor(ai[8]);
		graphics.fillRect(i + 5, j + 5, k - 9, l - 9);
		graphics.fillRect(i + 5, j + 2, k - 10, 3);
		graphics.fillRect(i + 5, (j + l) - 4, k - 10, 3);
		graphics.fillRect(i + 2, j + 5, 3, l - 10);
		graphics.fillRect((i + k) - 4, j + 5, 3, l - 10);
	}

	public final void drawCreditLabels()
	{
		drawLabel(18, 54, GameText.creditLabelTopLeft);
		drawLabel(61, 52, GameText.creditLabelTopRight);
		drawLabel(26, 78, GameText.creditLabelBottomLeft);
		drawLabel(82, 78, GameText.creditLabelBottomRight);
	}

	/**
	 * menuWordImage holds labels in 13 px rows; a 52 × 13 clip shows row k.
	 */
	public final void drawLabel(int i, int j, int k)
	{
		graphics.setClip(i, j, 52, 13);
		graphics.drawImage(menuWordImage, i, j - k * 13, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Volume bar: each of volumeLevel's 0–7 slots uncovers 7 px of the filled half of frameImage,
	 * and 7 slots fill the 49 px.
	 */
	public final void drawVolumeBar(int i, int j)
	{
		graphics.setClip(i, j, 49, 17);
		graphics.drawImage(frameImage, i - 49, j, 20);
		for (int k = 0; k < volumeLevel; k++)
		{
			graphics.setClip(i + 7 * k, j, 7, 17);
			graphics.drawImage(frameImage, i, j, 20);
		}

		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	public final void drawImageAt(int i, int j)
	{
		graphics.drawImage(labelImage, i, j, 20);
	}

	/**
	 * Panel with corner pieces of size i1 from image, plus drawn borders. i1 = 3 uses
	 * thinBorderColors and a white fill; any other size uses one border colour per pixel and a
	 * (240, 232, 120) fill.
	 */
	public final void drawPanel(Image image, int i, int j, int k, int l, int i1)
	{
		graphics.setClip(i, j, i1, i1);
		graphics.drawImage(image, i, j, 20);
		graphics.setClip(i, (j + l) - i1, i1, i1);
		graphics.drawImage(image, i, (j + l) - i1 - i1, 20);
		graphics.setClip((i + k) - i1, j, i1, i1);
		graphics.drawImage(image, (i + k) - i1 - i1, j, 20);
		graphics.setClip((i + k) - i1, (j + l) - i1, i1, i1);
		graphics.drawImage(image, (i + k) - i1 - i1, (j + l) - i1 - i1, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		if (i1 == 3)
		{
			for (int j1 = 0; j1 < i1 - 1; j1++)
			{
				graphics.setColor(GameText.thinBorderColors[j1]);
				graphics.drawLine(i + i1, j + j1, (i + k) - i1, j + j1);
				graphics.drawLine(i + i1, ((j + l) - j1) - 1, (i + k) - i1, ((j + l) - j1) - 1);
				graphics.drawLine(i + j1, j + i1, i + j1, (j + l) - i1);
				graphics.drawLine(((i + k) - j1) - 1, j + i1, ((i + k) - j1) - 1, (j + l) - i1);
			}

			graphics.setColor(GameText.thinBorderColors[0]);
			graphics.drawLine(i + i1, (j + i1) - 1, (i + k) - i1, (j + i1) - 1);
			graphics.drawLine((i + i1) - 1, j + i1, (i + i1) - 1, (j + l) - i1);
			graphics.setColor(GameText.thinBorderColors[2]);
			graphics.drawLine(i + i1, (j + l) - i1, (i + k) - i1, (j + l) - i1);
			graphics.drawLine((i + k) - i1, j + i1, (i + k) - i1, (j + l) - i1);
			graphics.setColor(0xffffff);
		} else
		{
			for (int k1 = 0; k1 < i1; k1++)
			{
				graphics.setColor(GameText.borderColors[k1]);
				graphics.drawLine(i + i1, j + k1, (i + k) - i1, j + k1);
				graphics.drawLine(i + i1, ((j + l) - k1) - 1, (i + k) - i1, ((j + l) - k1) - 1);
				graphics.drawLine(i + k1, j + i1, i + k1, (j + l) - i1);
				graphics.drawLine(((i + k) - k1) - 1, j + i1, ((i + k) - k1) - 1, (j + l) - i1);
			}

			graphics.setColor(240, 232, 120);
		}
		graphics.fillRect(i + i1, j + i1, (k - i1) - i1, (l - i1) - i1);
	}

	/**
	 * Bottom text for the site at the cursor, with site = value - 1. Sites 3–10 show two lines
	 * until cleared and one after. Site 11 changes its line once all bosses are cleared. Other
	 * cleared sites show a name and a fixed line.
	 */
	public final void drawMapStatus(int i, int j)
	{
		graphics.setColor(0);
		int site;
		if ((site = levelMap[i][j] - 1) == 0)
		{
			graphics.drawString("\u6d77\u6d0b", 6, 98, 20);
			return;
		}
		if (site > 2 && site < 11)
		{
			if (!cleared[i][j])
			{
				graphics.drawString(GameText.siteTexts[site][0], 6, 98, 20);
				graphics.drawString(GameText.siteTexts[site][1], 6, 111, 20);
				return;
			}
			graphics.drawString(GameText.siteTexts[site][2], 6, 98, 20);
			return;
		}
		if (!cleared[i][j])
		{
			if (site == 11)
			{
				if (allStagesCleared())
				{
					graphics.drawString(GameText.siteTexts[site][2], 6, 98, 20);
					return;
				}
				graphics.drawString(GameText.siteTexts[site][0], 6, 98, 20);
				return;
			}
			graphics.drawString(GameText.siteTexts[site][0], 6, 98, 20);
			return;
		}
		graphics.drawString(GameText.siteTexts[site][1], 6, 98, 20);
		graphics.drawString("\u5df2\u7ecf\u6316\u6398", 6, 111, 20);
	}

	public final void drawShopTag(int i, int j, int k)
	{
		graphics.setClip(i, j, 52, 13);
		graphics.drawImage(shopWordImage, i, j - k * 13, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Price rows below 8 come from crystalImage; a higher k uses the energyLabel row of
	 * shopWordImage.
	 */
	public final void drawPriceTag(int i, int j, int k)
	{
		graphics.setClip(i, j, 52, 13);
		if (k < 8)
		{
			graphics.drawImage(crystalImage, i, j - k * 13, 20);
		} else
		{
			graphics.drawImage(shopWordImage, i, j - 13 * GameText.energyLabel, 20);
		}
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * The exit pair sits in columns 3 and 4, so side points at the partner: 27 in column 3 gives
	 * +1 and 28 in column 4 gives -1. The cells above are emptied and the partner becomes the
	 * prize. On boss sites (levelType 4–10) that is tile 22, which also counts a treasure and
	 * moves stageIndex on. Elsewhere it is a kind 0–6 from (nextInt & 7) % 7, which favours 0,
	 * added to the bag unless the bag is full.
	 */
	public final void spawnBossTile(int i, int j)
	{
		int side = -1;
		if (levels[i][j].type == 27)
		{
			side = 1;
		}
		levels[i - 1][j].type = -1;
		levels[i][j].type = -1;
		levels[i - 1][j + side].type = -1;
		lastItem = 22;
		if (isMonsterType(levelType))
		{
			levels[i][j + side].type = lastItem;
			player.treasureCount++;
			if (stageIndex < 7)
			{
				stageIndex++;
				return;
			}
		} else
		{
			lastItem = (random.nextInt() & 7) % 7;
			levels[i][j + side].type = lastItem + 9;
			if (player.itemTotal == player.bagCapacity)
			{
				lastItem = -1;
				return;
			}
			if (player.itemCounts[lastItem] == 0)
			{
				player.kindCount++;
			}
			player.itemCounts[lastItem]++;
			player.itemTotal++;
		}
	}

	public final void drawDigit(int i, int j, int k)
	{
		graphics.drawImage(digitImages[k], i, j, 20);
	}

	/**
	 * Shows k over l with k padded to two digits: 5 and 12 draw 0, 5, digitImages[12], 12.
	 */
	public final void drawNumberRow(int i, int j, int k, int l)
	{
		if (k < 10)
		{
			drawNumber(i, j, 0);
			drawNumber(i + 7, j, k);
		} else
		{
			drawNumber(i, j, k);
		}
		drawDigit(i + 14, j, 12);
		drawNumber(i + 21, j, l);
	}

	public final void drawSprite(int i, int j, int k)
	{
		graphics.drawImage(cellSprites[k], i, j, 20);
	}

	public final void drawItemDescription(int i)
	{
		graphics.setColor(0);
		graphics.drawString(GameText.itemDescriptions[i][0], 6, 98, 20);
		graphics.drawString(GameText.itemDescriptions[i][1], 6, 111, 20);
	}

	public final void drawCursorIcon(int i, int j)
	{
		graphics.drawImage(cursorImage, i, j, 20);
	}

	/**
	 * The record shown is the saved one, or the current score capped at targetScore when that is
	 * higher.
	 */
	public final void drawStatusPanel(int i, int j)
	{
		drawRobotPortrait(i + 3, j + 4);
		drawShopTag(i + 26, j + 2, GameText.statusTitleLabel);
		drawShopTag(i - 5, j + 23, GameText.levelLabel);
		drawNumber(i + 34, j + 25, player.level);
		drawShopTag(i - 5, j + 39, GameText.treasureLabel);
		drawNumber(i + 34, j + 41, player.treasureCount);
		drawShopTag(i - 5, j + 54, GameText.moneyLabel);
		drawNumber(i + 34, j + 57, player.money);
		drawShopTag(i - 5, j + 71, GameText.recordLabel);
		int k = player.record;
		if (score > k)
		{
			k = score > targetScore ? targetScore : score;
		}
		drawNumber(i + 34, j + 73, k);
		repaint();
		serviceRepaints();
	}

	/**
	 * Finds the digit count by growing l by tens until k / l is 0, then writes the digits from the
	 * highest power down, 7 px apart. Example: 305 leaves l at 1000, giving 3 digits with j1 =
	 * 100, drawn as 3, 0, 5. Zero draws a single 0; negatives draw nothing.
	 */
	public final void drawNumber(int i, int j, int k)
	{
		if (k < 0)
		{
			return;
		}
		int l = 10;
		int i1 = 0;
		while (k / l != 0) 
		{
			l *= 10;
			i1++;
		}
		int j1 = l / 10;
		i1++;
		for (int k1 = 0; k1 < i1; k1++)
		{
			int l1 = k / j1;
			drawDigit(i + k1 * 7, j, l1);
			k -= j1 * l1;
			j1 /= 10;
		}

	}

	public final void loadRewardImage()
	{
		rewardImage = loadSprite(37);
	}

	public final void releaseRewardImage()
	{
		rewardImage = null;
	}

	public final void drawRewardImage(int i, int j)
	{
		graphics.drawImage(rewardImage, i, j, 20);
	}

	public final void drawLowPower(int i, int j)
	{
		drawPanel(panelImage, i, j, 124, 51, 4);
		graphics.setColor(102);
		graphics.drawString("\u80fd\u91cf\u8017\u5c3d", i + 36, j + 8, 20);
		graphics.drawString("\u4e0b\u6b21\u8981\u5c0f\u5fc3", i + 29, j + 25, 20);
	}

	/**
	 * Draws nothing itself. It only keeps the first Graphics it is given, which every drawing
	 * method then uses between repaint calls.
	 */
	public final void paint(Graphics graphics1)
	{
		if (firstPaint)
		{
			firstPaint = false;
			graphics1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			graphics = graphics1;
		}
	}

	public final void releaseAllImages()
	{
		labelImage = null;
		logoImage = null;
		menuBackground = null;
		splashLogo = null;
		menuWordImage = null;
		frameImage = null;
		panelImage = null;
		shopWordImage = null;
		worldMapImage = null;
		mapSprite = null;
		bottomPanelImage = null;
		goldIcon = null;
		for (int i = 0; i < 12; i++)
		{
			digitImages[i] = null;
		}

		cursorImage = null;
		rewardImage = null;
		for (int j = 0; j < 24; j++)
		{
			itemIcons[j] = null;
		}

		for (int k = 0; k < 29; k++)
		{
			cellSprites[k] = null;
		}

		for (int l = 0; l < 5; l++)
		{
			tileFrames[l] = null;
		}

		System.gc();
	}

	/**
	 * Sites of value 1 and 11 do not need clearing, nor the robot base, 3, which is never cleared.
	 */
	public final boolean allMapCleared()
	{
		for (int i = 0; i < 8; i++)
		{
			for (int j = 0; j < 16; j++)
			{
				if (levelMap[i][j] != 1 && levelMap[i][j] != 3 && levelMap[i][j] != 11 && !cleared[i][j])
				{
					return false;
				}
			}

		}

		return true;
	}

	/**
	 * Up and down digs reuse the walking sequences for those directions.
	 */
	public final void setDigFrames(int i)
	{
		switch (i)
		{
		case UP:
			player.setFrameSequence(player.upFrames);
			return;

		case LEFT:
			player.setFrameSequence(player.digLeftFrames);
			return;

		case RIGHT:
			player.setFrameSequence(player.digRightFrames);
			break;

		case DOWN:
			player.setFrameSequence(player.downFrames);
			return;
		}
	}

	/**
	 * Needs itemIcons[13], which the research and town image loaders fill.
	 */
	public final void drawRobotPortrait(int i, int j)
	{
		player.drawPortrait(graphics, itemIcons[13], i, j);
	}

	public final void drawSmallIcon(int i, int j, int k)
	{
		graphics.setClip(i, j, 7, 6);
		graphics.drawImage(smallIcons, i, j - k * 6, 20);
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * flag true keeps shopWordImage for the screen loaded next.
	 */
	public final void resetImages(boolean flag)
	{
		if (!flag)
		{
			shopWordImage = null;
		}
		goldIcon = null;
		panelImage = null;
	}

	public final void loadShopAssets()
	{
		clearMapImages();
		try
		{
			shopWordImage = Image.createImage("/res/shopword.png");
			goldIcon = loadSprite(24);
			panelImage = loadSprite(29);
			return;
		} catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
	}

	/**
	 * Win screen over 128 calls: a new line of text every 15 calls, then a full reset of progress
	 * (saved at once) and a return to the main menu as a new game.
	 */
	public final void updateWinScreen()
	{
		if (frameCounter == 0)
		{
			graphics.setColor(240, 232, 120);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(102);
			graphics.drawString("\u5e72\u7684\u597d!", 20, 20, 20);
			panelImage = null;
			repaint();
		}
		if (frameCounter == 15)
		{
			graphics.drawString("\u606d\u559c\u4f60!", 60, 20, 20);
			repaint();
		}
		if (frameCounter == 30)
		{
			graphics.drawString("\u4f60\u5df2\u7ecf\u6316\u5b8c\u6240\u6709\u5b9d\u85cf!", 20, 40, 20);
			repaint();
		}
		if (frameCounter == 45)
		{
			graphics.drawString("\u4f60\u662f\u4e2a\u52c7\u6562\u8005!", 20, 60, 20);
			repaint();
		}
		if (frameCounter == 60)
		{
			graphics.drawString("\u73b0\u5728\u5b9d\u85cf\u91cd\u65b0\u5f00\u542f!", 20, 80, 20);
			repaint();
		}
		if (frameCounter == 75)
		{
			graphics.drawString("\u8bf7\u91cd\u65b0\u4eab\u53d7\u6e38\u620f!Bye!", 20, 100, 20);
			repaint();
		}
		frameCounter = frameCounter + 1 & 0x7f;
		if (frameCounter == 0)
		{
			gameWon = false;
			screenState = 1;
			isNewGame = true;
			needInit = true;
			score = 0;
			resetGame();
			releaseGameAssets();
		}
		serviceRepaints();
	}

	/**
	 * Wipes progress and writes it to the save at once.
	 */
	public final void resetGame()
	{
		player.reset();
		for (int i = 0; i < 8; i++)
		{
			for (int j = 0; j < 16; j++)
			{
				cleared[i][j] = false;
			}

		}

		stageIndex = 0;
		saveGame();
	}

	/**
	 * Compares money with upgradeTable[level][2], the price of the next level.
	 */
	public final boolean canAffordStage()
	{
		if (player.money < GameText.upgradeTable[player.level][2])
		{
			return false;
		}
		return true;
	}

	/**
	 * GameText.upgradeTable[p][2] is the price of going from level p to p + 1, and [0] and [1]
	 * become maxEnergy and bagCapacity. Level starts at 1, so row level - 1 holds the current values.
	 */
	public final void buyStage()
	{
		player.maxEnergy = GameText.upgradeTable[player.level][0];
		player.bagCapacity = GameText.upgradeTable[player.level][1];
		player.money -= GameText.upgradeTable[player.level][2];
		player.level++;
	}

	/**
	 * Spawns the break particles for the cell at row i, column j without changing the cell; rocks
	 * use frame 4.
	 */
	public final void drawCellAt(int i, int j)
	{
		if (levels[i][j].type < 0)
		{
			return;
		}
		if (levels[i][j].type < 4)
		{
			spawnParticles(levels[i][j].type, j, i);
			return;
		}
		spawnParticles(4, j, i);
	}

	/**
	 * After a crush, empties every cell of type below 9 (empty, block or rock) from row 0 down to
	 * the player's row, in the player's column and the columns on either side.
	 */
	public final void clearNearCells()
	{
		int i = player.anchorY;
		int j = player.anchorX;
		for (int k = 0; k <= i; k++)
		{
			if (levels[k][j].type < 9)
			{
				drawCellAt(k, j);
				levels[k][j].type = -1;
				levels[k][j].reset();
			}
		}

		if (j > 0)
		{
			for (int l = 0; l <= i; l++)
			{
				if (levels[l][j - 1].type < 9)
				{
					drawCellAt(l, j - 1);
					levels[l][j - 1].type = -1;
					levels[l][j - 1].reset();
				}
			}

		}
		if (j < 7)
		{
			for (int i1 = 0; i1 <= i; i1++)
			{
				if (levels[i1][j + 1].type < 9)
				{
					drawCellAt(i1, j + 1);
					levels[i1][j + 1].type = -1;
					levels[i1][j + 1].reset();
				}
			}

		}
	}

	/**
	 * Loads sprite ids 0–23 into the matching itemIcons slots, except 14, 18, 20, 21 and 22, which
	 * loadItemImages loads later.
	 */
	public final void loadAllSprites()
		throws IOException
	{
		for (int i = 0; i < 24; i++)
		{
			if (i != 14 && i != 18 && i != 20 && i != 21 && i != 22)
			{
				itemIcons[i] = loadSprite(i);
			}
		}

	}

	/**
	 * The first call clears the screen and draws the frame, and each later call fills 10 px more.
	 * loadGameAssets makes seven calls, so the last fill is 60 px wide.
	 */
	public final void drawLoadingBar()
	{
		if (animTick == 0)
		{
			graphics.setColor(0);
			graphics.fillRect(0, 0, screenWidth, screenHeight);
			graphics.setColor(0xffffff);
			graphics.drawString("\u8f7d\u5165\u4e2d...", 34, 35, 20);
			graphics.drawRect(34, 55, 60, 10);
		} else
		{
			graphics.setColor(0xff0000);
			graphics.fillRect(35, 56, animTick * 10, 9);
		}
		animTick++;
		repaint();
		serviceRepaints();
	}

	/**
	 * Loads the level images while advancing the loading bar. An IOException from createImage
	 * stops the remaining loads.
	 */
	public final void loadGameAssets()
	{
		try
		{
			animTick = 0;
			drawLoadingBar();
			loadAllSprites();
			// player.frames refers to this same array, so later slot changes by loadItemImages or
			// releaseGameAssets reach the player's frames.
			player.frames = itemIcons;
			drawLoadingBar();
			panelImage = loadSprite(29);
			goldIcon = loadSprite(24);
			cursorImage = loadSprite(34);
			drawLoadingBar();
			if (shopWordImage == null)
			{
				shopWordImage = Image.createImage("/res/shopword.png");
			}
			drawLoadingBar();
			cellSprites = splitSheet(GameText.cellSheetId, 16, 16);
			drawLoadingBar();
			bottomPanelImage = loadSprite(30);
			tileFrames = splitSheet(36, 8, 8);
			drawLoadingBar();
			digitSheet = loadSprite(32);
			digitImages = splitSheet(31, 7, 10);
			drawLoadingBar();
			animTick = 0;
			return;
		} catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
	}

	/**
	 * Releases every level image, including shopWordImage, which loadGameAssets reloads only when
	 * it is null.
	 */
	public final void releaseGameAssets()
	{
		for (int i = 0; i < 24; i++)
		{
			itemIcons[i] = null;
		}

		goldIcon = null;
		cursorImage = null;
		shopWordImage = null;
		for (int j = 0; j < 29; j++)
		{
			cellSprites[j] = null;
		}

		panelImage = null;
		bottomPanelImage = null;
		for (int k = 0; k < 5; k++)
		{
			tileFrames[k] = null;
		}

		digitSheet = null;
		for (int l = 0; l < 12; l++)
		{
			digitImages[l] = null;
		}

	}

	/**
	 * Record 1 layout, shared with resetSave and loadGame: 128 booleans (cleared, row by row),
	 * then ints level, money, treasureCount and record, then the 8 item counts. It is
	 * written with setRecord, so record 1 must already exist; resetSave creates it.
	 */
	public final void saveGame()
	{
		try
		{
			recordStore = RecordStore.openRecordStore("zdxz3", true);
			if (recordStore == null)
			{
				return;
			}
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			for (int i = 0; i < 8; i++)
			{
				for (int j = 0; j < 16; j++)
				{
					dataoutputstream.writeBoolean(cleared[i][j]);
				}

			}

			dataoutputstream.writeInt(player.level);
			dataoutputstream.writeInt(player.money);
			dataoutputstream.writeInt(player.treasureCount);
			dataoutputstream.writeInt(player.record);
			for (int k = 0; k < 8; k++)
			{
				dataoutputstream.writeInt(player.itemCounts[k]);
			}

			dataoutputstream.flush();
			dataoutputstream.close();
			byte abyte0[] = bytearrayoutputstream.toByteArray();
			recordStore.setRecord(1, abyte0, 0, abyte0.length);
			recordStore.closeRecordStore();
			return;
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Writes the same layout: level 1 followed by 11 zeros (3 ints plus 8 counts). It uses
	 * recordStore as opened by loadOrResetSave and leaves closing it to that caller.
	 */
	public final void resetSave()
	{
		try
		{
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			for (int i = 0; i < 8; i++)
			{
				for (int j = 0; j < 16; j++)
				{
					dataoutputstream.writeBoolean(false);
					cleared[i][j] = false;
				}

			}

			dataoutputstream.writeInt(1);
			for (int k = 0; k < 11; k++)
			{
				dataoutputstream.writeInt(0);
			}

			dataoutputstream.flush();
			dataoutputstream.close();
			stageIndex = 0;
			player.reset();
			byte abyte0[] = bytearrayoutputstream.toByteArray();
			// A store with no records gets record 1 through addRecord; otherwise record 1 is
			// overwritten.
			if (recordStore.getNumRecords() == 0)
			{
				recordStore.addRecord(abyte0, 0, abyte0.length);
			} else
			{
				recordStore.setRecord(1, abyte0, 0, abyte0.length);
			}
			return;
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * flag true, or a store with no records, resets progress; otherwise record 1 is read. The
	 * store is opened here and closed again around either call.
	 */
	public final void loadOrResetSave(boolean flag)
	{
		try
		{
			recordStore = RecordStore.openRecordStore("zdxz3", true);
			if (recordStore.getNumRecords() > 0 && !flag)
			{
				loadGame();
			} else
			{
				resetSave();
			}
			recordStore.closeRecordStore();
			return;
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * stageIndex is rebuilt as the number of leading bossPositions already cleared, and
	 * kindCount and itemTotal from the counts. Level must be at least 1, since row level - 1 is read.
	 */
	public final void loadGame()
	{
		try
		{
			byte abyte0[] = recordStore.getRecord(1);
			DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(abyte0, 0, abyte0.length));
			for (int i = 0; i < 8; i++)
			{
				for (int j = 0; j < 16; j++)
				{
					cleared[i][j] = datainputstream.readBoolean();
				}

			}

			int k;
			// Counts the leading cleared boss sites, in bossPositions order.
			for (k = 0; k < 7 && cleared[bossPositions[k][0]][bossPositions[k][1]]; k++) { }
			stageIndex = k;
			player.level = datainputstream.readInt();
			player.bagCapacity = GameText.upgradeTable[player.level - 1][1];
			player.maxEnergy = GameText.upgradeTable[player.level - 1][0];
			player.money = datainputstream.readInt();
			player.treasureCount = datainputstream.readInt();
			player.record = datainputstream.readInt();
			player.kindCount = 0;
			player.itemTotal = 0;
			for (k = 0; k < 8; k++)
			{
				player.itemCounts[k] = datainputstream.readInt();
				if (player.itemCounts[k] != 0)
				{
					player.kindCount++;
					player.itemTotal += player.itemCounts[k];
				}
			}

			datainputstream.close();
			return;
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	/**
	 * Only the first call schedules the tick, with a 10 ms delay and then every 50 ms. gameTimer
	 * is never set back to null, so later calls do nothing.
	 */
	public final void showNotify()
	{
		if (gameTimer == null)
		{
			gameTimer = new Timer();
			timerTask = new GameTimerTask(this);
			gameTimer.schedule(timerTask, 10L, 50L);
		}
	}

	public final boolean isBossScore()
	{
		if (score >= targetScore - 9 && score <= targetScore - 6)
		{
			return true;
		}
		return false;
	}

	public final boolean isNearTarget(int i)
	{
		if (score == targetScore - 10 - i)
		{
			return true;
		}
		return false;
	}

	public final boolean isMonsterType(int i)
	{
		if (i >= 4 && i <= 10)
		{
			return true;
		}
		return false;
	}

	// walks the PNG chunks in the image buffer until the "tRNS" chunk is found
	public final void findChunk()
	{
		// Starts at byte 8, after the fixed signature, and skips whole chunks: 4-byte length,
		// 4-byte type, data and 4-byte CRC. When the loop ends, trnsOffset holds the offset of the
		// found chunk's length field.
		int i = 8;
		trnsLength = 0;
		while (in[i + 4] != 116 || in[i + 5] != 82 || in[i + 6] != 78 || in[i + 7] != 83) 
		{
			trnsLength = readInt(i);
			i += 8 + trnsLength + 4;
		}
		trnsLength = readInt(i);
		trnsOffset = i;
	}

	/**
	 * Big-endian 32-bit read at offset i of the buffer.
	 */
	public final int readInt(int i)
	{
		return (in[i] & 0xff) << 24 | (in[i + 1] & 0xff) << 16 | (in[i + 2] & 0xff) << 8 | in[i + 3] & 0xff;
	}

	// rewrites the non-zero transparency entries with the given alpha and fixes the chunk CRC
	public final Image recolorImage(int i)
	{
		for (int j = 0; j < trnsLength; j++)
		{
			// Entries that are 0 stay 0, so fully transparent pixels stay that way; the others
			// take alpha i.
			if (in[trnsOffset + 8 + j] != 0)
			{
				in[trnsOffset + 8 + j] = (byte)i;
			}
		}

		// The CRC covers the 4-byte type and the data, and is written big-endian right after the
		// data.
		int k = computeCrc(in, trnsOffset + 4, trnsLength + 4);
		in[trnsOffset + trnsLength + 8] = (byte)(k >> 24 & 0xff);
		in[trnsOffset + trnsLength + 9] = (byte)(k >> 16 & 0xff);
		in[trnsOffset + trnsLength + 10] = (byte)(k >> 8 & 0xff);
		in[trnsOffset + trnsLength + 11] = (byte)(k & 0xff);
		// The length is sprite 35's, so the buffer must still hold sprite 35 from
		// loadSplashImages.
		return Image.createImage(in, 0, GameText.resourceLengths[35] + 28);
	}

	// builds a PNG in memory from the packed resource: fixed header, stored chunks, IEND trailer
	public final Image loadSprite(int i)
	{
		// One 790-byte buffer serves every sprite. The 16 header bytes are copied once; each load
		// overwrites the data from byte 16 on and appends the 12 tail bytes, and the image is
		// built from the first length + 28 bytes. So a sprite's length must be at most 762, and
		// each call overwrites the bytes the previous call used.
		if (in == null)
		{
			in = new byte[790];
			for (int j = 0; j < 16; j++)
			{
				in[j] = imageHead[j];
			}

		}
		Image image = null;
		try
		{
			DataInputStream datainputstream = new DataInputStream(getClass().getResourceAsStream("/zd40.boq"));
			int k = GameText.resourceOffsets[i];
			// skipBytes may skip fewer bytes than asked, so it repeats until offset k is reached.
			for (int l = 0; l != k; l += datainputstream.skipBytes(k - l)) { }
			datainputstream.readFully(in, 16, GameText.resourceLengths[i]);
			for (int i1 = 0; i1 < 12; i1++)
			{
				in[GameText.resourceLengths[i] + 16 + i1] = imageTail[i1];
			}

			image = Image.createImage(in, 0, GameText.resourceLengths[i] + 28);
			datainputstream.close();
			return image;
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return image;
	}

	/**
	 * Cuts a sheet into j × k tiles, row by row, each drawn into a new transparent mutable image.
	 * The cell sheet comes from brick.png and has its slot 22 replaced by price.png; other ids
	 * come from the packed resource.
	 */
	public final Image[] splitSheet(int i, int j, int k)
	{
		Image sheet = null;
		Image priceImage = null;
		if (i == GameText.cellSheetId)
		{
			try
			{
				sheet = Image.createImage("/res/brick.png");
				priceImage = Image.createImage("/res/price.png");
			} catch (IOException ioexception)
			{
			}
		} else
		{
			sheet = loadSprite(i);
		}
		int l = sheet.getWidth() / j;
		int i1 = sheet.getHeight() / k;
		Image aimage[] = new Image[l * i1];
		for (int j1 = 0; j1 < i1; j1++)
		{
			for (int k1 = 0; k1 < l; k1++)
			{
				aimage[j1 * l + k1] = DirectUtils.createImage(j, k, 0);
				aimage[j1 * l + k1].getGraphics().drawImage(sheet, -k1 * j, -j1 * k, 20);
			}

		}

		if (i == GameText.cellSheetId)
		{
			aimage[22] = priceImage;
		}
		return aimage;
	}

	/**
	 * Builds the 256-entry lookup table for a reflected, byte-at-a-time CRC; computeCrc inverts
	 * the result.
	 */
	private final void buildCrcTable()
	{
		crc_table = new int[256];
		for (int i = 0; i < 256; i++)
		{
			int k = i;
			for (int j = 0; j < 8; j++)
			{
				if ((k & 1) == 1)
				{
					k = 0xedb88320 ^ k >>> 1;
				} else
				{
					k >>>= 1;
				}
			}

			crc_table[i] = k;
		}

	}

	private final int crcRaw(byte abyte0[], int i, int j)
	{
		int k = -1;
		if (crc_table == null)
		{
			buildCrcTable();
		}
		for (int l = i; l < j + i; l++)
		{
			// Starts from all ones and folds in one byte per step through the table; computeCrc
			// applies the final inversion.
			k = crc_table[(k ^ abyte0[l]) & 0xff] ^ k >>> 8;
		}

		return k;
	}

	private final int computeCrc(byte abyte0[], int i, int j)
	{
		return ~crcRaw(abyte0, i, j);
	}

	public boolean firstPaint = true;
	public int townCursor;
	public int typeCount = 5;
	public int tileTypes[];
	public int animFrame = 0;
	public int scrollRows = 0;
	public int scrollPhase = 0;
	public boolean menuPending = true;
	private boolean bonusActive;
	private boolean digPending;
	private boolean bonusDone;
	public boolean shopOpen;
	public int shopRow;
	/**
	 * -2 and -3 splash, 0 title fade, 1 main menu, 2 story, 3 world map, 4 dig level, 5 credits, 6
	 * town menu.
	 */
	public int screenState;
	public boolean needMoney;
	public boolean popupShowing;
	public int pickedItem;
	/**
	 * A tick counter shared by many timed screens, each masking it to its own period.
	 */
	public int frameCounter = 0;
	public boolean needInit = true;
	public boolean needMapInit = true;
	public boolean menuReset = true;
	public boolean fieldReset = true;
	public boolean helpOpen;
	public boolean volumeOpen;
	public boolean itemMenuOpen;
	public boolean pauseMenuOpen;
	public boolean statusOpen;
	public boolean returnConfirmOpen;
	public boolean quitConfirmOpen;
	public boolean yesNoSelected;
	public boolean lowEnergy;
	public boolean storeOpen;
	public boolean upgradeOpen;
	public boolean confirmMode;
	public boolean researchOpen;
	public boolean gameWon;
	public boolean researchRedraw = true;
	public boolean firstRun;
	public int equipPage;
	public int equipCursorRow;
	public int equipIndex;
	public int pauseCursor;
	/**
	 * Shared cursor: the help page, a sell or item list position, or, during the item ring, the
	 * index of the kind being used.
	 */
	public int listCursor;
	public int mainMenuCursor;
	public int volumeLevel;
	public int craftCursor;
	public int displayScore;
	public int targetScore;
	public int levelType;
	public int levelGoal;
	public int bonusGoal;
	public int rewardAmount;
	public boolean animating;
	public int animTick;
	public boolean rewardScreen;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Rows descended in the current level; steps back up lower it.
	 */
	private int score;
	public int shakeOffset;
	public GameMidlet midlet;
	public Timer gameTimer;
	public GameTimerTask timerTask;
	public Image fadeImage = null;
	public Image smallIcons = null;
	public Image labelImage = null;
	public Image logoImage = null;
	public Image menuBackground = null;
	public Image splashLogo = null;
	public Image menuWordImage = null;
	public Image frameImage = null;
	public Image panelImage = null;
	public Image shopWordImage = null;
	public Image crystalImage = null;
	public Image tileFrames[] = null;
	public Image worldMapImage = null;
	public Image mapSprite = null;
	public Image bottomPanelImage = null;
	public Image goldIcon = null;
	public Image digitImages[] = null;
	public Image cursorImage = null;
	public Image rewardImage = null;
	public Image digitSheet;
	public Image itemIcons[];
	public Image cellSprites[];
	public Image shopBgImage = null;
	public Graphics graphics;
	public int mapScrollY;
	public int mapScrollX;
	public int mapCol;
	public int mapRow;
	public boolean showingItems;
	public boolean showingStatus;
	public Random random;
	/**
	 * Board cells indexed [row][column], 24 × 8. Type -1 is empty, 0–3 blocks, 4–8 rock stages,
	 * 9–22 pickups, 23 and 24 full-row types, and 25–28 marker tiles.
	 */
	public Checkpoint levels[][];
	/**
	 * Scratch support marks for settleBlocks; true means not yet reached from the bottom row.
	 */
	public boolean flags[][];
	public Actor player;
	public boolean needsSetup = true;
	/**
	 * The last key as translated by keyPressed, 0 when none; handlers set it back to 0 once used.
	 */
	public int pendingAction = 0;
	public int slideStep;
	public boolean sliding;
	/**
	 * -1 while the board moves up a row (the player going deeper), +1 while it moves down, 0
	 * otherwise.
	 */
	public int slideDir;
	/**
	 * The facing digAtFacing uses: UP, LEFT, RIGHT or DOWN.
	 */
	public int lastMove;
	public int fillXs[];
	public int fillYs[];
	public int fillCount;
	public int lastItem;
	public Vector particles;
	/**
	 * Cleared flags per map site, indexed like levelMap and saved as the first 128 booleans.
	 */
	public boolean cleared[][];
	public int newTile;
	public int rollRandom;
	/**
	 * Map sites indexed [vertical][horizontal]. prepareLevel uses value - 1 as a levelParams row.
	 * Value 1 cannot be entered, 3 is the store, 4–10 are boss sites taken in bossPositions order,
	 * and 11 and 12 open only after all of them.
	 */
	public final int levelMap[][] = {
		{
			1, 1, 1, 2, 2, 2, 2, 2, 1, 1, 
			1, 1, 2, 2, 1, 2
		}, {
			1, 12, 2, 9, 2, 4, 17, 2, 2, 1, 
			2, 2, 2, 2, 1, 1
		}, {
			1, 20, 2, 2, 21, 13, 2, 2, 1, 1, 
			1, 2, 7, 2, 2, 1
		}, {
			1, 19, 15, 2, 2, 2, 3, 1, 1, 1, 
			1, 1, 2, 2, 1, 16
		}, {
			2, 2, 14, 1, 5, 2, 2, 1, 1, 1, 
			1, 1, 1, 1, 18, 1
		}, {
			1, 2, 2, 1, 1, 1, 2, 2, 1, 11, 
			1, 1, 1, 2, 8, 2
		}, {
			1, 1, 10, 2, 1, 1, 6, 2, 1, 1, 
			1, 1, 1, 1, 2, 1
		}, {
			1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 
			1, 1, 1, 1, 2, 1
		}
	};
	private boolean floorHeaderShown[];
	public int stageIndex = 0;
	/**
	 * Map coordinates of the seven boss sites, in the order they must be cleared; stageIndex
	 * points at the next one.
	 */
	public final int bossPositions[][] = {
		{
			1, 5
		}, {
			4, 4
		}, {
			6, 6
		}, {
			2, 12
		}, {
			5, 14
		}, {
			1, 3
		}, {
			6, 2
		}
	};
	private RecordStore recordStore;
	public SoundPlayer sound;
	public boolean isNewGame;
	public boolean confirmReset;
	/**
	 * Title alpha, rising and then falling by fadeStep in state 0.
	 */
	public int fadeLevel = 10;
	public int fadeStep = 5;
	public int lastKey;
	public int cursorBlink;
	/**
	 * Shared buffer for building images; findChunk and recolorImage work on whatever it currently
	 * holds.
	 */
	private byte in[];
	public final byte imageHead[] = {
		-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 
		0, 13, 73, 72, 68, 82
	};
	public static final byte imageTail[] = {
		0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 
		96, -126
	};
	public int trnsOffset;
	public int trnsLength;
	private int crc_table[];

}
