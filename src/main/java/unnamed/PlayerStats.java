package unnamed;

import java.util.Vector;

//玩家信息
public final class PlayerStats extends ActorBase {
    public Vector items = new Vector();
    public Vector equipment = new Vector();
    public Vector skills = new Vector();
    
    public int lifePoints = 0;
    public int magicPoints = 0;
    public static int level2;
    public boolean leveledUp = false;
    /**
     * updateLevel reads indices 1 to 99, so index 0 only seeds the growth and index 100 is never
     * compared.
     */
    public static int levelThresholds[] = new int[101]; //升级需要的exp

    public PlayerStats(AnimatedSprite sprite) { //根据sprite初始化基本属性
    	super(sprite);
    	this.addSkill(1);
    	this.addSkill(2);
    	
        this.label = "宇文术学";
        // The thresholds must be filled before any call below, because each of those calls runs
        // updateLevel.
        initThresholds();//初始化升级所需exp
        this.available = true;
        this.level = 1;  //初始Level=1
        // hp, capacity, exp and gold are overwritten as scratch fields by getLife, getMagic and
        // the base methods. count holds the current HP and defense holds the current MP.
        this.hp = this.getLife();
        this.capacity = this.getMagic();
        this.exp = this.baseAttack(); //exp对应攻击力
        this.gold = this.baseDefense(); //gold对应防御力
        this.maxHp=this.maxHp();
        this.count = this.maxHp;
        this.power=this.maxMp();
        this.defense=this.power;
        this.addEquipment(1);
        this.addEquipment(7);
    }
    
    //初始化升级所需exp
    private static void initThresholds() {
       int required;
       levelThresholds[0] = required = 30; //升一级所需30经验值

       for(int lvl = 1; lvl <= 100; ++lvl) {  //递增关系
    	  //每级增长率 1.2 1.1 ... 1.0 0.9...
          required += required * (12 - lvl / 10) / 100; 
          levelThresholds[lvl] = required;
       }

    }
    
    /**
     * Returns -1 if there are no items, and 3 if the item restores neither stat. It returns 0 if
     * nothing it restores is missing, and 2 if the last unit was used and the entry removed. It
     * returns 1 after a normal use, or when no usable entry matches. hpPercent is the percent of
     * max HP restored and mpPercent the percent of max MP. For example, max HP 200 with hpPercent
     * 30 gives +60, capped at 200.
     */
    public final int useItem(int itemId) {  //使用itemId类道具
       if(this.items.size() == 0) {
          return -1;
       } else {
          ItemData item;
          int index = 0;

          for(int size = this.items.size(); index < size; ++index) {
        	 item = (ItemData)this.items.elementAt(index);
             if(item.id == itemId && item.quantity >= 1) {
                if(item.mpPercent == 0 && item.hpPercent == 0) {
                   return 3;
                }

                if(this.count == this.maxHp() && this.defense == this.maxMp()) {
                   return 0;
                }

                if(this.count == this.maxHp() && this.defense < this.maxMp() && item.mpPercent == 0) {
                   return 0;
                }

                if(this.count < this.maxHp() && this.defense == this.maxMp() && item.hpPercent == 0) {
                   return 0;
                } else {
                   item.quantity--;
                   if(this.count < this.maxHp()) {
                      this.count += this.maxHp() * item.hpPercent / 100;
                      if(this.count >= this.maxHp()) {
                         this.count = this.maxHp();
                      }
                   }

                   if(this.defense < this.maxMp()) {
                      this.defense += this.maxMp() * item.mpPercent / 100;
                      if(this.defense >= this.maxMp()) {
                         this.defense = this.maxMp();
                      }
                   }

                   if(item.quantity <= 0) {
                      this.items.removeElementAt(index);
                      return 2;
                   }
                   break;
                }
             }
          }

          return 1;
       }
    }
    
  //添加类型为itemId的道具
    public final void addItem(int itemId) {
       if(this.items.size() == 0) {
          this.items.addElement(new ItemData(itemId));
       } else {
          ItemData item;
          int index = 0;

          for(int size = this.items.size(); index < size; ++index) {
             if((item = (ItemData)this.items.elementAt(index)).id == itemId) {
                ++item.quantity;
                return;
             }
          }

          this.items.addElement(new ItemData(itemId));
       }
    }
    
    /**
     * Removes one unit. A stack with units left is re-appended at the end, so list order changes.
     */
    public final void removeItem(int itemId) {
       if(this.items.size() != 0) {
          int index = 0;

          for(int size = this.items.size(); index < size; ++index) {
        	 ItemData item = (ItemData)this.items.elementAt(index);
             if(item.id == itemId) {
                this.items.removeElementAt(index);
                if(--item.quantity > 0) {
                   this.items.addElement(item);
                }
                return;
             }
          }

       }
    }
    
    public final void addEquipment(int type) {  //添加类型type的装备
       this.equipment.addElement(new Equipment(type));
    }

    public final void addSkill(int type) {
       this.skills.addElement(new Magic(type));
    }
    
