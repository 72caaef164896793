/*
 * Declares an Entity subtype with no fields or methods of its own, so it adds nothing beyond what
 * Entity provides.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;

public class GongGao extends Entity {

}
