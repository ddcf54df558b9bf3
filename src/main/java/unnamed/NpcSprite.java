package unnamed;

import javax.microedition.lcdui.Graphics;

// NPC 精灵对象
public final class NpcSprite extends CollidableSprite {

    public NpcSprite(String name, AnimatedSprite sprite) {
        super(sprite);
        isNpcName(name);
    }

    /**
     * Exact equals match against six fixed names; a null name throws NullPointerException.
     */
    private static boolean isNpcName(String name) {
        if (name.equals("宇文大娘") || name.equals("李师傅") || name.equals("杨大爷") || name.equals("小孩儿") || name.equals("乞丐") || name.equals("大夫")) {
            return true;
        }
        return false;
    }

    // 绘制本 NPC 精灵对象
    public final void paint(Graphics g, int frameTime) {
        // 判断当前使用的是主序列号还是动作序列号
        int tileIndex;
        // Screen position subtracts the view origin, so x 120 with originX 100 draws at x 20.
        if (this.frames2 == null) {
            // 若当前使用的是主序列号，则直接使用 frameIndex2 作为图块显示索引号
            tileIndex = this.frameIndex2;
        } else {
            // 若使用的为动作序列号，则需要再通过此序列号查找到图块索引号
            tileIndex = this.frames2[this.frameIndex2];
        }

        // 绘制图块
        this.sprite.drawFrame(g, tileIndex, this.x - GameScreen.originX, this.y - GameScreen.originY);
    }
}
