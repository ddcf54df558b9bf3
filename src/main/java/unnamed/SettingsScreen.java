/*
 * Runs an in-game settings menu whose state field picks one of four views: 0 lists five sections,
 * 1 and 2 are two-row submenus for sound and saving, and 3 shows a saving animation. handleInput
 * reads controller.keyState to move a cursor or apply a choice, and paint draws the current view.
 * show starts controller timer 0 and hide stops it, so onTimer keeps toggling blinkOn only while
 * the menu is open. Saving runs controller.saveGame on a new thread through run, which sets state
 * back to 0 when it returns.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SettingsScreen extends Widget implements Runnable {
	/**
	 * Volatile because the save thread writes it in run while paint and handleInput read it.
	 */
	private volatile int state;
	public GameScreen controller;
	public Image backgroundImage;
	public Image sectionMenuImage1;
	public Image sectionMenuImage2;
	public Image musicImage1;
	public Image musicImage2;
	public Image recordImage1;
	public Image recordImage2;
	public AnimatedSprite sectionMenu;
	public AnimatedSprite musicOnMenu;
	public AnimatedSprite musicOffMenu;
	public AnimatedSprite recordOnMenu;
	public AnimatedSprite recordOffMenu;
	/**
	 * Section row from 0 to itemCount - 1; selectSection maps 0 to return, 1 to reset, 2 to
	 * saving, 3 to sound and 4 to the title screen.
	 */
	public int cursor = 0;
	public int itemCount = 5;
	/**
	 * Row 0 turns sound on and row 1 turns it off when applyMusic runs.
	 */
	public int musicIndex = 0;
	public int recordIndex = 0;
	public int centerX;
	public int centerY;
	public int itemX;
	public int itemY;
	public int itemSpacing;
	public boolean blinkOn;

	/**
	 * Counts paint calls in state 3 to cycle the saving dots.
	 */
	public int dotCount;

	public SettingsScreen(GameScreen controller) {
		this.controller = controller;
		try {
			this.backgroundImage = Image.createImage("/res/tBAA/set.png");
			this.sectionMenuImage1 = Image.createImage("/res/tBAA/secmenu1.png");
			this.sectionMenuImage2 = Image.createImage("/res/tBAA/secmenu2.png");
			this.musicImage1 = Image.createImage("/res/tBAA/music1.png");
			this.musicImage2 = Image.createImage("/res/tBAA/music2.png");
			this.recordImage1 = Image.createImage("/res/tBAA/record1.png");
			this.recordImage2 = Image.createImage("/res/tBAA/record2.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		this.sectionMenu = new AnimatedSprite(this.sectionMenuImage2, 1, 5);
		this.musicOnMenu = new AnimatedSprite(this.musicImage1, 1, 2);
		this.musicOffMenu = new AnimatedSprite(this.musicImage2, 1, 2);
		this.recordOnMenu = new AnimatedSprite(this.recordImage1, 1, 2);
		this.recordOffMenu = new AnimatedSprite(this.recordImage2, 1, 2);
		this.visible = false;
		this.centerX = GameCanvas.screenWidth / 2;
		this.centerY = GameCanvas.screenHeight / 2;
		// The background is drawn centred (anchor 3 is HCENTER | VCENTER), so x is its left
		// edge less 8. For example, a 240-wide screen with a 200-wide image gives 12. y is
		// worked out the same way with a margin of 6.
		this.x = (GameCanvas.screenWidth - this.backgroundImage.getWidth()) / 2 - 8;
		this.y = (GameCanvas.screenHeight - this.backgroundImage.getHeight()) / 2 - 6;
		// Pixels between rows, so row n is drawn at y + itemY + n * 15; for example, cursor 3 in
		// state 0 lands at y + 59.
		this.itemSpacing = 15;
	}

	/**
	 * Only id 0 is handled. It flips blinkOn, which paint uses to swap the highlighted row
	 * between its two images.
	 */
	public final void onTimer(int id, int param) {
		switch (id) {
		case 0:
			blinkOn = !blinkOn;
			break;
		}
	}

	/**
	 * Always opens on the first section and restarts timer 0, which hide must stop.
	 */
	public final void show() {
		controller.clearKeys();
		cursor = 0;
		musicIndex = MusicMenu.selection;
		visible = true;
		state = 0;
		controller.startTimer(this, 0, 500);
	}

	private void hide() {
		visible = false;
		controller.stopTimer(this, 0);
	}

	public final void paint(Graphics g, int gameTime) {
		if (visible) {
			g.drawImage(backgroundImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
			if (state == 0) {
				itemX = 18;
				itemY = 14;
				g.drawImage(sectionMenuImage1, x + itemX, y + itemY, 0);
				sectionMenu.drawFrame(g, cursor, x + itemX, y + itemY + cursor * itemSpacing);
				// Soft-key labels use frames 1 and 2 at the bottom-left and bottom-right corners.
				controller.menuSprite.drawFrame(g, 1, 2, GameCanvas.screenHeight - 10);
				controller.menuSprite.drawFrame(g, 2, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 10);
			} else if (state == 1) {
				itemX = 24;
				itemY = 40;
				// While highlighted, row 0 alternates with blinkOn. The other row is always drawn
				// from musicOnMenu.
				if (musicIndex == 0) {
					if (blinkOn) {
						musicOnMenu.drawFrame(g, 0, x + itemX, y + itemY);
					} else {
						musicOffMenu.drawFrame(g, 0, x + itemX, y + itemY);
					}
					musicOnMenu.drawFrame(g, 1, x + itemX, y + itemY + itemSpacing);
				} else if (musicIndex == 1) {
					musicOnMenu.drawFrame(g, 0, x + itemX, y + itemY);
					if (blinkOn) {
						musicOnMenu.drawFrame(g, 1, x + itemX, y + itemY + itemSpacing);
					} else {
						musicOffMenu.drawFrame(g, 1, x + itemX, y + itemY + itemSpacing);
					}
				}
				controller.menuSprite.drawFrame(g, 1, 2, GameCanvas.screenHeight - 10);
				controller.menuSprite.drawFrame(g, 2, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 10);
			} else if (state == 2) {
				itemX = 24;
				itemY = 40;
				// Follows the same blink pattern as the music rows, using the record sprites.
				if (recordIndex == 0) {
					if (blinkOn) {
						recordOnMenu.drawFrame(g, 0, x + itemX, y + itemY);
					} else {
						recordOffMenu.drawFrame(g, 0, x + itemX, y + itemY);
					}
					recordOnMenu.drawFrame(g, 1, x + itemX, y + itemY + itemSpacing);
				} else if (recordIndex == 1) {
					recordOnMenu.drawFrame(g, 0, x + itemX, y + itemY);
					if (blinkOn) {
						recordOnMenu.drawFrame(g, 1, x + itemX, y + itemY + itemSpacing);
					} else {
						recordOffMenu.drawFrame(g, 1, x + itemX, y + itemY + itemSpacing);
					}
				}
				controller.menuSprite.drawFrame(g, 1, 2, GameCanvas.screenHeight - 10);
				controller.menuSprite.drawFrame(g, 2, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 10);
			} else if (state == 3) {
				// Covers the background drawn above, so only the saving text shows.
				g.setColor(0x000000); // Set background to black
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				g.setColor(0xFFFFFF); // Set text color to white

				// Each paint call advances the pattern; for example, dotCount 4 gives 4 % 3 = 1
				// and draws two dots.
				switch (dotCount++ % 3) {
					case 0:
						g.drawString("保存中.", GameCanvas.screenWidth - 70, GameCanvas.screenHeight - 20, 0);
						break;
					case 1:
						g.drawString("保存中..", GameCanvas.screenWidth - 70, GameCanvas.screenHeight - 20, 0);
						break;
					case 2:
						g.drawString("保存中...", GameCanvas.screenWidth - 70, GameCanvas.screenHeight - 20, 0);
						break;
				}

				if (dotCount == 999) {
					// Since 999 % 3 and 3 % 3 are both 0, the reset keeps the dot cycle in step.
					dotCount = 3; // Reset dotCount to avoid overflow
				}

			}
		}
	}

	/**
	 * keyCode is unused; one action runs per call, the first matching bit in the order checked
	 * wins, and state 3 matches no branch, so keys do nothing while saving.
	 */
	public final void handleInput(int keyCode) {
		if (!visible) {
			return;
		}

		int keyState = controller.keyState;
		// Bit masks: 0x2000 confirm, 0x4000 back, 0x2/0x100000 up, 0x40/0x4000000 down, 0x100/0x800000 select
		if (state == 0) {
			if ((keyState & 0x2000) != 0) {
				selectSection();
			} else if ((keyState & 0x4000) != 0) {
				hide();
				// Back from the section list acts like choosing section 0.
				GameScreen.mode = 1;
			} else if ((keyState & 2) != 0 || (keyState & 0x100000) != 0) {
				// Wraps around, so pressing up on row 0 moves to row 4.
				cursor = (cursor > 0) ? cursor - 1 : itemCount - 1;
			} else if ((keyState & 0x40) != 0 || (keyState & 0x4000000) != 0) {
				cursor = (cursor + 1) % itemCount;
			} else if ((keyState & 0x100) != 0 || (keyState & 0x800000) != 0) {
				selectSection();
			}
		} else if (state == 1) {
			if ((keyState & 0x2000) != 0) {
				applyMusic();
			} else if ((keyState & 0x4000) != 0) {
				state = 0;
			} else if ((keyState & 2) != 0 || (keyState & 0x100000) != 0) {
				// Only two rows, so up and down both just flip between 0 and 1.
				musicIndex = (musicIndex > 0) ? musicIndex - 1 : 1;
			} else if ((keyState & 0x40) != 0 || (keyState & 0x4000000) != 0) {
				musicIndex = (musicIndex + 1) % 2;
			} else if ((keyState & 0x100) != 0 || (keyState & 0x800000) != 0) {
				applyMusic();
			}
		} else if (state == 2) {
			if ((keyState & 0x2000) != 0) {
				applyRecord();
			} else if ((keyState & 0x4000) != 0) {
				state = 0;
			} else if ((keyState & 2) != 0 || (keyState & 0x100000) != 0) {
				recordIndex = (recordIndex > 0) ? recordIndex - 1 : 1;
			} else if ((keyState & 0x40) != 0 || (keyState & 0x4000000) != 0) {
				recordIndex = (recordIndex + 1) % 2;
			} else if ((keyState & 0x100) != 0 || (keyState & 0x800000) != 0) {
				applyRecord();
			}
		}

	}

	private void selectSection() {
		if (cursor == 0) {
			hide();
			GameScreen.mode = 1;
		} else if (cursor == 1) {
			// Timers 10 and 11 are stopped with a null target before the controller resets.
			controller.stopTimer(null, 10);
			controller.stopTimer(null, 11);
			controller.reset();
		} else if (cursor == 2) {
			state = 2;
		} else if (cursor == 3) {
			// When sound is on, the cursor starts on row 1, the off row.
			musicIndex = controller.soundOn ? 1 : 0;
			state = 1;
		} else if (cursor == 4) {
			hide();
			// Resets the title menu to its first item before switching the controller to state 3.
			TitleScreen.selectedIndex = 0;
			controller.setState(3);
		}
	}

	/**
	 * Returns to the section list first; row 0 stores selection 1 and enables sound, and row 1
	 * stores 0 and disables it.
	 */
	private void applyMusic() {
		state = 0;
		if (musicIndex == 0) {
			MusicMenu.selection = 1;
			MusicMenu.savedSelection = 1;
			controller.setSound(true);
		} else if (musicIndex == 1) {
			MusicMenu.selection = 0;
			MusicMenu.savedSelection = 0;
			controller.setSound(false);
		}
	}

	/**
	 * Row 0 saves on a background thread; row 1 only resets recordIndex and goes back to the
	 * section list.
	 */
	private void applyRecord() {
		state = 0;

		if (recordIndex == 0) {
			// Set before the thread starts, so this cannot overwrite the state = 0 that run writes.
			dotCount = 0; // Start dot animation
			state = 3; // Show the saving screen
			try {
				Thread thread = new Thread(this);
				thread.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (recordIndex == 1) {
			recordIndex = 0;
		}
	}

	/**
	 * Runs on the save thread started by applyRecord, so paint keeps drawing the animation until
	 * saveGame returns.
	 */
	public final void run() {
		controller.saveGame();
		state = 0;
	}
}
