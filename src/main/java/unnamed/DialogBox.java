/*
 * Shows text in a box over the game and pages it with the left and right keys, in one of two modes
 * chosen through state before open. State 1 splits text into pages of linesPerPage lines of
 * charsPerLine characters, and state 2 steps through the pages array one choice at a time, each
 * choice paged the same way. open loads the background, counts pages and starts timer 0 on the
 * owner; onTimer then keeps pageEnd and finished current, and handleInput reads those flags to
 * decide when to close. close clears every paging field and stops the timer.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogBox extends Widget {

    public int state; // 对话框状态：0=未显示，1=显示正常文本，2=显示对话

    /**
     * With the defaults a page holds 3 × 13 = 39 characters, so a 40-character text spans 2 pages.
     */
    public int linesPerPage = 3; // 每页显示行数
    public int charsPerLine = 13; // 每行显示汉字个数

    public int imageX; // 背景图片左上角点 x
    public int imageY; // 背景图片左上角点 y

    public int textX; // 文本绘制位置点 x
    public int textY; // 文本绘制位置点 y

    public String text; // 当前显示的文本
    public String[] pages; // 所有对话页的文本信息

    public int lineIndex; // 当前显示的文本行索引
    public int pageIndex; // 当前显示的文本页索引
    public int choiceIndex; // 当前显示的文本选择项索引

    public int linesInPage; // 当前页文本共有行数
    public int pageCount; // 当前文本共有页数
    /**
     * Indexed by choiceIndex and filled by computePageCounts in state 2; onTimer, handleInput and
     * drawArrows all read it, so it must be filled before the timer's first tick in state 2.
     */
    public int[] pageCounts; // 每个选择项文本有多少页

    public boolean pageEnd; // 当前是否为最后一页
    public boolean finished; // 判断选项是否结束

    public Image bgImage; // 背景图片
    public GameScreen owner;

    /**
     * Starts hidden, with the box at (0, 144) and text at (10, 151).
     */
    public DialogBox(GameScreen game) {
        this.owner = game;

        visible = false;
        resetPosition();
    }

    /**
     * Does work only when id is 0, refreshing pageEnd and, in state 2, finished; handleInput relies
     * on these flags and never updates them itself.
     */
    public final void onTimer(int id, int param) {
        // Only timer 0, the one open starts, is acted on; other ids fall through.
        if (id == 0) {
            if (state == 1) {
                // 计算当前页是否是最后页
                if (pageIndex == pageCount - 1) {
                    // On the last page the line count is refreshed so paint draws only the lines
                    // that hold text.
                    pageEnd = true;
                    computeLineCount();
                } else {
                    pageEnd = false;
                }
            }
            else if (state == 2) {
                // 计算当前页是否是最后页
                if (pageIndex == pageCounts[choiceIndex] - 1) {
                    pageEnd = true;
                    computeLineCount();
                } else {
                    pageEnd = false;
                }

                // 判断选项是否结束
                if (choiceIndex == pageCounts.length - 1 && pageEnd) {
                    // finished needs both the last choice and its last page: with 3 choices of 2
                    // pages each it turns true only at choiceIndex 2, pageIndex 1.
                    finished = true;
                } else {
                    finished = false;
                }
            }
        }
    }

    /**
     * computePageCounts branches on state, so state and text or pages must already be set; with
     * state 0 no pages are counted.
     */
    public final void open() {
        visible = true;

        // 加载作为背景图片的 png 文件
        if (bgImage == null) {
            try {
                // If loading fails the image stays null and paint just skips the background.
                bgImage = Image.createImage("/res/duihuakuang.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        computePageCounts();

        owner.startTimer(this, 0, 50);
    }

    /**
     * Dropping the image makes the next open load it again; stopping timer 0 ends the onTimer
     * updates.
     */
    private void close() {
        visible = false;

        if (bgImage != null) {
            bgImage = null;
        }

        pageIndex = 0;
        lineIndex = 0;
        choiceIndex = 0;

        state = 0;

        pageCount = 0;
        linesInPage = 0;

        text = "";
        pages = null;
        pageCounts = null;

        finished = false;
        pageEnd = false;

        owner.stopTimer(this, 0);
    }

    /**
     * Each line is a fixed slice of charsPerLine characters starting at (pageIndex × linesPerPage
     * + lineIndex) × charsPerLine, drawn 18 pixels below the previous one; for pageIndex 1 and
     * lineIndex 2 that is characters 65 to 78.
     */
    public final void paint(Graphics g, int frameTime) {
        if (visible) {
            // 若当前关卡为 0，则将背景填充成黑色
            if (owner.scene.stage == 0) {
                g.setColor(0x000000); // 背景填充黑色
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }

            // 1. 绘制背景图
            if (bgImage != null) {
                g.drawImage(bgImage, imageX, imageY, 0);
            }

            // 设置文本绘制属性
            g.setColor(0x000000); // 文本颜色为黑色
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

            if (state == 1) {
                // On the last page the final line runs to the end of the text so a short line is
                // not cut past its end; the number of lines comes from linesInPage.
                if (pageIndex == pageCount - 1) {
                    // The lineIndex field itself is the loop counter, so after painting it holds
                    // the number of lines drawn.
                    for (lineIndex = 0; lineIndex < linesInPage; lineIndex++) {
                        if (lineIndex == linesInPage - 1) {
                            g.drawString(
                                    text.substring((pageIndex * linesPerPage + lineIndex) * charsPerLine, text.length()),
                                    textX, textY + 18 * lineIndex, 0);
                        } else {
                            g.drawString(
                                    text.substring((pageIndex * linesPerPage + lineIndex) * charsPerLine,
                                            (pageIndex * linesPerPage + lineIndex + 1) * charsPerLine),
                                    textX, textY + 18 * lineIndex, 0);
                        }
                    }
                } else {
                    for (lineIndex = 0; lineIndex < linesPerPage; lineIndex++) {
                        g.drawString(
                                text.substring((pageIndex * linesPerPage + lineIndex) * charsPerLine,
                                        (pageIndex * linesPerPage + lineIndex + 1) * charsPerLine),
                                textX, textY + 18 * lineIndex, 0);
                    }
                }
            }

            else if (state == 2) {
                // The current choice is painted as if in state 1: switching state briefly makes
                // computePageCounts put this choice's count into pageCount, and computeLineCount
                // then works on it. A 50-character choice gives pageCount 2 and 50 − 39 = 11
                // characters, one line, on its last page.
                text = pages[choiceIndex];
                state = 1;
                computePageCounts();
                computeLineCount();
                state = 2;

                if (pageIndex == pageCount - 1) {
                    for (lineIndex = 0; lineIndex < linesInPage; lineIndex++) {
                        if (lineIndex == linesInPage - 1) {
                            g.drawString(
                                    text.substring((pageIndex * linesPerPage + lineIndex) * charsPerLine, text.length()),
                                    textX, textY + 18 * lineIndex, 0);
                        } else {
                            g.drawString(
                                    text.substring((pageIndex * linesPerPage + lineIndex) * charsPerLine,
                                            (pageIndex * linesPerPage + lineIndex + 1) * charsPerLine),
                                    textX, textY + 18 * lineIndex, 0);
                        }
                    }
                } else {
                    for (lineIndex = 0; lineIndex < linesPerPage; lineIndex++) {
                        g.drawString(
                                text.substring((pageIndex * linesPerPage + lineIndex) * charsPerLine,
                                        (pageIndex * linesPerPage + lineIndex + 1) * charsPerLine),
                                textX, textY + 18 * lineIndex, 0);
                    }
                }
            }

            // Arrows are drawn last so they sit over the text.
            drawArrows(g);
        }
    }

    /**
     * keyCode is not used; the keys come from the owner's keyState bitmask, with left tested
     * before right, so left wins when both bits are set.
     */
    public final void handleInput(int keyCode) {
        if (!visible) {
            return;
        }

        int key = owner.keyState;

        if (state == 1) {
            // 向左翻页
            if ((key & 0x2000) != 0) {
                // 向前翻页
                if (pageCount > 1 && (pageIndex != 0)) {
                    pageIndex--;
                }
            }
            // 向右翻页
            else if ((key & 0x4000) != 0) {
                // 向后翻页
                if (pageCount == 1) {
                    pageIndex = 0;
                } else if (pageIndex < pageCount - 1) {
                    pageIndex++;
                }

                // 判断当前页是否为最后一页
                if (pageEnd) {
                    // Stage 0 hands over to the opening scene; when all four beasts are sealed
                    // the canvas switches to state 3; otherwise the dialog closes and hero movement
                    // resumes in mode 1.
                    if (owner.scene.stage == 0) {
                        close();
                        GameScreen.mode = 6;
                        owner.opening.mode = 1;
                        owner.opening.start();
                        return;
                    } else if (owner.scene.beast1Sealed && owner.scene.beast2Sealed && owner.scene.beast3Sealed
                            && owner.scene.beast4Sealed) {
                        owner.setState(3);
                        return;
                    } else {
                        // 返回
                        close();
                        GameScreen.mode = 1;
                        owner.scene.hero.frameCount = 1;
                        owner.moveDir = 0;
                        owner.touchHeld = true;
                        owner.touchState = 1;
                        return;
                    }
                }
            }

        } else if (state == 2) {
            // 向左翻页
            if ((key & 0x2000) != 0) {
                // 向前翻页
                if (choiceIndex != 0) {
                    choiceIndex--;
                    pageIndex = 0;
                }
            }
            // 向右翻页
            else if ((key & 0x4000) != 0) {
                // 向后翻页
                if (pageCount == 1) {
                    pageIndex = 0;
                } else if (pageIndex < pageCount - 1) {
                    pageIndex++;
                }

                // 判断当前页是否为最后一页
                if (pageEnd && choiceIndex < pageCounts.length - 1) {
                    choiceIndex++;
                    pageIndex = 0;
                }

                // 判断选项是否结束
                if (finished) {
                    // 结束
                    close();

                    GameScreen.mode = 1;
                    owner.dialogOpen = false;
                    owner.scene.hero.visible = true;
                    owner.scene.hero.frameCount = 1;
                    owner.moveDir = 0;
                    owner.touchHeld = true;
                    owner.touchState = 1;

                    // A finished talk on stage 20 with the doctor coming moves to map 50 with
                    // view and origin at 0, so the hero lands at (110, 44) and npcDafu becomes
                    // visible and active.
                    if (owner.scene.doctorComing) {
                        if (owner.scene.stage == 20) {
                            owner.loadMap(50);
                            owner.viewX = 0;
                            owner.viewY = 0;
                            owner.offsetX = 0;
                            owner.offsetY = 0;
                            GameScreen.originX = 0;
                            GameScreen.originY = 0;
                            owner.scene.hero.x = GameScreen.originX + 110;
                            owner.scene.hero.y = GameScreen.originY + 44;
                            owner.scene.npcDafu.visible = true;
                            owner.scene.npcDafu.active = true;
                        }
                    }
                }
            }
        }
    }

    // 计算所有页数
    private void computePageCounts() {
        if (state == 1) {
            if (text == null) {
                pageCount = 0;
            } else {
                int len = text.length();
                if ((len % (charsPerLine * linesPerPage)) == 0) // 整页
                {
                    pageCount = len / (charsPerLine * linesPerPage);
                } else {
                    pageCount = (len / (charsPerLine * linesPerPage)) + 1;
                }
            }
        } else if (state == 2) {
            if (pages == null) {
                // A missing pages array becomes one empty choice; pageCounts is not filled on this
                // call.
                pages = new String[] { "" };
            } else {
                if (pageCounts == null) {
                    pageCounts = new int[pages.length];
                }
                for (int i = 0; i < pages.length; i++) {
                    int len = pages[i].length();
                    if ((len % (charsPerLine * linesPerPage)) == 0) // 整页
                    {
                        pageCounts[i] = len / (charsPerLine * linesPerPage);
                    } else {
                        pageCounts[i] = (len / (charsPerLine * linesPerPage)) + 1;
                    }
                }
            }
        }
    }

    // 计算当前页总行数
    private void computeLineCount() {
        // Counts the lines on the last page from the characters left after the full pages, rounded
        // up by charsPerLine: 39 characters in 1 page give 3 lines, 50 characters in 2 pages give
        // 1 line. With pageCount 0 linesInPage keeps its old value.
        int len; // 总字符数
        if (pageCount == 1) {
            len = text.length();
            if ((len % charsPerLine) == 0) {
                linesInPage = len / charsPerLine;
            } else {
                linesInPage = (len / charsPerLine) + 1;
            }
        } else if (pageCount > 1) {
            len = text.length() - (pageCount - 1) * linesPerPage * charsPerLine;
            if ((len % charsPerLine) == 0) {
                linesInPage = len / charsPerLine;
            } else {
                linesInPage = (len / charsPerLine) + 1;
            }
        }
    }

    /**
     * The text starts 10 pixels right of and 7 pixels below the image's top-left corner.
     */
    public final void setPosition(int _imageX, int _imageY) {
        // 设置文本绘制位置点
        imageX = _imageX;
        imageY = _imageY;
        textX = imageX + 10;
        textY = imageY + 7;
    }

    /**
     * Puts the box back at the default spot used by the constructor.
     */
    public final void resetPosition() {
        imageX = 0;
        imageY = 144;
        textX = imageX + 10;
        textY = imageY + 7;
    }

    /**
     * Marks are drawn at the bottom corners: frame 2 at the left edge when the page can go back,
     * and at the right edge frame 3 when more pages follow or frame 1 on the only or last page.
     */
    private void drawArrows(Graphics g) {
        if (state == 1) {
            // 若当前只有一页，则绘制右箭头图片
            if (pageCount == 1) {
                owner.menuSprite.drawFrame(g, 1, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - 10);
            }
            // 若当前为首页，则绘制右箭头图片
            else if (pageIndex == 0) {
                owner.menuSprite.drawFrame(g, 3, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - 10);
            }
            // 若当前为是最后一页，则绘制左右箭头图片
            else if (pageIndex == pageCount - 1) {
                owner.menuSprite.drawFrame(g, 2, 2, GameCanvas.screenHeight - 10);
                owner.menuSprite.drawFrame(g, 1, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - 10);
            } else {
                // 都绘制
                owner.menuSprite.drawFrame(g, 2, 2, GameCanvas.screenHeight - 10);
                owner.menuSprite.drawFrame(g, 3, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - 10);
            }
        } else if (state == 2) {
            // 若当前为最后选项，则绘制左控件、取消控件
            if (choiceIndex == pageCounts.length - 1) {
                // Recomputes pageCount and linesInPage for the current choice, as paint does,
                // before picking marks.
                text = pages[choiceIndex];
                state = 1;
                computePageCounts();
                computeLineCount();
                state = 2;

                // 若当前只有一页，则绘制左控件、取消控件的图片
                if (pageCount == 1) {
                    owner.menuSprite.drawFrame(g, 2, 2, GameCanvas.screenHeight - 10);
                    owner.menuSprite.drawFrame(g, 1, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - 10);
                }// 若当前为最后一页，也绘制左控件、取消控件的图片
                else if (pageIndex == pageCount - 1) {
                    owner.menuSprite.drawFrame(g, 2, 2, GameCanvas.screenHeight - 10);
                    owner.menuSprite.drawFrame(g, 1, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - 10);
                } else {
                    owner.menuSprite.drawFrame(g, 2, 2, GameCanvas.screenHeight - 10);
                    owner.menuSprite.drawFrame(g, 3, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - 10);
                }
            } else {
                text = pages[choiceIndex];
                state = 1;
                computePageCounts();
                computeLineCount();
                state = 2;

                // 若当前为首选项，则绘制右控件的图片
                if (choiceIndex == 0) {
                    owner.menuSprite.drawFrame(g, 3, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - 10);
                } else {
                    owner.menuSprite.drawFrame(g, 2, 2, GameCanvas.screenHeight - 10);
                    owner.menuSprite.drawFrame(g, 3, GameCanvas.screenWidth - 11, GameCanvas.screenHeight - 10);
                }
            }
        }
    }
}
