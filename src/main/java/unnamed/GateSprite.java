package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GateSprite extends CollidableSprite {

    public GateSprite(String name, AnimatedSprite sprite) {
        super(sprite);

        isGateName(name);
    }

    /**
     * Exact equals match against three fixed names; a null name throws NullPointerException.
     */
    private static boolean isGateName(String name) {
        if (name.equals("酒店门") || name.equals("村子门") || name.equals("后山门")) {
            return true;
        }
        return false;
    }

    /**
     * Screen position is world position minus the view origin: x 120 with originX 100 draws at
     * x 20.
     */
    public final void paint(Graphics g, int frameTime) {
        // 判断当前使用的是主序列号还是动作序列号
        int tileIndex;
        if (this.frames2 == null) {
            // 若当前使用的是主序列号，则直接使用 frameIndex2 作为图块显示索引号
            tileIndex = this.frameIndex2;
        }
        else {
            // 若使用的为动作序列号，则需要再通过此序列号查找到图块索引号
            tileIndex = this.frames2[this.frameIndex2];
        }

        // 绘制图块
        this.sprite.drawFrame(g, tileIndex, this.x - GameScreen.originX, this.y - GameScreen.originY);
    }
}
