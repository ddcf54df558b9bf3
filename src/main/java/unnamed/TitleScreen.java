package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title menu with six entries. While a load runs, it paints animated dots instead of the menu.
 */
public final class TitleScreen extends Widget implements Runnable {
    public GameCanvas game;
    public Image titleImage;
    public Image menuBackground;
    public Image menuItemsA;
    public Image menuItemsB;
    public Image cotMenuImage;
    public AnimatedSprite menuSpriteA;
    public AnimatedSprite menuSpriteB;
    public AnimatedSprite cotMenuSprite;
    public int menuCount = 6;
    public static int selectedIndex = 0;
    public int itemSpacing;
    public boolean loading;
    public int dotCount;
    public boolean hasSave;

    /**
     * x and y place the menu background and highlight at 120, 110.
     */
    public TitleScreen(GameCanvas game) {
        this.game = game;
        visible = false;
        x = 120;
        y = 110;
        itemSpacing = 15;
    }

    /**
     * Each image loads only while its field is null, so calling this again after release reloads
     * them. Otherwise the existing images are reused, but the sprites are rebuilt on every call.
     * Which sprite paint uses follows game.hasSave() as read here.
     */
    public final void load() {
        hasSave = game.hasSave();

        if (titleImage == null) {
            try {
                titleImage = Image.createImage("/res/tBAA/title.png");
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        if (menuBackground == null) {
            try {
                menuBackground = Image.createImage("/res/tBAA/titlemenu1.png");
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        if (menuItemsA == null) {
            try {
                menuItemsA = Image.createImage("/res/tBAA/titlemenu2.png");
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        if (menuItemsB == null) {
            try {
                menuItemsB = Image.createImage("/res/tBAA/titlemenu22.png");
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        if (cotMenuImage == null) {
            try {
                cotMenuImage = Image.createImage("/res/tBAA/cotemenu.png");
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

        menuSpriteA = new AnimatedSprite(menuItemsA, 1, 6);
        menuSpriteB = new AnimatedSprite(menuItemsB, 1, 6);
        cotMenuSprite = new AnimatedSprite(cotMenuImage, 10, 1);
        visible = true;
    }

    public final void show() {
        visible = true;
    }

    public final void hide() {
        visible = false;
    }

    public final void release() {
        titleImage = null;
        menuBackground = null;
        menuItemsA = null;
        menuItemsB = null;
        cotMenuImage = null;
        menuSpriteA = null;
        menuSpriteB = null;
        cotMenuSprite = null;
    }

    /**
     * When several bits are set, up wins over down and down wins over select. selectedIndex is
     * static, so it survives between instances, and it is also the frame index given to drawFrame.
     */
    public final void handleInput(int input) {
        if (!visible) {
            return;
        }

        int keyState = game.keyState;

        // Bit masks: 0x2/0x100000 up, 0x40/0x4000000 down, 0x100/0x800000 select; -6 is the left soft key
        if ((keyState & 2) == 0 && (keyState & 0x100000) == 0) {
            if ((keyState & 0x40) == 0 && (keyState & 0x4000000) == 0) {
                if ((keyState & 0x100) != 0 || (keyState & 0x800000) != 0 || input == -6) {
                    game.handleMenu(selectedIndex);
                }
            } else {
                // Wraps from the last entry: down at 5 gives 0.
                selectedIndex = (selectedIndex + 1) % menuCount;
            }
        } else {
            // Wraps from the first entry: up at 0 gives menuCount - 1, which is 5.
            selectedIndex = (selectedIndex > 0) ? selectedIndex - 1 : menuCount - 1;
        }
    }

    public final void paint(Graphics g, int dt) {
        if (!visible) {
            return;
        }

        if (loading) {
            g.setColor(0x000000); // Set background to black
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(0xFFFFFF); // Set text color to white

            // Shows one, two or three dots in turn, advancing once per paint.
            switch (dotCount++ % 3) {
                case 0: 
                    g.drawString("读取中.", GameCanvas.screenWidth - 70, GameCanvas.screenHeight - 20, 0); 
                    break;
                case 1: 
                    g.drawString("读取中..", GameCanvas.screenWidth - 70, GameCanvas.screenHeight - 20, 0); 
                    break;
                case 2: 
                    g.drawString("读取中...", GameCanvas.screenWidth - 70, GameCanvas.screenHeight - 20, 0); 
                    break;
            }

            // The paint that reads 998 shows three dots and leaves dotCount at 999. Resetting to 3
            // makes the next paint use 3 % 3 = 0, so the cycle goes on without a jump.
            if (dotCount == 999) {
                dotCount = 3; // Reset dotCount to avoid overflow
            }
        } else {
            g.drawImage(titleImage, 0, 0, 0);
            g.drawImage(menuBackground, x, y, 0);
            if (hasSave) {
                // The highlight row's y is height plus 15 per index: index 2 draws at 110 + 30 =
                // 140.
                menuSpriteA.drawFrame(g, selectedIndex, x, y + itemSpacing * selectedIndex);
            } else {
                menuSpriteB.drawFrame(g, selectedIndex, x, y + itemSpacing * selectedIndex);
            }
            cotMenuSprite.drawFrame(g, 1, 2, GameCanvas.screenHeight - 10);
        }
    }

    /**
     * Runs on the thread started by startLoading. The images are released while loading is still
     * true, so paint stays in the branch that draws no images, and the screen is hidden before
     * loading is cleared, so paint never reaches the menu branch without them.
     */
    public final void run() {
        release();
        game.loadGame();
        hide();
        loading = false;
        game.setState(4);
    }

    public final void startLoading() {
        if (game.hasSave()) {
            // Set before the thread starts, so this line cannot overwrite the loading = false that
            // run writes.
            loading = true;
            try {
                (new Thread(this)).start();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            dotCount = 0;
        } else {
            // When the game reports not loaded, no thread is started.
            loading = false;
        }
    }
}
