package unnamed;

/**
 * What the people of the game say. Each entry of a String[] is one line of speech, shown by the
 * dialog box in state 2; the plain texts are paged by it in state 1.
 */
public interface DialogueScript {
    // Shown on black before the opening scene.
    String PROLOGUE = "偏僻的小山村里，少年宇文术学自幼喜爱武艺，跟随李师傅习武，与娘亲相依为命。最近一次地震之后，山林里的野兽越来越凶残……";
    String[] MOTHER = {"娘：术学，该去李师傅家练武了。", "宇文：知道了，娘。"};
    String[] MASTER = {"李师傅：今天就练到这里。", "李师傅：你娘今早脸色不好，快回家看看吧。"};
    String[] MASTER_KEY = {"李师傅：地震让上古魔兽的封印移位了。", "李师傅：这是禁地的钥匙，去收服魔兽吧！"};
    String[] MASTER_LATER = {"李师傅：习武之人，不可懈怠。"};
    String[] MOTHER_SICK = {"娘：咳咳……术学，娘头好晕。", "宇文：娘，我这就去请大夫！"};
    String[] MOTHER_CURED = {"宇文：娘，快把还魂草服下。", "娘：娘好多了。术学，你长大了。"};
    String[] DOCTOR = {"大夫：你娘病了？我这就随你去看看。"};
    String[] DOCTOR_HOME = {"大夫：你娘的病只有还魂草能治。", "大夫：还魂草长在后山猿猴王的山洞里。"};
    String[] DOCTOR_LATER = {"大夫：你娘已经没事了。"};
    String[] YANG = {"杨大爷：要去后山？从我家后门走近些。"};
    // Shown once the four sealed beasts are beaten; its last page returns to the title menu.
    String ENDING = "四只上古魔兽都被重新封印，山林恢复了往日的安宁，宇文术学的名字传遍了整个山区。";
}
