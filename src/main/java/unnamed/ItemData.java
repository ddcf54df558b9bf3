/*
 * Holds one item's name, the percentages of health and magic it restores, and how many are
 * carried. Ids 1 to 10 are filled from a fixed table with quantity 1; any other id leaves the name
 * null and the numbers zero. getItemName returns a name from the same ids without building an
 * item.
 */
package unnamed;

// 道具数据
public final class ItemData {

    // id
    public int id;

    // 道具名称
    public String name;

    // 回复体力的百分比
    public int hpPercent;

    // 回复魔力的百分比
    public int mpPercent;

    // 携带数量
    public int quantity;

    public ItemData() {
    }
    
    /**
     * Fills every field from the id's table entry.
     */
    public ItemData(int _id) {
        this.id = _id;
        loadItem();
    }

    /**
     * Loads the table entry first, then replaces its quantity of 1 with the given count.
     */
    public ItemData(int _id, int _quantity) {
        this.id = _id;
        setQuantity(_quantity);
    }

    // 根据 id 初始化物品数据
    private void loadItem() {
        // Unknown ids match no case and leave all fields as they were.
        switch (id) {
            case 1:
                name = "陈年酒";
                hpPercent = 10;
                mpPercent = 10;
                quantity = 1;
                break;

            case 2:
                name = "雪莲花";
                hpPercent = 20;
                mpPercent = 30;
                quantity = 1;
                break;

            case 3:
                name = "人参";
                hpPercent = 30;
                mpPercent = 20;
                quantity = 1;
                break;

            case 4:
                name = "狼肉";
                hpPercent = 10;
                mpPercent = 0;
                quantity = 1;
                break;

            case 5:
                name = "虎肉";
                hpPercent = 15;
                mpPercent = 0;
                quantity = 1;
                break;

            case 6:
                name = "红花果";
                hpPercent = 30;
                mpPercent = 30;
                quantity = 1;
                break;

            case 7:
                name = "绿花果";
                hpPercent = 25;
                mpPercent = 25;
                quantity = 1;
                break;

            case 8:
                name = "红药粉";
                hpPercent = 35;
                mpPercent = 15;
                quantity = 1;
                break;

            case 9:
                name = "绿药粉";
                hpPercent = 30; 
                mpPercent = 25;
                quantity = 1;
                break;

            case 10:
                name = "还魂草";
                hpPercent = 0;
                mpPercent = 0;
                quantity = 1;
                break;
        }
    }

    private void setQuantity(int _quantity) {
        loadItem();
        quantity = _quantity;
    }

    /**
     * Returns an empty string for ids outside 1 to 10; the names repeat those in loadItem, so both
     * tables must change together.
     */
    public static String getItemName(int _id) {
        String itemName = "";

        switch (_id) {
            case 1:
                itemName = "陈年酒";
                break;

            case 2:
                itemName = "雪莲花";
                break;

            case 3:
                itemName = "人参";
                break;

            case 4:
                itemName = "狼肉";
                break;

            case 5:
                itemName = "虎肉";
                break;

            case 6:
                itemName = "红花果";
                break;

            case 7:
                itemName = "绿花果";
                break;

            case 8:
                itemName = "红药粉";
                break;

            case 9:
                itemName = "绿药粉";
                break;

            case 10:
                itemName = "还魂草";
                break;
        }

        return itemName;
    }
}
