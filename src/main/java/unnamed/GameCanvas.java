/*
 * Base canvas that switches between title, loading, title menu, game and overlay screens through
 * setState and routes painting and key presses by the current state. The constructor enters state
 * 1, which builds and shows the title screen, and restarts timer 0 with a period of 50; onEvent
 * with id 0 repaints, and other ids outside 1 to 4 go to the subclass's onCommand. The title menu
 * reports choices through handleMenu, which opens the other menus or enters the game. Background
 * MIDI music is made by playMusic, started or stopped by setSound and paused or resumed with the
 * canvas's visibility.
 */
package unnamed;

import game.DXMIDlet;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * state selects what is painted and where keys go: 1 title picture, 2 loading, 3 title menu, 4 game,
 * 5 overlay.
 */
public abstract class GameCanvas extends BaseCanvas {

    // 画布宽高
    public static int screenWidth;
    /**
     * Static and set in sizeChanged, so every screen reads the same size.
     */
    public static int screenHeight;

    // 持有 MIDlet 引用
    public DXMIDlet midlet;

    // 声音开关
    public boolean soundOn;

    public TitleScreen titleMenu;
    public AboutDialog aboutDialog;
    public MusicMenu musicMenu;

    public IntroDialog helpDialog;
    public TitleScreen2 titleScreen;
    public LoadingScreen loader;

    // 当前状态
    public int state;

    public Player bgMusic; // 播放音乐

    // 保存 midlet 引用，并设置初始状态
    public GameCanvas(DXMIDlet midlet) {
        super(midlet);
        this.soundOn = true;
        this.state = 0;

        this.midlet = midlet;

        // Setting state 1 here builds and shows the title screen before any timer event arrives.
        setState(1);

        // Timer 0 is stopped before it is started, so it begins with a period of 50.
        stopTimer(null, 0);
        startTimer(null, 0, 50);

    }

