package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ActorBase extends CollidableSprite {

    public String label; // 人物/怪物名称
    public boolean available; // 是否可用
    public int count; // 格子上人物/怪物数量

    // 属性值
    public int hp; // 血量
    public int maxHp; // 最大血量
    public int capacity; // 容量
    public int power; // 攻击力
    public int defense; // 防御力
    public int range; // 攻击范围
    public int level; // 等级
    public int exp; // 经验值
    public int gold; // 携带的钱
    public int stock; // 库存

    // 初始化精灵动画对象
    public ActorBase(AnimatedSprite sprite) {
        super(sprite);
    }

    // 根据 count 来判断 Actor 是否可用
    public boolean updateAvailable() {
        // A count of zero or below marks the actor unavailable; the flag is both stored and
        // returned.
        if (this.count <= 0) // 格子上人物/怪物数量为 0 则不可用，否则可用
        {
            this.available = false;
        } else {
            this.available = true;
        }

        return this.available;
    }

    // 绘制本 Actor 精灵对象
    public final void paint(Graphics g, int frameTime) {
        // Modes 1, 2 and 5 treat width and height as world coordinates and subtract the view origin;
        // mode 3 draws them as screen coordinates directly; any other mode draws nothing.
        if (GameScreen.mode == 1 || GameScreen.mode == 2 || GameScreen.mode == 5) {
            // 判断当前使用的是主序列号还是动作序列号
            int tileIndex;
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

        else if (GameScreen.mode == 3) {
            // 判断当前使用的是主序列号还是动作序列号
            int tileIndex;
            if (this.frames2 == null) {
                // 若当前使用的是主序列号，则直接使用 frameIndex2 作为图块显示索引号
                tileIndex = this.frameIndex2;
            } else {
                // 若使用的为动作序列号，则需要再通过此序列号查找到图块索引号
                tileIndex = this.frames2[this.frameIndex2];
            }

            // 绘制图块
            this.sprite.drawFrame(g, tileIndex, this.x, this.y);
        }
    }
}