    public final int maxHp() {  //最大HP
    	// If updateLevel raises the level, it calls maxHp again. The nested updateLevel sees no
    	// further change, so the recursion stops.
    	updateLevel();
        // Level 1 with life 12 gives 20 + 12/15 = 20. Level 10 with life 32 gives 20 + 3200/15
        // = 233.
        return (20+this.getLife()*level*level/15);
    }

    public final int maxMp() {  //最大MP
      updateLevel();
      return this.getMagic() * level / 10 + level*6;
    }
    
    
    //攻击防御为defense的敌人造成的伤害
    public final int attackDamage(int defense) {
        // Returns 3×baseAttack − 2×defense, floored at 0. For example, 18 and 20 give 14.
        if((this.baseAttack() * 3 - defense * 2)<0) {
        	return 0;
        }
        else if((this.baseAttack() * 3 - defense * 2)>0) {
        	return (this.baseAttack() * 3 - defense * 2);
        }
        return 0;
    }

    public final int waterSkillPreview() {
        return this.baseAttack() * 2 + this.getMagic();
    }

    public final int fireSkillPreview() {
        return this.baseAttack() * 3 + this.getMagic();
    }
    
    /**
     * Spends 30% of max MP, floored at 0, and returns waterSkillPreview. fireSkillDamage spends 40%
     * and returns fireSkillPreview.
     */
    public final int waterSkillDamage() {
      this.defense = this.getMp() - this.maxMp() * 30 / 100;
      if(this.defense <= 0) {
         this.defense = 0;
      }

      return this.waterSkillPreview();
    }

    public final int fireSkillDamage() {
      this.defense = this.getMp() - this.maxMp() * 40 / 100;
      if(this.defense <= 0) {
         this.defense = 0;
      }

      return this.fireSkillPreview();
    }

    public final int baseAttack() {  //基本攻击力
    	 updateLevel();
 	     if(this.level==1) 	 {
 	    	return (18*(100+sumAttackBonus())/100); //基础18
 	     }
 	     // The exp field is reused as a scratch value. Each level adds exp/18, so level 2 gives 18
 	     // → 19 → 20.
 	     exp=18;
 	    for (int i = 1; i <=this.level; i++) {
			exp+=exp/18;
		}
         return (exp+0)*(100+sumAttackBonus())/100;
   }
    public final int baseDefense() { //基本防御力
    	 updateLevel();
    	 if(this.level==1) {
    		return (10*(100+sumDefenseBonus())/100);  //基础10
    	 }
    	 gold=10;
    	 for (int i = 1; i <=this.level; i++) {
			// Grows by 10% per level with integer division. Level 2 gives 10 → 11 → 12.
			gold+=gold*2/20;
		}
    	 return gold*(100+sumDefenseBonus())/100;

      }
  
    private int sumAttackBonus() {
        int total = 0;
        int index = 0;

        for(int size = this.equipment.size(); index < size; ++index) {
            Equipment piece;
            if((piece = (Equipment)this.equipment.elementAt(index)).equipped == 1) {
               total += piece.firstBonus;
            }
         }

         return total;
       }

    private int sumDefenseBonus() {
       int total = 0;
       int index = 0;

       for(int size = this.equipment.size(); index < size; ++index) {
          Equipment piece;
          if((piece = (Equipment)this.equipment.elementAt(index)).equipped == 1) {
             total += piece.secondBonus;
          }
       }

       return total;
    }
 
    //根据经验值更新等级
    public final int updateLevel() {
    	int experience = this.getExperience();
    	int previousLevel = level;
        // Sets level to the highest lvl in 1..99 whose threshold the experience reaches.
        // Experience below threshold 1 leaves the level unchanged, so this loop never lowers it.
        for(int lvl = 1; lvl <= 99 && experience >= levelThresholds[lvl]; ++lvl) {
           this.level = lvl;
        }
        
        level2 = this.level;
        
        // A level rise refills HP and MP. leveledUp is only ever set in this class, never
        // cleared.
        if(previousLevel < this.level) { //而后更新HP和MP
           this.count = this.maxHp();
           this.defense = this.maxMp();
           this.leveledUp=true;
        }

        return this.level;
     }
    
     // Tier of ten levels: 1 below level 10, 2 from 10, and so on. Beasts hit harder by it.
     public final int computeRank() {
        return this.updateLevel() / 10 + 1;
     }

     public final int getExperience() { //打怪收集的经验值参数
        return super.range;
     }
  
    //生命值
   public final int getLife() {
	   updateLevel();
	   // Level 9 gives 28 and level 10 gives 32.
	   if(level<10) {
		  hp= 10+2*level;
       }else if(level>=10&&level<100){
		  hp = 3*level+2;
	   }
	   return hp+lifePoints;
   }

   public final int getMagic() {
		  updateLevel();
		  // The three ranges join closely: level 9 gives 20, level 10 gives 21, level 39 gives 108
		  // and level 40 gives 110.
		  if(level<10) {
			  capacity =2+2*level;
	       }else if(level>=10&&level<40){
			  capacity=-9+3*level;
			}else if(level>=40&&level<100){
				capacity=30+2*level;
			}
	 return capacity+magicPoints; 

   }

   public final int getHp() { //当前HP
      return this.count;
   }

   public final int getMp() { //当前MP
      return this.defense;
   }
}