    // 画布尺寸变化时更新宽高
    @Override
    public void sizeChanged(int w, int h) {
        // Reads the canvas's current size rather than the w and h arguments.
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    // 初始化标题界面
    public final void initTitle()
    {
        this.titleScreen = new TitleScreen2(this);
        
    }

    // 初始化标题菜单与音乐菜单
    public final void initMenus()
    {
        this.titleMenu = new TitleScreen(this);

        this.musicMenu = new MusicMenu(this);
        
    }

    // 初始化游戏介绍
    public final void initHelp()
    {
        this.helpDialog = new IntroDialog(this);
    }

    // 初始化关于
    public final void initAbout(){
        this.aboutDialog = new AboutDialog(this);
    }



    // 播放游戏背景音乐
    public final void playMusic()
    {
        // The player loops without end but is only prepared here; setSound is what starts it.
        InputStream is = null;
        try {
            // 获取资源文件输入流
            is = getClass().getResourceAsStream("/res/tBAA/bgwave.mid");

            // 创建播放器
            bgMusic = Manager.createPlayer(is, "audio/midi");

            // 设置播放器播放音乐的循环次数以-1表示循环播放
            bgMusic.setLoopCount(-1);

            bgMusic.prefetch();
            bgMusic.realize();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // The stream is closed even when the player cannot be made.
            try {
                if (is != null) is.close();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // 子类必须实现 init 方法
    public abstract void init();

    /**
     * The loader runs on its own thread while state 2 paints it; if creating it fails, state is
     * still 2.
     */
    private void startLoader() {
        this.state = 2;

        try
        {
            // 创建一个 LoadingScreen 类的对象 loader，并与当前canvas绑定
            this.loader = new LoadingScreen(this);
            Thread loaderThread = new Thread(loader);
            loaderThread.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // TITLE
    private void showTitle() {
        // A new title screen is built each time the title is shown.
        initTitle();
        state = 1;
        titleScreen.show();
    }

    // MENU
    public final void showMenu(){
        state = 3;
        titleMenu.load();
    }

    public final void showGame(){
        state = 4;
    }

    public final void showCredits(){
        state = 5;
    }

    // 切换状态
    public final void setState(final int state) {
        // Values other than 1 to 5 leave the state unchanged.
        switch (state) {
            case 1: // TITLE
                showTitle();
                break;

            case 2: // LOADING
                startLoader();
                break;

            case 3: // MENU
                showMenu();
                break;

            case 4:
                showGame();
                break;

            case 5:
                showCredits();
                break;
        }
    }

    // 当游戏对话框产生事件时调用
    public final void onEvent(int id, int param) {
        // Ids 1 to 4 are ignored.
        switch (id) {
            case 0:
                repaint();
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                onCommand(id);
                break;
        }
    }

    // 子类重写这个方法以响应命令事件
    public abstract void onCommand(int label);

    // 转发按键事件
    public final void forwardKey(int key) {
        // Every key goes to both menus, the title menu first, in the loading and menu states.
        titleMenu.handleInput(key);
        musicMenu.handleInput(key);
    }

    public abstract void onDialogKey(int keyCode);

    // 子类实现按键松开方法
    public abstract void onKeyUp(int keyCode);

    // 状态 5 下按键按下时调用
    public abstract void onFireKey();

    // 当玩家松开按键时调用
    public void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
        onKeyUp(keyCode);
    }

    // 处理按键按下事件
    public void keyPressed(int keyCode) {
        super.keyPressed(keyCode);

        // Keys are ignored on the title picture, and both menus must exist in states 2 and 3.
        switch (state) {
            case 1: // TITLE
                break;

            case 2: // LOADING
            case 3: // MENU
                forwardKey(keyCode);
                break;

            case 4:
                onDialogKey(keyCode);
                break;
            case 5:
                onFireKey();
                break;
        }
    }

    // 处理菜单选项
    public final void handleMenu(int index) {
        // Index 0 hides and releases the title menu and resets before entering state 4.
        switch (index) {
            case 0:
                titleMenu.hide();
                titleMenu.release();
                reset();
                setState(4);
                break;

            case 1:
                // Index 1 is passed back to the title menu to begin loading.
                titleMenu.startLoading();
                break;

            case 2:
                titleMenu.hide();
                musicMenu.open();
                break;

            case 3:
                titleMenu.hide();
                helpDialog.show();
                break;

            case 4:
                titleMenu.hide();
                aboutDialog.show();
                break;

            case 5: // 退出游戏
                // destroyApp is called before notifyDestroyed so the MIDlet's own cleanup runs
                // first.
                midlet.destroyApp(true);
                midlet.notifyDestroyed();
                break;

        }
    }

    public final void paintState(Graphics g, int frameHits) {
        // Clipping is reset to the full screen every frame so no clip left by a screen carries
        // over.
        g.setClip(0, 0, screenWidth, screenHeight);
        switch (state) {
            case 1: // TITLE

                titleScreen.paint(g, frameHits);


                break;

            case 2: // LOADING
                loader.paint(g, frameHits);
                break;

            case 3: // MENU
                // 设置裁剪区域
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0x000000);

                // Drawn back to front: the title menu, then help, about and music on top.
                titleMenu.paint(g, frameHits);
                helpDialog.paint(g, frameHits);
                aboutDialog.paint(g,frameHits);
                musicMenu.paint(g,frameHits);
                break;

            case 4:
                paintScene(g, frameHits);
                break;

            case 5:
                paintOverlay(g, frameHits);
                break;
        }
    }

    /**
     * Turning sound on restarts the music from the beginning; media errors are ignored, and
     * bgMusic must already exist.
     */
    public final void setSound(boolean on) {
        soundOn = on;
        if(on){
            try
            {
                bgMusic.setMediaTime(0);
                bgMusic.start();   // 播放音乐
            } catch (MediaException e) { }
        }
        else {
            try{
                bgMusic.stop();
            }catch (MediaException e){}
        }
    }

    public abstract void paintScene(Graphics g, int ticks);
    public abstract void paintOverlay(Graphics g, int ticks);

    // 重置对象内部数据状态（全局）
    public abstract void reset();
    public abstract void loadGame();
    public abstract boolean hasSave();

    // 当游戏画布隐藏时调用
    @Override
    public void hideNotify() {
        // Music stops whenever the canvas is hidden.
        super.hideNotify();

        if (bgMusic == null)
            return;    // null 检测

        // 若正在播放，则停止
        try
        {
            bgMusic.stop();
        }
        catch (MediaException e)
        {
            e.printStackTrace();
        }
    }

    // 当游戏画布显示时调用
    @Override
    public void showNotify() {
        super.showNotify();

        if (bgMusic == null)
            return;    // null 检测
        // Music resumes only after loading, and only if sound is on; it restarts from the
        // beginning.
        if (this.state > 2)
        {
            setSound(soundOn);
        }
    }

}
