package com.lorranix.ddlib.fudan.person_center.bean;

/**
 * One loan record of 当前/历史借阅 and one renew entry. It has exactly the members of a reserve
 * record, so it is that bean under the name the loan screens use.
 */
public class Bean_aboutCollection_item extends Bean_reserveInfo {

}
